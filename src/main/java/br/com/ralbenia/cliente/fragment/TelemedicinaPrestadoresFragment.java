/*
 * Fetches providers through the app's shared sync service each time loadView runs, using the
 * specialty, provider name and profession the host activity holds at that moment. Each provider
 * becomes one text row with name, CRM and optional specialty. mPrestadores backs those rows in the
 * same order, so a tap at position n hands the n-th entity to the activity's mPrestador before
 * moveNextViewPager is called. A Result of 1 fills the list, 99 runs the activity's atualizaLogin
 * and repeats the whole load once it succeeds, and any other value only shows the server's
 * message.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Provider step: lists the professionals for the specialty, name or profession chosen before and
 * hands the picked one to the activity for the dates step.
 */
public class TelemedicinaPrestadoresFragment extends CustomFragment {

    /**
     * Set by casting getActivity() in onCreateView, so this fragment must be hosted by
     * TelemedicinaConsultaActivity or creating its view throws ClassCastException.
     */
    private TelemedicinaConsultaActivity mActivity;
    private Globals mGlobals;
    private AlertScreenCustom mAlertScreen;
    private ListView mLvPrestadores;
    /**
     * Kept parallel to the adapter's strings, which are built from it in order, so a list position
     * indexes straight into it; cleared and refilled on each load with Result 1.
     */
    private List<TelemedicinaPrestadorEntity.Data> mPrestadores = new ArrayList<>();

    /**
     * The card number goes into the arguments Bundle under "carteira", which the system keeps when
     * it recreates the fragment.
     */
    public static TelemedicinaPrestadoresFragment newInstance(String carteira) {
        TelemedicinaPrestadoresFragment fragment = new TelemedicinaPrestadoresFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telemedicina_prestadores, container, false);
        mActivity = (TelemedicinaConsultaActivity) getActivity();
        // Requires the app's Application class to be Globals; mSyncService is read from it on
        // every load.
        mGlobals = (Globals) getActivity().getApplicationContext();

        mAlertScreen = view.findViewById(R.id.alert_screen);
        mLvPrestadores = view.findViewById(R.id.lv_prestadores);
        mLvPrestadores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Valid only because the adapter's rows and mPrestadores are rebuilt together in
                // the same order by the same success callback.
                mActivity.mPrestador = mPrestadores.get(position);
                mActivity.moveNextViewPager();
            }
        });

        return view;
    }

    @Override
    public void loadView() {
        // The adapter is dropped before the request so rows from an earlier search are not shown,
        // or tapped, while the new one runs.
        mActivity.showProgressScreen();
        mAlertScreen.setVisibility(View.GONE);
        mLvPrestadores.setAdapter(null);

        // Criteria are read from the activity when the call is made, so the retry after
        // atualizaLogin uses whatever the activity holds by then.
        mGlobals.mSyncService.getTelemedicinaPrestador(Globals.hashLogin, mActivity.getmEspecialidade(), mActivity.getmNomePrestador(),
                mActivity.getmNomeProfissao(), 1, new Callback<TelemedicinaPrestadorEntity>() {
            @Override
            public void success(TelemedicinaPrestadorEntity result, Response response) {
                // The wheel is hidden before branching so each result code, including 99, leaves
                // it hidden until a retry shows it again.
                mActivity.hideProgressWheel();

                if (result.Result == 1) {
                    mPrestadores.clear();
                    // A null Data is treated as an empty result, which leads to the alert below
                    // instead of a crash.
                    if (result.Data != null) {
                        mPrestadores.addAll(result.Data);
                    }

                    List<String> nomes = new ArrayList<>();
                    for (TelemedicinaPrestadorEntity.Data prestador : mPrestadores) {
                        // For name "Ana", crm "123" and specialtyName "Cardiologia" the row is
                        // "Ana", a line break, the crm label, " 123 - Cardiologia"; an empty
                        // specialty drops the " - " part.
                        nomes.add(prestador.name + "\n" + getString(R.string.crm) + " " + prestador.crm
                                + (TextUtils.isEmpty(prestador.specialtyName) ? "" : " - " + prestador.specialtyName));
                    }
                    mLvPrestadores.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, nomes));

                    // The empty list still gets an adapter, so the alert is shown over a blank
                    // list; the server's message wins over the default text.
                    if (mPrestadores.isEmpty()) {
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(TextUtils.isEmpty(result.Message) ? getString(R.string.nenhum_registro_encontrado) : result.Message);
                    }
                } else if (result.Result == 99) {
                    // loadView is run again from scratch, showing the progress screen and clearing
                    // the list before the new request.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadView();
                        }
                    });
                } else {
                    // The list stays empty here because its adapter was removed when the load
                    // began.
                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or parse failure the message goes both to encaminhaFormularioPadrao
                // and to a warning dialog.
                mActivity.hideProgressWheel();
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
                new ShowWarningMessage(mActivity, error.getMessage());
            }
        });
    }

    /**
     * Returns false; the chosen provider reaches the activity on tap, not through this method.
     */
    @Override
    public boolean salvarDados(boolean next) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
