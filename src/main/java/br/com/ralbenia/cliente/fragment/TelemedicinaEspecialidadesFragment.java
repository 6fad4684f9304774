/*
 * Shows the telemedicine specialties and records the user's choice in TelemedicinaConsultaActivity
 * before advancing its pager. A tap on a specialty sets its name and id in the activity, while the
 * search button instead sets a typed doctor's name, and either path then calls moveNextViewPager.
 * The list is fetched once in onCreateView with Globals.hashLogin. The answer's Result decides
 * whether the rows are shown, the login is refreshed and the fetch retried, or a warning is shown.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.entity.TelemedicinaEspecialidadeEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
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
 * Specialty step: a specialty from the list, or a doctor's name typed in the search field,
 * chooses which providers the next step lists.
 */
public class TelemedicinaEspecialidadesFragment extends CustomFragment {

    private TelemedicinaConsultaActivity mActivity;
    private Globals mGlobals;
    private EditText mEdtNomeMedico;
    private AlertScreenCustom mAlertScreen;
    private ListView mLvEspecialidades;
    private List<TelemedicinaEspecialidadeEntity.Data> mEspecialidades = new ArrayList<>();

    /**
     * Stores the card number in the fragment's arguments under the key "carteira".
     */
    public static TelemedicinaEspecialidadesFragment newInstance(String carteira) {
        TelemedicinaEspecialidadesFragment fragment = new TelemedicinaEspecialidadesFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telemedicina_especialidades, container, false);
        // The host must be TelemedicinaConsultaActivity, or this cast throws ClassCastException.
        mActivity = (TelemedicinaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mEdtNomeMedico = view.findViewById(R.id.edt_nome_medico);
        Button btnBuscar = view.findViewById(R.id.btn_buscar);
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field of only spaces counts as empty and the tap does nothing.
                String nome = mEdtNomeMedico.getText().toString().trim();
                if (!TextUtils.isEmpty(nome)) {
                    KeyboardHelper.hideKeyboardNew(mActivity, mEdtNomeMedico);
                    mActivity.setmNomePrestador(nome);
                    mActivity.moveNextViewPager();
                }
            }
        });

        mAlertScreen = view.findViewById(R.id.alert_screen);
        mLvEspecialidades = view.findViewById(R.id.lv_especialidades);
        mLvEspecialidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // mEspecialidades and the rows are built in the same order, so the row position
                // picks the matching specialty.
                TelemedicinaEspecialidadeEntity.Data especialidade = mEspecialidades.get(position);
                mActivity.mNomeEspecialidade = especialidade.name;
                // The activity takes the id as a string, so the numeric id is converted here.
                mActivity.setmEspecialidade(String.valueOf(especialidade.id));
                mActivity.moveNextViewPager();
            }
        });

        // The list does not depend on earlier steps, and this may be the first page.
        loadEspecialidades();

        return view;
    }

    private void loadEspecialidades() {
        mActivity.showProgressScreen();
        // Hidden at the start so a message from an earlier empty result does not stay on screen
        // during a retry.
        mAlertScreen.setVisibility(View.GONE);

        mGlobals.mSyncService.getTelemedicinaEspecialidades(Globals.hashLogin, new Callback<TelemedicinaEspecialidadeEntity>() {
            @Override
            public void success(TelemedicinaEspecialidadeEntity result, Response response) {
                mActivity.hideProgressWheel();

                // Only a Result of 1 rebuilds the list; every other value leaves the rows from
                // before.
                if (result.Result == 1) {
                    mEspecialidades.clear();
                    if (result.Data != null) {
                        mEspecialidades.addAll(result.Data);
                    }

                    List<String> nomes = new ArrayList<>();
                    for (TelemedicinaEspecialidadeEntity.Data especialidade : mEspecialidades) {
                        nomes.add(especialidade.name);
                    }
                    mLvEspecialidades.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, nomes));

                    // An empty list shows the server's Message in the alert screen, or a default
                    // text when that message is empty.
                    if (mEspecialidades.isEmpty()) {
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(TextUtils.isEmpty(result.Message) ? getString(R.string.nenhuma_informacao_encontrada) : result.Message);
                    }
                } else if (result.Result == 99) {
                    // On a Result of 99 the login is refreshed and, once that succeeds, the whole
                    // fetch runs again from the top.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadEspecialidades();
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                // On a network failure the activity's default form handling gets the error
                // message, and the same message is shown as a warning.
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
                new ShowWarningMessage(mActivity, error.getMessage());
            }
        });
    }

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
