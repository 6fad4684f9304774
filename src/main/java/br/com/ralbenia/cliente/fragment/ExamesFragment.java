/*
 * Lists exams that the host ResultadoExamesActivity has already loaded into mExamesEntity and
 * turns a tap on one into a history request for that procedure. loadView copies the activity's
 * data into the adapter and switches between the list and an information view when it is empty; it
 * runs from onCreateView and, being public, can run again once the activity's data arrives.
 * onClick sends the card and procedure code to exameHistorico and opens
 * ResultadoExamesHistoricoActivity with the returned data, refreshing the login and retrying on an
 * invalid token.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.ResultadoExamesActivity;
import br.com.ralbenia.cliente.ResultadoExamesHistoricoActivity;
import br.com.ralbenia.cliente.adapter.ExameGuiaAdapter;
import br.com.ralbenia.cliente.entity.ExameHistoricoEntity;
import br.com.ralbenia.cliente.entity.ExamesEntity;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Aba do histórico de exames: lista os exames carregados pela activity; tocar um busca o histórico
 * de resultados daquele procedimento e o abre.
 */
public class ExamesFragment extends CustomFragment implements ExameGuiaAdapter.IExameGuiaCaller {

    /**
     * Typed host; the cast in onCreateView requires this fragment to live in a
     * ResultadoExamesActivity.
     */
    private ResultadoExamesActivity mActivity;
    private Globals mGlobals;
    private ExameGuiaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    public static ExamesFragment newInstance() {
        return new ExamesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exames, container, false);
        mActivity = (ResultadoExamesActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();

        mInformacao = view.findViewById(R.id.informacao);
        mListView = view.findViewById(R.id.list_exames);
        mAdapter = new ExameGuiaAdapter(getActivity(), new ArrayList<ExamesGuiaEntity.Data.Exames>(), this);
        mListView.setAdapter(mAdapter);

        // A consulta da activity pode ter voltado antes desta aba existir
        loadView();

        return view;
    }

    @Override
    public void loadView() {
        ExamesEntity exames = mActivity.mExamesEntity;
        // Does nothing before onCreateView (adapter still null) or while the activity has no data,
        // leaving the views as inflated.
        if (mAdapter == null || exames == null || exames.Data == null) {
            return;
        }
        mAdapter.setData(exames.Data.exames);
        // Visibility follows the adapter's count after setData, so an empty or null exam list
        // shows mInformacao instead of the list.
        boolean vazio = mAdapter.getCount() == 0;
        mInformacao.setVisibility(vazio ? View.VISIBLE : View.GONE);
        mListView.setVisibility(vazio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(final ExamesGuiaEntity.Data.Exames exame) {
        mActivity.showProgress();
        mGlobals.mSyncService.exameHistorico(Globals.hashLogin, mActivity.getCarteira(), exame.codigoProcedimento, new Callback<ExameHistoricoEntity>() {
            @Override
            public void success(ExameHistoricoEntity entity, Response response) {
                // Nothing is touched once detached; startActivity from a detached fragment throws
                // IllegalStateException.
                if (!isAdded()) {
                    return;
                }
                mActivity.hideProgress();
                // A null body only hides the progress, with no message.
                if (entity == null) {
                    return;
                }
                // A success with an empty history is not opened; it falls through to the warning
                // branch and shows the server message.
                if (entity.Result == Globals.RESULT_SUCCESS && entity.Data != null && entity.Data.exames != null && !entity.Data.exames.isEmpty()) {
                    Intent intent = new Intent(mActivity, ResultadoExamesHistoricoActivity.class);
                    // The whole Data object goes as an extra under "examesHistorico", so it has to
                    // be Serializable or Parcelable.
                    intent.putExtra("examesHistorico", entity.Data);
                    startActivity(intent);
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            // The retry runs onClick from the start, showing progress again.
                            onClick(exame);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    mActivity.hideProgress();
                    mGlobals.showMessageService(mActivity, error);
                }
            }
        });
    }

    @Override
    public boolean salvarDados(boolean next) {
        // This tab has nothing to save and always returns false.
        return false;
    }

    @Override
    public boolean pularTela() {
        // The tab is never skipped.
        return false;
    }
}
