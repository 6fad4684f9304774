/*
 * Password recovery form with three inputs: CPF or card number, birth date and email. One shared
 * text watcher enables the button only while all three have text. Submitting, from the button or
 * the send action on the birth date, checks each field on its own and posts to postRecuperarSenha
 * only when all three pass. Result 1 logs analytics success and shows the server message with
 * TAG_REGISTRO_SALVO; dismissing that message saves the prefs and leaves the screen. Any other
 * result and any network failure log an analytics error and show a message, leaving the form as it
 * is.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.PostRecuperarSenhaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.DataEditTextCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecuperarSenhaActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Tag that makes onShowWarningMessage save the prefs and go back once the success message is
     * dismissed.
     */
    private static final int TAG_REGISTRO_SALVO = 1;

    private CarteiraEditTextCustom mCarteira;
    private DataEditTextCustom mDataNascimento;
    private EditTextCustom mEdtEmail;
    private Button mBtnRecuperar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha, getString(R.string.analytics_esqueci_minha_senha));

        mCarteira = (CarteiraEditTextCustom) findViewById(R.id.edt_carteira);
        // Each of the three inner EditTexts gets the same watcher, so typing in any one re-checks
        // all three.
        setEdtChange(mCarteira.getEditText());

        mEdtEmail = (EditTextCustom) findViewById(R.id.edt_email);
        setEdtChange(mEdtEmail.getEditText());

        mDataNascimento = (DataEditTextCustom) findViewById(R.id.edt_data_nascimento);
        setEdtChange(mDataNascimento.getEditText());

        // The birth date is the last field, so its send action submits the form.
        mDataNascimento.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        mDataNascimento.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickRegistrar();
                    return true;
                }
                return false;
            }
        });

        mBtnRecuperar = (Button) findViewById(R.id.button_recuperar);
        // The button stays disabled until the watcher sees text in all three fields.
        mBtnRecuperar.setEnabled(false);
        mBtnRecuperar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });
        Globals.logEventAnalytics(getString(R.string.access_page), getString(R.string.page), getString(R.string.analytics_esqueci_minha_senha), false, this);
    }

    private void setEdtChange(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads all three custom views instead of the changed text s; for example, with
                // card and email filled and the date empty, the button stays disabled.
                if(mCarteira.getText().length() > 0 && mDataNascimento.getText().length() > 0 && mEdtEmail.getText().length() > 0) {
                    mBtnRecuperar.setEnabled(true);
                } else {
                    mBtnRecuperar.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Each field is checked on its own rather than stopping at the first failure, so every error
     * shows at once and each flag is set only when its field passes.
     */
    private void onClickRegistrar() {
        boolean cpf_valido = false;
        boolean data_valida = false;
        boolean email_valido = false;

        if (TextUtils.isEmpty(mCarteira.getText())) {
            mCarteira.setError(getString(R.string.informe_seu_cpf_ou_carteirinha));
        } else {
            // This method sets no error of its own when validaCarteira returns false; the invalid
            // message is handed to validaCarteira.
            if(CarteiraEditTextCustom.validaCarteira(mCarteira, getString(R.string.cpf_ou_carteirinha_invalida))) {
                mCarteira.setError(null);
                cpf_valido = true;
            }
        }
        if (TextUtils.isEmpty(mDataNascimento.getText())) {
            mDataNascimento.setError(getString(R.string.informe_data_nascimento));
        } else {
            if (!Validacao.validaDataNascimento(mDataNascimento.getText())) {
                mDataNascimento.setError(getString(R.string.data_nascimento_invalida));
            } else {
                mDataNascimento.setError(null);
                data_valida = true;
            }
        }
        if (TextUtils.isEmpty(mEdtEmail.getText())) {
            mEdtEmail.setError(getString(R.string.informe_email));
        } else {
            if (!Validacao.isValidaEmail(mEdtEmail.getText())) {
                mEdtEmail.setError(getString(R.string.email_invalido));
            } else {
                mEdtEmail.setError(null);
                email_valido= true;
            }
        }
        //Se todas informações forem válidas podemos enviar para a API
        if (cpf_valido && data_valida && email_valido) {
            showProgressWheel();
            PostRecuperarSenhaEntity.Request request = new PostRecuperarSenhaEntity.Request();
            // The values are sent just as the custom views return them.
            request.cpf = mCarteira.getText();
            request.dataNascimento = mDataNascimento.getText();
            request.email = mEdtEmail.getText();
            mGlobals.mSyncService.postRecuperarSenha(request, new Callback<PostRecuperarSenhaEntity.Response>() {
                @Override
                public void success(PostRecuperarSenhaEntity.Response result, Response response) {
                    hideProgressWheel();
                    // This request carries no login hash, so there is no Result 99 branch; only
                    // Result 1 counts as success.
                    if(result.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_esqueci_minha_senha_recuperou), false, RecuperarSenhaActivity.this);
                        new ShowWarningMessage(RecuperarSenhaActivity.this, result.Message, TAG_REGISTRO_SALVO, RecuperarSenhaActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_esqueci_minha_senha_recuperou), RecuperarSenhaActivity.this);
                        // No tag or caller is passed here, so onShowWarningMessage is not
                        // involved.
                        new ShowWarningMessage(RecuperarSenhaActivity.this, result.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_esqueci_minha_senha_recuperou), RecuperarSenhaActivity.this);
                    hideProgressWheel();
                    mGlobals.showMessageService(RecuperarSenhaActivity.this, error);
                }
            });
        }
    }

    /**
     * Special characters are stripped before the emptiness test, so a field holding only such
     * characters gets the error message. Returns true only when something is left.
     */
    private boolean validaCampo(EditText edit, String mensagem) {
        String texto = Validacao.removeCaracteresEspeciais(edit.getText().toString());
        if (TextUtils.isEmpty(texto)) {
            edit.setError(mensagem);
        } else {
            edit.setError(null);
            return true;
        }
        return false;
    }

    @Override
    public void onShowWarningMessage(int tag, Object resultado) {
        if (tag == TAG_REGISTRO_SALVO) {
            // Prefs are saved before leaving through the base onBackPressed(true) overload.
            mGlobals.savePrefs();
            onBackPressed(true);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }
}
