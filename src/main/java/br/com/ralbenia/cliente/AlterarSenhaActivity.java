/*
 * Changes the user's password, either in a logged-in session or in a recovery flow that passes a
 * prepared request under the "recuperarSenha" extra. A text watcher enables the send button only
 * while all three password fields have text. Submitting validates every field, fills the request
 * and posts it. On success, the new password is saved locally and a warning is shown; dismissing
 * it leaves the screen. A 99 result refreshes the login and submits again.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.ResetarSenhaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlterarSenhaActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller {
    /**
     * These tags go to ShowWarningMessage and come back in onShowWarningMessage, where they choose
     * between closing the screen and logging out.
     */
    private static final int TAG_REGISTRO_SALVO = 1;
    private static final int TAG_TOKEN_INVALIDO = 99;
    private PasswordEditTextCustom mSenhaAtual, mNovaSenha, mConfirmaSenha;
    private Button btnEnviar;
    /**
     * In the recovery flow this request comes from the intent. Otherwise it is created on the
     * first valid submit and reused when a submit is retried.
     */
    private ResetarSenhaEntity.Request mResetarSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha,getString(R.string.analytics_alterar_senha));
        ((TitleCustom)findViewById(R.id.titleCustom)).setTitle(Globals.getDescricaoServico(mGlobals,2502));

        Intent itExtra = getIntent();
        // A recovery request skips the login check, so this screen can run without a valid
        // session.
        if (itExtra.hasExtra("recuperarSenha"))
            mResetarSenha = (ResetarSenhaEntity.Request) itExtra.getSerializableExtra("recuperarSenha");
        else if (!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
            return;
        }

        mSenhaAtual = (PasswordEditTextCustom) findViewById(R.id.edt_senha_atual);
        setEdtChange(mSenhaAtual.getEditText());

        mNovaSenha = (PasswordEditTextCustom) findViewById(R.id.edt_nova_senha);
        setEdtChange(mNovaSenha.getEditText());

        mConfirmaSenha = (PasswordEditTextCustom) findViewById(R.id.edt_confirmacao_senha);
        // The keyboard's send action calls the same submit as the button, even while the button is
        // disabled. The field validation in onClickRegistrar still applies.
        mConfirmaSenha.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        setEdtChange(mConfirmaSenha.getEditText());
        mConfirmaSenha.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickRegistrar();
                    return true;
                }
                return false;
            }
        });

        btnEnviar = (Button) findViewById(R.id.button_enviar);
        // The button stays disabled until the watcher sees text in all three fields.
        btnEnviar.setEnabled(false);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });

        Globals.logEventAnalytics(getString(R.string.access_page),getString(R.string.page),getString(R.string.analytics_alterar_senha),false,this);
    }

    /**
     * All three fields get the same watcher. Any change rechecks the lengths of all three fields,
     * not only the one that was edited.
     */
    private void setEdtChange(final EditText edit){
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSenhaAtual.getText().length() > 0 && mNovaSenha.getText().length() > 0 &&
                        mConfirmaSenha.getText().length() > 0) {
                    btnEnviar.setEnabled(true);
                } else {
                    btnEnviar.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onClickRegistrar(){
        boolean valido = true;
        // Every check runs even after an earlier one fails, so each bad field shows its own error.
        // The "? valido : false" form keeps false once it is set. For example, an empty current
        // password followed by a mismatch still marks both fields.
        valido = validaCampo(mSenhaAtual,getString(R.string.digite_senha_atual)) ? valido : false;
        valido = validaCampo(mNovaSenha,getString(R.string.digite_nova_senha)) ? valido : false;
        valido = validaCampo(mConfirmaSenha,getString(R.string.digite_confirmacao_senha)) ? valido : false;
        valido = validaConfirmacaoSenha(mNovaSenha,mConfirmaSenha,getString(R.string.senha_confirmacao_diferente)) ? valido : false;
        if (valido) {
            if(mResetarSenha == null)
                mResetarSenha = new ResetarSenhaEntity.Request();
            mResetarSenha.senhaAtual = mSenhaAtual.getText();
            mResetarSenha.novaSenha = mNovaSenha.getText();
            mResetarSenha.isLoginCpf = mGlobals.isLoginCPF();

            showProgressWheel();
            mGlobals.mSyncService.postAlterarSenha(Globals.hashLogin, mResetarSenha, new Callback<ResetarSenhaEntity.Response>() {
                @Override
                public void success(ResetarSenhaEntity.Response response, retrofit.client.Response response2) {
                    hideProgressWheel();
                    if (response.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_alterar_senha_alterou),false,AlterarSenhaActivity.this);
                        // Keeping the new password in Globals and saving the preferences keeps the
                        // stored credentials in step with the server.
                        Globals.currentSenha = mNovaSenha.getText();
                        mGlobals.savePrefs();
                        new ShowWarningMessage(AlterarSenhaActivity.this, response.Message, TAG_REGISTRO_SALVO, AlterarSenhaActivity.this);
                    } else if (response.Result == 99){
                        // After the login refresh, the whole submit runs again, including
                        // validation and the request.
                        atualizaLogin(true,new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                onClickRegistrar();
                            }
                        });
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_alterar_senha_alterou),AlterarSenhaActivity.this);
                        new ShowWarningMessage(AlterarSenhaActivity.this, response.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isFinishing()) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_alterar_senha_alterou),AlterarSenhaActivity.this);
                        hideProgressWheel();
                        mGlobals.showMessageService(AlterarSenhaActivity.this, error);
                    }
                }
            });
        }
    }

    private boolean validaCampo(PasswordEditTextCustom campo,String msg){
        String str = campo.getText().toString();
        // A field counts as empty when nothing is left after Validacao.removeCaracteresEspeciais,
        // and it then shows the given message.
        if(TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(str))){
            campo.setError(msg);
            return false;
        } else{
            campo.setError(null);
        }
        return true;
    }

    private boolean validaConfirmacaoSenha(PasswordEditTextCustom senha, PasswordEditTextCustom confirmcaosenha, String msg) {
        boolean valido = true;
        // The new password and its confirmation must match exactly. A mismatch puts the error on
        // the confirmation field only.
        if (!senha.getText().equals(confirmcaosenha.getText())) {
            confirmcaosenha.setError(msg);
            valido = false;
        } else
            confirmcaosenha.setError(null);
        return valido;
    }

    @Override
    public void onShowQuestionYes(int tag, Object extra) {
        // Preferences are saved, then LoginActivity starts in a fresh task that replaces the
        // current back stack.
        mGlobals.savePrefs();
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onShowQuestionNo(int tag, Object extra) {

    }

    @Override
    public void onShowWarningShare(int tag, Object extra) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object extra) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object extra) {
        // After a successful save, dismissing the warning closes the screen. Tag 99 logs the user
        // out instead.
        if (tag == TAG_REGISTRO_SALVO)
            onBackPressed();
        else if (tag == TAG_TOKEN_INVALIDO)
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context for callers of this interface.
        return this;
    }
}
