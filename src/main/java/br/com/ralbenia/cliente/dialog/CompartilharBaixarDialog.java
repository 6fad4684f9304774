/*
 * Wraps NewDuplaEscolhasDialog with fixed string resources and turns its two answers into one
 * boolean.
 */
package br.com.ralbenia.cliente.dialog;

import br.com.ralbenia.cliente.R;

/**
 * Asks what to do with the card image: share it (true) or save it to a file (false).
 */
public class CompartilharBaixarDialog extends NewDuplaEscolhasDialog {

    public static CompartilharBaixarDialog newInstance() {
        CompartilharBaixarDialog dialog = new CompartilharBaixarDialog();
        // Every text is a resource id, so the caller supplies nothing but the callback.
        dialog.setArguments(argumentos(R.string.dialog_compartilhar_baixar_titulo, R.string.dialog_compartilhar_baixar_mensagem,
                R.string.dialog_compartilhar_baixar_baixar, R.string.menu_compartilhar_title, true, false));
        return dialog;
    }

    /**
     * respostaOk becomes resposta(true) and respostaCancelar becomes resposta(false). The caller
     * only ever sees the boolean.
     */
    public void setCaller(final iResponse caller) {
        setCaller(new NewDuplaEscolhasDialog.iResponse() {
            @Override
            public void respostaOk() {
                caller.resposta(true);
            }

            @Override
            public void respostaCancelar() {
                caller.resposta(false);
            }
        });
    }

    public interface iResponse {
        void resposta(boolean compartilhar);
    }
}
