/*
 * Callback that hands a UrlBiometriaEntity result back to its listener.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.UrlBiometriaEntity;

public interface IUrlBiometriaCaller {
    void onUrlBiometria(UrlBiometriaEntity urlBiometriaEntity);
}
