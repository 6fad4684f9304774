package br.com.ralbenia.cliente.thread;

import android.content.Context;

/**
 * Callbacks of DownloadFileUrlThread; fileTag is the tag given to downloadFileUrl.
 */
public interface IDownloadFileUrlCaller {
    void downloadFileUrlOK(String path, int fileTag);
    void downloadFileUrlNOK(String mensagem, int fileTag);
    void downloadFileUrlCanceled(int fileTag);
    Context getContext();
}
