/*
 * Two-step form for a new ombudsman request. Step one, a scroll view in this layout, gets one
 * radio button per request type the server returns; the next button validates the choice and the
 * message, copies them into the public solicitacao and swaps the contact fragment into
 * fragment_content. solicitacao is the state shared by both steps and survives recreation through
 * onSaveInstanceState. After the server accepts, the success dialog calls back
 * onShowWarningMessage with TAG_ENVIADO, which closes the screen.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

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
 * New ombudsman request. The first step, in this screen's layout, takes the type and the message;
 * OuvidoriaSolicitacaoPasso3Fragment then fills solicitacao with the contact data and calls enviar.
 */
public class OuvidoriaSolicitacaoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    /**
     * Marks the success dialog so that onShowWarningMessage closes the screen only for it.
     */
    private static final int TAG_ENVIADO = 1;

    /**
     * Public so the contact fragment can write into it; replaced by the saved copy when the
     * activity is recreated.
     */
    public OuvidoriaEntity.Solicitacao solicitacao = new OuvidoriaEntity.Solicitacao();

    private View mSvPasso1;
    private RadioGroup mRgTipo;
    private EditText mEdtMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ouvidoria_solicitacao, getString(R.string.nova_solicitacao));

        mSvPasso1 = findViewById(R.id.sv_passo_1);
        mRgTipo = findViewById(R.id.rg_tipo_solicitacao);
        mEdtMensagem = findViewById(R.id.edt_mensagem);

        findViewById(R.id.button_proximo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickProximo();
            }
        });

        // After a recreation the fragment manager restores the contact step by itself.
        if (savedInstanceState != null) {
            // Swaps the fresh object for the saved one so data typed in either step survives a
            // rotation.
            solicitacao = (OuvidoriaEntity.Solicitacao) savedInstanceState.getSerializable("solicitacao");
            // Visibility set from code is not part of the saved view state, so step one is hidden
            // again when the contact fragment was restored.
            if (getPasso3() != null) {
                mSvPasso1.setVisibility(View.GONE);
            }
        }

        // The radio group comes back empty from the layout on each creation, so the types are
        // fetched again every time.
        loadTipoSolicitacao();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("solicitacao", solicitacao);
    }

    private Fragment getPasso3() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private void loadTipoSolicitacao() {
        showProgressWheel();

        mGlobals.mSyncService.tipoSolicitacaoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.TipoSolicitacao>() {
            @Override
            public void success(OuvidoriaEntity.TipoSolicitacao tipoSolicitacao, Response response) {
                hideProgressWheel();

                // Result 1 with a null Data is not treated as success: it falls through to the
                // warning with the server's message.
                if (tipoSolicitacao.Result == 1 && tipoSolicitacao.Data != null) {
                    for (OuvidoriaEntity.TipoSolicitacao.Data tipo : tipoSolicitacao.Data) {
                        RadioButton rbTipo = new RadioButton(OuvidoriaSolicitacaoActivity.this);
                        rbTipo.setText(tipo.descricao);
                        // The type id rides on the button as its tag; onClickProximo reads it back
                        // with a String cast.
                        rbTipo.setTag(tipo.tipoSolicitacaoId);
                        mRgTipo.addView(rbTipo);
                    }
                } else if (tipoSolicitacao.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadTipoSolicitacao();
                        }
                    });
                } else {
                    new ShowWarningMessage(OuvidoriaSolicitacaoActivity.this, tipoSolicitacao.Message);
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

    private void onClickProximo() {
        // With nothing checked the id is -1 (View.NO_ID), for which findViewById returns null,
        // giving the type warning.
        View rbTipo = mRgTipo.findViewById(mRgTipo.getCheckedRadioButtonId());

        if (rbTipo == null) {
            new ShowWarningMessage(this, getString(R.string.selecione_tipo_manifestacao));
        } else if (TextUtils.isEmpty(mEdtMensagem.getText().toString().trim())) {
            new ShowWarningMessage(this, getString(R.string.informe_mensagem));
        } else {
            solicitacao.tipoSolicitacaoId = (String) rbTipo.getTag();
            // The message is trimmed both for the check above and for this copy, so one made only
            // of spaces is refused.
            solicitacao.mensagem = mEdtMensagem.getText().toString().trim();
            mSvPasso1.setVisibility(View.GONE);
            // The fragment is not added to the back stack, which is why onBackPressed removes it
            // and shows step one itself.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, OuvidoriaSolicitacaoPasso3Fragment.newInstance())
                    .commit();
        }
    }

    public void enviar() {
        showProgressWheel();

        // Sends the whole solicitacao with data from both steps; after a login refresh the same
        // object is sent again.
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
        // From the contact step, back returns to the first step.
        if (getPasso3() != null) {
            // The step-one views were only hidden, so the chosen type and the typed message are
            // still there when they reappear.
            getSupportFragmentManager().beginTransaction().remove(getPasso3()).commit();
            mSvPasso1.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed(true);
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        if (tag == TAG_ENVIADO) {
            // Calls the inherited onBackPressed(true) directly, so the contact-step check of this
            // class's onBackPressed is skipped and the screen closes even from step two.
            onBackPressed(true);
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {
    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {
    }
}
