/*
 * Shows the user's ombudsman request history and opens the detail of a chosen request. onCreate
 * checks the login, wires the links and attaches an adapter that starts empty. onResume reloads
 * the history each time the screen returns, so requests created elsewhere show up. Tapping an item
 * starts two server calls in a row: first the request detail by protocol, then the list of request
 * types used to fill in the detail's type description. Only after both does the detail screen
 * open. The progress wheel stays up across the chain and is hidden on every exit path, and a
 * result code of 99 refreshes the login and retries.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.OuvidoriaAdapter;
import br.com.ralbenia.cliente.entity.OuvidoriaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OuvidoriaActivity extends ProgressAppCompatActivity implements OuvidoriaAdapter.IOuvidoriaCaller {

    private OuvidoriaAdapter mOuvidoriaAdapter;
    private RecyclerView mRvOuvidoria;
    private TextView tvHistorico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ouvidoria, getString(R.string.analytics_ouvidoria));

        TitleCustom titleCustom = findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.ouvidoria));

        // With an invalid login the user is signed out and the rest of setup is skipped, so the
        // views and listeners below stay unset.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // This header is made visible only when the loaded history has at least one entry.
        tvHistorico = (TextView) findViewById(R.id.tv_histórico);

        findViewById(R.id.tv_saiba_mais_ouvidoria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OuvidoriaActivity.this, OuvidoriaSaibaMaisActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_adicionar_solicitacao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OuvidoriaActivity.this, OuvidoriaSolicitacaoActivity.class);
                startActivity(intent);
            }
        });

        mRvOuvidoria = (RecyclerView) findViewById(R.id.rv_ouvidoria);
        // The list starts empty and is later filled through setData when the history arrives.
        mOuvidoriaAdapter = new OuvidoriaAdapter(OuvidoriaActivity.this, new ArrayList<OuvidoriaEntity.Lista.Data>(), OuvidoriaActivity.this);
        mRvOuvidoria.setAdapter(mOuvidoriaAdapter);
        mRvOuvidoria.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                (getResources().getString(R.string.analytics_ouvidoria)), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume, not only in onCreate, keeps the list current after returning
        // from the new-request screen.
        init();
    }

    private void init() {
        showProgressWheel();

        mGlobals.mSyncService.historicoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.Lista>() {
            @Override
            public void success(OuvidoriaEntity.Lista ouvidoriaEntity, Response response) {
                hideProgressWheel();

                if (ouvidoriaEntity.Result == 1) {
                    // An empty history leaves the header and list in whatever visibility they
                    // already have.
                    if (ouvidoriaEntity.Data.size() > 0) {
                        tvHistorico.setVisibility(RecyclerView.VISIBLE);
                        mRvOuvidoria.setVisibility(RecyclerView.VISIBLE);
                        mOuvidoriaAdapter.setData(ouvidoriaEntity.Data);
                        mOuvidoriaAdapter.notifyDataSetChanged();
                    }
                } else if (ouvidoriaEntity.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            init();
                        }
                    });
                } else {
                    // Any other result code shows the server's message as a warning.
                    new ShowWarningMessage(OuvidoriaActivity.this, ouvidoriaEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Skips the UI updates if the activity is already closing.
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(OuvidoriaActivity.this, retrofitError);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickOuvidoria(final OuvidoriaEntity.Lista.Data pedido) {
        showProgressWheel();

        // A null or empty protocol cannot be looked up, so the wheel is hidden and nothing opens.
        if (pedido.protocolo != null && pedido.protocolo.length() > 0) {
            mGlobals.mSyncService.protocoloOuvidoria(Globals.hashLogin, pedido.protocolo, new Callback<OuvidoriaEntity.SolicitacaoDetalhe>() {
                @Override
                public void success(OuvidoriaEntity.SolicitacaoDetalhe solicitacaoDetalhes, Response response) {
                    // The wheel stays visible here because loadTipoSolicitacao continues the chain
                    // and hides it itself.
                    if (solicitacaoDetalhes.Result == 1 && solicitacaoDetalhes.Data != null) {
                        loadTipoSolicitacao(pedido, solicitacaoDetalhes);
                    } else {
                        hideProgressWheel();
                        new ShowWarningMessage(OuvidoriaActivity.this, solicitacaoDetalhes.Message);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!isFinishing()) {
                        hideProgressWheel();
                        mGlobals.showMessageService(OuvidoriaActivity.this, retrofitError);
                    }
                }
            });
        } else {
            hideProgressWheel();
        }
    }

    private void loadTipoSolicitacao(final OuvidoriaEntity.Lista.Data pedido, final OuvidoriaEntity.SolicitacaoDetalhe solicitacaoDetalhes) {
        mGlobals.mSyncService.tipoSolicitacaoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.TipoSolicitacao>() {
            @Override
            public void success(OuvidoriaEntity.TipoSolicitacao tipoSolicitacao, Response response) {
                if (tipoSolicitacao.Result == 1 && tipoSolicitacao.Data != null) {
                    for (OuvidoriaEntity.TipoSolicitacao.Data data : tipoSolicitacao.Data) {
                        // The description is copied onto the detail object by matching ids. If
                        // several types match, the last one wins. If none match, the description
                        // is left unchanged. Each type id must be non-null for equals to be called
                        // on it.
                        if (data.tipoSolicitacaoId.equals(solicitacaoDetalhes.Data.tipoSolicitacaoId)) {
                            solicitacaoDetalhes.Data.tipoSolicitacaoDescicao = data.descricao;
                        }
                    }

                    hideProgressWheel();

                    // The detail screen receives both the enriched detail and the original list
                    // item as extras.
                    Intent intent = new Intent(OuvidoriaActivity.this, OuvidoriaDetalheActivity.class);
                    intent.putExtra("SolicitacaoDetalhe",  solicitacaoDetalhes);
                    intent.putExtra("Solicitacao", pedido);
                    startActivity(intent);

                }else {
                    hideProgressWheel();
                    new ShowWarningMessage(OuvidoriaActivity.this, tipoSolicitacao.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Same handling as the other failures: no UI work when closing, otherwise the
                // service's error message is shown.
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(OuvidoriaActivity.this, retrofitError);
                }
            }
        });
    }

}
