/*
 * Outcomes reported back: a file path, a cancellation, an error message or an expired session.
 */
package br.com.ralbenia.cliente.thread;

import android.content.Context;

/**
 * Callbacks of PDFDownloadThread.
 */
public interface IPDFDownloadCaller {
    void pdfDownloadOK(String path);
    void pdfDownloadCanceled();
    void pdfDownloadError(String mensagem);
    void onSessionExpired();
    Context getContext();
}
