/*
 * The height screen of the self-care flow, which also serves as the base of the weight and
 * pressure screens; they change it only through getLayout, getTitulo, getBiometriaId and getValor.
 * onCreate shows the layout and title, writes the current value from the intent and wires
 * btn_salvar. A click checks the input through getValor, then either warns or hides the keyboard
 * and posts the measure. The post resends the same value after a login refresh when the server
 * answers 99.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.AutocuidadoBiometricosEntity;
import br.com.ralbenia.cliente.entity.PostHistoricoBiometricoEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the last height of the "biometria" extra and posts a new one. On success AutocuidadoActivity
 * gets the server's message in the "texto" extra. AutocuidadoPesoActivity and
 * AutocuidadoPressaoActivity are this screen with another measure.
 */
public class AutocuidadoAlturaActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and title come from the overridable getters, so a subclass changes both
        // without touching onCreate.
        setContentView(getLayout(), getString(getTitulo()));

        setValorAtual(this);

        findViewById(R.id.btn_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSalvar();
            }
        });
    }

    /**
     * Writes the value and unit of the "biometria" extra, when there is one, in txt_valor_atual.
     */
    static void setValorAtual(ProgressAppCompatActivity activity) {
        // The extra must hold an AutocuidadoBiometricosEntity.Data or be missing; the method is
        // static so that the BMI screen can reuse it with its own activity.
        AutocuidadoBiometricosEntity.Data biometria = (AutocuidadoBiometricosEntity.Data) activity.getIntent().getSerializableExtra("biometria");

        // A valor of "1.75" with the unidade "m" shows "1.75 m", and with no unidade it shows
        // "1.75"; when there is no extra or no valor the text is left as laid out.
        if (biometria != null && biometria.valor != null) {
            ((TextView) activity.findViewById(R.id.txt_valor_atual)).setText(biometria.unidade != null ? biometria.valor + " " + biometria.unidade : biometria.valor);
        }
    }

    protected int getLayout() {
        return R.layout.activity_autocuidado_medida;
    }

    protected int getTitulo() {
        return R.string.activity_autocuidado_altura_titulo;
    }

    protected int getBiometriaId() {
        // The id sent with each post, which tells the server which measure the value belongs to.
        return AutocuidadoActivity.BIOMETRIA_ALTURA;
    }

    /**
     * The value to post, or null when the field is empty or not above zero.
     */
    protected String getValor() {
        return getNumero(R.id.edt_valor);
    }

    protected String getNumero(int edtId) {
        // Trims the input and turns a decimal comma into a dot, so " 1,75 " is checked and
        // returned as "1.75".
        String texto = ((EditText) findViewById(edtId)).getText().toString().trim().replace(',', '.');

        try {
            // Only a positive number passes: "0", "-2", an empty field or "abc" all give null.
            if (Double.parseDouble(texto) > 0) {
                return texto;
            }
        } catch (NumberFormatException e) {
            // empty or not a number: refused below like a zero
        }

        return null;
    }

    private void onClickSalvar() {
        String valor = getValor();

        if (valor == null) {
            new ShowWarningMessage(this, getString(R.string.necessario_preenchimento));
        } else {
            // The keyboard is hidden only once the value is valid and the save begins.
            KeyboardHelper.hideKeyboardNew(this);
            salvar(valor);
        }
    }

    /**
     * valor is final so that the retry after a login refresh resends exactly the same value.
     */
    private void salvar(final String valor) {
        showProgressWheel();

        PostHistoricoBiometricoEntity entity = new PostHistoricoBiometricoEntity();
        entity.hashLogin = Globals.hashLogin;
        entity.biometriaId = getBiometriaId();
        entity.valor = valor;

        mGlobals.mSyncService.postHistorico(entity, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity obj, Response response) {
                hideProgressWheel();

                // 1 means saved: the screen returns RESULT_OK with the message to its caller and
                // closes.
                if (obj.Result == 1) {
                    // A "texto" extra, even empty, makes AutocuidadoActivity show its snackbar and reload.
                    Intent data = new Intent();
                    data.putExtra("texto", obj.Message != null ? obj.Message : "");
                    setResult(RESULT_OK, data);
                    finish();
                } else if (obj.Result == 99) {
                    // 99 refreshes the login and then calls salvar again, which shows the progress
                    // wheel anew.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            salvar(valor);
                        }
                    });
                } else {
                    // Any other code shows the server's message and keeps the screen open.
                    new ShowWarningMessage(AutocuidadoAlturaActivity.this, obj.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure that arrives after the screen is closing is ignored.
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(AutocuidadoAlturaActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
