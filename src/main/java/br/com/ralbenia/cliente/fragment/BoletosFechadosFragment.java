/*
 * Loads the user's settled bills through titulosLiquidados and lists them, opening the detail
 * screen for a tapped bill; it follows BoletosAbertosFragment step for step, including the layout
 * it inflates. init wires Globals, the hosting ProgressAppCompatActivity, the alert view and a
 * TitulosAdapter that calls back into onClick, then starts the request. Responses branch on
 * Result: 1 fills the list or shows an alert, 99 renews the login and repeats the call, and other
 * codes go to the activity's modal navigation or error form. Compared with the open-bills screen,
 * no total is passed to the adapter, an empty result gets a fallback text, and transport failures
 * go through showMessageService.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TitulosDetalheActivity;
import br.com.ralbenia.cliente.adapter.ITitulosCaller;
import br.com.ralbenia.cliente.adapter.TitulosAdapter;
import br.com.ralbenia.cliente.entity.TituloDetalhesEntity;
import br.com.ralbenia.cliente.entity.TituloEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoletosFechadosFragment extends Fragment implements ITitulosCaller {

    /**
     * Bundle keys for the two optional string arguments read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Globals mGlobals;
    private String mParam1;
    private String mParam2;
    private AlertScreenCustom mAlertScreen;

    private ListView mListView;
    private TitulosAdapter mAdapter;
    private ProgressAppCompatActivity mActivity;

    public BoletosFechadosFragment() {
    }

    public static BoletosFechadosFragment newInstance(String param1, String param2) {
        BoletosFechadosFragment fragment = new BoletosFechadosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments (no-arg constructor used directly), both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same fragment_boletos_abertos layout as the open-bills screen, so the
        // alert_screen and list_titulos ids looked up in init come from it.
        View rootView = inflater.inflate(R.layout.fragment_boletos_abertos, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * mGlobals and mActivity are set before loadTitulos, which uses both immediately.
     */
    private void init(View rootView) {
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (ProgressAppCompatActivity) getActivity();
        mAlertScreen = (AlertScreenCustom) rootView.findViewById(R.id.alert_screen);
        // This fragment is registered as the adapter's ITitulosCaller, the path by which a tapped
        // bill reaches onClick.
        mAdapter = new TitulosAdapter(getActivity(), new ArrayList(), this);

        mListView = (ListView) rootView.findViewById(R.id.list_titulos);
        mListView.setAdapter(mAdapter);

        loadTitulos();
    }

    private void loadTitulos() {
        // The progress indicator shown here is hidden only in the callbacks, after their isAdded
        // check.
        mActivity.showProgress();
        mGlobals.mSyncService.titulosLiquidados(Globals.hashLogin, new Callback<TituloEntity>() {
            @Override
            public void success(TituloEntity entity, Response response) {
                // Because this return comes before hideProgress, a response that arrives after
                // detachment leaves the activity's indicator as it was.
                if (!isAdded()) {
                    return;
                }

                mActivity.hideProgress();
                // A null entity changes nothing beyond hiding the progress indicator.
                if (entity != null) {
                    if (entity.Result == 1) {
                        if (entity.Data != null && entity.Data.titulos != null && entity.Data.titulos.size() > 0) {
                            if (!isAdded()) {
                                return;
                            }
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_historico_boletos_visualizou), false, mActivity);
                            // null is passed as the total, where the open-bills list passes
                            // valorTotal.
                            mAdapter.setData(entity.Data.titulos, null);
                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            if (!isAdded()) {
                                return;
                            }
                            mAdapter.setData(new ArrayList(), null);
                            // Example: a null or "" Message shows the
                            // nenhuma_informacao_encontrada string, since TextUtils.isEmpty covers
                            // both; any other Message is shown as is.
                            mAlertScreen.setText(!TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.nenhuma_informacao_encontrada));
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (entity.Result == 99) {
                        if (!isAdded()) {
                            return;
                        }
                        // After the login is renewed, loadTitulos runs again, so a repeated 99
                        // repeats the renewal and request cycle.
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadTitulos();
                            }
                        });
                    } else if (entity.Result == 5) {
                        if (!isAdded()) {
                            return;
                        }
                        // Result 5 hands control to the activity with the modal data from the
                        // response.
                        mActivity.navigationModalData(entity.NavigationData.modalData);
                    } else {
                        if (!isAdded()) {
                            return;
                        }
                        // Any other Result logs an analytics error, hides both views and forwards
                        // the server Message to the activity's standard form.
                        Globals.logEventAnalyticsError(getString(R.string.analytics_historico_boletos_visualizou), mActivity);
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.GONE);
                        mActivity.encaminhaFormularioPadrao(mActivity, entity.Message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                // On failure the RetrofitError goes to Globals.showMessageService for display,
                // where the open-bills screen opens the standard form instead.
                Globals.logEventAnalyticsError(getString(R.string.analytics_historico_boletos_visualizou), mActivity);
                mActivity.hideProgress();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    @Override
    public void onClick(final TituloEntity.Data.Titulo titulo) {
        if (titulo != null) {
            mActivity.showProgressWheel();
            mGlobals.mSyncService.tituloDetalhes(Globals.hashLogin, titulo.tituloId, titulo.tituloCodigo, new Callback<TituloDetalhesEntity>() {
                @Override
                public void success(TituloDetalhesEntity entity, Response response) {
                    // Returning before hideProgressWheel means the wheel is dismissed only while
                    // the fragment is attached.
                    if (!isAdded()) {
                        return;
                    }

                    mActivity.hideProgressWheel();
                    if (entity.Result == 1) {
                        if (entity.Data != null && entity.Data.size() > 0) {
                            if (!isAdded()) {
                                return;
                            }
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_historico_boletos_visualizou_detalhes), false, mActivity);
                            // Only the first returned item is sent to the detail screen, under the
                            // extra key "Titulo".
                            TituloEntity.Data.Titulo dataTitulo = entity.Data.get(0);
                            Intent intent = new Intent(mActivity, TitulosDetalheActivity.class);
                            intent.putExtra("Titulo", dataTitulo);
                            // The only difference from the open-bills intent is this "idTela"
                            // value, which is 2001 there.
                            intent.putExtra("idTela", 2002);
                            startActivity(intent);
                        } else {
                            if (!isAdded()) {
                                return;
                            }
                            // Result 1 with an empty or null list shows the server Message through
                            // ShowWarningMessage and stays on this screen.
                            new ShowWarningMessage(mActivity, entity.Message);
                        }
                    } else if (entity.Result == 99) {
                        if (!isAdded()) {
                            return;
                        }
                        // Once the login is renewed, the same titulo is requested again through
                        // onClick.
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                onClick(titulo);
                            }
                        });
                    } else {
                        if (!isAdded()) {
                            return;
                        }
                        // Any other Result logs an analytics error and opens the activity's
                        // standard form without a server message.
                        Globals.logEventAnalyticsError(getString(R.string.analytics_historico_boletos_visualizou_detalhes), mActivity);
                        mActivity.encaminhaFormularioPadrao(mActivity);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }
                    // A failed request logs the error, hides the wheel and opens the standard
                    // form, with no server message to pass.
                    Globals.logEventAnalyticsError(getString(R.string.analytics_historico_boletos_visualizou_detalhes), mActivity);
                    mActivity.hideProgressWheel();
                    mActivity.encaminhaFormularioPadrao(mActivity);
                }
            });
        }
    }
}
