/*
 * Callback contract, Parcelable so it can travel in a Bundle, for continue and change actions that
 * carry a return parameter and option code.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Parcelable;

public interface IDadosCadastraisDialogCaller extends Parcelable {
    void onClickContinuar(Object pOnReturnParam, int pOpcao);
    void onClickAlterar(Object pOnReturnParam, int pOpcao);
    Object getOnReturnParam();
    void setOnReturnParam(Object pOnReturnParam, int pOpcao);
}
