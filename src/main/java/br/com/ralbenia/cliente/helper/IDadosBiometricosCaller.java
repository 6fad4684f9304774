package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;

/**
 * Callback of Globals.getDadosBiometricos; null means the request failed.
 */
public interface IDadosBiometricosCaller {
    void onDadosBiometricos(DadosBiometriaEntity dados);
}
