/*
 * Loads the list of health professions when the view is created and shows each one's name in a
 * plain list. A tap passes the row's id, not its name, to setmNomeProfissao and then calls
 * moveNextViewPager. loadProfissoes is private and runs only from onCreateView and from the retry
 * after atualizaLogin succeeds on a Result of 99, so loadView is empty. A recreated view loads the
 * list again, and any other Result shows the server's message.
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
import br.com.ralbenia.cliente.entity.TelemedicinaProfissionaisEntity;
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
 * First step of the specialist flow: the kind of health professional. The choice goes to the
 * activity, which skips the specialty step for anything but a doctor.
 */
public class TelemedicinaProfissoesFragment extends CustomFragment {

    /**
     * Cast from getActivity(); hosting this fragment in any other activity makes onCreateView
     * throw ClassCastException.
     */
    private TelemedicinaConsultaActivity mActivity;
    private Globals mGlobals;
    private AlertScreenCustom mAlertScreen;
    private ListView mLvProfissoes;
    /**
     * Parallel to the adapter's names, so the tapped position picks the matching entity; refilled
     * as a whole on each load with Result 1.
     */
    private List<TelemedicinaProfissionaisEntity.Data> mProfissoes = new ArrayList<>();

    /**
     * Keeps the card number under "carteira" in the arguments so it survives recreation of the
     * fragment.
     */
    public static TelemedicinaProfissoesFragment newInstance(String carteira) {
        TelemedicinaProfissoesFragment fragment = new TelemedicinaProfissoesFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telemedicina_profissoes, container, false);
        mActivity = (TelemedicinaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mAlertScreen = view.findViewById(R.id.alert_screen);
        mLvProfissoes = view.findViewById(R.id.lv_profissoes);
        mLvProfissoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The value stored through setmNomeProfissao is the entity's id field, so the
                // later steps receive the id, not the shown name.
                mActivity.setmNomeProfissao(mProfissoes.get(position).id);
                mActivity.moveNextViewPager();
            }
        });

        // This is the first page, which the pager never selects, so it loads here.
        loadProfissoes();

        return view;
    }

    private void loadProfissoes() {
        // Both views must already exist, which is why this runs only after findViewById in
        // onCreateView.
        mActivity.showProgressScreen();
        mAlertScreen.setVisibility(View.GONE);

        mGlobals.mSyncService.getTelemedicinaProfissionaisSaude(Globals.hashLogin, new Callback<TelemedicinaProfissionaisEntity>() {
            @Override
            public void success(TelemedicinaProfissionaisEntity result, Response response) {
                // Hiding the wheel first means each branch below, including the login retry,
                // starts with it hidden.
                mActivity.hideProgressWheel();

                if (result.Result == 1) {
                    mProfissoes.clear();
                    // A null Data counts as no professions and ends in the alert with the default
                    // or server text.
                    if (result.Data != null) {
                        mProfissoes.addAll(result.Data);
                    }

                    List<String> nomes = new ArrayList<>();
                    for (TelemedicinaProfissionaisEntity.Data profissao : mProfissoes) {
                        nomes.add(profissao.name);
                    }
                    // The adapter is replaced on each success, so a retry never keeps stale rows.
                    mLvProfissoes.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, nomes));

                    if (mProfissoes.isEmpty()) {
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(TextUtils.isEmpty(result.Message) ? getString(R.string.nenhuma_informacao_encontrada) : result.Message);
                    }
                } else if (result.Result == 99) {
                    // On login success the same request is made again through loadProfissoes,
                    // which shows the progress screen anew.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadProfissoes();
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                // A transport or parse failure sends the error message to
                // encaminhaFormularioPadrao and also shows it in a warning dialog.
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
                new ShowWarningMessage(mActivity, error.getMessage());
            }
        });
    }

    /**
     * Left empty on purpose because the list is already loaded by onCreateView.
     */
    @Override
    public void loadView() {

    }

    @Override
    public boolean salvarDados(boolean next) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
