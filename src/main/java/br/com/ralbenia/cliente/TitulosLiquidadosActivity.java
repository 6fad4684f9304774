/*
 * Shows the logged-in user's settled titles. onCreate checks the login, attaches an empty
 * TitulosAdapter to the list and calls loadTitulos. The request's callback then does one of four
 * things: fills the adapter, shows the alert view with a message, renews the login and retries, or
 * hands off to a modal or the default form. Tapping a row comes back through onClick, which
 * requests that title's details and opens TitulosDetalheActivity with the first returned item.
 * Both requests send the session in Globals.hashLogin, and the visibility of the list and the
 * alert view is set per result branch.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Acts as its own ITitulosCaller for row taps and as the IShowWarningMessageCaller for the warning
 * dialogs it opens.
 */
public class TitulosLiquidadosActivity extends ProgressAppCompatActivity  implements ITitulosCaller, IShowWarningMessageCaller {

    private AlertScreenCustom mAlertScreen;
    private ListView mListView;
    private TitulosAdapter mAdapter;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This two-argument overload comes from the base class; the second argument is the same
        // analytics string used for the page event below.
        setContentView(R.layout.activity_titulo,
                getString(R.string.analytics_historico_boleto));

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.title_custom);
        // The screen number 2002 is also sent as the idTela extra to the details screen, so both
        // screens use the same service description.
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2002));


        // Without a valid login the activity leaves through the logout path and returns before any
        // view is looked up, so mAdapter, mListView and mAlertScreen stay null.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        //Alert
        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        //Adapter dos Títulos
        mAdapter = new TitulosAdapter(this, new ArrayList<>(), true, this);

        //Lista
        mListView = (ListView) findViewById(R.id.list_titulos);
        mListView.setAdapter(mAdapter);

        // Analytics
        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_historico_boleto),
                false,
                this);

        // Called last because the callback writes to mAdapter, mListView and mAlertScreen, which
        // must already be set.
        loadTitulos();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Shows the progress before the request, and success hides it before inspecting the body. A
     * null body changes nothing else, so the list and alert keep their previous state.
     */
    private void loadTitulos() {

        showProgress();
        mGlobals.mSyncService.titulosLiquidados(Globals.hashLogin, new Callback<TituloEntity>() {

            @Override
            public void success(TituloEntity data, Response arg1) {

                hideProgress();

                if (data != null) {

                    if (data.Result == 1) {

                        // Result 1 with a missing or empty list counts as nothing found. For
                        // example, titulos of size 0 shows the server Message, or
                        // nenhuma_informacao_encontrada when Message is empty.
                        if (data.Data != null
                                && data.Data.titulos != null
                                && data.Data.titulos.size() > 0) {

                            Globals.logEventAnalyticsSucess(
                                    getString(R.string.analytics_historico_boletos_visualizou),
                                    false,
                                    TitulosLiquidadosActivity.this);

                            mAdapter.setData(data.Data.titulos, null);

                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);

                        } else {

                            // Clears the rows so that a reload returning nothing does not leave
                            // earlier titles on screen under the alert.
                            mAdapter.setData(new ArrayList<>(), null);
                            mAlertScreen.setText(!TextUtils.isEmpty(data.Message) ? data.Message : getString(R.string.nenhuma_informacao_encontrada));
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }

                    } else if (data.Result == 99) {

                        // Renova o login e tenta novamente
                        atualizaLogin(true, new IAtualizaLoginCaller() {

                            @Override
                            public void success() {

                                // Repeats the whole request with the renewed session, showing the
                                // progress again.
                                loadTitulos();
                            }

                        });

                    } else if( data.Result == 5 ) {

                        // Result 5 forwards the modal payload from NavigationData and leaves the
                        // list and alert visibility as they were.
                        navigationModalData(data.NavigationData.modalData);

                    } else {

                        Globals.logEventAnalyticsError(
                                getString(R.string.analytics_historico_boletos_visualizou),
                                TitulosLiquidadosActivity.this);

                        // Both views are hidden before the default form is opened with the server
                        // message.
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.GONE);

                        encaminhaFormularioPadrao(TitulosLiquidadosActivity.this, data.Message);

                    }

                }

            }

            @Override
            public void failure(RetrofitError arg0) {

                // On a transport or HTTP failure, the error event is logged, the progress is
                // hidden and the RetrofitError is handed to showMessageService to report.
                Globals.logEventAnalyticsError(
                        getString(R.string.analytics_historico_boletos_visualizou),
                        TitulosLiquidadosActivity.this);

                hideProgress();
                mGlobals.showMessageService(TitulosLiquidadosActivity.this, arg0);
            }

        });

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }

    /**
     * Requests details for the tapped row by its tituloId and tituloCodigo. data is final so that
     * the renewal callback can replay this same tap.
     */
    @Override
    public void onClick(final TituloEntity.Data.Titulo data) {

        if (data != null) {

            showProgressWheel();
            mGlobals.mSyncService.tituloDetalhes(Globals.hashLogin, data.tituloId, data.tituloCodigo, new Callback<TituloDetalhesEntity>() {

                @Override
                public void success(TituloDetalhesEntity entity, Response arg1) {

                    hideProgressWheel();
                    // A null body only hides the wheel; no message is shown.
                    if (entity == null) {
                        return;
                    }

                    if (entity.Result == 1) {

                        if (entity.Data != null && entity.Data.size() > 0) {

                            Globals.logEventAnalyticsSucess(
                                    getString(R.string.analytics_historico_boletos_visualizou_detalhes),
                                    false,
                                    TitulosLiquidadosActivity.this);

                            // Only the first element is used; for example, a Data list of three
                            // items opens the details for index 0.
                            TituloEntity.Data.Titulo titulo = entity.Data.get(0);
                            Intent intent = new Intent(TitulosLiquidadosActivity.this, TitulosDetalheActivity.class);
                            // putExtra accepts this object only because Titulo is Serializable or
                            // Parcelable.
                            intent.putExtra("Titulo", titulo);
                            intent.putExtra("idTela", 2002);
                            startActivity(intent);

                        } else
                            new ShowWarningMessage(TitulosLiquidadosActivity.this, entity.Message);

                    } else if (entity.Result == 99) {

                        // Renova o login e tenta novamente
                        atualizaLogin(true, new IAtualizaLoginCaller() {

                            @Override
                            public void success() {

                                // The qualified call runs the activity's onClick rather than the
                                // anonymous callback's, repeating the details request with the
                                // renewed login.
                                TitulosLiquidadosActivity.this.onClick(data);
                            }

                        });

                    } else {

                        Globals.logEventAnalyticsError(
                                getString(R.string.analytics_historico_boletos_visualizou_detalhes),
                                TitulosLiquidadosActivity.this);

                        encaminhaFormularioPadrao(TitulosLiquidadosActivity.this);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    Globals.logEventAnalyticsError(
                            getString(R.string.analytics_historico_boletos_visualizou_detalhes),
                            TitulosLiquidadosActivity.this);

                    hideProgress();

                    encaminhaFormularioPadrao(TitulosLiquidadosActivity.this);
                }

            });

        }

    }

    /* (non-Javadoc)
     * @see IShowWarningMessageCaller#onShowWarningMessage(int, java.lang.Object)
     */
    @Override
    public void onShowWarningMessage(int resultCode, Object extras) {

        // A warning dialog that reports code 99 logs the user out; any other code is ignored.
        if (resultCode == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
    }

    /* (non-Javadoc)
     * @see IShowWarningMessageCaller#onShowWarningCopy(int, java.lang.Object)
     */
    @Override
    public void onShowWarningCopy(int resultCode, Object extras) {

    }

    /* (non-Javadoc)
     * @see IShowWarningMessageCaller#onShowWarningShare(int, java.lang.Object)
     */
    @Override
    public void onShowWarningShare(int resultCode, Object extras) {

    }
}
