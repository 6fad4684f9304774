package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;

/**
 * Callback of the satisfaction survey get and post; null when there is nothing to show.
 */
public interface IGetPesquisaSatisfacao {
    void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get result);
}
