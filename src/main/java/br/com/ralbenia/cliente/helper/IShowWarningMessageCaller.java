package br.com.ralbenia.cliente.helper;

/**
 * Callbacks of ShowWarningMessage. Each gets back the tag and the object given to the dialog.
 */
public interface IShowWarningMessageCaller {
    void onShowWarningMessage(int tag, Object obj);
    void onShowWarningShare(int tag, Object obj);
    void onShowWarningCopy(int tag, Object obj);
}
