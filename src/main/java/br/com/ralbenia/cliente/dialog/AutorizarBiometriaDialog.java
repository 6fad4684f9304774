package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.view.Window;
import android.widget.Toast;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.Biometria;
import br.com.ralbenia.cliente.helper.BiometricAuthentication;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

/**
 * Full-screen offer to enter with biometrics, shown as soon as it is built. Authorising runs the
 * biometric prompt and, on success, stores the access as autorizado. Declining (or cancelling)
 * keeps it pending. Either way the caller goes on with onAutorizarBiometria, since its login uses
 * the stored password; a failed prompt leaves the offer open.
 */
public class AutorizarBiometriaDialog {

    private final Dialog mAlertDialog;
    private final IAutorizarBiometriaCaller mCaller;

    public AutorizarBiometriaDialog(final ProgressAppCompatActivity activity, boolean cancelavel, IAutorizarBiometriaCaller caller) {
        mCaller = caller;

        mAlertDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_autorizar_biometria);
        mAlertDialog.setCancelable(cancelavel);
        mAlertDialog.setOnCancelListener(dialog -> mCaller.onAutorizarBiometria());

        mAlertDialog.findViewById(R.id.button_autorizar).setOnClickListener(v ->
                new BiometricAuthentication(activity, new BiometricAuthentication.iBiometricAuthentication() {
                    @Override
                    public void authenticationBiometricError(String msg) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void authenticationBiometricSuccess() {
                        ((Globals) activity.getApplicationContext()).setAcessoBiometrico(String.valueOf(Biometria.autorizado));
                        fechar();
                    }
                }).authenticate());

        mAlertDialog.findViewById(R.id.tv_agora_nao).setOnClickListener(v -> fechar());

        mAlertDialog.show();
    }

    private void fechar() {
        mAlertDialog.dismiss();
        mCaller.onAutorizarBiometria();
    }

    public interface IAutorizarBiometriaCaller {
        void onAutorizarBiometria();
    }
}
