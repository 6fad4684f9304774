/*
 * Runs a sign-up screen that collects CPF, birth date, email, password and password confirmation,
 * then posts them through the sync service. The register button is enabled only while all five
 * fields hold text. On submit every field is validated, a yes/no dialog asks for confirmation, and
 * only the yes answer sends the request. A server result of 1 shows a message tagged
 * TAG_REGISTRO_SALVO; when that message calls back, prefs are saved and the login and password go
 * back to the caller with result code 10. A CPF passed in the launching intent prefills its field,
 * and analytics events are logged on page open and on each outcome.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.PostCadastrarEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowQuestionYesNo;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.CPFEditTextCustom;
import br.com.ralbenia.cliente.layout.DataEditTextCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NovoCadastroActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller {

    /**
     * Intent extra key read in onCreate; a non-empty value is copied into the CPF field.
     */
    public static final String EXTRA_CPF = "cpf";
    /**
     * Tag handed to ShowWarningMessage after a successful registration; onShowWarningMessage acts
     * only when it gets this value back.
     */
    private static final int TAG_REGISTRO_SALVO = 1;

    private CPFEditTextCustom mCpf;
    private EditTextCustom mEmail;
    private DataEditTextCustom mDataNascimento;
    private PasswordEditTextCustom mSenha;
    private PasswordEditTextCustom mSenhaConfirmacao;
    private TitleCustom mTitleCustom;
    private ButtonCustom buttonRegistrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cadastro, getString(R.string.analytics_primeiro_acesso));

        mCpf = (CPFEditTextCustom) findViewById(R.id.edt_cpf);
        // Each of the five fields gets the same watcher, so an edit in any one of them re-checks
        // all five.
        setEdtChange(mCpf.getEditText());
        mDataNascimento = (DataEditTextCustom) findViewById(R.id.edt_data_nascimento);
        setEdtChange(mDataNascimento.getEditText());
        mEmail = (EditTextCustom) findViewById(R.id.edt_email);
        setEdtChange(mEmail.getEditText());
        mSenha = (PasswordEditTextCustom) findViewById(R.id.edt_senha);
        setEdtChange(mSenha.getEditText());
        mSenhaConfirmacao = (PasswordEditTextCustom) findViewById(R.id.edt_senha_confirmacao);
        // Shows a send key on the keyboard for the last field; the listener below treats it like a
        // tap on the register button.
        mSenhaConfirmacao.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        setEdtChange(mSenhaConfirmacao.getEditText());
        mSenhaConfirmacao.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits; returning false for other actions leaves their
                // default handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickRegistrar();
                    return true;
                }
                return false;
            }
        });
        mTitleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        buttonRegistrar = (ButtonCustom) findViewById(R.id.button_registrar);
        // Starts disabled until the watchers see text in every field. A prefilled CPF alone does
        // not enable it, because the other four fields are still empty.
        buttonRegistrar.setEnabled(false);
        buttonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });

        String cpf = getIntent().getStringExtra(EXTRA_CPF);
        if(!TextUtils.isEmpty(cpf)){
            mCpf.setText(cpf);
        }

        Globals.logEventAnalytics(getString(R.string.access_page), getString(R.string.page), getString(R.string.analytics_primeiro_acesso), false, this);

    }

    /**
     * The watcher ignores which field changed and checks the length of all five. For example, with
     * four fields filled and the confirmation empty the button stays disabled, and typing one
     * character in the confirmation enables it.
     */
    private void setEdtChange(EditText edt){
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCpf.getText().length() > 0 && mDataNascimento.getText().length() > 0 && mSenha.getText().length() > 0 && mSenhaConfirmacao.getText().length() > 0 &&
                        mEmail.getText().length() > 0) {
                    buttonRegistrar.setEnabled(true);
                } else {
                    buttonRegistrar.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid fields show their
     * errors at once; the flag cpfValido collects the result for the whole form, not only the CPF.
     */
    private void onClickRegistrar(){
        boolean cpfValido = true;
        if (TextUtils.isEmpty(mCpf.getText())){
            cpfValido = false;
            mCpf.setError(getString(R.string.informe_seu_cpf));
        }else if (!Validacao.isCPF(mCpf.getText())){
            cpfValido = false;
            mCpf.setError(getString(R.string.cpf_invalido));
        } else {
            mCpf.setError(null);
        }
        if (TextUtils.isEmpty(mDataNascimento.getText())){
            cpfValido = false;
            mDataNascimento.setError(getString(R.string.informe_data_nascimento));
        }else if (Validacao.validaDataNascimento(mDataNascimento.getText())){
            mDataNascimento.setError(null);
        }else {
            cpfValido = false;
            mDataNascimento.setError(getString(R.string.data_nascimento_invalida));
        }
        if (TextUtils.isEmpty(mEmail.getText())){
            cpfValido = false;
            mEmail.setError(getString(R.string.informe_email));
        }else if(Validacao.isValidaEmail(mEmail.getText()))
            mEmail.setError(null);
        else{
            cpfValido = false;
            mEmail.setError(getString(R.string.email_invalido));
        }


        if (!validaCampo(mSenha, getString(R.string.informe_sua_senha))){
            cpfValido = false;
        }else{
            mSenha.setError(null);
        }
        // The || short-circuits: when the confirmation is empty the comparison is skipped, so the
        // empty-field error is not replaced by the mismatch error.
        if (!validaCampo(mSenhaConfirmacao, getString(R.string.informe_confirmacao_senha))
                || !validaConfirmacaoSenha(mSenha, mSenhaConfirmacao, getString(R.string.senha_confirmacao_diferente))){
            cpfValido = false;
        }else {
            mSenhaConfirmacao.setError(null);
        }
        // The dialog passes its own anonymous caller, so a yes answer reaches cadastraUsuario and
        // not the activity's onShowQuestionYes.
        if (cpfValido) {
            new ShowQuestionYesNo(this,
                    getString(R.string.atencao),
                    getString(R.string.apos_esta_cadastro_todos_planos_terao_mesma_senha),
                    getString(R.string.ok_),
                    getString(R.string.cancelar),
                    0,
                    null, new IShowQuestionYesNoCaller() {
                @Override
                public void onShowQuestionYes(int flag, Object obj) {
                    cadastraUsuario();

                }

                @Override
                public void onShowQuestionNo(int flag, Object obj) {

                }

                @Override
                public Context getContext() {
                    return null;
                }
            });
        }


    }

    /**
     * Shows the progress wheel and builds the request from the fields exactly as typed; the CPF is
     * sent without the character stripping applied later in onShowWarningMessage. Both callbacks
     * hide the wheel again.
     */
    private void cadastraUsuario() {
        showProgressWheel();
        PostCadastrarEntity.Request request = new PostCadastrarEntity.Request();
        request.login = mCpf.getText();
        request.dataNascimento = mDataNascimento.getText();
        request.senha = mSenha.getText();
        request.email = mEmail.getText();
        mGlobals.mSyncService.postCadastroCadastrar(Globals.hashLogin, request, new Callback<PostCadastrarEntity.Response>() {
            @Override
            public void success(PostCadastrarEntity.Response response, Response response2) {
                hideProgressWheel();
                // Result 1 shows the server message if it is non-empty, otherwise the default
                // success text, tagged so that closing it returns the result. Result 0 shows the
                // server message with no tag. Any other value only hides the wheel.
                if(response.Result == 1 ) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_primeiro_acesso_cadastrou), false, NovoCadastroActivity.this);
                    new ShowWarningMessage(NovoCadastroActivity.this, !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.cadastro_sucesso), TAG_REGISTRO_SALVO , NovoCadastroActivity.this);
                }else if(response.Result == 0 ){
                    Globals.logEventAnalyticsError(getString(R.string.analytics_primeiro_acesso_cadastrou), NovoCadastroActivity.this);
                    new ShowWarningMessage(NovoCadastroActivity.this, response.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP errors are logged to analytics, then turned into a user message
                // by mGlobals.showMessageService.
                Globals.logEventAnalyticsError(getString(R.string.analytics_primeiro_acesso_cadastrou), NovoCadastroActivity.this);
                hideProgressWheel();
                mGlobals.showMessageService(NovoCadastroActivity.this, error);
            }
        });
    }

    /**
     * Emptiness is checked after Validacao.removeCaracteresEspeciais, so a value that is empty
     * once those characters are removed is rejected with the given message. The same method also
     * clears the error when the value passes.
     */
    private boolean validaCampo(PasswordEditTextCustom PasswordEditTextCustom, String mensagem) {
        if(TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(PasswordEditTextCustom.getText().toString()))) {
            PasswordEditTextCustom.setError(mensagem);
            return false;
        } else {
            PasswordEditTextCustom.setError(null);
            return true;
        }
    }

    /**
     * Compares the raw texts without the stripping used in validaCampo; on a mismatch the error is
     * set on the confirmation field only.
     */
    private boolean validaConfirmacaoSenha(PasswordEditTextCustom password, PasswordEditTextCustom passwordcon, String mensagem) {
        // The comparison respects letter case, so "Abc" and "abc" do not match.
        if(!password.getText().equals(passwordcon.getText())) {
            passwordcon.setError(mensagem);
            return false;
        } else {
            passwordcon.setError(null);
            return true;
        }
    }


    /**
     * Saves prefs and opens LoginActivity with CLEAR_TASK and NEW_TASK, which removes this screen
     * and everything under it from the back stack.
     */
    @Override
    public void onShowQuestionYes(int flag, Object obj) {
        mGlobals.savePrefs();
        Intent intent = new Intent(NovoCadastroActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onShowQuestionNo(int flag, Object obj) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object o) {
        // Only the success message carries this tag; the plain error message from result 0 has no
        // tag and does nothing here.
        if(tag == TAG_REGISTRO_SALVO) {
            mGlobals.savePrefs();
            Intent intent = new Intent();
            // The returned login is the CPF with special characters removed, and the password is
            // returned as typed. setResult runs before onBackPressed so the result is already set
            // when the activity finishes.
            intent.putExtra("login", Validacao.removeCaracteresEspeciais(mCpf.getText()));
            intent.putExtra("senha", mSenha.getText());
            setResult(10, intent);
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object o) {

    }

    @Override
    public void onShowWarningShare(int tag, Object o) {

    }

    @Override
    public void onBackPressed() {
        // Routes through the ProgressAppCompatActivity overload that takes a boolean;
        // onShowWarningMessage also closes the screen by this path.
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // Returns this activity to the dialog helpers that get it as their caller.
        return this;
    }
}
