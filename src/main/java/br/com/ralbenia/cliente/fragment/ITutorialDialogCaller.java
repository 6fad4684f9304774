package br.com.ralbenia.cliente.fragment;

import android.os.Parcelable;

/**
 * Tutorial dialog as seen by its pages: it goes into their arguments as a Parcelable.
 */
public interface ITutorialDialogCaller extends Parcelable {

    void movePageTutorial();

    void pularTutorial();

    void onSuccess();

    void onError();
}
