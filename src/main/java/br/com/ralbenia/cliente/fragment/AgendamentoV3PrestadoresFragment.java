/*
 * Runs the provider-search step of appointment booking. It loads available dates in pages of four
 * and lets the user pick a date and an in-person or telemedicine mode. It then lists the providers
 * for that date and the time slots of a chosen provider. Dates come from getAgendamentoV3Datas and
 * are cached in mHashMapPagesDatas. Picking a date goes through setDataPlataformaCor, which
 * decides the platforms to query, and then loadPrestador, which sends one provider request per
 * platform and counts the open ones in mCountPlataformas. Paging, sorting and filtering wait until
 * that counter is back at zero, and View tags plus fields on the host activity carry the selection
 * state between clicks.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AgendamentoV2HorariosRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.AgendamentoV2PrestadoresRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AgendamentoV2OrdenarBottomSheetDialog;
import br.com.ralbenia.cliente.dialog.AgendamentoV3FiltrarSideSheetDialog;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2EspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.AgendamentoV2AbsFragment;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered in init as both listeners of the provider adapter, so provider and time-slot clicks
 * arrive here. The host must be an AgendamentoV2NovaConsultaActivity, because onCreateView casts
 * to it.
 */
public class AgendamentoV3PrestadoresFragment extends AgendamentoV2AbsFragment
        implements AgendamentoV2PrestadoresRecyclerViewAdapter.IAgendamentoV2Prestador,
        AgendamentoV2HorariosRecyclerViewAdapter.IAgendamentoV2Horarios {
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    /**
     * Page size sent with each provider request. After the last platform answers, infinite scroll
     * stays on only if the list holds more than ten items.
     */
    public static final int NUM_ITENS_POR_PAGINA = 10;
    
    private AgendamentoV2NovaConsultaActivity mActivity;
    private ConstraintLayout mClFiltros;
    private ConstraintLayout mClDatas;
    private ImageView mIvNext;
    private ImageView mIvPresencial;
    private ImageView mIvPrevious;
    private ImageView mIvTelemedicina;
    private LinearLayout mLlEdit;
    private LinearLayout mLlErro;
    private LinearLayout mLlFiltrar;
    private LinearLayout mLlOrdenar;
    private LinearLayout mLlPagerDatas;
    private LinearLayout mLlPresencial;
    private LinearLayout mLlRedirection;
    private LinearLayout mLlTelemedicina;
    private OverlayFragment mOverlayFragment;
    private RelativeLayout mRlNext;
    private RelativeLayout mRlPrevious;
    private ShimmerRecyclerViewX mRvPrestadores;
    private TextView mTvErroDescricao;
    private TextView mTvErroTitulo;
    private TextView mTvPresencial;
    private TextView mTvTelemedicina;
    private TextView mTvTituloResultado;
    private TextViewCustom mTvFiltrar;
    private TextViewCustom mTvOrdenar;
    private View mVwDivider;
    private View mVwDividerList;
    
    private AgendamentoV2PrestadoresRecyclerViewAdapter mAdapterPrestadores;
    private AgendamentoV3FiltrarSideSheetDialog mFiltrarSideSheetDialog;
    private AgendamentoV3Filtros mFiltros;
    private Globals mGlobals;
    /**
     * Date pages keyed from 1 with no gaps, each holding up to four dates for the four slots. New
     * pages are appended after the highest key, and the whole map is dropped by loadView with
     * resetar.
     */
    private HashMap<Integer, List<AgendamentoV2DataEntity.Data>> mHashMapPagesDatas;
    private LinearLayoutManager mLayoutManager;
    /**
     * These four lists are index-aligned: entry i of each belongs to on-screen slot i, which shows
     * entry i of the current date page.
     */
    private List<ShimmerLayout> mShimmerLayoutDatas;
    private List<ConstraintLayout> mClListData;
    private List<TextView> mTvListDiaSemana;
    private List<TextView> mTvListDiaMes;
    /**
     * Zero-based result page sent with each provider request. showShimmerAdapter and the
     * empty-platform filter path set it back to 0, and carregarMais advances it.
     */
    private int mPage;
    /**
     * Number of per-platform provider requests still waiting for an answer. Zero means idle, and
     * carregarMais, openOrdenar and openFiltrar require it.
     */
    private int mCountPlataformas;
    private int mPageDatas;    // Qual é a página das datas sendo visualizada
    /**
     * Platform names of the chosen specialty, split by the telemedicine setting. loadView rebuilds
     * them on each call.
     */
    private ArrayList<String> mPlataformasPresencial;
    private ArrayList<String> mPlataformasTelemedicina;
    
    /**
     * Reset flag for the provider request being sent. loadPrestador copies its argument here and
     * clears it after the first platform's request.
     */
    boolean resetList;
    
    public AgendamentoV3PrestadoresFragment() {
        // Required empty public constructor
    }
    
    /** @noinspection SameParameterValue*/
    public static AgendamentoV3PrestadoresFragment newInstance(String param1, String param2) {
        AgendamentoV3PrestadoresFragment fragment = new AgendamentoV3PrestadoresFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agendamento_v3_prestadores, container, false);
        // The activity holds the specialty, state, beneficiary, doctor name, reference date,
        // chosen provider, time slot and sort order that the rest of this class reads and writes.
        mActivity = (AgendamentoV2NovaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();
    
        mPage = 0;
        // Starting at 1 keeps sort, filter and load-more closed until loadPrestador sets the real
        // number of pending platform requests.
        mCountPlataformas = 1;
        init(view);
        initDatas(view);
        
        // loadView, setLayoutErro and the tutorial overlay use these two layouts, so loadView can
        // only run after this method has returned.
        mClDatas = view.findViewById(R.id.cl_datas);
        mClFiltros = view.findViewById(R.id.cl_filtros);
        
        return view;
    }
    
    private void init(View view) {
        mLlPresencial = view.findViewById(R.id.ll_presencial);
        // Each mode button's tag records whether that mode is selected. Both start selected, so
        // setDataPlataformaCor first queries every platform of the date.
        mLlPresencial.setTag(true);
        mIvPresencial = view.findViewById(R.id.iv_presencial);
        mTvPresencial = view.findViewById(R.id.tv_presencial);
    
        mLlTelemedicina = view.findViewById(R.id.ll_telemedicina);
        mLlTelemedicina.setTag(true);
        mIvTelemedicina = view.findViewById(R.id.iv_telemedicina);
        mTvTelemedicina = view.findViewById(R.id.tv_telemedicina);
    
        mLlPresencial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFiltroPresencial();
            }
        });
        mLlTelemedicina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFiltroTelemedicina();
            }
        });
        
        mIvNext = view.findViewById(R.id.iv_arrow_next);
        mIvNext.setTag(1);
        mIvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });
        
        mRlNext = view.findViewById(R.id.rl_arrow_next);
        mRlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });
    
        mIvPrevious = view.findViewById(R.id.iv_arrow_previous);
        // The previous arrow starts grey with its tag false, because the first date page is shown
        // first. previousPage does nothing while the tag is false.
        mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
        mIvPrevious.setTag(false);
        mIvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });
        
        mRlPrevious = view.findViewById(R.id.rl_arrow_previous);
        mRlPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });
        
        mRvPrestadores = view.findViewById(R.id.rv_resultado);
        // This tag gates infinite scroll. It starts true and is set again after the last platform
        // answers.
        mRvPrestadores.setTag(true);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvPrestadores.setLayoutManager(mLayoutManager);
        mAdapterPrestadores = new AgendamentoV2PrestadoresRecyclerViewAdapter(getActivity(), new ArrayList<AgendamentoV2PrestadorEntity.Data>(), this, this);
        mRvPrestadores.setAdapter(mAdapterPrestadores);
        mRvPrestadores.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next result page when the last item is completely visible and
                // paging is allowed. carregarMais ignores the call while platform requests are
                // pending, so repeated scroll events during a load do not pile up requests.
                int totalItemCount = mLayoutManager.getItemCount();
                //noinspection ConstantConditions
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == (totalItemCount - 1) && (boolean)mRvPrestadores.getTag()) {
                    carregarMais();
                }
            }
        });
    
        mLlOrdenar = view.findViewById(R.id.ll_ordenar);
        mLlOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrdenar();
            }
        });
    
        mTvOrdenar = view.findViewById(R.id.tv_ordenar);
        mTvOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrdenar();
            }
        });
    
        // Only the text opens the filter sheet. The container's enabled state, set by
        // setEnableFiltro, is one of the conditions checked in openFiltrar.
        mLlFiltrar = view.findViewById(R.id.ll_filtrar);
    
        mTvFiltrar = view.findViewById(R.id.tv_filtrar);
        mTvFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrar();
            }
        });
        
        mLlErro = view.findViewById(R.id.ll_errro);
        mLlEdit = view.findViewById(R.id.ll_edit);
        mLlRedirection = view.findViewById(R.id.ll_redirection);
        mTvErroTitulo = view.findViewById(R.id.tv_erro_titulo);
        mTvErroDescricao = view.findViewById(R.id.tv_erro_descricao);
        mVwDivider = view.findViewById(R.id.vw_divider);
        mVwDividerList = view.findViewById(R.id.vw_divider_list);
    
        mTvTituloResultado = view.findViewById(R.id.tv_titulo_resultado);

    }
    
    @Override
    public void loadView(boolean resetar) {
        mRvPrestadores.setVisibility(View.VISIBLE);
        mLlErro.setVisibility(View.GONE);
        mLlEdit.setVisibility(View.GONE);
        mLlRedirection.setVisibility(View.GONE);
        mRlNext.setVisibility(View.VISIBLE);
        mRlPrevious.setVisibility(View.VISIBLE);
        mLlFiltrar.setVisibility(View.VISIBLE);
        mClFiltros.setVisibility(View.VISIBLE);
        mVwDivider.setVisibility(View.VISIBLE);
        mVwDividerList.setVisibility(View.VISIBLE);
        if (mActivity != null) mActivity.setRefazerBuscaVisibility(View.GONE);
        if (mActivity != null) mActivity.setMenuVisible(true);
        
        initPlataformaPresencial();
        initPlataformaTelemedicina();
        
        if (resetar) {
            mPage = 0;
            // The pager goes back to page 1 before loadDatas, so initData shows the first fetched
            // page.
            mPageDatas = 1;
            mHashMapPagesDatas = null;
            mCountPlataformas = 1;
            if (mActivity != null) mActivity.mDataReferencia = null;
            if (mActivity != null && mFiltros != null) {
                mFiltros.cidadeNome = "";
                mFiltros.unidadeId = "";
                mFiltros.plataformas = null;
                mFiltros.tipoAtendimento = null;
                
                mLlFiltrar.setBackgroundResource(0);
                mTvFiltrar.setTextColor(ContextCompat.getColor(getActivity(), R.color.HP_DARKER));
                mTvFiltrar.setTextViewDrawableColor(R.color.HP_DARKER);
            }
            loadDatas();
        }
    }
    
    /**
     * Moves the date pager one page forward. A cached page is shown at once; otherwise loadDatas
     * asks for dates starting the day after the last cached one and appends them. For example,
     * with 2 pages cached and mPageDatas at 2, a click makes it 3, the cache is too small, and the
     * fetched dates become page 3 onward. The activity's next button stays disabled until a time
     * slot is picked again in onClickHorario.
     */
    public void nextPage() {
        if (mIvNext != null && mOverlayFragment == null) {
            mActivity.setProximoEnable(false);
            mPageDatas++;
            // Keys run from 1 without gaps, so a map size of at least mPageDatas means the page is
            // cached.
            if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0 && mHashMapPagesDatas.size() >= mPageDatas) {
                initData();
                mIvNext.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HP_DARKER), android.graphics.PorterDuff.Mode.SRC_IN);
                mIvNext.setTag(true);
            }
            else {
                loadDatas();
            }
            // The previous arrow is active on any page after the first.
            mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), (mPageDatas == 1 ? R.color.HN_30 : R.color.HP_DARKER)), android.graphics.PorterDuff.Mode.SRC_IN);
            mIvPrevious.setTag((mPageDatas == 1 ? false : true));
        }
    }
    
    /**
     * Moves one date page back. No request is made here; only pages already in the cache are
     * shown. If the decremented number is outside the cache, the arrow is greyed and disabled
     * instead.
     */
    public void previousPage() {
        if (mIvPrevious != null && mOverlayFragment == null && (boolean)mIvPrevious.getTag()) {
            mActivity.setProximoEnable(false);
            mPageDatas--;
            if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0 && mPageDatas > 0 && mHashMapPagesDatas.size() >= mPageDatas) {
                initData();
                mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), (mPageDatas == 1 ? R.color.HN_30 : R.color.HP_DARKER)), android.graphics.PorterDuff.Mode.SRC_IN);
                mIvPrevious.setTag((mPageDatas == 1 ? false : true));
            }
            else {
                mIvPrevious.setColorFilter(ContextCompat.getColor(getActivity(), R.color.HN_30), android.graphics.PorterDuff.Mode.SRC_IN);
                mIvPrevious.setTag(false);
            }
        }
    }
    
    /**
     * Requests the providers available on the given date. It does nothing for a null date, or for
     * the current reference date unless forcarCarregamento is set. With resetList the list is
     * emptied, the result page is set to 0 and the shimmer is shown. One request goes out per
     * platform from createPlataformas, with that platform's units or a single empty unit id.
     * mCountPlataformas is set to the number of requests so the callbacks can tell when the last
     * one has answered.
     */
    public void loadPrestador(AgendamentoV2DataEntity.Data data, boolean forcarCarregamento, boolean resetList) {
        if (data != null && (forcarCarregamento || mActivity.mDataReferencia == null || !mActivity.mDataReferencia.dataReferencia.equals(data.dataReferencia))) {
            if (resetList) showShimmerAdapter();
            // Filters count as chosen only when a city or unit is set. This only picks which
            // empty-result message is shown.
            boolean filtrosSelecionado = mFiltros != null && (!TextUtils.isEmpty(mFiltros.cidadeNome) || !TextUtils.isEmpty(mFiltros.unidadeId));
            mActivity.mDataReferencia = data;
            List<AgendamentoV2DataEntity.Plataforma> plataformas = createPlataformas(data);
            String nomeMedico = (!TextUtils.isEmpty(mActivity.mNomeMedico) ? mActivity.mNomeMedico : "");
            this.resetList = resetList;
            mCountPlataformas = plataformas.size();
            for (int i = 0; i < plataformas.size(); i++) {
                AgendamentoV2DataEntity.Plataforma plataforma = plataformas.get(i);
                Log.d("debugV3", "loadPrestadores " + mCountPlataformas + ": " + Utils.getCurrentDataHora());
                loadPrestadores(mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, data.dataReferencia, "",
                        (plataforma != null && plataforma.unidades != null ? plataforma.unidades : new ArrayList<>(Arrays.asList(""))),
                        nomeMedico, (plataforma  != null ? plataforma.plataforma : ""), filtrosSelecionado, this.resetList);
                // Only the first platform's request carries the reset flag. The requests for the
                // other platforms pass false, so the adapter adds their results.
                this.resetList = false;
            }
        }
    }
    
    /**
     * Returns the filter's platforms when it has any, otherwise the date's own platforms. It
     * returns the filter's list object itself, so clearing mFiltros.plataformas in
     * setDataPlataformaCor also empties a list returned earlier.
     */
    private List<AgendamentoV2DataEntity.Plataforma> createPlataformas(AgendamentoV2DataEntity.Data data) {
        List<AgendamentoV2DataEntity.Plataforma> plataformas = new ArrayList<>();
        if (mFiltros != null && mFiltros.plataformas != null && mFiltros.plataformas.size() > 0) {
            plataformas = mFiltros.plataformas;
        }
        else {
            plataformas = data.plataformas;
        }
    
        if (plataformas == null || plataformas.size() <= 0) {
            plataformas = data.plataformas;
        }
        return plataformas;
    }

    /**
     * Sends the provider request for one platform and handles its answer. Each response lowers
     * mCountPlataformas by one. The empty-result screen appears only once the last platform has
     * answered and the list is still empty, so one platform with no providers does not hide
     * results from the others.
     */
    private void loadPrestadores(String carteira, String especialidadeId, String dataReferencia, String cidadeId,
                                 List<String> unidadesIds, String nomeMedico, String plataforma, boolean filtrosSelecionado, boolean resetList) {
        Log.d("loadPrestadores", "Inicio " +
                "Plataforma: " + plataforma +
                "\nMostrar Skeleton: " + mAdapterPrestadores.getmMostrarSkeleton() +
                "\nCountPlataformas: " + mCountPlataformas);
        mGlobals.mSyncService.getAgendamentoV3Prestadores(Globals.hashLogin, carteira, especialidadeId, dataReferencia, plataforma, cidadeId,
                unidadesIds, nomeMedico, mPage, NUM_ITENS_POR_PAGINA, new Callback<AgendamentoV2PrestadorEntity>() {
            @Override
            public void success(AgendamentoV2PrestadorEntity agendamentoV2PrestadorEntity, Response response) {
                // Nothing is touched once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                Log.d("loadPrestadores", "Result: " + agendamentoV2PrestadorEntity.Result +
                        "\nData: " + (agendamentoV2PrestadorEntity.Data != null ? agendamentoV2PrestadorEntity.Data.size() : 0) +
                        "\nPlataforma: " + plataforma +
                        "\nMostrar Skeleton: " + mAdapterPrestadores.getmMostrarSkeleton() +
                        "\nCountPlataformas: " + mCountPlataformas);
                // Lowered before any branch, so the zero checks below already count this response
                // as done.
                mCountPlataformas--;
                
                // The list's shimmer placeholder goes away with the first response that finds the
                // list still empty.
                if (mAdapterPrestadores.getDataCount() == 0) mRvPrestadores.hideShimmerAdapter();
                if (agendamentoV2PrestadorEntity.Result == 1) {
                    if (agendamentoV2PrestadorEntity.Data != null && agendamentoV2PrestadorEntity.Data.size() > 0) {
                        Log.d("debugV3", "loadPrestadores final " + mCountPlataformas + ": " + Utils.getCurrentDataHora());
                        // The adapter receives the page number and the activity's sort options,
                        // and resetList decides whether these items replace the list or are added
                        // to it. After a non-empty result the tutorial overlay is offered over the
                        // first item.
                        mAdapterPrestadores.setData(agendamentoV2PrestadorEntity.Data, mPage,
                                mActivity.mOrdenacao.alfabetica, mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina,
                                resetList, mRvPrestadores);
                        mRvPrestadores.setVisibility(View.VISIBLE);
                        mRlNext.setVisibility(View.VISIBLE);
                        mRlPrevious.setVisibility(View.VISIBLE);
                        mLlErro.setVisibility(View.GONE);
                        mostrarOverlay(false);
                    }
                    else if (mCountPlataformas == 0 && mAdapterPrestadores.getDataCount() == 0) {
                        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis),
                                getString((filtrosSelecionado ?
                                        R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado :
                                        R.string.verifique_o_estado_selecionado_para_a_busca_ou_tente_uma_data_diferente_para_um_novo_resultado_de_busca)), false);
                    }
                }
                else if (agendamentoV2PrestadorEntity.Result == 99) {
                    // Result 99 renews the login and then repeats this same request with the same
                    // arguments. The request is still pending, so it is counted again.
                    mCountPlataformas++;
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override public void success() {
                            loadPrestadores(carteira, especialidadeId, dataReferencia, cidadeId, unidadesIds, nomeMedico, plataforma, filtrosSelecionado, resetList);
                        }
                    });
                }
                else {
                    // On a later result page an error keeps the items already loaded. Only an
                    // empty first page shows the error screen, once the last platform answers.
                    if (mPage == 0 && mCountPlataformas == 0 && mAdapterPrestadores.getDataCount() == 0) {
                        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis),
                                getString((filtrosSelecionado ?
                                        R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado :
                                        R.string.verifique_o_estado_selecionado_para_a_busca_ou_tente_uma_data_diferente_para_um_novo_resultado_de_busca)), false);
                    }
                }
    
                // Runs for every outcome of this response. After Result 99 the counter was lowered
                // and raised again, so it cannot reach zero here on that response.
                if (mCountPlataformas == 0) {
                    mAdapterPrestadores.pararSkeleton();
                    Log.d("loadPrestadores", "Ultimo request" +
                            "\nResult: " + agendamentoV2PrestadorEntity.Result +
                            "\nData: " + (agendamentoV2PrestadorEntity.Data != null ? agendamentoV2PrestadorEntity.Data.size() : 0) +
                            "\nPlataforma: " + plataforma +
                            "\nMostrar Skeleton: " + mAdapterPrestadores.getmMostrarSkeleton() +
                            "\nCountPlataformas: " + mCountPlataformas);
                    // For example, twelve items keep paging on, while exactly ten turn it off and
                    // the scroll listener stops calling carregarMais.
                    mRvPrestadores.setTag((mAdapterPrestadores.getItemCount() > 10) ? true : false);
                }
            }
            // Cancelled or interrupted requests are only logged and leave the screen as it is. Any
            // other failure shows the internal-problem error panel.
            @Override public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                Throwable throwable = error.getCause();
                // A cancellation is recognised by an IOException whose message equals "Canceled",
                // ignoring case.
                if (throwable instanceof IOException && "Canceled".equalsIgnoreCase(throwable.getMessage())) {
                    // A requisição foi cancelada pelo usuário.
                    Log.d("loadPrestadores", "## Requisição cancelada pelo usuário.");
                }
                else if (throwable instanceof InterruptedIOException ||
                        (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("closed"))) {
                    Log.d("loadPrestadores", "## Requisição interrompida.");
                }
                else {
                    setLayoutErro(getString(R.string.dificuldades_na_busca), getString(R.string.estamos_com_problemas_internos_e_estamos_trabalhando_para_resolver_o_mais_rapido_possivel_desculpe_nos_pelo_transtorno), false);
                }
            }
        });
    }
    
    /**
     * Replaces the list with an error panel after cancelling every pending service request and
     * emptying the adapter. With isConsultaExistente false, the pager, arrows and filters stay
     * usable so the user can try another date or filter. With true, the filters and dividers are
     * hidden, the arrows and pager become invisible, and the redirection panel and the activity's
     * redo-search control appear.
     */
    private void setLayoutErro(String tituloErro, String descricaoErro, boolean isConsultaExistente) {
        mGlobals.mSyncService.cancelarTodas();
        mAdapterPrestadores.setDataClear(new ArrayList<>());
        mRvPrestadores.setVisibility(View.GONE);
        mLlErro.setVisibility(View.VISIBLE);
        mTvErroTitulo.setText(tituloErro);
        mTvErroDescricao.setText(descricaoErro);
        mLlRedirection.setVisibility((isConsultaExistente ? View.VISIBLE : View.GONE));
        // INVISIBLE rather than GONE keeps the arrows' space in the layout.
        mRlNext.setVisibility(!isConsultaExistente ? View.VISIBLE : View.INVISIBLE);
        mRlPrevious.setVisibility(!isConsultaExistente ? View.VISIBLE : View.INVISIBLE);
        mLlPagerDatas.setVisibility(!isConsultaExistente ? View.VISIBLE : View.INVISIBLE);
        mLlFiltrar.setVisibility((isConsultaExistente ? View.GONE : View.VISIBLE));
        mClFiltros.setVisibility((isConsultaExistente ? View.GONE : View.VISIBLE));
        mVwDivider.setVisibility((isConsultaExistente ? View.GONE : View.VISIBLE));
        mVwDividerList.setVisibility((isConsultaExistente ? View.GONE : View.VISIBLE));
        if (mActivity != null) mActivity.setRefazerBuscaVisibility(isConsultaExistente ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onClickPrestador(AgendamentoV2PrestadorEntity.Data prestador, int position) {
        if (mActivity != null && mOverlayFragment == null) {
            mActivity.mPrestador = prestador;
            mActivity.setProximoEnable(false);
            loadHorarios(prestador);
        }
    }
    
    @Override
    public void carregarMais() {
        if (mCountPlataformas == 0) {
            mPage++;
            Log.d("loadPrestadores", "carregarMais\nPage: " + mPage +
                    "\nMostrar Skeleton: " + mAdapterPrestadores.getmMostrarSkeleton() +
                    "\nCountPlataformas: " + mCountPlataformas);
            if (mAdapterPrestadores != null) mAdapterPrestadores.mostrarSkeleton();
            loadPrestador(mActivity.mDataReferencia, true, false);
        }
        else {
            Log.d("loadPrestadores", "naoNarregarMais\nPage: " + mPage +
                    "\nMostrar Skeleton: " + mAdapterPrestadores.getmMostrarSkeleton() +
                    "\nCountPlataformas: " + mCountPlataformas);
        }
    }
    
    @Override
    public void onClickHorario(AgendamentoV2HorariosEntity.Data horario) {
        if (mActivity != null && mOverlayFragment == null) {
            mActivity.mHorario = horario;
            mActivity.setProximoEnable(true);
        }
    }
    
    /**
     * Opens the sort sheet with the current options, only when no platform request is pending and
     * no overlay is shown. On apply, a change of the alphabetical flag reloads results from page
     * 0. Otherwise the adapter re-sorts the items it already holds. The sort button is highlighted
     * when in-person-first or telemedicine-first is on; alphabetical order alone does not
     * highlight it.
     */
    private void openOrdenar() {
        if (mCountPlataformas == 0 && mOverlayFragment == null) {
            AgendamentoV2OrdenarBottomSheetDialog agendamentoV2OrdenarBottomSheetDialog =
                    AgendamentoV2OrdenarBottomSheetDialog.newInstance(mActivity.mOrdenacao);
            agendamentoV2OrdenarBottomSheetDialog.setCaller(
                    new AgendamentoV2OrdenarBottomSheetDialog.IAgendamentoV2OrdenarCaller() {
                @Override
                public void onClickAplicar(boolean alfabetica, boolean primeiroPresencial, boolean primeiroTelemedicina) {
                    mActivity.mOrdenacao.primeiroPresencial = primeiroPresencial;
                    mActivity.mOrdenacao.primeiroTelemedicina = primeiroTelemedicina;
                    if (mActivity.mOrdenacao.alfabetica != alfabetica) {
                        mActivity.mOrdenacao.alfabetica = alfabetica;
                        loadPrestador(mActivity.mDataReferencia, true, true);
                    }
                    else {
                        mAdapterPrestadores.setOrdenar(mActivity.mOrdenacao.alfabetica,
                                mActivity.mOrdenacao.primeiroPresencial, mActivity.mOrdenacao.primeiroTelemedicina);
                    }
                    mLlOrdenar.setBackgroundResource((mActivity.mOrdenacao.primeiroPresencial ||
                            mActivity.mOrdenacao.primeiroTelemedicina ?
                            R.drawable.background_box_hp_darker : 0));
                    mTvOrdenar.setTextColor(ContextCompat.getColor(getActivity(), (mActivity.mOrdenacao.primeiroPresencial ||
                            mActivity.mOrdenacao.primeiroTelemedicina ? R.color.HP_LIGHTER : R.color.HP_DARKER)));
                    mTvOrdenar.setTextViewDrawableColor((mActivity.mOrdenacao.primeiroPresencial ||
                            mActivity.mOrdenacao.primeiroTelemedicina ? R.color.HP_LIGHTER : R.color.HP_DARKER));
                }
            });
            agendamentoV2OrdenarBottomSheetDialog.show(getChildFragmentManager(), "modalCancelar");
        }
    }
    
    /**
     * Clears only city and unit, keeping platforms and attendance type. Both are empty right
     * before the check, so the filter button is always redrawn as not applied.
     */
    private void limparFiltros() {
        if (mFiltros == null) mFiltros = new AgendamentoV3Filtros();
        mFiltros.cidadeNome = "";
        mFiltros.unidadeId = "";
        filtroOnOff(!(TextUtils.isEmpty(mFiltros.cidadeNome) && TextUtils.isEmpty(mFiltros.unidadeId)));
    }

    @SuppressWarnings("CodeBlock2Expr")
    private void openFiltrar() {
        if (mCountPlataformas == 0 && mOverlayFragment == null &&
                mLlFiltrar.isEnabled() && mFiltrarSideSheetDialog == null) {
            mFiltrarSideSheetDialog = new AgendamentoV3FiltrarSideSheetDialog(mActivity, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id, mActivity.mEstado.id,
                    mActivity.mDataReferencia, mActivity.mNomeMedico, mFiltros, new AgendamentoV3FiltrarSideSheetDialog.IAgendamentoV3FiltrarCaller() {
                // Clearing drops city and unit and reloads the current reference date from page 0.
                @Override public void onClickLimpar() {
                    limparFiltros();
                    loadPrestador(mActivity.mDataReferencia, true, true);
                    mFiltrarSideSheetDialog = null;
                }
                @Override public void onDismiss() {
                    mFiltrarSideSheetDialog = null;
                }
                // The chosen values replace the filter state. A non-empty platform list reloads
                // providers for the reference date with those platforms. An empty list shows the
                // filter error with no request, since createPlataformas would otherwise fall back
                // to every platform of the date.
                @Override
                public void onClickAplicar(List<String> tipoAtendimento, String cidadeNome, String unidadeId,
                                           List<AgendamentoV2DataEntity.Plataforma> plataformas) {
                    mFiltrarSideSheetDialog = null;
                    if (mFiltros == null) mFiltros = new AgendamentoV3Filtros();
                    mFiltros.tipoAtendimento = tipoAtendimento;
                    mFiltros.cidadeNome = cidadeNome;
                    mFiltros.unidadeId = unidadeId;
                    mFiltros.plataformas = plataformas;
                    if (mFiltros.plataformas != null && mFiltros.plataformas.size() > 0) {
                        loadPrestador(mActivity.mDataReferencia, true, true);
                    }
                    else {
                        mPage = 0;
                        if (mAdapterPrestadores != null) mAdapterPrestadores.setDataClear(new ArrayList<>());
                        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis),
                                getString(R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado), false);
                    }
                    // The filter button shows as applied when any of attendance type, city, unit
                    // or platforms is set.
                    filtroOnOff((mFiltros == null ||
                            (mFiltros.tipoAtendimento == null || mFiltros.tipoAtendimento.size() <= 0) &&
                            TextUtils.isEmpty(mFiltros.cidadeNome) && TextUtils.isEmpty(mFiltros.unidadeId) &&
                            (mFiltros.plataformas == null || mFiltros.plataformas.size() <= 0) ? false : true));
                }
            });
        }
    }

    /**
     * Only draws the filter button, as applied (filled box, light text and icon) or not (no
     * background, dark text and icon). No filter value is changed here.
     */
    private void filtroOnOff(boolean isAplicado) {
        mLlFiltrar.setBackgroundResource((isAplicado ?
                R.drawable.background_box_hp_darker : 0));
        mTvFiltrar.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER)));
        mTvFiltrar.setTextViewDrawableColor((isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER));
    }
    
    /**
     * Fetches the time slots of one provider on the current reference date, using the provider's
     * own unit and platform. Result 1 hands the slots to the provider adapter. Result 99 renews
     * the login and repeats the request. Any other result shows the server's message.
     */
    private void loadHorarios(AgendamentoV2PrestadorEntity.Data prestador) {
        if (prestador != null) {
            mGlobals.mSyncService.getAgendamentoV3Horarios(Globals.hashLogin, mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id,
                    mActivity.mDataReferencia.dataReferencia, prestador.id, prestador.unidadeId, prestador.plataforma, new Callback<AgendamentoV2HorariosEntity>() {
                @Override
                public void success(AgendamentoV2HorariosEntity agendamentoV2HorariosEntity, Response response) {
                    if (agendamentoV2HorariosEntity.Result == 1) {
                        mAdapterPrestadores.setHorarios(prestador, agendamentoV2HorariosEntity.Data);
                    }
                    else if (agendamentoV2HorariosEntity.Result == 99) {
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override public void success() {
                                loadHorarios(prestador);
                            }
                        });
                    }
                    else {
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2HorariosEntity.Message);
                    }
                }
                @Override public void failure(RetrofitError error) {
                    mGlobals.showMessageService(mActivity, error);
                }
            });
        }
    }
    
    /**
     * Called when the date service returns no dates or the current page is missing or empty. It
     * resets the pager to page 1, clears the reference date and shows the redirection form of the
     * error panel, which hides the filters.
     */
    public void errorNoDates() {
        mPageDatas = 1;
        mActivity.mDataReferencia = null;
        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis),
                getString(R.string.nao_conseguimos_encontrar_horario_disponiveis_para_medico_selecionado_voce_pode), true);
    }
    
    /**
     * Collects the four date slots with their shimmer placeholders and texts. Each slot's click
     * listener is bound to its index, which later selects the entry at that index of the current
     * date page.
     */
    private void initDatas(View view) {
        // Zera a página das datas, sempre inicia na primeira datas
        mPageDatas = 1;
        
        mLlPagerDatas = view.findViewById(R.id.ll_pager_datas);
        
        mShimmerLayoutDatas = new ArrayList<>();
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_1));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_2));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_3));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_4));
        
        mClListData = new ArrayList<>();
        mClListData.add(view.findViewById(R.id.cl_data_1));
        mClListData.add(view.findViewById(R.id.cl_data_2));
        mClListData.add(view.findViewById(R.id.cl_data_3));
        mClListData.add(view.findViewById(R.id.cl_data_4));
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
     * Starts a fresh result list: page 0, adapter emptied and the list's shimmer placeholder
     * shown. The first provider response that finds the list empty hides the shimmer again.
     */
    private void showShimmerAdapter() {
        mPage = 0;
        if (mAdapterPrestadores != null) mAdapterPrestadores.setDataClear(new ArrayList<>());
        if (mRvPrestadores != null) mRvPrestadores.showShimmerAdapter();
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    private void loadDatas() {
        if (mActivity.mEspecialidade != null && mActivity.mEstado != null) {
            AgendamentoV2EspecialidadeEntity.Data especialiadade = (AgendamentoV2EspecialidadeEntity.Data)mActivity.mEspecialidade.object;
            mLlPagerDatas.setVisibility(View.VISIBLE);
            setShimmerAnimationVisibility(View.VISIBLE);
            startShimmerAnimation();
            showShimmerAdapter();
            mGlobals.mSyncService.getAgendamentoV3Datas(Globals.hashLogin, mActivity.mBeneficiario.carteira,
                    mActivity.mEspecialidade.id, mActivity.mEstado.id, mActivity.mNomeMedico,
                    (especialiadade != null ? especialiadade.plataformas : new ArrayList<>(Arrays.asList(""))),
                    this.getDataReferencia(),new Callback<AgendamentoV2DataEntity>() {
                @Override
                public void success(AgendamentoV2DataEntity agendamentoV2DataEntity, Response response) {
                    if (agendamentoV2DataEntity.Result == 1) {
                        if (agendamentoV2DataEntity.Data != null && agendamentoV2DataEntity.Data.size() > 0) {
                            if (mHashMapPagesDatas == null) mHashMapPagesDatas = new HashMap<>();
                            // New dates are cut into pages of four, placed after the existing
                            // keys. For example, with 2 pages cached and 8 dates returned,
                            // sizeTotal is 2 + 8 / 4 = 4 and pageIndex is 3. Dates 0 to 3 then
                            // become page 3 and dates 4 to 7 page 4.
                            int sizeTotal = mHashMapPagesDatas.size() + (agendamentoV2DataEntity.Data.size() % 4 == 0 ? agendamentoV2DataEntity.Data.size() / 4 : 1);
                            int i = 0;
                            int pageIndex = (mHashMapPagesDatas.size() == 0 ? 1 : mHashMapPagesDatas.size() + 1);
                            for (int j = pageIndex; j <= sizeTotal; j++) {
                                List<AgendamentoV2DataEntity.Data> data = new ArrayList<>();
                                for (int k = 0; k < 4; k++) {
                                    if (i >= 0 && i < agendamentoV2DataEntity.Data.size()) {
                                        data.add(agendamentoV2DataEntity.Data.get(i));
                                        i++;
                                    }
                                }
                                mHashMapPagesDatas.put(j, data);
                            }
                            // Shows the page at mPageDatas, which nextPage has already advanced
                            // and loadView has set to 1.
                            initData();
                        }
                        else {
                            // A successful answer with no dates ends in the redirection error.
                            errorNoDates();
                        }
                    }
                    else if (agendamentoV2DataEntity.Result == 99) {
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override public void success() {
                                loadDatas();
                            }
                        });
                    }
                    else {
                        // Any other result shows the server's message, and when the message
                        // reports back the activity's back handling is run.
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2DataEntity.Message, 0, new IShowWarningMessageCaller() {
                            @Override public void onShowWarningMessage(int result, Object object) {
                                mActivity.onBackPressed();
                            }
                            @Override public void onShowWarningCopy(int result, Object object) {}
                            @Override public void onShowWarningShare(int result, Object object) {}
                        });
                    }
                }
                @Override public void failure(RetrofitError error) {
                    mGlobals.showMessageService(mActivity, error);
                }
            });
        }
    }
    
    /**
     * Hides the four real slots while their placeholders animate; initData makes the filled slots
     * visible again. Both lists hold four entries, so index i matches in each.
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
     * A slot with tag false has no agenda for the selected mode. Clicking it opens a two-choice
     * sheet that offers to switch modes instead of selecting the date. A slot with tag true
     * becomes the reference date: city and unit are cleared, the slot is highlighted, the others
     * are recoloured, and providers are reloaded through setDataPlataformaCor.
     */
    private void setClickListenerData(ConstraintLayout constraintLayout, int position) {
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("CodeBlock2Expr")
            @Override
            public void onClick(View view) {
                if (mOverlayFragment == null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    if (constraintLayout == null || !(boolean) constraintLayout.getTag()) {
                        BottomSheetDuplaEscolhaDialog bottomSheetDuplaEscolhaDialog =
                                BottomSheetDuplaEscolhaDialog.newInstance(
                                        getString(R.string.sem_agendas_disponiveis),
                                        getString(R.string.para_tipo_atendimento_selecionado_nao_temos_agenda_nessa_data_escolhida),
                                        getString((boolean)(mLlPresencial.getTag()) ?
                                                R.string.ativar_telemedicina : R.string.ativar_presencial),
                                        getString((boolean)(mLlPresencial.getTag()) ?
                                                R.string.manter_somente_presencial : R.string.manter_somente_telemedicina),
                                        (!(boolean)(mLlPresencial.getTag()) ? 2 : 1), true);
                        bottomSheetDuplaEscolhaDialog.setCaller(
                                new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                                    @Override
                                    public void respostaOk(int ret) {
                                        // Choice 1 toggles telemedicine and any other choice
                                        // toggles in-person. The sheet's labels depend on whether
                                        // in-person is selected at the moment of the click.
                                        if (ret == 1) {
                                            onClickFiltroTelemedicina();
                                        }
                                        else {
                                            onClickFiltroPresencial();
                                        }
                                    }
                                    @Override
                                    public void respostaCancelar(int ret) {}
                        });
                        bottomSheetDuplaEscolhaDialog.show(getChildFragmentManager(), "bottomSheetDuplaEscolha");
                    }
                    else {
                        // Positions past the current page's size are ignored, since those slots
                        // show no date.
                        if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0 && mPageDatas > 0 && mHashMapPagesDatas.size() >= mPageDatas) {
                            List<AgendamentoV2DataEntity.Data> data = mHashMapPagesDatas.get(mPageDatas);
                            if (data != null && data.size() > 0) {
                                if (position >= 0 && position < data.size()) {
                                    limparFiltros();
                                    selecionaData(position);
                                    removeSelecao(position);
                                    AgendamentoV2DataEntity.Data dataReferencia = data.get(position);
                                    if (mActivity != null) mActivity.mDataReferencia = dataReferencia;
                                    setDataPlataformaCor(dataReferencia, true);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Removes the highlight from every other slot of the current page. Each is recoloured by
     * whether its date offers a platform of the selected mode, which also resets its tag. Slots
     * past the page size are left as they are.
     */
    private void removeSelecao(int position) {
        if (mClListData != null) {
            List<AgendamentoV2DataEntity.Data> data = mHashMapPagesDatas.get(mPageDatas);
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < data.size() && i != position) {
                    mClListData.get(i).setBackground(null);
                    if (data != null && data.size() > 0) {
                        setTextColorData(i, data.get(i));
                    }
                }
            }
        }
    }
    
    @SuppressWarnings("SameParameterValue")
    public void setColor(TextView textView, int color) {
        textView.setTextColor(getActivity().getResources().getColor(color, getActivity().getTheme()));
    }
    
    /**
     * Highlights one slot with the selected background and dark accent texts. Positions outside
     * the four slots are ignored.
     */
    private void selecionaData(int position) {
        if (mClListData != null && position >= 0 && position < mClListData.size()){
            mClListData.get(position).setBackgroundResource(R.drawable.background_box_hs_lighter);
            setColor(mTvListDiaSemana.get(position), R.color.HS_DARK);
            setColor(mTvListDiaMes.get(position), R.color.HS_DARK);
        }
    }
    
    /**
     * Fills the four slots from the page at mPageDatas, hiding slots past the page size or holding
     * a null date. For example, a page with three dates shows slots 0 to 2 and hides slot 3. The
     * placeholders are then stopped and hidden, and the page's first date is selected and loaded.
     * A missing or empty page ends in errorNoDates.
     */
    private void initData() {
        if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0) {
            List<AgendamentoV2DataEntity.Data> data = mHashMapPagesDatas.get(mPageDatas);
            if (data != null && data.size() > 0) {
                for (int i = 0; i < 4; i++) {
                    if (i >= 0 && i < data.size()) {
                        AgendamentoV2DataEntity.Data d = data.get(i);
                        if (d != null) {
                            mTvListDiaSemana.get(i).setText(d.diaSemana);
                            mTvListDiaMes.get(i).setText(d.diaMes);
                            mClListData.get(i).setVisibility(View.VISIBLE);
                        }
                        else {
                            mClListData.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        mClListData.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                stopShimmerAnimation();
                setShimmerAnimationVisibility(View.GONE);
                inicializaPrestador();
            }
            else {
                errorNoDates();
            }
        }
        else {
            errorNoDates();
        }
    }
    
    /**
     * Makes the first date of the current page the reference date and reloads providers for it.
     * Each page shown through initData therefore starts with its first date selected.
     */
    public void inicializaPrestador() {
        if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0) {
            List<AgendamentoV2DataEntity.Data> data = mHashMapPagesDatas.get(mPageDatas);
            if (data != null && data.size() > 0) {
                selecionaData(0);
                removeSelecao(0);
                AgendamentoV2DataEntity.Data dataReferencia = data.get(0);
                if (mActivity != null) mActivity.mDataReferencia = dataReferencia;
                setDataPlataformaCor(dataReferencia, true);
            }
        }
    }
    
    /**
     * Start date for the next date request: today when nothing is cached, otherwise the day after
     * the last date of the highest page. This uses size() as the last key, which holds because
     * keys run from 1 without gaps. The cached date is read with the dd/MM/yyyy pattern.
     */
    private String getDataReferencia() {
        String dataReferencia = Utils.getCurrentData();
        if (mHashMapPagesDatas != null && mHashMapPagesDatas.size() > 0) {
            List<AgendamentoV2DataEntity.Data> data = mHashMapPagesDatas.get(mHashMapPagesDatas.size());
            if (data != null && data.size() > 0) {
                AgendamentoV2DataEntity.Data d = data.get(data.size() - 1);
                if (d != null) {
                    dataReferencia = Utils.adicionarDias(d.dataReferencia, "dd/MM/yyyy", 1);
                }
            }
        }
        return dataReferencia;
    }

    /**
     * Shows the three-step tutorial (filters, date strip, first provider) when the stored flag
     * asks for it or when forced. The list scrolls to the top, and the overlay is built 400 ms
     * later so the first item's view holder can exist; if it still does not, nothing is added. The
     * flag is saved as false straight away, even when the delayed step then adds no overlay.
     */
    private void mostrarOverlay(boolean forcar) {
        if (mGlobals.isMostrarDicasAgendamentoV3("agendamentoV3-prestadores") || forcar) {
            mRvPrestadores.post(() -> {
                mRvPrestadores.smoothScrollToPosition(0);
                mRvPrestadores.postDelayed(() -> {
                    RecyclerView.ViewHolder viewHolder = mRvPrestadores.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null && mOverlayFragment == null) {
                        View vItem = viewHolder.itemView;
                        
                        List<OverlayFragment.OverlayStep> overlaySteps = new ArrayList<>();
                        overlaySteps.add(new OverlayFragment.OverlayStep(mClFiltros, getString(R.string.use_filtros_para_facilitar_sua_busca)));
                        overlaySteps.add(new OverlayFragment.OverlayStep(mClDatas, getString(R.string.voce_pode_pesquisar_agendas_disponiveis_por_aqui)));
                        overlaySteps.add(new OverlayFragment.OverlayStep(vItem, getString(R.string.clique_medico_para_acessar_horarios_disponiveis_para_agendar_sua_consulta)));
                        
                        // While mOverlayFragment is set, date paging, date clicks, provider and
                        // time-slot clicks, sort and filter are all ignored. Its end callback sets
                        // it back to null and tells the adapter.
                        mOverlayFragment = new OverlayFragment(overlaySteps);
                        mAdapterPrestadores.setOverlayFragment(true);
                        mOverlayFragment.setCaller(new OverlayFragment.iOverlayCaller() {
                            @Override public void onOverlayEnd() {
                                mOverlayFragment = null;
                                mAdapterPrestadores.setOverlayFragment(mOverlayFragment != null);
                            }
                        });
                        
                        // Added to android.R.id.content, so it covers the whole activity content
                        // and not only this fragment.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(android.R.id.content, mOverlayFragment)
                                .commit();
                    }
                }, 400);
            });
            mGlobals.saveMostrarDicasAgendamentoV3("agendamentoV3-prestadores",false);
        }
    }
    
    /**
     * In-person platforms are the specialty's platforms that String.contains does not find in the
     * telemedicine setting's raw text, a substring match. With none left the in-person button is
     * disabled; otherwise it is selected.
     */
    private void initPlataformaPresencial() {
        String plataformasTelemedicina = Globals.getValorConfigServico(2020, "plataformas_telemedicina");
        mPlataformasPresencial = new ArrayList<>();
    
        for (String plataforma : ((AgendamentoV2EspecialidadeEntity.Data)mActivity.mEspecialidade.object).plataformas) {
            // Presencial é toda plataforma que não consta na configuração de telemedicina
            if (plataformasTelemedicina == null || !plataformasTelemedicina.contains(plataforma)) {
                mPlataformasPresencial.add(plataforma);
            }
        }
    
        if (mPlataformasPresencial != null && mPlataformasPresencial.size() > 0) {
            setPresencialOnOff(true);
        }
        else {
            setPresencialEnable(false);
        }
    }
    
    /**
     * The complement of the in-person list under the same substring test. When the setting is
     * missing, no platform counts as telemedicine and the button is disabled.
     */
    private void initPlataformaTelemedicina() {
        String plataformasTelemedicina = Globals.getValorConfigServico(2020, "plataformas_telemedicina");
        mPlataformasTelemedicina = new ArrayList<>();
    
        for (String plataforma : ((AgendamentoV2EspecialidadeEntity.Data)mActivity.mEspecialidade.object).plataformas) {
            if (plataformasTelemedicina != null && plataformasTelemedicina.contains(plataforma)) {
                mPlataformasTelemedicina.add(plataforma);
            }
        }
    
        if (mPlataformasTelemedicina != null && mPlataformasTelemedicina.size() > 0) {
            setTelemedicinaOnOff(true);
        }
        else {
            setTelemedicinaEnable(false);
        }
    }
    
    /**
     * Selects or deselects in-person mode and stores the choice in the button's tag. Deselecting
     * is refused while telemedicine is not selected, so this method never leaves both modes off.
     */
    public void setPresencialOnOff(boolean isAplicado) {
        if (isAplicado || (boolean)(mLlTelemedicina.getTag())) {
            mLlPresencial.setBackgroundResource((isAplicado ?
                    R.drawable.background_box_hp_darker : R.drawable.background_box_outline_hp_darker));
            mIvPresencial.setColorFilter(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER)), android.graphics.PorterDuff.Mode.SRC_IN);
            mTvPresencial.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER)));
            mLlPresencial.setTag(isAplicado);
            mLlPresencial.setEnabled(true);
        }
    }
    
    /**
     * Draws the button as an enabled dark outline or a disabled grey outline. The selection tag is
     * not changed.
     */
    public void setPresencialEnable(boolean isAplicado) {
        mLlPresencial.setEnabled(isAplicado);
        mLlPresencial.setBackgroundResource((isAplicado ?
                R.drawable.background_box_outline_hp_darker : R.drawable.background_box_outline_hn_50_hn_white));
        mIvPresencial.setColorFilter(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_DARKER : R.color.HN_40)), android.graphics.PorterDuff.Mode.SRC_IN);
        mTvPresencial.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_DARKER : R.color.HN_40)));
    }
    
    /**
     * Mirror of setPresencialOnOff: deselecting telemedicine is refused while in-person is not
     * selected.
     */
    public void setTelemedicinaOnOff(boolean isAplicado) {
        if (isAplicado || (boolean)(mLlPresencial.getTag())) {
            mLlTelemedicina.setBackgroundResource((isAplicado ?
                    R.drawable.background_box_hp_darker : R.drawable.background_box_outline_hp_darker));
            mIvTelemedicina.setColorFilter(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER)), android.graphics.PorterDuff.Mode.SRC_IN);
            mTvTelemedicina.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_LIGHTER : R.color.HP_DARKER)));
            mLlTelemedicina.setTag(isAplicado);
            mLlTelemedicina.setEnabled(true);
        }
    }
    
    /**
     * Same drawing as setPresencialEnable, for the telemedicine button; its tag is not changed.
     */
    public void setTelemedicinaEnable(boolean isAplicado) {
        mLlTelemedicina.setEnabled(isAplicado);
        mLlTelemedicina.setBackgroundResource((isAplicado ?
                R.drawable.background_box_outline_hp_darker : R.drawable.background_box_outline_hn_50_hn_white));
        mIvTelemedicina.setColorFilter(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_DARKER : R.color.HN_40)), android.graphics.PorterDuff.Mode.SRC_IN);
        mTvTelemedicina.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_DARKER : R.color.HN_40)));
    }
    
    /**
     * Toggles in-person mode, recomputes which dates have agendas and reloads providers for the
     * current reference date. It then enables the filter button unless only telemedicine is
     * selected.
     */
    private void onClickFiltroPresencial() {
        setPresencialOnOff(!((boolean)(mLlPresencial.getTag())));
        setDataPlataformaCor(mActivity.mDataReferencia, true);
        setEnableFiltro(!(boolean)mLlTelemedicina.getTag() || (boolean)mLlPresencial.getTag());
    }
    
    /**
     * Same flow as the in-person toggle, applied to telemedicine.
     */
    private void onClickFiltroTelemedicina() {
        setTelemedicinaOnOff(!((boolean)(mLlTelemedicina.getTag())));
        setDataPlataformaCor(mActivity.mDataReferencia, true);
        setEnableFiltro(!(boolean)mLlTelemedicina.getTag() || (boolean)mLlPresencial.getTag());
    }
    
    /**
     * Enables or greys the filter button and clears the city and unit filters on every call, so
     * each recompute of the mode selection drops them.
     */
    private void setEnableFiltro(boolean isAplicado) {
        mLlFiltrar.setEnabled(isAplicado);
        mLlFiltrar.setBackgroundResource(0);
        mTvFiltrar.setTextColor(ContextCompat.getColor(getActivity(), (isAplicado ? R.color.HP_DARKER : R.color.HN_40)));
        mTvFiltrar.setTextViewDrawableColor((isAplicado ? R.color.HP_DARKER : R.color.HN_40));
        
        if (mFiltros == null) mFiltros = new AgendamentoV3Filtros();
        mFiltros.cidadeNome = "";
        mFiltros.unidadeId = "";
    }

    /**
     * Turns the mode selection into the platform filter and marks which date slots can be chosen.
     * When both modes share the same state, every slot is marked available and the platform filter
     * stays empty, so createPlataformas uses all of the date's platforms. With one mode selected,
     * each slot is coloured by whether its date offers a platform of that mode. The filter then
     * becomes the reference date's platforms of that mode.
     */
    private void setDataPlataformaCor(AgendamentoV2DataEntity.Data dataReferencia, boolean loadPrestador) {
        if (mFiltros == null) mFiltros = new AgendamentoV3Filtros();
        // The existing list is emptied in place rather than replaced.
        if (mFiltros.plataformas == null) mFiltros.plataformas = new ArrayList<>();
        else mFiltros.plataformas.clear();
        if ((boolean)(mLlPresencial.getTag()) == (boolean)(mLlTelemedicina.getTag())) {
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < mTvListDiaSemana.size()) {
                    mTvListDiaSemana.get(i).setTextColor(ContextCompat.getColor(getActivity(), R.color.HP_DARKER));
                    mTvListDiaMes.get(i).setTextColor(ContextCompat.getColor(getActivity(), R.color.HP_DARKER));
                    mClListData.get(i).setTag(true);
                }
            }
            // Pending provider requests are cancelled before the reload, so answers for the old
            // platform set are dropped.
            mGlobals.mSyncService.cancelarTodas();
            if (loadPrestador) loadPrestador(dataReferencia, true, true);
        }
        else {
            List<String> plataformas = ((boolean) (mLlPresencial.getTag()) ?
                    mPlataformasPresencial : mPlataformasTelemedicina);
            if (plataformas != null && plataformas.size() > 0) {
                List<AgendamentoV2DataEntity.Data> data = (mHashMapPagesDatas != null ? mHashMapPagesDatas.get(mPageDatas) : null);
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        setTextColorData(i, data.get(i), plataformas);
                    }
                }
                if (mActivity != null && dataReferencia != null) {
                    // Keyed by platform name, so a platform listed twice on the date is queried
                    // once and the first entry wins. For example, date platforms A, B, A with mode
                    // list A give one request, for A.
                    HashMap<String,AgendamentoV2DataEntity.Plataforma> hashMapPlataformas = new HashMap<>();
    
                    for (AgendamentoV2DataEntity.Plataforma plataforma : dataReferencia.plataformas) {
                        for (String pltAplicada : plataformas) {
                            if (plataforma.plataforma.equals(pltAplicada) && hashMapPlataformas.get(plataforma.plataforma) == null) {
                                hashMapPlataformas.put(plataforma.plataforma, plataforma);
                            }
                        }
                    }
                    if (hashMapPlataformas.size() > 0) {
                        mFiltros.plataformas = new ArrayList<>(hashMapPlataformas.values());
                        mGlobals.mSyncService.cancelarTodas();
                        if (loadPrestador) loadPrestador(dataReferencia, true, true);
                    }
                    else {
                        setLayoutErro(getString(R.string.nao_existem_agendas_disponiveis),
                                getString(R.string.verifique_os_itens_aplicados_em_seu_filtro_de_busca_ele_pode_estar_impactando_no_resultado), false);
                    }
                }
            }
        }
        // Runs in every branch, so city and unit are cleared after each recompute.
        setEnableFiltro(!(boolean)mLlTelemedicina.getTag() || (boolean)mLlPresencial.getTag());
    }

    private void setTextColorData(int position, AgendamentoV2DataEntity.Data data) {
        // Uses the in-person list when in-person is selected, otherwise the telemedicine list.
        setTextColorData(position, data, (((boolean)(mLlPresencial.getTag())) ? mPlataformasPresencial : mPlataformasTelemedicina));
    }

    /**
     * Marks a slot available when any platform of its date is in plataformasTipo. The date's
     * platforms are scanned in order and the scan stops at the first match, leaving the slot dark
     * with tag true. Without a match, the last comparison leaves it grey with tag false. A null
     * date or an empty platform list leaves the slot unchanged.
     */
    private void setTextColorData(int position, AgendamentoV2DataEntity.Data data, List<String> plataformasTipo) {
        Boolean found = false;
        if (data != null) {
            Forfora:
            for (AgendamentoV2DataEntity.Plataforma plat : data.plataformas) {
                for (String plataforma : plataformasTipo) {
                    found = plat.plataforma.equals(plataforma);
                    setColor(mTvListDiaSemana.get(position), (found ? R.color.HP_DARKER : R.color.HN_40));
                    setColor(mTvListDiaMes.get(position), (found ? R.color.HP_DARKER : R.color.HN_40));
                    mClListData.get(position).setTag(found);
                    if (found) {
                        break Forfora;
                    }
                }
            }
        }
    }
    
    @Override
    public void openTutorialOverlay() {
        mostrarOverlay(true);
    }
    
    /**
     * Filter state passed to the filter side sheet and read by createPlataformas. Empty city and
     * unit strings mean no restriction. A null or empty platform list makes createPlataformas use
     * the date's own platforms.
     */
    public static class AgendamentoV3Filtros implements Serializable {
        public List<String> tipoAtendimento;
        public String cidadeNome;
        public String unidadeId;
        public List<AgendamentoV2DataEntity.Plataforma> plataformas;
    }
}
