/*
 * Four outcome callbacks (success with a message and an extra, error with a message, cancellation,
 * expired session) and a getter for the Context.
 */
package br.com.ralbenia.cliente.thread;

import android.content.Context;

/**
 * Callbacks of PostReembolsoThread.
 */
public interface IPostReembolsoCaller {
    void postReembolsoOK(String mensagem, String extra);
    void postReembolsoError(String mensagem);
    void postReembolsoCanceled();
    void onSessionExpired();
    Context getContext();
}
