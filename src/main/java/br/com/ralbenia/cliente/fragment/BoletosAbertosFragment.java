/*
 * Loads the logged-in user's open bills from the sync service, lists them with their total, and
 * opens the detail screen for a tapped bill. onCreateView calls init, which wires the Globals
 * application object, the hosting ProgressAppCompatActivity, the alert view and a TitulosAdapter
 * holding this fragment as its ITitulosCaller, then starts loadTitulos. Both network callbacks
 * branch on the response's Result code: 1 shows data, 99 renews the login through the activity and
 * repeats the request, and other codes lead to the activity's error handling. Each callback checks
 * isAdded before using resources or views, since a response can arrive after the fragment is
 * detached.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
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

public class BoletosAbertosFragment extends Fragment implements ITitulosCaller {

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

    public BoletosAbertosFragment() {
    }

    public static BoletosAbertosFragment newInstance(String param1, String param2) {
        BoletosAbertosFragment fragment = new BoletosAbertosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the no-arg constructor instead of
        // newInstance, so both params stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boletos_abertos, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * mGlobals and mActivity must be assigned before loadTitulos, which uses both at once to show
     * progress and to issue the request.
     */
    private void init(View rootView) {
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (ProgressAppCompatActivity) getActivity();
        mAlertScreen = (AlertScreenCustom) rootView.findViewById(R.id.alert_screen);
        // This fragment is passed to the adapter as its ITitulosCaller, which is the route by
        // which a bill reaches onClick.
        mAdapter = new TitulosAdapter(getActivity(), new ArrayList(), this);

        mListView = (ListView) rootView.findViewById(R.id.list_titulos);
        mListView.setAdapter(mAdapter);
        loadTitulos();
    }

    /**
     * Shows the activity's progress indicator and requests the open bills for the stored
     * hashLogin; each callback hides the indicator again.
     */
    private void loadTitulos() {
        mActivity.showProgress();
        mGlobals.mSyncService.titulos(Globals.hashLogin, new Callback<TituloEntity>() {
            @Override
            public void success(TituloEntity entity, Response response) {
                // hideProgress runs before the isAdded check, so the activity's indicator is
                // cleared even when the fragment was detached in the meantime; getResources below
                // needs an attached fragment.
                mActivity.hideProgress();
                if (!isAdded()) {
                    return;
                }
                // A null entity falls through every branch: progress is hidden, but the list and
                // the alert view keep their current state.
                if (entity != null) {
                    if (entity.Result == 1) {
                        // Example: Result 1 with three titulos fills the adapter with them and
                        // their valorTotal, shows the list and hides the alert. Result 1 with a
                        // null or empty list clears the adapter, passes "0.00" as the total and
                        // shows the server Message in the alert view instead.
                        if (entity.Data != null && entity.Data.titulos != null && entity.Data.titulos.size() > 0) {
                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), false, mActivity);

                            mAdapter.setData(entity.Data.titulos, entity.Data.valorTotal);
                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            mAdapter.setData(new ArrayList(), "0.00");
                            mAlertScreen.setText(entity.Message);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (entity.Result == 99) {
                        // After the login is renewed, the callback runs loadTitulos again, so each
                        // 99 answer starts another renewal and request.
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadTitulos();
                            }
                        });
                    } else if (entity.Result == 5) {
                        // Result 5 hands control to the activity with the modal data carried in
                        // the response.
                        mActivity.navigationModalData(entity.NavigationData.modalData);
                    } else {
                        // Any other Result logs an analytics error, forwards the server Message to
                        // the activity's standard form and hides both the list and the alert.
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), mActivity);
                        mActivity.encaminhaFormularioPadrao(mActivity, entity.Message);
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgress();
                if (!isAdded()) {
                    return;
                }
                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), mActivity);
                // A RetrofitError takes the same standard-form path but passes no server message.
                mActivity.encaminhaFormularioPadrao(mActivity);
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
                    // Returning here before hideProgressWheel means the wheel is dismissed only
                    // while the fragment is still attached.
                    if (!isAdded()) {
                        return;
                    }

                    mActivity.hideProgressWheel();
                    if (entity.Result == 1) {
                        if (entity.Data != null && entity.Data.size() > 0) {
                            if (!isAdded()) {
                                return;
                            }
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes), false, mActivity);
                            // Only the first element of Data is passed on, under the extra key
                            // "Titulo".
                            TituloEntity.Data.Titulo dataTitulo = entity.Data.get(0);
                            Intent intent = new Intent(mActivity, TitulosDetalheActivity.class);
                            intent.putExtra("Titulo", dataTitulo);
                            // The "idTela" value is the only difference from the closed-bills
                            // fragment's intent, which sends 2002.
                            intent.putExtra("idTela", 2001);
                            startActivity(intent);
                        } else {
                            if (!isAdded()) {
                                return;
                            }
                            // Result 1 with no items shows the server Message through
                            // ShowWarningMessage instead of navigating.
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
                        Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes), mActivity);
                        mActivity.encaminhaFormularioPadrao(mActivity);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }

                    Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_visualizou_detalhes), mActivity);
                    mActivity.hideProgressWheel();
                    mActivity.encaminhaFormularioPadrao(mActivity);
                }
            });
        }
    }
}
