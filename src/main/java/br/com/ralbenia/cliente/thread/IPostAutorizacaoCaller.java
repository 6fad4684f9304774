/*
 * The caller receives the authorization response, an error message, a cancellation or an
 * invalid-token signal, and supplies its Context.
 */
package br.com.ralbenia.cliente.thread;

import android.content.Context;

import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;

/**
 * Callbacks of PostAutorizacaoThread.
 */
public interface IPostAutorizacaoCaller {
    void postAutorizacaoOK(SolicitacaoAutorizacaoEntity.Response response);
    void postAutorizacaoError(String mensagem);
    void postAutorizacaoCanceled();
    void tokenInvalid();
    Context getContext();
}
