/*
 * Shows the logged-in user's plan attributes in a list. It first fills the list from a stored copy
 * keyed by the first login entry's carteira, then refreshes it from the sync service's plano call.
 * A reply with Result 1 is saved back under the same key and replaces both the list and
 * mCarencias, which the carências button hands to CarenciaActivity. Any other Result shows the
 * server message and hides the list. The cache load must run before the network load, because
 * loadPlano decides on the spinner from the adapter count.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.PlanoAdapter;
import br.com.ralbenia.cliente.entity.PlanoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanoActivity extends ProgressAppCompatActivity {

    private ListView mListView;
    private PlanoAdapter mAdapter;
    private TextView mInformacao;
    private Button mBtnCarencia;
    /**
     * Whole plan data sent as the "Carencia" extra; it stays null until the cache or the service
     * supplies it, so an early click sends a null extra.
     */
    private PlanoEntity.Data mCarencias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plano, getString(R.string.analytics_plano));

        TitleCustom title = (TitleCustom)findViewById(R.id.titleCustom);
        title.setTitle(Globals.getDescricaoServico(mGlobals, 2009));

        // Without a valid login it returns before any view is bound, so no listener, adapter or
        // request is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);

        mBtnCarencia = (Button) findViewById(R.id.button_carencias);
        mBtnCarencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CarenciaActivity.class);
                intent.putExtra("Carencia", mCarencias);
                startActivity(intent);
            }
        });

        // The adapter starts empty so that its count tells loadPlano whether the cache produced
        // anything.
        mAdapter = new PlanoAdapter(this, new ArrayList<>());
        mListView = (ListView) findViewById(R.id.list_planos);
        mListView.setAdapter(mAdapter);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_plano),  false, this);

        loadPlanoCache();

        loadPlano();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadPlanoCache() {
        // The cache is read only when at least one login entry exists; the first entry's carteira
        // is the key.
        if ((Globals.mLogin != null) && (Globals.mLogin.Data != null) && (Globals.mLogin.Data.size() > 0)) {
            PlanoEntity.Data plano = mGlobals.getPlano(Globals.mLogin.Data.get(0).carteira);
            // A cached plan is used only if both atributos and carencias are present; otherwise
            // the list stays empty until the network reply.
            if ((plano != null) && (plano.atributos != null) && (plano.carencias != null)) {
                mCarencias = plano;
                mAdapter.setData(plano.atributos);
                setVisibilityCarencia(mCarencias);
            }
        }
    }

    private void loadPlano() {
        // For example, if the cache filled three rows, no spinner appears and the list is
        // refreshed silently.
        if (mAdapter.getCount() == 0)
            showProgress();

        // With no login data, no request is made.
        if ((Globals.mLogin != null) && (Globals.mLogin.Data != null) && (Globals.mLogin.Data.size() > 0)) {
            mGlobals.mSyncService.plano(Globals.hashLogin, new Callback<PlanoEntity>() {

                @Override
                public void success(PlanoEntity Result, Response response) {
                    if (Result.Result != 1) {
                        mInformacao.setText(Result.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        // Result 1 with null Data leaves whatever the cache put in the list.
                        if (Result.Data != null) {
                            mGlobals.savePlano(Result.Data, Globals.mLogin.Data.get(0).carteira);
                            mCarencias = Result.Data;
                            mAdapter.setData(Result.Data.atributos);
                            setVisibilityCarencia(mCarencias);
                        }
                    }

                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgress();
                    mGlobals.showMessageService(PlanoActivity.this, error);
                }
            });
        }
    }

    /**
     * Only ever hides the button: a non-empty carencias list leaves its visibility unchanged, so a
     * later call cannot show it again.
     */
    private void setVisibilityCarencia(PlanoEntity.Data plano) {
        if ((plano != null) && (plano.carencias != null) && (plano.carencias.size() != 0))
            return;

        mBtnCarencia.setVisibility(View.GONE);
    }


}
