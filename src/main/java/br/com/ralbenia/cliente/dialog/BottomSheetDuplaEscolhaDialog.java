/*
 * Builds a two-button bottom sheet by reusing BottomSheetBiometriaDialog. Every factory calls the
 * matching parent factory and copies that instance's arguments onto a fresh
 * BottomSheetDuplaEscolhaDialog, so only the subclass is ever shown.
 * setBottomSheetDuplaEscolhaCaller adapts the parent's callback, which passes only an int, into
 * one that also carries an object chosen by the caller. The overloads differ only in which parent
 * options they fill: tag, cancel text, HTML message, swapped cancel button or button colours.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.res.ColorStateList;

/**
 * Two-choice bottom sheet: title, message, OK button and an optional cancel button. It shares the
 * sheet of BottomSheetBiometriaDialog; each factory builds the same arguments there and keeps them.
 * The int passed as tag comes back in respostaOk / respostaCancelar.
 */
public class BottomSheetDuplaEscolhaDialog extends BottomSheetBiometriaDialog {

    /**
     * Answer with the object given to setBottomSheetDuplaEscolhaCaller.
     */
    public interface IBottomSheetDuplaEscolhaDialogCaller {
        void respostaOk(int btnId, Object data);

        void respostaCancelar(int btnId, Object data);
    }

    /**
     * The parent instance only carries the Bundle. It is thrown away once its arguments have been
     * taken.
     */
    private static BottomSheetDuplaEscolhaDialog from(BottomSheetBiometriaDialog base) {
        BottomSheetDuplaEscolhaDialog frag = new BottomSheetDuplaEscolhaDialog();
        frag.setArguments(base.getArguments());
        return frag;
    }

    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, boolean cancelar) {
        // No tag is given, so 0 is passed, and answers from this sheet come back with btnId 0.
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, 0, cancelar));
    }

    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, int pTag, boolean cancelar) {
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, pTag, cancelar));
    }

    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                            String pButtonCancelar, boolean cancelar) {
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, pButtonCancelar, cancelar));
    }

    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                            String pButtonCancelar, int pTag, boolean cancelar) {
        // Same texts as the overload above plus a tag, so several sheets can share one caller and
        // be told apart by btnId.
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, pButtonCancelar, pTag, cancelar));
    }

    /**
     * pMsgHtml is shown only when pMensagem is empty.
     */
    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pMsgHtml, String pButtonOk,
                                                            String pButtonCancelar, int pTag, boolean cancelar) {
        // The only overload that carries an HTML message. The parent is given both the plain and
        // the HTML text.
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pMsgHtml, pButtonOk, pButtonCancelar, pTag, cancelar));
    }

    /**
     * swapCancel shows the cancel label on a filled button instead of the text link.
     */
    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                            String pButtonCancelar, boolean swapCancel, boolean cancelar) {
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, pButtonCancelar, swapCancel, cancelar));
    }

    public static BottomSheetDuplaEscolhaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, String pButtonCancelar,
                                                            ColorStateList pColorOk, ColorStateList pColorCancel, boolean swapCancel, boolean cancelar) {
        // The only overload that sets button colours, and it also takes swapCancel.
        return from(BottomSheetBiometriaDialog.newInstance(pTitulo, pMensagem, pButtonOk, pButtonCancelar, pColorOk, pColorCancel, swapCancel, cancelar));
    }

    /**
     * data is held by the wrapper and handed back unchanged with each answer. This lets the caller
     * tell which item the sheet was opened for without a field of its own.
     */
    public void setBottomSheetDuplaEscolhaCaller(final Object data, final IBottomSheetDuplaEscolhaDialogCaller caller) {
        setCaller(new iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int requestCode) {
                // requestCode is the int the parent reports, forwarded as btnId together with the
                // stored data.
                caller.respostaOk(requestCode, data);
            }

            @Override
            public void respostaCancelar(int requestCode) {
                caller.respostaCancelar(requestCode, data);
            }
        });
    }
}
