/*
 * Lists the reimbursements of the beneficiary passed in the intent under "beneficiario". onCreate
 * checks the login and binds an empty adapter. Each onResume fills the name and card header and
 * requests the reimbursements for that card. Result 1 with items fills the list; an empty result
 * shows a dialog and an info text in place of the list. Result 99 refreshes the login and retries,
 * and any other result shows the server message.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.ReembolsoDetalhesAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.ReembolsoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReembolsoDetalhesActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{
    /**
     * Set in onCreate only when the login is valid; onResume reads its name and carteira.
     */
    private BeneficiarioEntity mBeneficiario;
    private ReembolsoDetalhesAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reembolso_detalhes, "");
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
            // The adapter starts empty, and setData replaces its contents on each successful load.
            mAdapter = new ReembolsoDetalhesAdapter(this, new ArrayList<>());
            mListView  = (ListView)findViewById(R.id.list_reembolso_detalhes);
            mListView.setAdapter(mAdapter);
            mInformacao = (TextView) findViewById(R.id.informacao);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the header and the list are fetched again each time the screen
        // comes back to the foreground.
        super.onResume();
        init();
        // The tag is only passed on to the retry after a login refresh; the request itself does
        // not use it.
        loadreembolsoDetalhes(3);
    }

    private void init() {
        TextView nome = (TextView) findViewById(R.id.nome_beneficiario);
        nome.setText(mBeneficiario.nome);

        TextView carteira = (TextView) findViewById(R.id.carteira_beneficiario);
        carteira.setText(mBeneficiario.carteira);
    }

    /**
     * Obtém detalhes dos reembolsos
     */
    private void loadreembolsoDetalhes(final int tag) {
        showProgress();
        // The reimbursements are requested by the beneficiary's card number together with the
        // login hash.
        mGlobals.mSyncService.reembolso(Globals.hashLogin,mBeneficiario.carteira, new Callback<ReembolsoEntity>() {
            @Override
            public void success(ReembolsoEntity reembolsos, Response response) {
                // A null body skips every branch but still reaches hideProgress below.
                if(reembolsos != null) {
                    if(reembolsos.Result == 1) {
                        // Null Data and an empty list are handled alike.
                        if (reembolsos.Data != null && reembolsos.Data.size() > 0) {
                            mAdapter.setData(reembolsos.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            String messagem = getString(R.string.msg_reembolso);
                            // The empty-case message is shown both as a dialog and as the text
                            // that replaces the list.
                            new ShowWarningMessage(ReembolsoDetalhesActivity.this, messagem);
                            mInformacao.setText(getString(R.string.msg_reembolso));
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if(reembolsos.Result == 99) {
                        // After the login refresh the same load runs again with the same tag; this
                        // callback hides the progress at its end, and the retry shows it again.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadreembolsoDetalhes(tag);
                            }
                        });
                    } else {
                        // Tag 0 has no branch in onShowWarningMessage, so dismissing this warning
                        // does nothing more.
                        new ShowWarningMessage(ReembolsoDetalhesActivity.this, reembolsos.Message ,0,ReembolsoDetalhesActivity.this);
                    }
                }
                // Placed after every branch so the progress is hidden whatever the result.
                hideProgress();
            }
            @Override
            public void failure(final RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(ReembolsoDetalhesActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int tag, Object resultado) {
        // Only tag 99 signs the user out.
        if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }
}
