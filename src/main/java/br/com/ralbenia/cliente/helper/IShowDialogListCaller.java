package br.com.ralbenia.cliente.helper;

import android.content.Context;

/**
 * Callback of ShowDialogListIcon: the chosen position and text, with the tag and option given to
 * the dialog.
 */
public interface IShowDialogListCaller {
    void onShowSelectedIndex(int position, String value, Object tag, int option);
    Context getContext();
}
