/*
 * Reuses the two-choice popup with a null cancel label, and folds its two answers into one boolean
 * callback.
 */
package br.com.ralbenia.cliente.dialog;

/**
 * Message popup with a single OK button, which answers true.
 */
public class OkDialog extends NewDuplaEscolhasDialog {

    public static OkDialog newInstance(String titulo, String mensagem, String buttonOk, boolean cancelavel) {
        OkDialog dialog = new OkDialog();
        // The null cancel label leaves the single OK button.
        dialog.setArguments(argumentos(titulo, mensagem, null, buttonOk, cancelavel, false));
        return dialog;
    }

    /**
     * Overloads the parent's setCaller with a different interface; the parent field ends up
     * holding this adapter.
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
        void resposta(boolean ok);
    }
}
