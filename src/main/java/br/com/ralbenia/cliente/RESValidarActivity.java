/*
 * Asks for a password, posts it with the login hash to RESPostValidar, and on success either opens
 * the term-acceptance screen or loads the option list and opens the menu with it. Both requests
 * handle the reply the same way: Result 1 goes on, Result 99 calls atualizaLogin and then repeats
 * the same request, and any other result shows the server message. Warning dialogs report back
 * through onShowWarningMessage, where tag 1 leaves the screen. onCreate checks the login first; if
 * it is not valid the user is signed out and the views are never wired.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.RESDetalheItensEntity;
import br.com.ralbenia.cliente.entity.RESItemEntity;
import br.com.ralbenia.cliente.entity.RESValidarEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RESValidarActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{
    /**
     * Tag for the warning shown when the option list request returns an unexpected result;
     * onShowWarningMessage handles only tags 99 and 1, so dismissing this one leaves the screen
     * open.
     */
    private static final int TAG_MESAGEM = 100;
    /**
     * Tag that makes onShowWarningMessage sign the user out.
     */
    private static final int TAG_HASHLOGIN = 99;
    private EditText mEdtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_validar, "");
        TextView txt_titulo = (TextView)findViewById(R.id.txt_titulo);
        txt_titulo.setText(Globals.getDescricaoServico(mGlobals, 2802));
        // Only a valid login runs init; on the sign-out path mEdtSenha stays null and no handler
        // is attached.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            init();
            KeyboardHelper.hideKeyboard(this);
        }
    }

    private void init() {
        mEdtSenha = (EditText)findViewById(R.id.edt_senha);
        // The keyboard's send action submits the same way the button does, and returning true
        // consumes that action.
        mEdtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickAcessar();
                    return true;
                }
                return false;
            }
        });

        Button buttonLogin = (Button) findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAcessar();
            }
        });
    }

    /**
     * With an empty field an error is set on it and no request is sent.
     */
    private void onClickAcessar() {
        if (!TextUtils.isEmpty(mEdtSenha.getText())) {
            KeyboardHelper.hideKeyboardNew(this);
            showProgressWheel();
            // Clears an error left by an earlier empty submit before the request starts.
            mEdtSenha.setError(null);

            RESValidarEntity.Request request = new RESValidarEntity.Request(mEdtSenha.getText().toString());

            mGlobals.mSyncService.RESPostValidar(Globals.hashLogin, request, new Callback<RESValidarEntity.Response>() {
                @Override
                public void success(RESValidarEntity.Response responseData, Response response) {
                    hideProgressWheel();
                    if (responseData.Result == 1) {
                        start(responseData.Data);
                    } else if (responseData.Result == 99) {
                        // After the login refresh, onClickAcessar runs again from the start, so it
                        // rereads the field and shows the progress wheel again.
                        atualizaLogin(true,new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                onClickAcessar();
                            }
                        });
                    } else {
                        // Tag 1 makes dismissing this warning call onBackPressed through
                        // onShowWarningMessage.
                        new ShowWarningMessage(RESValidarActivity.this, responseData.Message, 1, RESValidarActivity.this);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure that arrives while the activity is finishing is ignored, with no
                    // progress change and no message.
                    if (!isFinishing()) {
                        hideProgressWheel();
                        mGlobals.showMessageService(RESValidarActivity.this, error);
                    }
                }
            });
        } else {
            mEdtSenha.setError(getString(R.string.informe_senha));
        }
    }

    /**
     * Fetches the option list once the term is accepted and hands a Result 1 reply to
     * startRESItens.
     */
    private void loadItens() {
        showProgressWheel();
        mGlobals.mSyncService.RESOpcoes(Globals.hashLogin, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity itensEntity, Response response) {
                hideProgressWheel();
                if(itensEntity.Result == 1) {
                    startRESItens(itensEntity.Data);
                } else if(itensEntity.Result == 99) {
                    atualizaLogin(true,new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadItens();
                        }
                    });
                } else {
                    // TAG_MESAGEM has no branch in onShowWarningMessage, so closing this warning
                    // does nothing more.
                    new ShowWarningMessage(RESValidarActivity.this, itensEntity.Message ,TAG_MESAGEM,RESValidarActivity.this);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(RESValidarActivity.this, error);
                }
            }
        });
    }

    private void start(RESValidarEntity.Response.Data data) {
        // Only the exact value "N" opens the term screen; any other value counts as accepted and
        // goes on to loadItens.
        if(data.termoAceito.equals("N")) {
            Intent intent = new Intent(RESValidarActivity.this, RESTermoAceiteActivity.class);
            // The term text goes to RESTermoAceiteActivity under the key "termo".
            intent.putExtra("termo",data.termo);
            startActivity(intent);
        } else {
            loadItens();
        }
    }

    private void startRESItens(List<RESItemEntity> itens) {
        // A null list starts nothing and shows no message.
        if(itens != null) {
            // The list is wrapped in a RESItemEntity so it travels as the single extra
            // "ResponseData".
            RESItemEntity resItemEntity = new RESItemEntity();
            resItemEntity.itens = itens;
            Intent intent = new Intent(this, RESMenuActivity.class);
            intent.putExtra("ResponseData", resItemEntity);
            startActivity(intent);
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object resultado) {
        if (tag == TAG_HASHLOGIN) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else if (tag == 1) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }
}
