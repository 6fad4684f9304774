package br.com.ralbenia.cliente.helper;

/**
 * Callback of Globals.loadURLExterna. url is null on failure, and msgErro then holds the reason.
 */
public interface IURLExternaCaller {
    void onURLExterna(String url, String mimeType, String msgErro);
}
