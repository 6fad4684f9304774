package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import br.com.ralbenia.cliente.dialog.LoginCacheDialog;
import br.com.ralbenia.cliente.domain.LoginEB;
import br.com.ralbenia.cliente.entity.Biometria;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import de.greenrobot.event.EventBus;

/**
 * Login with CPF or card and password. Globals posts the result as a LoginEB: on success the
 * screen returns to its caller (which then opens the service in "tela") or to the home screen.
 */
public class LoginActivity extends ProgressAppCompatActivity implements LoginCacheDialog.ILoginCacheDialogCaller {

    private static final String TAG_LOGIN_CACHE = "LoginCacheDialog";
    private static final int REQUEST_CADASTRO = 10;

    private CarteiraEditTextCustom mEdtLogin;
    private PasswordEditTextCustom mEdtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, getString(R.string.login));
        // The user row of the home and of the menu sends "sair" while logged in: the session ends
        // and the anonymous home shows again.
        if (getIntent().getBooleanExtra("sair", false)) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, false);
            finish();
            return;
        }

        mEdtLogin = (CarteiraEditTextCustom) findViewById(R.id.edt_login);
        mEdtSenha = (PasswordEditTextCustom) findViewById(R.id.edt_senha);

        mEdtSenha.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdtSenha.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickEntrar();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.button_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEntrar();
            }
        });

        findViewById(R.id.button_esqueci_senha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RecuperarSenhaActivity.class));
            }
        });

        findViewById(R.id.button_primeiro_acesso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up asks for a CPF: a card number typed here is not passed on
                Intent intent = new Intent(LoginActivity.this, NovoCadastroActivity.class);
                String cpf = Validacao.removeCaracteresEspeciais(mEdtLogin.getText());
                if (Validacao.isCPF(cpf)) {
                    intent.putExtra(NovoCadastroActivity.EXTRA_CPF, cpf);
                }
                startActivityForResult(intent, REQUEST_CADASTRO);
            }
        });

        // The login deep link brings the user; without it the saved logins are offered. A
        // recreated dialog comes back without its caller.
        String usuario = getIntent().getStringExtra("usuario");
        LoginCacheDialog dialog = (LoginCacheDialog) getSupportFragmentManager().findFragmentByTag(TAG_LOGIN_CACHE);
        if (!TextUtils.isEmpty(usuario)) {
            mEdtLogin.setText(usuario);
        } else if (savedInstanceState == null && mGlobals.isLoginsCache()) {
            dialog = LoginCacheDialog.newInstance();
            dialog.showDialog(getSupportFragmentManager(), TAG_LOGIN_CACHE);
        }
        if (dialog != null) {
            dialog.setCaller(this);
        }

        Globals.logEventAnalytics(getString(R.string.access_page), getString(R.string.page), getString(R.string.login), false, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void onClickEntrar() {
        boolean valido = true;

        if (TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(mEdtLogin.getText()))) {
            mEdtLogin.setError(getString(R.string.informe_seu_cpf_ou_carteirinha));
            valido = false;
        } else {
            mEdtLogin.setError(null);
        }
        if (TextUtils.isEmpty(mEdtSenha.getText())) {
            mEdtSenha.setError(getString(R.string.informe_sua_senha));
            valido = false;
        } else {
            mEdtSenha.setError(null);
        }

        if (valido) {
            KeyboardHelper.hideKeyboard(this);
            showProgressWheel();
            mGlobals.iniciaLogin(this, Validacao.removeCaracteresEspeciais(mEdtLogin.getText()), mEdtSenha.getText(), true);
        }
    }

    /**
     * Failures were already shown by Globals; result 6 (new version) is handled as the home does.
     */
    public void onEventMainThread(LoginEB event) {
        hideProgressWheel();
        if (event.getSucesso()) {
            if (getCallingActivity() != null) {
                setResult(RESULT_OK);
                finish();
            } else {
                onBackPressed(true, MainActivity.class);
            }
        } else if (event.getLogin() != null && event.getLogin().Result == Globals.RESULT_NOVA_ATUALIZACAO) {
            Globals.onResultNovaAtualizacao(this, event.getLogin().AlertData);
        }
    }

    /**
     * The new-login row sends an empty login. A saved login goes straight in only when the dialog
     * already checked the biometrics; otherwise the password is asked.
     */
    @Override
    public void onClickLoginCache(LoginEntity.Cache item) {
        mEdtLogin.setText(item.login);
        mEdtSenha.setText("");
        if (TextUtils.isEmpty(item.login)) {
            mEdtLogin.getEditText().requestFocus();
        } else if (Globals.mIsPermiteBiometria && mGlobals.getAcessoBiometrico().equals(String.valueOf(Biometria.autorizado))) {
            mEdtSenha.setText(item.senha);
            onClickEntrar();
        } else {
            mEdtSenha.getEditText().requestFocus();
        }
    }

    /**
     * The sign-up answers 10 with the CPF and the password it registered: they log in at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CADASTRO && resultCode == 10 && data != null) {
            mEdtLogin.setText(data.getStringExtra("login"));
            mEdtSenha.setText(data.getStringExtra("senha"));
            onClickEntrar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
