/*
 * Callback that hands ValidarBiometriaEntity.Data back to the implementing listener.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.ValidarBiometriaEntity;

public interface IValidarBiometriaCaller {
    void onValidarBiometria(ValidarBiometriaEntity.Data data);
}
