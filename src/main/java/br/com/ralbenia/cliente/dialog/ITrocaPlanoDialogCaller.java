package br.com.ralbenia.cliente.dialog;

import android.os.Parcelable;

/**
 * Parcelable so it can be carried in a Bundle; carteira is the contract switched to.
 */
public interface ITrocaPlanoDialogCaller extends Parcelable {
    void onClickTrocarPlano(String carteira);
}
