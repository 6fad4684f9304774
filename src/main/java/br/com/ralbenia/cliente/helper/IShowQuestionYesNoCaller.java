package br.com.ralbenia.cliente.helper;

import android.content.Context;

/**
 * Callbacks of ShowQuestionYesNo. Each gets back the tag and the object given to the dialog.
 */
public interface IShowQuestionYesNoCaller {
    void onShowQuestionYes(int tag, Object obj);
    void onShowQuestionNo(int tag, Object obj);
    Context getContext();
}
