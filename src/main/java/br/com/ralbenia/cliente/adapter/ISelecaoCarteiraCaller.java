/*
 * Two beneficiary callbacks: onClick also passes numTransacao and numeroCarteira as plain strings.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;

public interface ISelecaoCarteiraCaller {
    void onClick(BeneficiarioEntity beneficiario, String numTransacao, String numeroCarteira);

    void onClickCompartilhar(BeneficiarioEntity beneficiario);
}
