package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;

import br.com.ralbenia.cliente.entity.OuvidoriaEntity;
import br.com.ralbenia.cliente.fragment.OuvidoriaSolicitacaoPasso3Fragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * New ombudsman request. OuvidoriaSolicitacaoPasso3Fragment fills solicitacao with the contact
 * data and calls enviar.
 */
public class OuvidoriaSolicitacaoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    private static final int TAG_ENVIADO = 1;

    public OuvidoriaEntity.Solicitacao solicitacao = new OuvidoriaEntity.Solicitacao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ouvidoria_solicitacao, getString(R.string.nova_solicitacao));

        // After a recreation the fragment manager restores the step by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, OuvidoriaSolicitacaoPasso3Fragment.newInstance())
                    .commit();
        }
    }

    public void enviar() {
        showProgressWheel();

        mGlobals.mSyncService.solicitacaoOuvidoria(Globals.hashLogin, solicitacao, new Callback<OuvidoriaEntity.SolicitacaoResponse>() {
            @Override
            public void success(OuvidoriaEntity.SolicitacaoResponse resposta, Response response) {
                hideProgressWheel();

                if (resposta.Result == 1) {
                    // OuvidoriaActivity reloads its history when this screen closes.
                    new ShowWarningMessage(OuvidoriaSolicitacaoActivity.this,
                            TextUtils.isEmpty(resposta.Message) ? getString(R.string.solicitacao_enviada_sucesso) : resposta.Message,
                            TAG_ENVIADO, OuvidoriaSolicitacaoActivity.this);
                } else if (resposta.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            enviar();
                        }
                    });
                } else {
                    new ShowWarningMessage(OuvidoriaSolicitacaoActivity.this, resposta.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(OuvidoriaSolicitacaoActivity.this, retrofitError);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        if (tag == TAG_ENVIADO) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {
    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {
    }
}
