/*
 * Lists the user's títulos with their total and opens the detail of the one tapped. onCreate
 * checks the login, sets up the list adapter and the alert screen, and starts loadTitulos.
 * loadTitulos switches between the list and the alert screen according to the service result.
 * Tapping an item calls the details service and forwards the first entry returned to
 * TitulosDetalheActivity. Result 99 in either call renews the login and repeats the same call, and
 * other failures go to encaminhaFormularioPadrao with analytics errors logged.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import br.com.ralbenia.cliente.adapter.ITitulosCaller;
import br.com.ralbenia.cliente.adapter.TitulosAdapter;
import br.com.ralbenia.cliente.entity.TituloDetalhesEntity;
import br.com.ralbenia.cliente.entity.TituloEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TitulosActivity extends ProgressAppCompatActivity implements ITitulosCaller, IShowWarningMessageCaller {

    private TitulosAdapter mAdapter;
    private ListView mListView;
    private TitleCustom mTitleCustom;
    private AlertScreenCustom mAlertScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second argument is the analytics name of this screen, and the same string is used
        // for the page-access event below.
        setContentView(R.layout.activity_titulo, getString(R.string.analytics_segunda_via_boleto));

        // Without a valid login the user is signed out and nothing else is set up or loaded.
        if(!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAlertScreen = findViewById(R.id.alert_screen);
        // The adapter starts empty, and this activity is its click caller; loadTitulos fills it
        // later.
        mAdapter = new TitulosAdapter(this, new ArrayList<TituloEntity.Data.Titulo>(), this);
        mListView = (ListView) findViewById(R.id.list_titulos);
        mListView.setAdapter(mAdapter);
        mTitleCustom = findViewById(R.id.title_custom);
        // 2001 is the same screen id sent as "idTela" to the detail screen.
        mTitleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2001));

        loadTitulos();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getString(R.string.analytics_segunda_via_boleto),
                false,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Result 1 fills the list or shows the alert screen. Result 99 renews the login and reloads.
     * Result 5 hands the response's modal data to navigationModalData. Any other result logs an
     * analytics error and forwards the message to encaminhaFormularioPadrao.
     */
    private void loadTitulos() {

        showProgress();
        mGlobals.mSyncService.titulos(Globals.hashLogin, new Callback<TituloEntity>() {
            @Override
            public void success(TituloEntity entity, Response response) {
                hideProgress();
                // A null body only hides the progress indicator, leaving the screen as it was.
                if (entity != null) {
                    if (entity.Result == 1) {
                        if (entity.Data != null && entity.Data.titulos != null && entity.Data.titulos.size() > 0) {
                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou),false, TitulosActivity.this);

                            mAdapter.setData(entity.Data.titulos, entity.Data.valorTotal);
                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            // With no títulos, the adapter is reset to an empty list with a "0.00"
                            // total, and the server message is shown in place of the list.
                            mAdapter.setData(new ArrayList<TituloEntity.Data.Titulo>(), "0.00");
                            mAlertScreen.setText(entity.Message);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (entity.Result == 99) {
                        // After the login is renewed, the whole list request runs again with the
                        // new hash.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadTitulos();
                            }
                        });
                    }else if(entity.Result == 5){
                        navigationModalData(entity.NavigationData.modalData);
                    }
                    else {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou),TitulosActivity.this);

                        encaminhaFormularioPadrao(TitulosActivity.this, entity.Message);
                        mListView.setVisibility(View.GONE);
                        // Both the list and the alert screen are hidden, so only what
                        // encaminhaFormularioPadrao shows remains.
                        mAlertScreen.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou),TitulosActivity.this);

                hideProgress();
                // Network failures call encaminhaFormularioPadrao without a message, unlike the
                // error-result path above.
                encaminhaFormularioPadrao(TitulosActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    //
    // ITitulosCaller
    //

    @Override
    public void onClick(final TituloEntity.Data.Titulo data) {
        // A null item is ignored. Details are requested by the item's id and code, and only the
        // first entry of the response is passed on as the "Titulo" extra with idTela 2001.
        if (data != null) {
            showProgressWheel();
            mGlobals.mSyncService.tituloDetalhes(Globals.hashLogin, data.tituloId, data.tituloCodigo, new Callback<TituloDetalhesEntity>() {
                @Override
                public void success(TituloDetalhesEntity entity, Response response) {
                    hideProgressWheel();
                    // A null body hides the wheel and ends the request without any message.
                    if (entity == null) {
                        return;
                    }
                    if (entity.Result == 1) {
                        if (entity.Data != null && entity.Data.size() > 0) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes),false, TitulosActivity.this);

                            TituloEntity.Data.Titulo dataO = entity.Data.get(0);
                            Intent intent = new Intent(TitulosActivity.this, TitulosDetalheActivity.class);
                            intent.putExtra("Titulo", dataO);
                            intent.putExtra("idTela", 2001);
                            startActivity(intent);
                        } else {
                            new ShowWarningMessage(TitulosActivity.this, entity.Message);
                        }
                    } else if (entity.Result == 99) {
                        // The retry calls onClick with the same item, so the details are requested
                        // again with the renewed hash.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                onClick(data);
                            }
                        });
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes),TitulosActivity.this);

                        encaminhaFormularioPadrao(TitulosActivity.this);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes),TitulosActivity.this);

                    hideProgress();
                    encaminhaFormularioPadrao(TitulosActivity.this);
                }
            });
        }
    }

    //
    // IShowWarningMessageCaller
    //

    public void onShowWarningMessage(int tag, Object data) {
        // Tag 99 signs the user out; any other tag is ignored.
        if(tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    public void onShowWarningShare(int id, Object data) { }
    public void onShowWarningCopy(int id, Object data) { }
}
