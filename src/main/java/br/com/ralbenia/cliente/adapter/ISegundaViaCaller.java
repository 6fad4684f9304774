/*
 * Callback handing its implementer the beneficiary picked by a click.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;

public interface ISegundaViaCaller {
    void onClick(BeneficiarioEntity beneficiario);
}
