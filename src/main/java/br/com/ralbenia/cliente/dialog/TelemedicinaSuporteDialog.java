/*
 * Fills the two-choice popup with fixed string resource ids and forwards only its OK answer to a
 * single-method callback.
 */
package br.com.ralbenia.cliente.dialog;

import br.com.ralbenia.cliente.R;

/**
 * Confirms before opening the telemedicine support chat; only the confirm button answers.
 */
public class TelemedicinaSuporteDialog extends NewDuplaEscolhasDialog {

    public static TelemedicinaSuporteDialog newInstance() {
        TelemedicinaSuporteDialog dialog = new TelemedicinaSuporteDialog();
        // Resource ids are passed as Integers, which texto resolves; the dialog can be cancelled.
        dialog.setArguments(argumentos(R.string.dialog_telemedicina_suporte_titulo, R.string.dialog_telemedicina_suporte_mensagem,
                R.string.cancelar, R.string.dialog_telemedicina_suporte_iniciar, true, false));
        return dialog;
    }

    public void setCaller(final iResponseSuporteTelemedicina caller) {
        setCaller(new NewDuplaEscolhasDialog.iResponse() {
            @Override
            public void respostaOk() {
                caller.respostaSuporteTelemedicina();
            }

            @Override
            public void respostaCancelar() {
            }
        });
    }

    public interface iResponseSuporteTelemedicina {
        void respostaSuporteTelemedicina();
    }
}
