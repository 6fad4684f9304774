/*
 * Callback that hands a DefaultResponseEntity result back to the implementing listener.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.DefaultResponseEntity;

public interface IPlanoOdontoContratarCaller {
    void onPlanoOdontoContratarCaller(DefaultResponseEntity defaultResponseEntity);
}
