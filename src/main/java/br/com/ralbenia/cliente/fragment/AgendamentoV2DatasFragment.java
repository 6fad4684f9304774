/*
 * Shows one page of up to four available appointment dates, fetched from the sync service using
 * the specialty, state, card number and doctor name held by the host activity. When the view is
 * created, the fragment gathers the four date slots, shows shimmer placeholders while nothing is
 * loaded, and requests its page. A successful reply fills the slots and hides the placeholders. If
 * this is the caller's current page, it then selects the first date and asks the caller to load
 * providers for that date. Tapping a slot selects its date and clears the highlight from the
 * others. The caller must be set through setListener, because selection, provider loading and the
 * empty-result report all go through it.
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

public class AgendamentoV2DatasFragment extends CustomFragment {
    /**
     * Zero-based page index read from the arguments. It is sent to the server as mPage + 1, with
     * four dates per page.
     */
    private int mPage;
    private static final String ARG_PAGE = "page";
    private Globals mGlobals;
    private AgendamentoV2NovaConsultaActivity mActivity;
    private List<ShimmerLayout> mShimmerLayoutDatas;
    private List<AgendamentoV2DataEntity.Data> mListDatas;
    private List<ConstraintLayout> mClListData;
    private List<TextView> mTvListDiaSemana;
    private List<TextView> mTvListDiaMes;
    private ImageView mIvPrevious;
    private ImageView mIvNext;
    private IAgendamentoV2Datas mCaller;

    /**
     * The page goes into the arguments rather than a field, so that it is still available when the
     * framework re-creates the fragment and onCreate reads it back.
     */
    public static AgendamentoV2DatasFragment newInstance(int page) {
        AgendamentoV2DatasFragment fragment = new AgendamentoV2DatasFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPage keeps its default of 0, so the fragment asks for the first
        // server page.
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_agendamento_v2_datas, container, false);

        // The host must be AgendamentoV2NovaConsultaActivity, whose selected filters feed the
        // request; the application context supplies the sync service.
        mActivity = (AgendamentoV2NovaConsultaActivity)getActivity();
        mGlobals = (Globals)getActivity().getApplicationContext();

        init(view);

        return view;
    }

    private void init(View view) {
        // Every list below holds four entries in the same slot order, so index i means the same
        // slot in each of them. initData, removeSelecao and selecionaData all depend on this
        // ordering.
        mShimmerLayoutDatas = new ArrayList<>();
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_1));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_2));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_3));
        mShimmerLayoutDatas.add((ShimmerLayout) view.findViewById(R.id.shimmer_layout_data_4));
        // mListDatas is kept on the fragment instance, so when the view is rebuilt after dates
        // were already loaded, the placeholders are not shown again.
        if (mListDatas == null || mListDatas.size() == 0) {
            setShimmerAnimationVisibility(View.VISIBLE);
            startShimmerAnimation();
        }//if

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

        // The request goes out only after all slot lists are filled, because the reply writes
        // straight into them.
        loadDatas();
    }//init

    //Busca no servidor as datas disponiveis da pagina
    private void loadDatas() {
        // If the specialty or the state is missing, no request is made and the placeholders stay
        // visible and animating.
        if (mActivity.mEspecialidade != null &&
                mActivity.mEstado != null) {
            // Asks for page mPage + 1 with size 4. For example, fragment page 0 requests server
            // page 1, which holds up to four dates.
            mGlobals.mSyncService.getAgendamentoV2Datas(Globals.hashLogin,
                    mActivity.mBeneficiario.carteira, mActivity.mEspecialidade.id,
                    mActivity.mEstado.id, mPage + 1, 4,
                    mActivity.mNomeMedico, new Callback<AgendamentoV2DataEntity>() {
                        @Override
                        public void success(AgendamentoV2DataEntity agendamentoV2DataEntity, Response response) {
                            // The response can arrive after the fragment is detached; nothing is
                            // touched then.
                            if (!isAdded()) {
                                return;
                            }
                            // Result 1 means the dates arrived. Result 99 triggers a login
                            // refresh, after which loadDatas runs the whole request again with the
                            // new Globals.hashLogin. Any other result shows the server's message.
                            if (agendamentoV2DataEntity.Result == 1) {
                                initData(agendamentoV2DataEntity.Data);
                            } else if (agendamentoV2DataEntity.Result == 99) {
                                //Atualiza hashLogin
                                mActivity.atualizaLogin(true,
                                        new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                            @Override
                                            public void success() {
                                                loadDatas();
                                            }//success
                                        });
                            } else {
                                new ShowWarningMessage((ProgressAppCompatActivity) getActivity(),
                                        agendamentoV2DataEntity.Message);
                            }//if
                        }//success

                        @Override
                        public void failure(RetrofitError error) {
                            // Errors are reported only while the fragment is still attached to its
                            // activity.
                            if (isAdded()) {
                                mGlobals.showMessageService(mActivity, error);
                            }//if
                        }//failure
                    });
        }//if
    }//loadDatas

    /**
     * With three dates, for example, slots 0 to 2 get their text and become visible, and slot 3 is
     * made INVISIBLE so the row keeps its width. A null or empty list leaves the previous dates
     * and the placeholders as they are, and only the caller is told.
     */
    private void initData(List<AgendamentoV2DataEntity.Data> data) {
        if (data != null && data.size() > 0) {
            mListDatas = data;
            int iTam = data.size();
            for (int i = 0; i < 4; i++) {
                if (i >= 0 && i < iTam) {
                    AgendamentoV2DataEntity.Data dataTmp = data.get(i);
                    mTvListDiaSemana.get(i).setText(dataTmp.diaSemana);
                    mTvListDiaMes.get(i).setText(dataTmp.diaMes);
                    mClListData.get(i).setVisibility(View.VISIBLE);
                } else {
                    mClListData.get(i).setVisibility(View.INVISIBLE);
                }//if
            }//for
            stopShimmerAnimation();
            setShimmerAnimationVisibility(View.GONE);
            // The first date is selected only after every slot has been filled.
            inicializaPrestador();
        } else if (mCaller != null) {
            mCaller.errorNoDates();
        }//if
    }//initData

    /**
     * Only the page the caller reports as current loads providers and highlights its first date.
     * Any other page that finishes loading just shows its dates.
     */
    public void inicializaPrestador() {
        if (mCaller != null) {
            if (mPage == mCaller.getCurrentPage()) {
                if (mListDatas != null && mListDatas.size() > 0) {
                    mCaller.loadPrestador(mListDatas.get(0).dataReferencia,
                            false, true);
                    selecionaData(0);
                }//if
            }//if
        }//if
    }//inicializaPrestador

    /**
     * Runs when this page is shown again. It clears the other highlights, reloads providers for
     * the first date and highlights that date.
     */
    @Override
    public void loadView() {
        if (mListDatas != null && mListDatas.size() > 0) {
            removeSelecao(0);
            mCaller.loadPrestador(mListDatas.get(0).dataReferencia,
                    false, true);
            selecionaData(0);
        }//if
    }//loadView

    public void setListener(IAgendamentoV2Datas caller) {
        mCaller = caller;
    }//setListener

    /**
     * Each listener keeps its own slot index. A tap made before the dates arrive, or on a slot
     * with no date, is ignored.
     */
    private void setClickListenerData(ConstraintLayout constraintLayout,
                                      final int position) {
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListDatas != null &&
                        position >= 0 &&
                        position < mListDatas.size()) {
                    mCaller.loadPrestador(mListDatas.get(position).dataReferencia,
                            false, true);
                    // removeSelecao skips the tapped index, so the new highlight survives no
                    // matter which of the two calls runs first.
                    selecionaData(position);
                    removeSelecao(position);
                }//if
            }//onClick
        });
    }//setClickListenerData

    //Remove seleçao dos demais
    private void removeSelecao(int iSelecionado) {
       // Returns every slot except the chosen one to the plain look: no background and HP_DARKER
       // text.
       if (mClListData != null) {
           for (int i = 0; i < 4; i++) {
               if (i >= 0 && i < mClListData.size()) {
                    if (i != iSelecionado) {
                        mClListData.get(i).setBackground(null);
                        setColor(mTvListDiaSemana.get(i), R.color.HP_DARKER);
                        setColor(mTvListDiaMes.get(i), R.color.HP_DARKER);
                    }//if
               }//if
           }//for
       }//if
    }//removeSelecao

    /**
     * Resolves the colour against the activity's theme, so the fragment must be attached when this
     * is called.
     */
    public void setColor(TextView textView, int color) {
        textView.setTextColor(getActivity().getResources().
                getColor(color, getActivity().getTheme()));
    }//setColor

    /**
     * An out-of-range position changes nothing. A valid one gets the highlighted box and HS_DARK
     * text in both of its labels.
     */
    private void selecionaData(int position) {
        if (mClListData != null && position >= 0 && position < mClListData.size()) {
            mClListData.get(position).setBackgroundResource(R.drawable.background_box_hs_lighter);
            mTvListDiaSemana.get(position).setTextColor(getResources().getColor(R.color.HS_DARK));
            mTvListDiaMes.get(position).setTextColor(getResources().getColor(R.color.HS_DARK));
        }//if
    }//selecionaData

    private void startShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.startShimmerAnimation();
            }//for
        }//if
    }//startShimmerAnimation

    private void stopShimmerAnimation() {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.stopShimmerAnimation();
            }//for
        }//if
    }//stopShimmerAnimation

    /**
     * Sets all four placeholders to the same visibility. initData uses GONE so the placeholders
     * stop taking up space once the real slots are shown.
     */
    private void setShimmerAnimationVisibility(int visibility) {
        if (mShimmerLayoutDatas != null) {
            for (ShimmerLayout shimmerLayout : mShimmerLayoutDatas) {
                shimmerLayout.setVisibility(visibility);
            }//for
        }//if
    }//setShimmerAnimationVisibility

    /**
     * This page has nothing to save and cannot be skipped, so both hooks answer false.
     */
    @Override
    public boolean salvarDados(boolean passarTela) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    /**
     * Calls back into the screen that owns paging and the provider list. Every call from this
     * fragment passes false and true as the two flags to loadPrestador.
     */
    public interface IAgendamentoV2Datas {
        public int getCurrentPage();
        public void loadPrestador(String dataReferencia,
                                  boolean bCallLoadMapLocal, boolean bCallLoadEvents);
        public void previousPage();
        public void nextPage();
        public void errorNoDates();
    }//IAgendamentoV2Datas
}//AgendamentoV2DatasFragment
