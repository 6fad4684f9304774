/*
 * Shows the symptom choices for a teleconsultation step as a two-column grid and hands the chosen
 * ones to the hosting TelemedicinaConsultaActivity. onCreateView reads the "carteira" argument and
 * calls init, which wires the list and the next button and then starts loadSintomas. The server
 * reply decides whether the grid, an alert text, a login refresh with a retry, or a warning is
 * shown. The adapter reports each tap through onClick, which turns the next button on or off. The
 * button click copies the adapter's selection into the activity before asking it to move its pager
 * forward.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.adapter.TelemedicinaSintomasRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.TelemedicinaSintomaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelemedicinaSintomasFragment extends CustomFragment implements IShowWarningMessageCaller, TelemedicinaSintomasRecyclerViewAdapter.ISintomasCaller {

    private Button mBtnProximo;


    public Globals mGlobals;

    private String mCarteira;

    private TelemedicinaConsultaActivity mActivity;

    private AlertScreenCustom mAlertScreen;
    private RecyclerView mRvSintomas;
    private TelemedicinaSintomasRecyclerViewAdapter mAdapter;

    /**
     * The wallet value travels in the arguments bundle under "carteira" so onCreateView can read
     * it back; a fragment built with the plain constructor has no arguments and leaves mCarteira
     * null.
     */
    public static TelemedicinaSintomasFragment newInstance(String carteira) {
        TelemedicinaSintomasFragment fragment = new TelemedicinaSintomasFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_telemedicina_sintoma, container, false);
        // The cast assumes the host is a TelemedicinaConsultaActivity, since the fragment later
        // writes its mSintomas and calls its progress, login and pager methods.
        this.mActivity = (TelemedicinaConsultaActivity) getActivity();
        // The application object is the Globals instance whose mSyncService issues the symptom
        // request in loadSintomas.
        this.mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle args = getArguments();

        if (args != null) {
            mCarteira = args.getString("carteira");
        }

        init(view);

        return view;
    }

    private void init(View view) {

        this.mAlertScreen = view.findViewById(R.id.alert_screen);

        // create an empty adapter and add it to the recycler view
        this.mAdapter = new TelemedicinaSintomasRecyclerViewAdapter(this.mActivity, new ArrayList<>(), this);
        this.mRvSintomas = view.findViewById(R.id.rv_sintomas);
        this.mRvSintomas.setLayoutManager(new GridLayoutManager(this.mActivity, 2));
        this.mRvSintomas.setAdapter(this.mAdapter);
        this.mRvSintomas.setVisibility(View.VISIBLE);

        this.mBtnProximo = view.findViewById(R.id.btn_proximo);
        // The button starts enabled, so the user can go on before touching any symptom; only
        // adapter callbacks through onClick change this later.
        this.mBtnProximo.setEnabled(true);

        this.mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> listaSintomas = mAdapter.getSintomasSelecionados();

                // A null or empty selection is stored as a new empty list, so this click never
                // leaves the activity's mSintomas null.
                if( listaSintomas != null && listaSintomas.size() > 0 ) {

                    mActivity.mSintomas = listaSintomas;

                } else {
                    mActivity.mSintomas = new ArrayList<>();
                }

                // mSintomas is set before the pager moves, so the next page sees the current
                // selection.
                mActivity.moveNextViewPager();
            }
        });

        loadSintomas();
    }

    private void loadSintomas() {
        // The grid and the alert stay hidden while the request runs. The success branch shows
        // exactly one of them, and the other outcomes show neither.
        this.mActivity.showProgressScreen();

        this.mRvSintomas.setVisibility(View.GONE);
        this.mAlertScreen.setVisibility(View.GONE);

        mGlobals.mSyncService.getTelemedicinaSintomas(Globals.hashLogin, new Callback<TelemedicinaSintomaEntity>() {
            @Override
            public void success(TelemedicinaSintomaEntity result, Response response) {

                mActivity.hideProgressWheel();

                // Result 1 carries the symptom list, 99 leads to atualizaLogin followed by a
                // retry, and any other value shows result.Message as a warning.
                if (result.Result == 1) {

                    if( result.Data != null && result.Data.size() > 0 ) {

                        mAlertScreen.setVisibility(View.GONE);

                        mRvSintomas.setVisibility(View.VISIBLE);
                        mAdapter.setData(result.Data);

                    } else {

                        mRvSintomas.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        // An empty server message falls back to the nenhuma_informacao_encontrada
                        // string resource.
                        mAlertScreen.setText( TextUtils.isEmpty( result.Message ) ? getString(R.string.nenhuma_informacao_encontrada) : result.Message );
                    }

                } else if(result.Result == 99)
                {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {

                            // After a successful login refresh the whole request runs again,
                            // including the progress screen. If the server answers 99 again, the
                            // refresh-and-retry cycle repeats.
                            loadSintomas();
                        }
                    });

                } else {

                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                mActivity.hideProgressWheel();

                // On a transport error the activity receives the error message through
                // encaminhaFormularioPadrao, and a warning with the same text is shown as well.
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage() );

                new ShowWarningMessage(mActivity, error.getMessage());
            }
        });
    }

    @Override
    public boolean salvarDados(boolean fromNextView) {
        // Both CustomFragment hooks, salvarDados and pularTela, answer false in every case.
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    // implements the Interface IShowWarningMessageCaller
    // =================================================================================================
    @Override
    public void onShowWarningMessage(int requestCode, Object data) {

        // Only request code 99 acts here, passing the globals and the activity to
        // NavigationDrawerFragment.onClickSair; other codes are ignored.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(this.mGlobals, this.mActivity, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object data) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object data) {

    }

    @Override
    public void loadView() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onClick( TelemedicinaSintomaEntity.Data data, boolean enabled) {

        // The adapter passes the tapped symptom and a flag; only the flag is used, and it alone
        // decides whether the next button is enabled.
        this.mBtnProximo.setEnabled(enabled);
    }
}
