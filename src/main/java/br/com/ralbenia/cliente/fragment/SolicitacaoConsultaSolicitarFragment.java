/*
 * Lists the consultation specialties, filters them by text and creates a new request for a chosen
 * specialty and city. The activity signals login through iPostOK, and the list is fetched either
 * then or in onCreateView, whichever finds both the login and the view ready. Fetched specialties
 * go to mEspecialidades, and filter rebuilds the visible rows and mEspecialidadesFiltradas from
 * them with the last text kept in mFiltro. A row tap loads that specialty's cities, and a city
 * pick posts the request, reloads the kanban and moves to the aguardando tab.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoConsultaActivity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaCidadeEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ShowDialogList;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Solicitar tab: the specialties, filtered by the activity's search bar. A specialty and then a
 * city open a new request, which goes to the aguardando tab.
 */
public class SolicitacaoConsultaSolicitarFragment extends Fragment {

    /**
     * ViewPager page index selected after a request is created.
     */
    private static final int TAB_AGUARDANDO = 1;

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;
    private View mIvBuscar;
    private ListView mLvEspecialidades;
    private TextView mInformacao;

    /**
     * Every specialty from the last fetch; the ListView shows only the filtered copy below.
     */
    private List<SolicitacaoConsultaEspecialidadeEntity> mEspecialidades = new ArrayList<>();
    /**
     * Same order as the ListView rows, so a row position indexes into this list and not into
     * mEspecialidades.
     */
    private List<SolicitacaoConsultaEspecialidadeEntity> mEspecialidadesFiltradas = new ArrayList<>();
    /**
     * Kept so that a fetch arriving later reapplies the text the user already typed.
     */
    private String mFiltro = "";
    /**
     * Remembers the login signal when it comes before the view exists, so onCreateView can start
     * the fetch.
     */
    private boolean mLogado;

    /**
     * The activity calls it once its login has a token; that may come before this view exists.
     */
    public IPostOK iPostOK = new IPostOK() {
        @Override
        public void postOk(boolean ok) {
            // Without the view there is no list to fill yet, so only the flag is stored and
            // onCreateView does the fetch.
            mLogado = ok;
            if (ok && mLvEspecialidades != null) {
                loadEspecialidades();
            }
        }
    };

    public static SolicitacaoConsultaSolicitarFragment newInstance() {
        return new SolicitacaoConsultaSolicitarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitacao_consulta_solicitar, container, false);
        mActivity = (SolicitacaoConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mInformacao = view.findViewById(R.id.informacao);
        mIvBuscar = view.findViewById(R.id.iv_buscar);
        mIvBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only hands over to the activity's setFiltro; the search bar itself
                // lives in the activity.
                mActivity.setFiltro();
            }
        });

        mLvEspecialidades = view.findViewById(R.id.lv_especialidades);
        mLvEspecialidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Indexes the filtered list, because the rows on screen are the filtered ones.
                loadCidades(mEspecialidadesFiltradas.get(position));
            }
        });

        if (mLogado) {
            loadEspecialidades();
        }

        return view;
    }

    private void loadEspecialidades() {
        mActivity.showProgressWheel();
        mGlobals.mSyncService.getEspecialidades(Globals.accessToken, new Callback<List<SolicitacaoConsultaEspecialidadeEntity>>() {
            @Override
            public void success(List<SolicitacaoConsultaEspecialidadeEntity> especialidades, Response response) {
                mActivity.hideProgressWheel();
                mEspecialidades.clear();
                if (especialidades != null) {
                    mEspecialidades.addAll(especialidades);
                }
                // Rebuilds the rows with the current filter, so a fetch never shows specialties
                // the search already excludes.
                filter(mFiltro);
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Keeps the specialties whose name contains the text, ignoring case; empty text shows all.
     */
    public void filter(String texto) {
        // Stored even when the view is not there yet, so the text is applied once the list exists.
        mFiltro = texto == null ? "" : texto;
        if (mLvEspecialidades == null) {
            return;
        }

        mEspecialidadesFiltradas.clear();
        List<String> nomes = new ArrayList<>();
        for (SolicitacaoConsultaEspecialidadeEntity especialidade : mEspecialidades) {
            // Example: the text "CARD" matches "Cardiologia" because both sides are lowercased; an
            // empty text matches every name, and a specialty with a null name is never shown.
            if (especialidade.nome != null && especialidade.nome.toLowerCase().contains(mFiltro.toLowerCase())) {
                mEspecialidadesFiltradas.add(especialidade);
                nomes.add(especialidade.nome);
            }
        }
        mLvEspecialidades.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, nomes));
        mInformacao.setVisibility(nomes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * False while the activity's search bar is open, which takes the place of this button.
     */
    public void setFiltro(boolean exibirBusca) {
        if (mIvBuscar != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            mIvBuscar.setVisibility(exibirBusca ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void loadCidades(final SolicitacaoConsultaEspecialidadeEntity especialidade) {
        mActivity.showProgressWheel();
        mGlobals.mSyncService.getEspecialidadesCidades(Globals.accessToken, especialidade.id, new Callback<List<SolicitacaoConsultaCidadeEntity>>() {
            @Override
            public void success(final List<SolicitacaoConsultaCidadeEntity> cidades, Response response) {
                mActivity.hideProgressWheel();
                // With no city for the specialty a warning is shown and no request can be made.
                if (cidades == null || cidades.isEmpty()) {
                    new ShowWarningMessage(mActivity, getString(R.string.nenhum_registro_encontrado));
                    return;
                }

                // Name i comes from cidades.get(i), so the picked position selects the matching
                // city for criarSolicitacao.
                CharSequence[] nomes = new CharSequence[cidades.size()];
                for (int i = 0; i < cidades.size(); i++) {
                    nomes[i] = cidades.get(i).nome;
                }
                new ShowDialogList(mActivity, getString(R.string.selecione_cidade), especialidade.nome, 0, null, nomes, new ShowDialogList.IShowListCaller() {
                    @Override
                    public void onShowList(int position, int option, Object obj) {
                        criarSolicitacao(especialidade, cidades.get(position));
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    private void criarSolicitacao(SolicitacaoConsultaEspecialidadeEntity especialidade, SolicitacaoConsultaCidadeEntity cidade) {
        SolicitacaoConsultaEntity.Request request = new SolicitacaoConsultaEntity.Request();
        // Takes the card number from the first login entry, so Globals.mLogin must hold at least
        // one Data item or this throws.
        request.carteira = Globals.mLogin.Data.get(0).carteira;
        request.especialidadeId = especialidade.id;
        request.cidadeId = cidade.id;

        mActivity.showProgressWheel();
        mGlobals.mSyncService.postCriarSoliitacao(Globals.accessToken, request, new Callback<SolicitacaoConsultaEntity.Response>() {
            @Override
            public void success(SolicitacaoConsultaEntity.Response result, Response response) {
                mActivity.hideProgressWheel();
                // The new request is not added locally; the kanban reload brings it, then the
                // pager moves to the aguardando tab.
                mActivity.loadKanban();
                mActivity.mViewPager.setCurrentItem(TAB_AGUARDANDO);
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Login signal from the activity; true starts the fetch once the view exists.
     */
    public interface IPostOK {
        void postOk(boolean ok);
    }
}
