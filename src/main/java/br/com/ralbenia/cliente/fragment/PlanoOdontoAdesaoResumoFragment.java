/*
 * Shows the summary step of a dental plan enrolment: plan name and prices, the holder, the chosen
 * dependents, a monthly or yearly payment choice with its waiting period text, and the terms the
 * user must accept. The hosting PlanoOdontoSelecaoDependentesActivity owns the dependents list,
 * the payment flag and the next button, and this fragment reads and writes them directly. Review
 * data arrives later through setmRevisaoData, which fills the fields and resets every choice.
 * Selecting a payment card and ticking the terms checkbox together enable the next button. Tapping
 * a term downloads its PDF and hands it to the share helper.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.PlanoOdontoSelecaoDependentesActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.PlanoOdontoDependentesRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.PlanoOdontoRevisaoDependentesRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.PlanoOdontoTermosRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.Odonto3cTermoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoAdesaoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoRevisaoEntity;
import br.com.ralbenia.cliente.entity.TrackingEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanoOdontoAdesaoResumoFragment extends CustomFragment
        implements PlanoOdontoRevisaoDependentesRecyclerViewAdapter.IPlanoOdontoRevisaoDependentesRecyclerViewAdapter, PlanoOdontoTermosRecyclerViewAdapter.IPlanoOdontoTermosRecyclerViewAdapter {
    /**
     * Bundle key under which newInstance stores the adhesion entity.
     */
    private static final String ARG_PLANO_ODONTO_ADESAO = "plano_odonto_adesao";

    private Globals mGlobals;
    private Resources mResources;
    private Resources.Theme mTheme;
    /**
     * Plan id from the last review data, sent with each term download; it stays 0 until
     * setmRevisaoData runs.
     */
    private int mPlanoSelecionado;
    private TextViewCustom mTvTitulo;
    private TextViewCustom mTvCardValor;
    private TextViewCustom mTvCardNomePlano;
    private TextViewCustom mTvNomeTitular;
    private TextViewCustom mTvValorTitular;
    private TextViewCustom mTvCardValorSubtotal;
    private TextViewCustom mTvCardValorTotal;
    private RecyclerView mRvListaDependentes;
    private RecyclerView mRvListaTermos;
    private PlanoOdontoRevisaoDependentesRecyclerViewAdapter mDependentesAdapter;
    private PlanoOdontoTermosRecyclerViewAdapter mTermosAdapter;
    /**
     * Last review passed to setmRevisaoData; it is null until then, which init and the card click
     * handlers check for.
     */
    private PlanoOdontoRevisaoEntity.Response.Data mRevisaoData;
    private PlanoOdontoSelecaoDependentesActivity mActivity;
    /**
     * Each payment card's tag holds a Boolean selected flag, read by the card and checkbox
     * listeners.
     */
    private CardView cvOpcaoMensal;
    private CardView cvOpcaoAnual;
    private ImageView ivOpcaoMensal;
    private ImageView ivOpcaoAnual;
    private ImageView icOpcaoMensal;
    private ImageView icOpcaoAnual;
    private TextViewCustom tvOpcaoMensal;
    private TextViewCustom tvOpcaoAnual;
    private TextViewCustom tvOpcaoTitulo;
    private TextViewCustom tvOpcaoSubtitulo;
    private TextViewCustom tvOpcaoDescricao;
    private TextViewCustom mTvTermos;
    private TextViewCustom mTituloListaDependentes;
    /**
     * Its tag holds whether the terms list is expanded; exibirTermos keeps the tag, the arrow icon
     * and the list visibility in step.
     */
    private ImageView mIvTermosSeta;
    private View mDividerListaDependentes;
    private CheckBox checkBox;

    public PlanoOdontoAdesaoResumoFragment() {
    }

    /**
     * The entity must be Serializable to go into the arguments Bundle.
     */
    public static PlanoOdontoAdesaoResumoFragment newInstance(PlanoOdontoAdesaoEntity planoodontoAdesao) {
        PlanoOdontoAdesaoResumoFragment fragment = new PlanoOdontoAdesaoResumoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLANO_ODONTO_ADESAO, planoodontoAdesao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts throw ClassCastException unless the application is Globals and the host is
        // PlanoOdontoSelecaoDependentesActivity, and the fragment relies on both for shared
        // services and state.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mResources = mGlobals.getResources();
        mTheme = mGlobals.getTheme();
        mActivity = (PlanoOdontoSelecaoDependentesActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs the page view again.
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_plano_odontologico_etapa_3_resumo_da_contratacao), false, mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_primary = inflater.inflate(R.layout.fragment_plano_odonto_adesao_resumo, container, false);

        mTvTitulo = view_primary.findViewById(R.id.tv_card_titulo);
        mTvCardValor = view_primary.findViewById(R.id.tv_card_valor);
        mTvCardNomePlano = view_primary.findViewById(R.id.tv_card_plano);
        mTvNomeTitular = view_primary.findViewById(R.id.tv_card_titular);
        mTvValorTitular = view_primary.findViewById(R.id.tv_card_titular_valor);
        mTvCardValorSubtotal = view_primary.findViewById(R.id.tv_card_subtotal_valor);
        mTvCardValorTotal = view_primary.findViewById(R.id.tv_card_valor_anual);

        cvOpcaoMensal = view_primary.findViewById(R.id.cv_opcao_1);
        ivOpcaoMensal = view_primary.findViewById(R.id.iv_opcao_1);
        icOpcaoMensal = view_primary.findViewById(R.id.ic_opcao_1);
        tvOpcaoMensal = view_primary.findViewById(R.id.tv_opcao_1);

        cvOpcaoAnual = view_primary.findViewById(R.id.cv_opcao_2);
        ivOpcaoAnual = view_primary.findViewById(R.id.iv_opcao_2);
        icOpcaoAnual = view_primary.findViewById(R.id.ic_opcao_2);
        tvOpcaoAnual = view_primary.findViewById(R.id.tv_opcao_2);

        checkBox = view_primary.findViewById(R.id.cb_checkbox_termo);

        mRvListaDependentes = view_primary.findViewById(R.id.rv_lista_dependentes);
        mRvListaTermos = view_primary.findViewById(R.id.rv_termos);
        mTituloListaDependentes = view_primary.findViewById(R.id.tv_card_campo6);
        mDividerListaDependentes = view_primary.findViewById(R.id.divider3);

        // Tags must be set before init attaches listeners, because the listeners unbox getTag() to
        // boolean and a null tag would throw NullPointerException.
        cvOpcaoMensal.setTag(false);
        cvOpcaoAnual.setTag(false);

        tvOpcaoTitulo = view_primary.findViewById(R.id.tv_opcao_titulo);

        tvOpcaoSubtitulo = view_primary.findViewById(R.id.tv_opcao_subtitulo);

        tvOpcaoDescricao = view_primary.findViewById(R.id.tv_opcao_descricao);

        mTvTermos = view_primary.findViewById(R.id.tv_termos_adesao);
        mIvTermosSeta = view_primary.findViewById(R.id.iv_termos_adesao);
        // Same reason; the arrow toggle treats the terms as collapsed at first.
        mIvTermosSeta.setTag(false);
        // init needs every view found above and the activity cast in onCreate.
        init();

        return view_primary;
    }

    @Override
    public void loadView() {

    }

    @Override
    public boolean pularTela() {
        return false;
    }

    @Override
    public boolean salvarDados(boolean naoVoltarProxTela) {
        return false;
    }

    /**
     * Wires the card, arrow and checkbox listeners, builds both lists, and starts with the waiting
     * period text hidden.
     */
    private void init() {
        cvOpcaoMensal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an already selected card does nothing, so analytics and tracking fire
                // once per change of choice.
                boolean tag = (boolean) cvOpcaoMensal.getTag();

                if (!tag) {
                    Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_odonto_modelo_adesao), false, mActivity);
                    // The payment choice lives on the activity, not in this fragment.
                    mActivity.mPagamentoAnual = false;
                    // Selecting one card always unselects the other, so at most one tag is true.
                    setCartaoClicado(true, cvOpcaoMensal, ivOpcaoMensal, icOpcaoMensal, tvOpcaoMensal);
                    setCartaoClicado(false, cvOpcaoAnual, ivOpcaoAnual, icOpcaoAnual, tvOpcaoAnual);

                    tvOpcaoSubtitulo.setText(getString(R.string.pagamento_mensal));

                    String descricao = null;

                    // This lookup runs only once mRevisaoData has been set through
                    // setmRevisaoData. No break is used, so if more than one
                    // waiting period matches the monthly plan id, the last one wins.
                    if (mRevisaoData != null)
                    for (PlanoOdontoRevisaoEntity.Carencia carencia : mRevisaoData.carencias) {
                        if (TextUtils.equals(carencia.id
                                , mRevisaoData.vendedorIdPlanoMensal)
                                ) {
                            descricao = carencia.descricao;
                        }
                    }

                    // Falls back to a string resource when no waiting period matches or the match
                    // has an empty description.
                    descricao = TextUtils.isEmpty(descricao) ? getString(R.string.plano_odonto_mensal) : descricao;

                    tvOpcaoDescricao.setText(descricao);

                    setOpcaoCarenciaVisible(true);
                    // Next is enabled only when the terms box is also ticked; choosing monthly
                    // with the box clear leaves it disabled until the box is ticked.
                    if (checkBox.isChecked())
                        mActivity.setBtnProximoEnabled(true);
                    else
                        mActivity.setBtnProximoEnabled(false);

                    // The tracking text is the selected-adhesion label followed by the monthly
                    // label.
                    TrackingEntity.Request request = new TrackingEntity.Request(getString(R.string.odonto3c),
                            getString(R.string.selecionado_modelo_adesao),
                            getString(R.string.selecionado_adesao) + getString(R.string.mensal));
                    mGlobals.postTracking(mActivity, request);

                }
            }
        });

        cvOpcaoAnual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tag = (boolean) cvOpcaoAnual.getTag();

                if (!tag) {
                    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_odonto_modelo_adesao), false, mActivity);
                    mActivity.mPagamentoAnual = true;
                    setCartaoClicado(false, cvOpcaoMensal, ivOpcaoMensal, icOpcaoMensal, tvOpcaoMensal);
                    setCartaoClicado(true, cvOpcaoAnual, ivOpcaoAnual, icOpcaoAnual, tvOpcaoAnual);

                    tvOpcaoSubtitulo.setText(getString(R.string.pagamento_anual));

                    String descricao = null;

                    // Same lookup as the monthly card but against the yearly plan id, and again
                    // the last match wins.
                    if (mRevisaoData != null)
                    for (PlanoOdontoRevisaoEntity.Carencia carencia : mRevisaoData.carencias) {
                        if (TextUtils.equals(carencia.id
                                , mRevisaoData.vendedorIdPlanoAnual)
                                ) {
                            descricao = carencia.descricao;
                        }
                    }

                    // The yearly fallback is a literal text rather than a resource.
                    descricao = TextUtils.isEmpty(descricao) ? "Carência Zero" : descricao;

                    tvOpcaoDescricao.setText(descricao);

                    setOpcaoCarenciaVisible(true);
                    if (checkBox.isChecked())
                        mActivity.setBtnProximoEnabled(true);
                    else
                        mActivity.setBtnProximoEnabled(false);

                    TrackingEntity.Request request = new TrackingEntity.Request(getString(R.string.odonto3c),
                            getString(R.string.selecionado_modelo_adesao),
                            getString(R.string.selecionado_adesao) + getString(R.string.anual));
                    mGlobals.postTracking(mActivity, request);

                }
            }
        });

        mIvTermosSeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each arrow tap flips the expanded state.
                boolean tag = (Boolean) mIvTermosSeta.getTag();

                if (tag) {
                    exibirTermos(false);
                } else {
                    exibirTermos(true);
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box also expands the terms and enables next only if a payment card
                // is already selected. Unticking always disables next.
                if (isChecked) {
                    exibirTermos(true);

                    if ((Boolean) cvOpcaoAnual.getTag() || (Boolean) cvOpcaoMensal.getTag())
                        mActivity.setBtnProximoEnabled(true);
                } else
                    mActivity.setBtnProximoEnabled(false);
            }
        });

        mRvListaDependentes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the activity's list, or null when there is none, plus an empty string.
        // Item taps come back through onClickItem.
        if (mActivity.getListDependentes() != null)
            mDependentesAdapter = new PlanoOdontoRevisaoDependentesRecyclerViewAdapter(mActivity, mActivity.getListDependentes(), "", this);
        else
            mDependentesAdapter = new PlanoOdontoRevisaoDependentesRecyclerViewAdapter(mActivity, null, "", this);
        mRvListaDependentes.setAdapter(mDependentesAdapter);

        mRvListaTermos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Terms come from mRevisaoData only when it is already set and non-empty. Otherwise the
        // adapter starts empty and loadCampos fills it later through setData.
        if (mRevisaoData != null && mRevisaoData.termos != null && !mRevisaoData.termos.isEmpty())
            mTermosAdapter = new PlanoOdontoTermosRecyclerViewAdapter(mActivity, mRevisaoData.termos, this);
        else
            mTermosAdapter = new PlanoOdontoTermosRecyclerViewAdapter(mActivity, new ArrayList<>(), this);
        mRvListaTermos.setAdapter(mTermosAdapter);

        // Hides the dependents section when the adapter has no items.
        refreshListaDependentes();

        // The waiting period text stays hidden until a payment card is chosen.
        setOpcaoCarenciaVisible(false);
    }

    /**
     * Fills the summary card from the review data and resets the screen: both cards unselected,
     * waiting period text hidden, terms box cleared and terms collapsed, so the user must choose
     * again after each new review. The holder row shows data.valor, the same value the dependents
     * adapter gets as its per-dependent price. data and data.contratanteTitular must be non-null.
     */
    private void loadCampos(PlanoOdontoRevisaoEntity.Response.Data data) {
        mTvTitulo.setText(data.planoNome);
        mTvCardValor.setText(data.valor);
        mTvCardNomePlano.setText(data.planoDescricao);
        mTvNomeTitular.setText(data.contratanteTitular.nome);
        mTvCardValorSubtotal.setText(data.valorSubtotal);
        mTvCardValorTotal.setText(data.valorTotal);
        mTvValorTitular.setText(data.valor);

        mTermosAdapter.setData(data.termos);

        setCartaoClicado(false, cvOpcaoMensal, ivOpcaoMensal, icOpcaoMensal, tvOpcaoMensal);
        setCartaoClicado(false, cvOpcaoAnual, ivOpcaoAnual, icOpcaoAnual, tvOpcaoAnual);

        setOpcaoCarenciaVisible(false);
        // If the box was ticked, its listener runs and disables next. If it was already clear, no
        // callback fires.
        checkBox.setChecked(false);
        exibirTermos(false);

        mPlanoSelecionado = data.planoId;
        mDependentesAdapter.setmValorDependente(data.valor);
    }



    /**
     * When selected, the card gets the darker box background and light tint and text. When not
     * selected, it gets the plan box background and dark tint and text.
     */
    private void setCartaoClicado(boolean selecionado, CardView cardView, ImageView iv, ImageView ic, TextViewCustom tv) {
        // the card's tag keeps whether this payment option is selected
        cardView.setTag(selecionado);

        if (selecionado) {
            iv.setImageDrawable(ResourcesCompat.getDrawable(mResources, R.drawable.background_box_hp_darker, mTheme));
            ic.setImageTintList(ContextCompat.getColorStateList(mGlobals, R.color.HP_LIGHTER));
            tv.setTextColor(ResourcesCompat.getColor(mResources, R.color.HP_LIGHTER, mTheme));
        } else {
            iv.setImageDrawable(ResourcesCompat.getDrawable(mResources, R.drawable.background_box_plano_odonto, mTheme));
            ic.setImageTintList(ContextCompat.getColorStateList(mGlobals, R.color.HP_DARKER));
            tv.setTextColor(ResourcesCompat.getColor(mResources, R.color.HP_DARKER, mTheme));
        }
    }

    /**
     * Shows or hides the three waiting period texts together; when they are shown, focus moves to
     * the description.
     */
    private void setOpcaoCarenciaVisible(boolean visible) {
        tvOpcaoTitulo.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvOpcaoSubtitulo.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvOpcaoDescricao.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible)
            tvOpcaoDescricao.requestFocus();
    }

    /**
     * Sets the arrow tag, the chevron (up when expanded) and the terms list visibility from one
     * flag, so the arrow toggle and the checkbox stay in agreement.
     */
    private void exibirTermos(boolean visible) {
        mIvTermosSeta.setTag(visible);
        mIvTermosSeta.setImageDrawable(ResourcesCompat.getDrawable(mResources, visible ? R.drawable.chevron_up : R.drawable.chevron_down, mTheme));
        mRvListaTermos.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Every view in the dependents section follows the adapter count. With 2 items the title is
     * x_dependentes formatted with 2, and the list, title and divider are visible. With 0 items
     * all three are gone.
     */
    private void refreshListaDependentes() {
        mRvListaDependentes.setVisibility(mDependentesAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mTituloListaDependentes.setVisibility(mDependentesAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mTituloListaDependentes.setText(getString(R.string.x_dependentes, mDependentesAdapter.getItemCount()));
        mDividerListaDependentes.setVisibility(mDependentesAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickTermo(String urlTermo) {
        getTermo(mPlanoSelecionado, urlTermo);
    }

    @Override
    public void onClickItem(PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao, boolean isSelecionado) {
        if (isSelecionado)
            mActivity.addDependente(dependenteSelecao);
        else
            mActivity.removeDependente(dependenteSelecao);

        mDependentesAdapter.notifyDataSetChanged();

        mActivity.loadRevisaoOdonto();
        refreshListaDependentes();
    }

    /**
     * Lets the activity push its current dependents into the adapter. The adapter is null until
     * init runs, hence the check. It also reloads the review and refreshes the section.
     */
    public void refreshAdapterData() {
        if (mDependentesAdapter != null)
            mDependentesAdapter.setData(mActivity.getListDependentes());

        mActivity.loadRevisaoOdonto();
        refreshListaDependentes();
    }

    /**
     * Stores the review and redraws from it. It touches views, so it must run after onCreateView.
     */
    public void setmRevisaoData(PlanoOdontoRevisaoEntity.Response.Data mRevisaoData) {
        this.mRevisaoData = mRevisaoData;

        loadCampos(mRevisaoData);
    }

    /**
     * Requests a term PDF for the plan and URL using the stored login hash, with progress shown
     * until the callback. Result 1 saves the Base64 PDF and shares the file. Result 99 refreshes
     * the login and retries with the same arguments. Any other result shows the server message,
     * and a network failure shows the error message.
     */
    private void getTermo(final int planoId, final String url) {
        mActivity.showProgress();
        mGlobals.mSyncService.getOdonto3cTermo(Globals.hashLogin, planoId, url, new Callback<Odonto3cTermoEntity>() {
            @Override
            public void success(Odonto3cTermoEntity entity, Response response) {
                mActivity.hideProgress();
                if (entity.Result == 1) {
                    String caminhoPdf = null;
                    if (entity.Data != null && !TextUtils.isEmpty(entity.Data.pdfBase64))
                        caminhoPdf = getPdfFile(entity.Data.pdfBase64, entity.Data.nome);

                    // A null path means there was no PDF content or saving failed, and a generic
                    // warning is shown.
                    if (caminhoPdf == null)
                        new ShowWarningMessage(mActivity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, "Erro");
                    else
                        ShareHelper.sharePDF((ProgressAppCompatActivity) getActivity(), caminhoPdf);
                } else if (entity.Result == 99) {
                    // The retry runs only after the login refresh reports success.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getTermo(planoId, url);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgress();
                new ShowWarningMessage(mActivity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, error.getMessage());
            }
        });
    }

    /**
     * Writes the decoded PDF through FileHelper under the given name and returns its path. On any
     * exception it shows the message and returns null.
     */
    private String getPdfFile(String base64PDF, String beneficiario) {
        try {
            return FileHelper.salvaArquivoPDF((ProgressAppCompatActivity) getActivity(), beneficiario, base64PDF);
        } catch (Exception e) {
            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), e.getMessage());
        }

        return null;
    }
}
