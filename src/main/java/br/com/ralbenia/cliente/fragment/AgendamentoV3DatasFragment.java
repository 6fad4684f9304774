/*
 * Shows one page of up to four appointment dates and reports the date the user picks to a host
 * listener. onCreate reads the page index, and onCreateView binds four fixed slots and shows
 * shimmer placeholders. It then requests that page from the sync service, using the specialty,
 * state, beneficiary and doctor name the host activity already holds. A successful response fills
 * the slots, hides the placeholders and, if this is the host's current page, selects the first
 * date. Lists indexed 0..3 share slot positions, and mListDatas holds the dates behind them.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AgendamentoV3DatasFragment extends CustomFragment {

    /**
     * Host callbacks: loadPrestador receives the chosen date's dataReferencia, getCurrentPage lets
     * a page check whether it is the one shown, and errorNoDates fires when the server returns no
     * dates.
     */
    public interface IAgendamentoV2Datas {
        void loadPrestador(String dataReferencia, boolean limparEspecialidade, boolean mostrarProgresso);
        void previousPage();
        void nextPage();
        int getCurrentPage();
        void errorNoDates();
    }

    /**
     * Set through setListener. While null, initData and inicializaPrestador skip notifying, but
     * click handling and loadView call it without a check.
     */
    private IAgendamentoV2Datas mCaller;

    private AgendamentoV2NovaConsultaActivity mActivity;
    private Globals mGlobals;
    private ImageView mIvPrevious;
    private ImageView mIvNext;

    /**
     * Parallel with mClListData, mTvListDiaSemana and mTvListDiaMes: index i in each refers to the
     * same on-screen slot.
     */
    private List<ShimmerLayout> mShimmerLayoutDatas;

    private List<ConstraintLayout> mClListData;

    /**
     * Null until the first successful load, which is why init starts the placeholders only in that
     * case.
     */
    private List<AgendamentoV2DataEntity.Data> mListDatas;
    private List<TextView> mTvListDiaSemana;
    private List<TextView> mTvListDiaMes;

    private static final String ARG_PAGE = "page";

    /**
     * Zero-based; loadDatas sends mPage + 1, so page 0 requests server page 1.
     */
    private int mPage;

    public AgendamentoV3DatasFragment() {
    }
    
    /**
     * The page travels in the arguments bundle so it is restored when the fragment is recreated;
     * onCreate reads it back.
     */
    public static AgendamentoV3DatasFragment newInstance(int page) {
        AgendamentoV3DatasFragment fragment = new AgendamentoV3DatasFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPage stays 0.
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agendamento_v2_datas, container, false);
        // The cast ties this fragment to AgendamentoV2NovaConsultaActivity, whose public fields
        // loadDatas reads.
        mActivity = (AgendamentoV2NovaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        init(view);
        return view;
    }

    private void init(View v) {
        mShimmerLayoutDatas = new ArrayList<>();
        mShimmerLayoutDatas.add((ShimmerLayout) v.findViewById(R.id.shimmer_layout_data_1));
        mShimmerLayoutDatas.add((ShimmerLayout) v.findViewById(R.id.shimmer_layout_data_2));
        mShimmerLayoutDatas.add((ShimmerLayout) v.findViewById(R.id.shimmer_layout_data_3));
        mShimmerLayoutDatas.add((ShimmerLayout) v.findViewById(R.id.shimmer_layout_data_4));
        // When dates are already held from an earlier view, the placeholders are skipped;
        // loadDatas below still refetches to fill the new views.
        if (mListDatas == null || mListDatas.size() == 0) {
            setShimmerAnimationVisibility(View.VISIBLE);
            startShimmerAnimation();
        }
        mClListData = new ArrayList<>();
        mClListData.add((ConstraintLayout)v.findViewById(R.id.cl_data_1));
        mClListData.add((ConstraintLayout)v.findViewById(R.id.cl_data_2));
        mClListData.add((ConstraintLayout)v.findViewById(R.id.cl_data_3));
        mClListData.add((ConstraintLayout)v.findViewById(R.id.cl_data_4));

        // Each listener captures its fixed slot index, which is later checked against the loaded
        // list size.
        setClickListenerData(mClListData.get(0), 0);
        setClickListenerData(mClListData.get(1), 1);
        setClickListenerData(mClListData.get(2), 2);
        setClickListenerData(mClListData.get(3), 3);

        mTvListDiaSemana = new ArrayList<>();
        mTvListDiaSemana.add((TextView)v.findViewById(R.id.tv_dia_semana_1));
        mTvListDiaSemana.add((TextView)v.findViewById(R.id.tv_dia_semana_2));
        mTvListDiaSemana.add((TextView)v.findViewById(R.id.tv_dia_semana_3));
        mTvListDiaSemana.add((TextView)v.findViewById(R.id.tv_dia_semana_4));

        mTvListDiaMes = new ArrayList<>();
        mTvListDiaMes.add((TextView)v.findViewById(R.id.tv_dia_mes_1));
        mTvListDiaMes.add((TextView)v.findViewById(R.id.tv_dia_mes_2));
        mTvListDiaMes.add((TextView)v.findViewById(R.id.tv_dia_mes_3));
        mTvListDiaMes.add((TextView)v.findViewById(R.id.tv_dia_mes_4));

        loadDatas();
    }

    /**
     * Without a specialty or state, no request is sent and the placeholders keep animating. The
     * page size of 4 matches the four slots.
     */
    private void loadDatas() {
        if (mActivity.mEspecialidade == null || mActivity.mEstado == null) {
            return;
        }

        mGlobals.mSyncService.getAgendamentoV2Datas(Globals.hashLogin,
                mActivity.mBeneficiario.carteira,
                mActivity.mEspecialidade.id,
                mActivity.mEstado.id,
                mPage + 1,
                4,
                mActivity.mNomeMedico,
                new Callback<AgendamentoV2DataEntity>()
        {
            @Override
            public void success(AgendamentoV2DataEntity agendamentoV2DataEntity, Response response) {
                // A response arriving after the fragment is detached is dropped, since its views
                // and activity may be gone.
                if (!isAdded()) {
                    return;
                }
                // Result 1 fills the slots. Result 99 calls atualizaLogin and, on its success,
                // repeats this same request. Any other result shows the server's Message.
                if (agendamentoV2DataEntity.Result == 1) {
                    initData(agendamentoV2DataEntity.Data);
                }
                else if (agendamentoV2DataEntity.Result == 99) {
                    mActivity.atualizaLogin(
                            true,
                            new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadDatas();
                                }
                            }
                    );
                }
                else {
                    new ShowWarningMessage((ProgressAppCompatActivity)getActivity(), agendamentoV2DataEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On transport failure the placeholders stay visible and no retry is made here.
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    /**
     * Example: three dates fill slots 0 to 2, and slot 3 becomes INVISIBLE, so it keeps its space
     * in the layout. An empty or null list leaves the placeholders running and only notifies
     * errorNoDates.
     */
    private void initData(List<AgendamentoV2DataEntity.Data> dados) {
        if (dados == null || dados.size() == 0) {
            if (mCaller != null) {
                mCaller.errorNoDates();
            }
        }
        else {
            mListDatas = dados;
            int totalDadosCarregados = dados.size();
            AgendamentoV2DataEntity.Data data;
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < totalDadosCarregados) {
                    data = dados.get(i);
                    mTvListDiaSemana.get(i).setText(data.diaSemana);
                    mTvListDiaMes.get(i).setText(data.diaMes);
                    mClListData.get(i).setVisibility(View.VISIBLE);
                }
                else {
                    mClListData.get(i).setVisibility(View.INVISIBLE);
                }
            }
            stopShimmerAnimation();
            setShimmerAnimationVisibility(View.GONE);
            // Selection happens only after the slots are filled, so index 0 refers to a visible
            // slot.
            inicializaPrestador();
        }
    }

    /**
     * Only the page matching the host's current page pushes its first date to loadPrestador, so
     * other pages that load do not override it.
     */
    public void inicializaPrestador() {
        if (mCaller != null && (mPage == mCaller.getCurrentPage())) {
            if (mListDatas != null && mListDatas.size() > 0) {
                // Seleciona a primeira data carregada
                mCaller.loadPrestador(mListDatas.get(0).dataReferencia, false, true);
                selecionaData(0);
            }
        }
    }

    /**
     * Resets to the first date: removeSelecao(0) clears slots 1 to 3, then slot 0 is highlighted
     * and its provider list reloaded.
     */
    @Override
    public void loadView() {
        if (mListDatas != null && mListDatas.size() > 0) {
            removeSelecao(0);
            mCaller.loadPrestador(mListDatas.get(0).dataReferencia, false, true);
            selecionaData(0);
        }
    }

    /**
     * Both overrides return false; this screen keeps no data of its own to save or skip.
     */
    @Override
    public boolean salvarDados(boolean salvar) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    public void setListener(IAgendamentoV2Datas caller)
    {
        this.mCaller = caller;
    }

    private void setClickListenerData(ConstraintLayout constraintLayout, final int position) {
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before any load and on slots beyond the loaded dates.
                if (mListDatas == null || position < 0 || position >= mListDatas.size()) { return; }

                // The tapped slot is highlighted first, then every other slot is cleared, so only
                // one stays selected.
                mCaller.loadPrestador(mListDatas.get(position).dataReferencia, false, true);
                selecionaData(position);
                removeSelecao(position);
            }
        });
    }

    /**
     * Example: position 2 resets the background and text colour of slots 0, 1 and 3 to HP_DARKER,
     * leaving slot 2 untouched.
     */
    private void removeSelecao(int position) {
        if (mClListData == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            if (i >= 0 && i < mClListData.size() && i != position) {
                mClListData.get(i).setBackground(null);
                setColor(mTvListDiaSemana.get(i), R.color.HP_DARKER);
                setColor(mTvListDiaMes.get(i), R.color.HP_DARKER);
            }
        }
    }

    /**
     * color is a resource id, resolved against the activity theme.
     */
    public void setColor(TextView textView, int color){
        textView.setTextColor(getActivity().getResources().getColor(color, getActivity().getTheme()));
    }

    /**
     * Only adds the highlight; callers pair it with removeSelecao to clear the previous choice.
     */
    private void selecionaData(int position) {
        if (mClListData == null || position < 0 || position >= mClListData.size()) { return; }

        mClListData.get(position).setBackgroundResource(R.drawable.background_box_hs_lighter);
        mTvListDiaSemana.get(position).setTextColor(getResources().getColor(R.color.HS_DARK));
        mTvListDiaMes.get(position).setTextColor(getResources().getColor(R.color.HS_DARK));
    }

    /**
     * Null-guarded because the list exists only after init has run.
     */
    private void startShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.startShimmerAnimation();
            }
        }
    }

    /**
     * Called once real dates are shown, just before the placeholders are hidden.
     */
    private void stopShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.stopShimmerAnimation();
            }
        }
    }

    /**
     * Takes a View visibility constant and applies it to all four placeholders.
     */
    private void setShimmerAnimationVisibility(int visible) {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.setVisibility(visible);
            }
        }
    }
}
