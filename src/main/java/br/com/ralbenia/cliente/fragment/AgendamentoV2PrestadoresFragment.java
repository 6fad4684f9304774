/*
 * Runs one step of a new-appointment flow: a strip of up to four available dates fetched from the
 * sync service, and below it a paged list of providers for the selected date, with each provider's
 * times loaded on tap. After onCreateView builds the views, loadView(true) resets the date page
 * and filters and calls loadDatas. A successful date page goes to initData, which fills the four
 * date slots and calls inicializaPrestador to select the first date through loadPrestador. A
 * provider tap calls loadHorarios, and a time tap stores the choice on the host activity and
 * enables its proceed action. The selection state (date, provider, time, ordering, beneficiary,
 * specialty, state, doctor name) lives on the host activity and is read and written here, and a
 * response Result of 99 renews the login and then repeats the same request.
 */
package br.com.ralbenia.cliente.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AgendamentoV2HorariosRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.AgendamentoV2PrestadoresRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AgendamentoV2FiltrarSideSheetDialog;
import br.com.ralbenia.cliente.dialog.AgendamentoV2OrdenarBottomSheetDialog;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AgendamentoV2AbsFragment;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both adapter callback interfaces, so the provider adapter reports provider taps,
 * load-more requests and time taps back to this fragment.
 */
public class AgendamentoV2PrestadoresFragment extends AgendamentoV2AbsFragment implements AgendamentoV2PrestadoresRecyclerViewAdapter.IAgendamentoV2Prestador, AgendamentoV2HorariosRecyclerViewAdapter.IAgendamentoV2Horarios {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page size sent with every provider request; the page index that goes with it, mPage, is
     * zero-based.
     */
    public static final int NUM_ITENS_POR_PAGINA = 15;

    /**
     * Zero-based provider page for the current date. It is reset to 0 for a new date, a filter
     * change or an alphabetical-order change, and raised by one in carregarMais.
     */
    private int mPage;
    /**
     * One-based page of dates. Each page asks the service for 4 dates, matching the four date
     * slots on screen.
     */
    private int mPageDatas;
    /**
     * Host activity that holds the shared selection state and the proceed, menu and redo-search
     * controls.
     */
    private AgendamentoV2NovaConsultaActivity mActivity;

    private Globals mGlobals;

    private ImageView mIvPrevious;
    private RelativeLayout mRlPrevious;
    private ImageView mIvNext;
    private RelativeLayout mRlNext;
    private ShimmerRecyclerViewX mRvPrestadores;
    private AgendamentoV2PrestadoresRecyclerViewAdapter mAdapterPrestadores;
    private LinearLayout mLlOrdenar;
    private LinearLayout mLlFiltrar;
    private TextViewCustom mTvOrdenar;
    private TextViewCustom mTvFiltrar;
    private LinearLayout mLlErro;
    private LinearLayout mLlEdit;
    private LinearLayout mLlRedirection;
    private TextView mTvErroTitulo;
    private TextView mTvErroDescricao;
    private LinearLayout mLlPagerDatas;
    private View mVwDivider;
    private View mVwDividerList;
    private TextView mTvTituloResultado;

    /**
     * The four slot lists below are filled in the same order, so index i (0 to 3) in each refers
     * to the same date slot.
     */
    private List<ShimmerLayout> mShimmerLayoutDatas;
    private List<ConstraintLayout> mClListData;
    private List<TextView> mTvListDiaMes;
    private List<TextView> mTvListDiaSemana;
    /**
     * Dates of the last non-empty date page, indexed like the slots; the click listeners and
     * nextPage read it.
     */
    private List<AgendamentoV2DataEntity.Data> mListDatas;

    /**
     * Stays null until the filter dialog is first applied. While it is null, loadPrestador sends
     * placeholder lists in place of the filter values.
     */
    public AgendamentoV2Filtros mFiltros;

    public AgendamentoV2PrestadoresFragment() {
        // Required empty public constructor
    }

    public static AgendamentoV2PrestadoresFragment newInstance(String param1, String param2) {
        return new AgendamentoV2PrestadoresFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_agendamento_v2_prestadores, container, false);

        // inicializa variaveis globais
        mActivity = (AgendamentoV2NovaConsultaActivity) getActivity();
        // The application object is cast to Globals to reach mSyncService and its message helpers.
        mGlobals = (Globals) getActivity().getApplicationContext();

        // init must run before initDatas and before any loadView call, because the loading and
        // error methods use the views both of them look up.
        init(view);
        initDatas(view);

        return view;
    }

    private void init(View view) {
        this.mIvNext = view.findViewById(R.id.iv_arrow_next);
        // The tag records whether the next arrow is enabled. nextPage casts it to boolean, so it
        // has to be set before the first click.
        mIvNext.setTag(true);
        mIvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });
        this.mRlNext = view.findViewById(R.id.rl_arrow_next);
        mRlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });
        this.mIvPrevious = view.findViewById(R.id.iv_arrow_previous);
        // The previous arrow starts grey because the date page starts at 1.
        mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
        mIvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });
        this.mRlPrevious = view.findViewById(R.id.rl_arrow_previous);
        mRlPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });

        this.mRvPrestadores = view.findViewById(R.id.rv_resultado);
        mRvPrestadores.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, and the fragment is passed twice: once as the
        // provider listener and once as the time listener.
        mAdapterPrestadores = new AgendamentoV2PrestadoresRecyclerViewAdapter(
                getActivity(),
                new ArrayList<AgendamentoV2PrestadorEntity.Data>(),
                this,
                this);
        mRvPrestadores.setAdapter(mAdapterPrestadores);

        this.mLlOrdenar = view.findViewById(R.id.ll_ordenar);
        mLlOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrdenar();
            }
        });
        this.mTvOrdenar = view.findViewById(R.id.tv_ordenar);
        mTvOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrdenar();
            }
        });

        this.mLlFiltrar = view.findViewById(R.id.ll_filtrar);
        this.mTvFiltrar = view.findViewById(R.id.tv_filtrar);
        mTvFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrar();
            }
        });

        this.mLlErro = view.findViewById(R.id.ll_errro);
        this.mLlEdit = view.findViewById(R.id.ll_edit);
        this.mLlRedirection = view.findViewById(R.id.ll_redirection);
        this.mTvErroTitulo = view.findViewById(R.id.tv_erro_titulo);
        this.mTvErroDescricao = view.findViewById(R.id.tv_erro_descricao);
        this.mVwDivider = view.findViewById(R.id.vw_divider);
        this.mVwDividerList = view.findViewById(R.id.vw_divider_list);
        this.mTvTituloResultado = view.findViewById(R.id.tv_titulo_resultado);
    }

    @Override
    public void loadView(boolean refreshDatas) {
        mRvPrestadores.setVisibility(View.VISIBLE);
        mLlErro.setVisibility(View.GONE);
        mLlEdit.setVisibility(View.GONE);
        mLlRedirection.setVisibility(View.GONE);
        mRlNext.setVisibility(View.VISIBLE);
        mRlPrevious.setVisibility(View.VISIBLE);
        mLlFiltrar.setVisibility(View.VISIBLE);
        mVwDivider.setVisibility(View.VISIBLE);
        mVwDividerList.setVisibility(View.VISIBLE);
        mTvTituloResultado.setVisibility(View.VISIBLE);

        if (mActivity != null) {
            mActivity.setRefazerBuscaVisibility(View.GONE);
        }
        if (mActivity != null) {
            mActivity.setMenuVisible(false);
        }

        if (refreshDatas) {
            mPageDatas = 1;
            if (mActivity != null) {
                // With no stored date, the next loadPrestador for any date passes the same-date
                // check and is sent.
                mActivity.mDataReferencia = null;
            }
            // The filter reset applies only if a filter object already exists. The city goes back
            // to an empty string, not null, which loadPrestador treats as no city.
            if (mActivity != null && mFiltros != null) {
                mFiltros.cidade = "";
                mFiltros.unidade = null;
                mLlFiltrar.setBackgroundResource(0);
                mTvFiltrar.setTextColor(ContextCompat.getColor(getActivity(), R.color.HP_DARKER));
                mTvFiltrar.setTextViewDrawableColor(R.color.HP_DARKER);
            }
            loadDatas();
        }
    }

    /**
     * Works only while the arrow's tag is true. A full page of 4 dates suggests more may follow,
     * so the page advances; a shorter page turns the arrow grey and disables it. For example, page
     * 1 with 4 dates moves to page 2 and calls loadDatas, and the previous arrow turns dark
     * because mPageDatas is no longer 1. When the new page arrives, initData sets the next arrow's
     * colour and tag again.
     */
    public void nextPage() {
        if ((boolean)mIvNext.getTag()) {
            // Changing the date page drops the chosen time, so proceeding stays off until a new
            // time is tapped.
            mActivity.setProximoEnable(false);
            if (mListDatas != null && mListDatas.size() == 4) {
                mPageDatas++;
                loadDatas();

                mIvNext.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HP_DARKER), android.graphics.PorterDuff.Mode.SRC_IN);
                mIvNext.setTag(true);
            } else {
                mIvNext.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
                mIvNext.setTag(false);
            }
            mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), mPageDatas == 1 ? R.color.HN_30 : R.color.HP_DARKER), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Goes back one page but never below 1. For example, page 2 becomes page 1, the dates reload
     * and the previous arrow turns grey. On page 1 it only makes sure the arrow is grey.
     */
    public void previousPage() {
        mActivity.setProximoEnable(false);
        if (mPageDatas > 1) {
            mPageDatas--;
            loadDatas();

            mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), mPageDatas == 1 ? R.color.HN_30 : R.color.HP_DARKER), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Does nothing for a null date. A date equal to the stored one is also skipped unless
     * incrementa is true, so tapping the date that is already selected sends no request.
     * carregarMais, the sort and filter dialogs and the login retry pass true to force a reload of
     * the same date.
     */
    public void loadPrestador(final AgendamentoV2DataEntity.Data dataReferencia, boolean incrementa, boolean showLoading) {
        if (dataReferencia != null && (incrementa || mActivity.mDataReferencia == null || !mActivity.mDataReferencia.dataReferencia.equals(dataReferencia.dataReferencia))) {

            if (showLoading) {
                mRvPrestadores.showShimmerAdapter();
            }

            // Chooses the hint in the empty-result message: it points to the filters when any
            // service type, city or unit is set, and otherwise to the state or date.
            final boolean isFilter = mFiltros != null && ((mFiltros.tipoAtendimento != null && mFiltros.tipoAtendimento.size() > 0)
                            || (!TextUtils.isEmpty(mFiltros.cidade))
                            || (mFiltros.unidade != null && mFiltros.unidade.size() > 0)
            );

            // Stored before the request, so carregarMais, the filter dialog and loadHorarios use
            // this date even while the response is still pending.
            mActivity.mDataReferencia = dataReferencia;

            // A new date starts again from the first provider page.
            if (!incrementa) {
                mPage = 0;
            }

            // When there are no filters, each filter list is sent as a one-element list holding an
            // empty string. An empty unit list is replaced the same way, and a missing doctor name
            // is sent as an empty string.
            mGlobals.mSyncService.getAgendamentoV2Prestadores(Globals.hashLogin, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, mActivity.mEstado.id, dataReferencia.dataReferencia, mPage, NUM_ITENS_POR_PAGINA, mFiltros != null ? mFiltros.tipoAtendimento : new ArrayList(Arrays.asList("")),
                    mFiltros != null ? new ArrayList(Arrays.asList(mFiltros.cidade)) : new ArrayList(Arrays.asList("")),
                    mFiltros != null && mFiltros.unidade != null && mFiltros.unidade.size() > 0 ? mFiltros.unidade : new ArrayList(Arrays.asList("")), !TextUtils.isEmpty(mActivity.mNomeMedico) ? mActivity.mNomeMedico : "", new Callback<AgendamentoV2PrestadorEntity>() {
                @Override
                public void success(AgendamentoV2PrestadorEntity agendamentoV2PrestadorEntity, Response response) {
                    // Nothing is touched once the fragment is detached.
                    if (!isAdded()) {
                        return;
                    }
                    // Result 1 means success and 99 means the session must be renewed; any other
                    // value is shown as "no schedules".
                    if (agendamentoV2PrestadorEntity.Result == 1) {

                        if (agendamentoV2PrestadorEntity.Data != null && agendamentoV2PrestadorEntity.Data.size() > 0) {
                            // The adapter receives the current page index with the three ordering
                            // flags, so it can treat the first page and later pages differently.
                            mAdapterPrestadores.setData(agendamentoV2PrestadorEntity.Data, mPage, mActivity.mOrdenacao.alfabetica, mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina, mRvPrestadores);

                            mRvPrestadores.setVisibility(View.VISIBLE);
                            mRlNext.setVisibility(View.VISIBLE);
                            mRlPrevious.setVisibility(View.VISIBLE);
                            mLlErro.setVisibility(View.GONE);
                        } else if (mPage == 0) {
                            // An empty later page only means the list has ended; the providers
                            // already shown stay.
                            setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis), getString(isFilter ? R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado : R.string.verifique_o_estado_selecionado_para_a_busca_ou_tente_uma_data_diferente_para_um_novo_resultado_de_busca), false);
                        }
                    } else if (agendamentoV2PrestadorEntity.Result == 99) {
                        // atualizaLogin renews the session, and the callback repeats the request
                        // for the same date.
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                // The date is already stored, so the retry bypasses the
                                // same-date check.
                                loadPrestador(dataReferencia, true, showLoading);
                            }
                        });
                    }
                    else {
                        // Any other result code empties the list and shows the no-schedules
                        // message, keeping date navigation available.
                        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis), getString(isFilter ? R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado : R.string.verifique_o_estado_selecionado_para_a_busca_ou_tente_uma_data_diferente_para_um_novo_resultado_de_busca), false);
                    }

                    // Runs after every result branch, including the 99 path, so the placeholder
                    // stops while a retry is pending. The retry shows it again if showLoading was
                    // set.
                    mRvPrestadores.hideShimmerAdapter();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }
                    // A transport or server failure shows the internal-problems message. refazer
                    // is false, so the date strip, arrows and filter stay usable.
                    setLayoutErro(getString(R.string.dificuldades_na_busca), getString(R.string.estamos_com_problemas_internos_e_estamos_trabalhando_para_resolver_o_mais_rapido_possivel_desculpe_nos_pelo_transtorno), false);
                }
            });
        }
    }

    /**
     * Empties the adapter at page 0, hides the list and shows the error title and description.
     * refazer true is the no-dates case: it shows the redirection block and the activity's
     * redo-search button, and hides the date strip, arrows, filter, dividers and title. refazer
     * false keeps all of these, so the user can pick another date or change the filter.
     */
    private void setLayoutErro(String title, String subTitle, boolean refazer) {
        mAdapterPrestadores.setData(new ArrayList<AgendamentoV2PrestadorEntity.Data>(), 0, mActivity.mOrdenacao.alfabetica, mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina, mRvPrestadores);

        mRvPrestadores.setVisibility(View.GONE);
        mLlErro.setVisibility(View.VISIBLE);
        mTvErroTitulo.setText(title);
        mTvErroDescricao.setText(subTitle);
        mLlRedirection.setVisibility(refazer ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the arrows' space in the layout.
        mRlNext.setVisibility(refazer ? View.INVISIBLE : View.VISIBLE);
        mRlPrevious.setVisibility(refazer ? View.INVISIBLE : View.VISIBLE);
        mLlPagerDatas.setVisibility(!refazer  ? View.VISIBLE : View.INVISIBLE);
        mLlFiltrar.setVisibility(refazer ? View.GONE : View.VISIBLE);
        mVwDivider.setVisibility(refazer ? View.GONE : View.VISIBLE);
        mVwDividerList.setVisibility(refazer ? View.GONE : View.VISIBLE);
        mTvTituloResultado.setVisibility(refazer ? View.GONE : View.VISIBLE);

        if (mActivity != null) {
            mActivity.setRefazerBuscaVisibility(refazer ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClickPrestador(AgendamentoV2PrestadorEntity.Data mPrestador, int adapterPosition) {
        if (mActivity != null) {
            mActivity.mPrestador = mPrestador;
            mActivity.setProximoEnable(false);

            loadHorarios(mPrestador);
        }
    }

    @Override
    public void carregarMais() {
        mPage++;
        loadPrestador(mActivity.mDataReferencia, true, false);
    }

    @Override
    public void onClickHorario(AgendamentoV2HorariosEntity.Data mHorario) {
        if (mActivity != null) {
            mActivity.mHorario = mHorario;
            mActivity.setProximoEnable(true);
        }
    }

    /**
     * Opens the ordering sheet with the current ordering. Only a change to the alphabetical flag
     * sends a new request from provider page 0; otherwise the adapter reorders the loaded list
     * itself through setOrdenar with the two "first" flags.
     */
    private void openOrdenar() {
        AgendamentoV2OrdenarBottomSheetDialog modal = AgendamentoV2OrdenarBottomSheetDialog.newInstance(mActivity.mOrdenacao);
        modal.setCaller(new AgendamentoV2OrdenarBottomSheetDialog.IAgendamentoV2OrdenarCaller() {
            @Override
            public void onClickAplicar(final boolean alfabetica, final boolean primeiroPresencial, final boolean primeiroTelemedicina) {
                mActivity.mOrdenacao.primeiroPresencial = primeiroPresencial;
                mActivity.mOrdenacao.primeiroTelemedicina = primeiroTelemedicina;

                if (mActivity.mOrdenacao.alfabetica != alfabetica) {
                    mActivity.mOrdenacao.alfabetica = alfabetica;

                    mPage = 0;
                    loadPrestador(mActivity.mDataReferencia, true, true);
                } else {
                    mAdapterPrestadores.setOrdenar(mActivity.mOrdenacao.alfabetica, mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina);
                }

                // The sort button is highlighted only when the in-person-first or
                // telemedicine-first flag is set; alphabetical order alone leaves it plain.
                mLlOrdenar.setBackgroundResource(!mActivity.mOrdenacao.primeiroPresencial && !mActivity.mOrdenacao.primeiroTelemedicina ? 0 : R.drawable.background_box_hp_darker);
                mTvOrdenar.setTextColor(ContextCompat.getColor(getActivity(), !mActivity.mOrdenacao.primeiroPresencial && !mActivity.mOrdenacao.primeiroTelemedicina ? R.color.HP_DARKER : R.color.HP_LIGHTER));
                mTvOrdenar.setTextViewDrawableColor(mActivity.mOrdenacao.primeiroPresencial || mActivity.mOrdenacao.primeiroTelemedicina ? R.color.HP_LIGHTER : R.color.HP_DARKER);
            }
        });
        // The sheet is shown with the child fragment manager, so it is tied to this fragment.
        modal.show(getChildFragmentManager(), "modalCancelar");
    }

    private void openFiltrar() {
        // The dialog receives the same search context as the provider request, along with the
        // current filters, so it can offer matching choices.
        AgendamentoV2FiltrarSideSheetDialog dialog = new AgendamentoV2FiltrarSideSheetDialog(mActivity, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, mActivity.mEstado.id, mActivity.mDataReferencia, mActivity.mNomeMedico, mFiltros, new AgendamentoV2FiltrarSideSheetDialog.IAgendamentoV2FiltrarCaller() {
            @Override
            public void onClickAplicar(List<String> tipoAtendimento, String cidadeSelecionada, List<String> unidadeSelecionada) {
                // The filter object is created on the first apply; from then on loadPrestador
                // sends the real filter lists.
                if (mFiltros == null) {
                    mFiltros = new AgendamentoV2Filtros();
                }
                mFiltros.tipoAtendimento = tipoAtendimento;
                mFiltros.cidade = cidadeSelecionada;
                mFiltros.unidade = unidadeSelecionada;

                // Passes incrementa so the list reloads even though the date did not change,
                // starting again from the first provider page.
                mPage = 0;
                loadPrestador(mActivity.mDataReferencia, true, true);

                // The filter button is highlighted only when a city or at least one unit is
                // chosen. A filter with only a service type leaves it plain, even though isFilter
                // counts it.
                mLlFiltrar.setBackgroundResource(TextUtils.isEmpty(cidadeSelecionada) && (unidadeSelecionada == null || unidadeSelecionada.size() <= 0) ? 0 : R.drawable.background_box_hp_darker);
                mTvFiltrar.setTextColor(ContextCompat.getColor(getActivity(), TextUtils.isEmpty(cidadeSelecionada) && (unidadeSelecionada == null || unidadeSelecionada.size() <= 0) ? R.color.HP_DARKER : R.color.HP_LIGHTER));
                mTvFiltrar.setTextViewDrawableColor(TextUtils.isEmpty(cidadeSelecionada) && (unidadeSelecionada == null || unidadeSelecionada.size() <= 0) ? R.color.HP_DARKER : R.color.HP_LIGHTER);
            }

            @Override
            public void onClickVoltar() {

            }
        });
    }

    /**
     * Reads the stored date from the activity, which loadPrestador sets before any provider list
     * arrives. Result 1 hands the times to the adapter for this provider, 99 renews the login and
     * retries, and any other code shows the service message as a warning.
     */
    private void loadHorarios(final AgendamentoV2PrestadorEntity.Data mPrestador) {
        if (mPrestador != null) {
            mGlobals.mSyncService.getAgendamentoV2Horarios(Globals.hashLogin, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, mActivity.mEstado.id, mActivity.mDataReferencia.dataReferencia, mPrestador.id, mPrestador.unidadeId, new Callback<AgendamentoV2HorariosEntity>() {
                @Override
                public void success(AgendamentoV2HorariosEntity agendamentoV2HorariosEntity, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (agendamentoV2HorariosEntity.Result == 1) {
                        mAdapterPrestadores.setHorarios(mPrestador, agendamentoV2HorariosEntity.Data);
                    } else if (agendamentoV2HorariosEntity.Result == 99) {
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadHorarios(mPrestador);
                            }
                        });
                    } else {
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2HorariosEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(mActivity, error);
                }
            });
        }
    }

    @Override
    public void openTutorialOverlay() {

    }

    /**
     * Goes back to date page 1 with no chosen date and shows the no-dates layout with the
     * redirection block and the redo-search button. For example, if nextPage moves to a page that
     * comes back empty, the screen ends up here.
     */
    public void errorNoDates() {
        mPageDatas = 1;
        mActivity.mDataReferencia = null;
        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis), getString(R.string.nao_conseguimos_encontrar_horario_disponiveis_para_medico_selecionado_voce_pode), true);
    }

    /**
     * Collects the four slots of each kind in the order 1 to 4, so that index i lines up across
     * the lists. Each slot's click listener is bound to its index, 0 to 3.
     */
    private void initDatas(View view) {
        mPageDatas = 1;
        this.mLlPagerDatas = view.findViewById(R.id.ll_pager_datas);

        mShimmerLayoutDatas = new ArrayList<>();
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_1));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_2));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_3));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_4));

        mClListData = new ArrayList<>();
        mClListData.add((ConstraintLayout) view.findViewById(R.id.cl_data_1));
        mClListData.add((ConstraintLayout) view.findViewById(R.id.cl_data_2));
        mClListData.add((ConstraintLayout) view.findViewById(R.id.cl_data_3));
        mClListData.add((ConstraintLayout) view.findViewById(R.id.cl_data_4));
        setClickListenerData(mClListData.get(0), 0);
        setClickListenerData(mClListData.get(1), 1);
        setClickListenerData(mClListData.get(2), 2);
        setClickListenerData(mClListData.get(3), 3);

        mTvListDiaSemana = new ArrayList<>();
        mTvListDiaSemana.add((TextView) view.findViewById(R.id.tv_dia_semana_1));
        mTvListDiaSemana.add((TextView) view.findViewById(R.id.tv_dia_semana_2));
        mTvListDiaSemana.add((TextView) view.findViewById(R.id.tv_dia_semana_3));
        mTvListDiaSemana.add((TextView) view.findViewById(R.id.tv_dia_semana_4));

        mTvListDiaMes = new ArrayList<>();
        mTvListDiaMes.add((TextView) view.findViewById(R.id.tv_dia_mes_1));
        mTvListDiaMes.add((TextView) view.findViewById(R.id.tv_dia_mes_2));
        mTvListDiaMes.add((TextView) view.findViewById(R.id.tv_dia_mes_3));
        mTvListDiaMes.add((TextView) view.findViewById(R.id.tv_dia_mes_4));
    }

    /**
     * Needs both a specialty and a state on the activity; without either one, nothing happens. It
     * shows the date placeholders, which also hides the date slots, clears the provider list
     * behind its own placeholder, and requests 4 dates for mPageDatas.
     */
    private void loadDatas() {
        if (mActivity.mEspecialidade != null && mActivity.mEstado != null) {

            mLlPagerDatas.setVisibility(View.VISIBLE);
            setShimmerAnimationVisibility(View.VISIBLE);

            startShimmerAnimation();

            mAdapterPrestadores.setData(new ArrayList<AgendamentoV2PrestadorEntity.Data>(), mPage, mActivity.mOrdenacao.alfabetica, mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina, mRvPrestadores);
            mRvPrestadores.showShimmerAdapter();

            // The count of 4 requested here is what the size checks in nextPage and initData
            // compare against.
            mGlobals.mSyncService.getAgendamentoV2Datas(Globals.hashLogin, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, mActivity.mEstado.id, mPageDatas, 4, mActivity.mNomeMedico, new Callback<AgendamentoV2DataEntity>() {
                @Override
                public void success(AgendamentoV2DataEntity agendamentoV2DataEntity, Response response) {
                    // The response can arrive after the fragment is detached; nothing is touched
                    // then.
                    if (!isAdded()) {
                        return;
                    }
                    // Result 1 goes to initData, which also handles an empty or null list by
                    // showing the no-dates layout.
                    if (agendamentoV2DataEntity.Result == 1) {
                        initData(agendamentoV2DataEntity.Data);
                    } else if (agendamentoV2DataEntity.Result == 99) {
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadDatas();
                            }
                        });
                    } else {
                        // For other result codes, confirming the warning leaves the screen through
                        // the activity's back handling.
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2DataEntity.Message, 0, new IShowWarningMessageCaller() {
                            @Override
                            public void onShowWarningMessage(int i, Object o) {
                                mActivity.onBackPressed();
                            }

                            @Override
                            public void onShowWarningCopy(int i, Object o) {

                            }

                            @Override
                            public void onShowWarningShare(int i, Object o) {

                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the date placeholders keep running; only the service message is
                    // shown.
                    if (isAdded()) {
                        mGlobals.showMessageService(mActivity, error);
                    }
                }
            });
        }
    }

    /**
     * Starts each placeholder and hides the matching date slot, using the same index in both
     * lists, so placeholders show where the dates will appear.
     */
    private void startShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (int i = 0; i < mShimmerLayoutDatas.size(); i++) {
                mShimmerLayoutDatas.get(i).startShimmerAnimation();
                mClListData.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void stopShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.stopShimmerAnimation();
            }
        }
    }

    private void setShimmerAnimationVisibility(int visibility) {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * The slot index is checked against the current date list, so a slot with no date behind it
     * does nothing. The provider request comes first; then the tapped slot is highlighted and the
     * others are cleared.
     */
    private void setClickListenerData(ConstraintLayout clData, final int positionSelecionado) {
        clData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListDatas != null && positionSelecionado >= 0 && positionSelecionado < mListDatas.size()) {
                    loadPrestador(mListDatas.get(positionSelecionado), false, true);
                    selecionaData(positionSelecionado);
                    removeSelecao(positionSelecionado);
                }
            }
        });
    }

    /**
     * Clears the background and resets the text colour of every slot except the chosen one, so
     * exactly one slot looks selected.
     */
    private void removeSelecao(int positionSelecionado) {
        if (mClListData != null) {
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < mClListData.size() && i != positionSelecionado) {
                    mClListData.get(i).setBackground(null);
                    setColor(mTvListDiaSemana.get(i), R.color.HP_DARKER);
                    setColor(mTvListDiaMes.get(i), R.color.HP_DARKER);
                }
            }
        }
    }

    /**
     * Resolves the colour with the activity's theme before applying it to the text.
     */
    public void setColor(TextView textView, int colorId) {
        textView.setTextColor(getActivity().getResources().getColor(colorId, getActivity().getTheme()));
    }

    /**
     * Highlights one slot with the selected background and the HS_DARK text colour; an index
     * outside the slot list is ignored.
     */
    private void selecionaData(int positionSelecionado) {
        if (mClListData != null && positionSelecionado >= 0 && positionSelecionado < mClListData.size()) {
            mClListData.get(positionSelecionado).setBackgroundResource(R.drawable.background_box_hs_lighter);
            mTvListDiaSemana.get(positionSelecionado).setTextColor(getResources().getColor(R.color.HS_DARK));
            mTvListDiaMes.get(positionSelecionado).setTextColor(getResources().getColor(R.color.HS_DARK));
        }
    }

    /**
     * A null or empty list leads to errorNoDates. Otherwise the first four dates fill their slots
     * in order, extra dates are ignored, and unused slots become INVISIBLE. For example, 3 dates
     * show slots 0 to 2, hide slot 3, and turn the next arrow grey with its tag set to false. The
     * placeholders stop, and the first date is then selected.
     */
    private void initData(List<AgendamentoV2DataEntity.Data> dataEntities) {
        if (dataEntities != null && dataEntities.size() > 0) {

            // Replaced only by a non-empty page, so the slot click listeners always index into
            // dates that are on screen.
            mListDatas = dataEntities;

            int size = dataEntities.size();
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < size) {
                    AgendamentoV2DataEntity.Data objeto = dataEntities.get(i);
                    mTvListDiaSemana.get(i).setText(objeto.diaSemana);
                    mTvListDiaMes.get(i).setText(objeto.diaMes);
                    mClListData.get(i).setVisibility(View.VISIBLE);
                } else {
                    mClListData.get(i).setVisibility(View.INVISIBLE);
                }
            }
            stopShimmerAnimation();
            setShimmerAnimationVisibility(View.GONE);

            inicializaPrestador();

            // Recomputed from the new page: only a full page of 4 keeps the next arrow dark and
            // enabled.
            mIvNext.setColorFilter(ContextCompat.getColor(getActivity(), mListDatas.size() == 4 ? R.color.HP_DARKER : R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
            mIvNext.setTag(mListDatas.size() == 4 ? true : false);
        } else {
            errorNoDates();
        }
    }

    /**
     * Selects the first date and loads its providers without incrementa. If that date equals the
     * stored one, the provider request is skipped and only the highlight changes.
     */
    public void inicializaPrestador() {
        if (mListDatas != null && mListDatas.size() > 0) {
            loadPrestador(mListDatas.get(0), false, true);
            selecionaData(0);
            removeSelecao(0);
        }
    }

    /**
     * Holds the filter dialog's selections. Any field may be null, and loadView resets the city to
     * an empty string and the unit list to null.
     */
    public static class AgendamentoV2Filtros implements Serializable {
        public List<String> tipoAtendimento;
        public String cidade;
        public List<String> unidade;
    }
}
