/*
 * Shows an end-edge side sheet where the user narrows a scheduling search by care type (in-person
 * or telemedicine), city and unit, and reports the choice to a caller as lists of platforms with
 * their unit ids. The constructor stores the search context, builds the sheet, and binds its views
 * in init, which also shows the sheet. loadFiltros then posts the context to the sync service; its
 * answer fills the city list, and picking a city through onClickFiltro fills the unit list.
 * Aplicar turns the checks and the two adapters' selections into a platform list, drawn either
 * from the fetched cities or from the reference date's platforms. mListCidades, mListUnidades and
 * mFiltros are shared by these steps, and Aplicar's city branches read mListCidades as loadFiltros
 * left it.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AgendamentoV2FiltrosRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV3FiltroEntity;
import br.com.ralbenia.cliente.fragment.AgendamentoV3PrestadoresFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CheckButtonCustom;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.material.slider.Slider;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click callback for both filter adapters; each adapter is built with a tag,
 * TAG_CIDADE or TAG_UNIDADE, that comes back in onClickFiltro to tell the two lists apart.
 */
public class AgendamentoV3FiltrarSideSheetDialog implements AgendamentoV2FiltrosRecyclerViewAdapter.IAgendamentoV2FiltrosAdapterCaller {

    /**
     * Tags handed to the city and unit adapters; only TAG_CIDADE is acted on in onClickFiltro.
     */
    private static final int TAG_CIDADE = 0;
    private static final int TAG_UNIDADE = 1;
    private static final boolean TIPO_ATENDIMENTO = false;

    private ProgressAppCompatActivity mActivity = null;
    private Globals mGlobals = null;

    private int mTag = -1;
    private String mCarteira;
    private String mEspecialidadeId;
    private String mEstadoId;
    /**
     * Reference date with its platforms. Without it the sheet is dismissed before any view is
     * bound. Its platforms are sent in the request and are used to build the results for
     * care-type-only choices.
     */
    private AgendamentoV2DataEntity.Data mDataReferencia = null;
    private String mNomeMedico;
    /**
     * Copy of the cities from the last successful response. It stays null until then, which keeps
     * the city block hidden.
     */
    private List<AgendamentoV3FiltroEntity.Response.Data.Cidade> mListCidades = null;
    /**
     * Units of the selected city, flattened across its platforms, each carrying its platform name.
     */
    private List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> mListUnidades = null;

    private TextView mTvLimpar = null;
    private Button mBtnAplicar = null;
    private LinearLayout mLlCidadesUnidades = null;

    private AgendamentoV2FiltrosRecyclerViewAdapter mAdapterCidades = null;
    private ShimmerRecyclerViewX mRvCidades = null;

    private TextView mTvMostrarMaisCidades = null;

    private AgendamentoV2FiltrosRecyclerViewAdapter mAdapterUnidades = null;
    private TextView mTvLblUnidades = null;
    private RecyclerView mRvUnidades = null;
    private TextView mTvMostrarMaisUnidades = null;

    private TextView mTv0km = null;
    private TextView mTv20km = null;
    private TextView mTv40km = null;

    private Slider mSlider = null;
    private TextView mTv0 = null;
    private TextView mTv10 = null;
    private TextView mTv20 = null;
    private TextView mTv30 = null;
    private TextView mTv40 = null;

    private LinearLayout mLlTipoAtendimento = null;
    private CheckButtonCustom mChkPresencial = null;
    private CheckButtonCustom mChkTelemedicina = null;

    /**
     * Filters chosen earlier, used to re-check the care types and to pre-select the city and unit
     * rows.
     */
    private AgendamentoV3PrestadoresFragment.AgendamentoV3Filtros mFiltros = null;

    /**
     * Every view lookup and every dismiss in this class goes through this dialog, so it is built
     * before init runs.
     */
    public SideSheetDialog mSideSheetDialog = null;

    /**
     * Callbacks to the screen that opened the sheet. onClickAplicar gets the checked care-type
     * texts, the chosen city name and unit id (empty strings when not part of the result) and the
     * platforms with the unit ids to search. onClickLimpar asks to drop all filters. onDismiss
     * fires when the sheet closes, including after either button.
     */
    public interface IAgendamentoV3FiltrarCaller {
        void onClickAplicar(List<String> TiposAtendimento, String Cidade, String Unidade, List<AgendamentoV2DataEntity.Plataforma> Plataformas);
        void onClickLimpar();
        void onDismiss();
    }
    private IAgendamentoV3FiltrarCaller mCaller = null;

    public AgendamentoV3FiltrarSideSheetDialog(ProgressAppCompatActivity activity,
                                               String Carteira, String EspecialidadeId, String EstadoId, AgendamentoV2DataEntity.Data DataReferencia, String NomeMedico,
                                               AgendamentoV3PrestadoresFragment.AgendamentoV3Filtros Filtros, IAgendamentoV3FiltrarCaller caller) {
        // Delegates all construction, so the sheet is normally showing and its filters loading
        // when the constructor returns.
        createWarningMessage(activity, Carteira, EspecialidadeId, EstadoId, DataReferencia, NomeMedico, Filtros, caller);
    }

    private void createWarningMessage(ProgressAppCompatActivity activity,
                                      String Carteira, String EspecialidadeId, String EstadoId, AgendamentoV2DataEntity.Data DataReferencia, String NomeMedico,
                                      AgendamentoV3PrestadoresFragment.AgendamentoV3Filtros Filtros, IAgendamentoV3FiltrarCaller caller) {
        // A null activity leaves every field null and no dialog built, so no other method of this
        // object works afterwards.
        if (activity == null)
            return;

        mActivity = activity;
        // The application object is Globals; loadFiltros uses its sync service and its message
        // helper.
        mGlobals = ((Globals) mActivity.getApplicationContext());
        mFiltros = Filtros;

        mCaller = caller;
        mCarteira = Carteira;
        mEspecialidadeId = EspecialidadeId;
        mEstadoId = EstadoId;
        mDataReferencia = DataReferencia;
        mNomeMedico = NomeMedico;

        mSideSheetDialog = new SideSheetDialog(mActivity);
        mSideSheetDialog.setContentView(R.layout.fragment_agendamento_v2_filtrar_bottom_sheet_dialog);
        // Gravity.END anchors the sheet to the trailing edge of the screen.
        mSideSheetDialog.setSheetEdge(Gravity.END);
        mSideSheetDialog.setCanceledOnTouchOutside(true);
        // The caller learns here of closes from a button or from a tap outside the sheet.
        mSideSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mCaller != null)
                    mCaller.onDismiss();
            }
        });
        mSideSheetDialog.setDismissWithSheetAnimationEnabled(true);

        // Without a reference date there is nothing to request, so the sheet is closed before init
        // binds views or shows it.
        if (mDataReferencia == null) {
            mSideSheetDialog.dismiss();
            return;
        }

        // init must run first: loadFiltros disables mBtnAplicar and the checks, which only init
        // looks up.
        init();
        loadFiltros();
    }

    private void init() {
        mTv0 = mSideSheetDialog.findViewById(R.id.tv_0);
        mTv10 = mSideSheetDialog.findViewById(R.id.tv_10);
        mTv20 = mSideSheetDialog.findViewById(R.id.tv_20);
        mTv30 = mSideSheetDialog.findViewById(R.id.tv_30);
        mTv40 = mSideSheetDialog.findViewById(R.id.tv_40);

        mTv0km = mSideSheetDialog.findViewById(R.id.tv_0km);
        mTv20km = mSideSheetDialog.findViewById(R.id.tv_20km);
        mTv40km = mSideSheetDialog.findViewById(R.id.tv_40km);

        mSlider = mSideSheetDialog.findViewById(R.id.slider);
        mSlider.setCustomThumbDrawable(R.drawable.vd_thumber);
        mSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Only the exact values 0, 10, 20, 30 and 40 restyle labels. All labels are reset
                // first, then the branch bolds the current one.
                if (slider != null) {
                    if (value == 0 || value == 10 || value == 20 || value == 30 || value == 40)
                        resetSliderLabels();

                    // Each branch also re-sets neighbours already reset above. The net effect is
                    // that only the current tick's number, and its km label at 0, 20 or 40, ends
                    // up bold in HS_LIGHT; at 30, for example, only mTv30 is bold, since only 0,
                    // 20 and 40 have km labels.
                    if (value == 0) {
                        setTvSliderLabel(mTv0, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvKmSliderLabel(mTv0km, R.color.HS_LIGHT, Typeface.BOLD);

                        setTvSliderLabel(mTv10, R.color.HN_40, Typeface.NORMAL);
                    } else if (value == 10) {
                        setTvSliderLabel(mTv0, R.color.HN_40, Typeface.NORMAL);
                        setTvKmSliderLabel(mTv0km, R.color.HN_40, Typeface.NORMAL);

                        setTvSliderLabel(mTv10, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvSliderLabel(mTv20, R.color.HN_40, Typeface.NORMAL);
                        setTvKmSliderLabel(mTv20km, R.color.HN_40, Typeface.NORMAL);
                    } else if (value == 20) {
                        setTvSliderLabel(mTv10, R.color.HN_40, Typeface.NORMAL);

                        setTvSliderLabel(mTv20, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvKmSliderLabel(mTv20km, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvSliderLabel(mTv30, R.color.HN_40, Typeface.NORMAL);
                    } else if (value == 30) {
                        setTvSliderLabel(mTv20, R.color.HN_40, Typeface.NORMAL);
                        setTvKmSliderLabel(mTv20km, R.color.HN_40, Typeface.NORMAL);

                        setTvSliderLabel(mTv30, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvKmSliderLabel(mTv40km, R.color.HN_40, Typeface.NORMAL);
                        setTvSliderLabel(mTv40, R.color.HN_40, Typeface.NORMAL);
                    } else if (value == 40) {
                        setTvSliderLabel(mTv30, R.color.HN_40, Typeface.NORMAL);

                        setTvKmSliderLabel(mTv40km, R.color.HS_LIGHT, Typeface.BOLD);
                        setTvSliderLabel(mTv40, R.color.HS_LIGHT, Typeface.BOLD);
                    }
                }
            }
        });

        mLlCidadesUnidades = mSideSheetDialog.findViewById(R.id.ll_cidades_unidades);

        mLlTipoAtendimento = mSideSheetDialog.findViewById(R.id.ll_tipo_atendimento);
        mLlTipoAtendimento.setVisibility(View.GONE);

        mChkPresencial = mSideSheetDialog.findViewById(R.id.ck_presencial);
        // Either check re-evaluates whether the city block is shown and whether Aplicar is
        // enabled.
        mChkPresencial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibilityCidades();
                setEnableAplicar();
            }
        });

        mChkTelemedicina = mSideSheetDialog.findViewById(R.id.ck_telemedicina);
        mChkTelemedicina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibilityCidades();
                setEnableAplicar();
            }
        });

        // Runs before the load, so the restored checks are in place when setVisibilityCidades and
        // setEnableAplicar run after the response.
        setTipoAtendimentoSelecionado();

        // Both adapters start empty; loadFiltros fills the city one and onClickFiltro fills the
        // unit one.
        mAdapterCidades = new AgendamentoV2FiltrosRecyclerViewAdapter(mActivity, new ArrayList<>(), TAG_CIDADE, AgendamentoV3FiltrarSideSheetDialog.this);

        mRvCidades = mSideSheetDialog.findViewById(R.id.rv_cidades);
        mRvCidades.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvCidades.setAdapter(mAdapterCidades);
        // The shimmer placeholder runs until loadFiltros gets any answer or fails.
        mRvCidades.showShimmerAdapter();

        mTvMostrarMaisCidades = mSideSheetDialog.findViewById(R.id.tv_mostrar_mais_cidades);
        mTvMostrarMaisCidades.setVisibility(View.GONE);
        mTvMostrarMaisCidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarMaisCidades();
            }
        });

        mTvLblUnidades = mSideSheetDialog.findViewById(R.id.tv_unidades);

        mTvMostrarMaisUnidades = mSideSheetDialog.findViewById(R.id.tv_mostrar_mais_unidades);
        mTvMostrarMaisUnidades.setVisibility(View.GONE);
        mTvMostrarMaisUnidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarMaisUnidades();
            }
        });

        mAdapterUnidades = new AgendamentoV2FiltrosRecyclerViewAdapter(mActivity, new ArrayList<>(), TAG_UNIDADE, AgendamentoV3FiltrarSideSheetDialog.this);

        mRvUnidades = mSideSheetDialog.findViewById(R.id.rv_unidades);
        mRvUnidades.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvUnidades.setAdapter(mAdapterUnidades);

        // The clear action reports onClickLimpar and closes the sheet without reading any
        // selection.
        mTvLimpar = mSideSheetDialog.findViewById(R.id.tv_voltar);
        mTvLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null)
                    mCaller.onClickLimpar();

                mSideSheetDialog.dismiss();
            }
        });

        mBtnAplicar = mSideSheetDialog.findViewById(R.id.btn_aplicar);
        mBtnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branch order matters. Telemedicine alone wins over any city or unit choice. A
                // city choice wins over the in-person check. Both checks with no city clears the
                // filters. With neither check no branch matches and the sheet only closes, though
                // setEnableAplicar normally keeps the button disabled then.
                List<String> TiposAtendimento = new ArrayList<>();
                if (mChkPresencial.isChecked())
                    TiposAtendimento.add(mChkPresencial.getText().toString());

                if (mChkTelemedicina.isChecked())
                    TiposAtendimento.add(mChkTelemedicina.getText().toString());

                // Selections come from the adapters as keys: the city name and the unit id, null
                // or empty when nothing is picked.
                String Cidade = mAdapterCidades.getSelecionado();
                String Unidade = mAdapterUnidades.getSelecionado();

                if (mChkTelemedicina.isChecked() && !mChkPresencial.isChecked()) {
                    List<AgendamentoV2DataEntity.Plataforma> Plataformas = new ArrayList<>();
                    // Platform names in the check's tag are matched by name against the reference
                    // date's platforms, and each match keeps its full unit list. Names absent from
                    // the reference date are dropped.
                    for(String plataforma : ((AgendamentoV3FiltroEntity.Response.Data.TipoAtendimento) mChkTelemedicina.getTag()).plataformas) {
                        for (AgendamentoV2DataEntity.Plataforma p: mDataReferencia.plataformas) {
                            if (p.plataforma.equals(plataforma)) {
                                Plataformas.add(new AgendamentoV2DataEntity.Plataforma(plataforma, p.unidades));
                            }
                        }
                    }
                    if (mCaller != null)
                        mCaller.onClickAplicar(TiposAtendimento, "", "", Plataformas);
                } else if (!TextUtils.isEmpty(Cidade) && TextUtils.isEmpty(Unidade)) {
                    // Every unit of the chosen city is sent. Example: city X with platform A
                    // (units u1, u2) and platform B (u3) yields A with u1, u2 and B with u3.
                    List<AgendamentoV2DataEntity.Plataforma> Plataformas = new ArrayList<>();

                    for(AgendamentoV3FiltroEntity.Response.Data.Cidade cidade: mListCidades) {
                        if (cidade.cidade.equals(Cidade)) {
                            for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma plataforma: cidade.plataformas) {
                                List<String> unidades = new ArrayList<>();
                                for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade unidade: plataforma.unidades) {
                                    unidades.add(unidade.id);
                                }
                                Plataformas.add(new AgendamentoV2DataEntity.Plataforma(plataforma.plataforma, unidades));
                            }
                        }
                    }

                    if (mCaller != null)
                        mCaller.onClickAplicar(TiposAtendimento, Cidade, "", Plataformas);
                } else if (!TextUtils.isEmpty(Cidade) && !TextUtils.isEmpty(Unidade)) {
                    List<AgendamentoV2DataEntity.Plataforma> Plataformas = new ArrayList<>();

                    // Only the first platform holding the selected unit is taken for each city
                    cidades:
                    for(AgendamentoV3FiltroEntity.Response.Data.Cidade cidade: mListCidades) {
                        if (cidade.cidade.equals(Cidade)) {
                            for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma plataforma: cidade.plataformas) {
                                for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade unidade: plataforma.unidades) {
                                    if (unidade.id.equals(Unidade)) {
                                        // Only the chosen unit id goes into the platform, so the
                                        // search is limited to that one unit.
                                        Plataformas.add(new AgendamentoV2DataEntity.Plataforma(plataforma.plataforma, Arrays.asList(Unidade)));
                                        continue cidades;
                                    }
                                }
                            }
                        }
                    }

                    if (mCaller != null)
                        mCaller.onClickAplicar(TiposAtendimento, Cidade, Unidade, Plataformas);
                } else if (mChkPresencial.isChecked() && !mChkTelemedicina.isChecked()) {
                    List<AgendamentoV2DataEntity.Plataforma> Plataformas = new ArrayList<>();

                    // Same name matching as the telemedicine branch, using the in-person check's
                    // tag.
                    for(String plataforma: ((AgendamentoV3FiltroEntity.Response.Data.TipoAtendimento) mChkPresencial.getTag()).plataformas) {
                        for (AgendamentoV2DataEntity.Plataforma p: mDataReferencia.plataformas) {
                            if (p.plataforma.equals(plataforma)) {
                                Plataformas.add(new AgendamentoV2DataEntity.Plataforma(plataforma, p.unidades));
                            }
                        }
                    }

                    if (mCaller != null)
                        mCaller.onClickAplicar(TiposAtendimento, "", "", Plataformas);
                } else if (mChkPresencial.isChecked() && mChkTelemedicina.isChecked()) {
                    // With both care types checked and no city, the choice equals no filter, so
                    // the caller is told to clear instead.
                    if (mCaller != null)
                        mCaller.onClickLimpar();
                }

                // Every branch ends by closing the sheet, which in turn fires onDismiss.
                mSideSheetDialog.dismiss();
            }
        });

        // Showing is skipped for a finishing activity, so no window is attached to an activity
        // that is going away.
        if (mActivity != null && !mActivity.isFinishing())
            mSideSheetDialog.show();
    }

    private void createTipoAtendimento(List<AgendamentoV3FiltroEntity.Response.Data.TipoAtendimento> TiposAtendimento) {
    }

    /**
     * The city and unit block appears only when in-person is checked and at least one city was
     * fetched.
     */
    private void setVisibilityCidades() {
        LinearLayout ll = mLlCidadesUnidades;
        if (ll != null) {
            ll.setVisibility((mChkPresencial.isChecked() && mListCidades != null && mListCidades.size() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds up to count adapter rows from the cities. An index past the list end is skipped, so
     * count may exceed the size, and a null list gives an empty result. Each row uses the city
     * name as both key and label, and is marked selected when it equals the earlier cidadeNome.
     */
    private List<AgendamentoV2PrestadorEntity.Data.Campos> createListCidades(List<AgendamentoV3FiltroEntity.Response.Data.Cidade> Lista, int count) {
        List<AgendamentoV2PrestadorEntity.Data.Campos> retorno = new ArrayList<>();

        if (Lista != null) {
            for(int i=0; i<count; i++) {
                if (i < Lista.size())
                    retorno.add(new AgendamentoV2PrestadorEntity.Data.Campos(Lista.get(i).cidade,
                        Lista.get(i).cidade,
                            (mFiltros != null && !TextUtils.isEmpty(mFiltros.cidadeNome) && mFiltros.cidadeNome.equals(Lista.get(i).cidade))));
            }
        }

        return retorno;
    }

    /**
     * Works like createListCidades, but each row is keyed by unit id and labelled by unit name,
     * and is selected when the id equals the earlier unidadeId.
     */
    private List<AgendamentoV2PrestadorEntity.Data.Campos> createListUnidades(List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> Lista, int count) {
        List<AgendamentoV2PrestadorEntity.Data.Campos> retorno = new ArrayList<>();

        if (Lista != null) {
            for(int i=0; i<count; i++) {
                if (i < Lista.size())
                    retorno.add(new AgendamentoV2PrestadorEntity.Data.Campos(Lista.get(i).id, Lista.get(i).nome, (mFiltros != null && !TextUtils.isEmpty(mFiltros.unidadeId) && mFiltros.unidadeId.equals(Lista.get(i).id))));
            }
        }

        return retorno;
    }

    // The earlier choice holds the checks' texts, as Aplicar sends them
    private void setTipoAtendimentoSelecionado() {
        if (mFiltros != null && mFiltros.tipoAtendimento != null) {
            mChkPresencial.setChecked(mFiltros.tipoAtendimento.contains(mChkPresencial.getText().toString()));
            mChkTelemedicina.setChecked(mFiltros.tipoAtendimento.contains(mChkTelemedicina.getText().toString()));
        }
    }

    /**
     * Sends the search context. Until an answer arrives, Aplicar and both checks stay disabled, so
     * nothing can be applied before the cities exist.
     */
    private void loadFiltros() {
        AgendamentoV3FiltroEntity.Request request = new AgendamentoV3FiltroEntity.Request();
        request.carteira = mCarteira;
        request.especialidadeId = mEspecialidadeId;
        request.dataReferencia = mDataReferencia.dataReferencia;
        request.nomeMedico = mNomeMedico;
        request.plataformas = mDataReferencia.plataformas;

        mBtnAplicar.setEnabled(false);
        mChkPresencial.setEnabled(false);
        mChkTelemedicina.setEnabled(false);

        // Result 1 fills the cities. Result 99 refreshes the login through the activity and then
        // calls this method again. Any other result shows its message and closes the sheet once
        // that message is answered.
        mGlobals.mSyncService.postAgendamentoV3Filtros(Globals.hashLogin, mCarteira, request, new retrofit.Callback<AgendamentoV3FiltroEntity.Response>() {
            @Override
            public void success(AgendamentoV3FiltroEntity.Response response, Response response2) {
                if (response.Result == 1) {
                    if (response.Data != null) {
                        if ((((AgendamentoV3FiltroEntity.Response.Data) response.Data).cidades != null) && (((AgendamentoV3FiltroEntity.Response.Data) response.Data).cidades.size() > 0)) {
                            // A shallow copy of the response list is kept, so later changes to
                            // that list do not reach mListCidades; the cast expects the parsed
                            // list to be an ArrayList.
                            mListCidades = (List<AgendamentoV3FiltroEntity.Response.Data.Cidade>) ((ArrayList<AgendamentoV3FiltroEntity.Response.Data.Cidade>) ((AgendamentoV3FiltroEntity.Response.Data) response.Data).cidades).clone();
                            mAdapterCidades.setData(createListCidades(mListCidades, mListCidades.size()));
                            setVisibilityCidades();

                            // An earlier city is replayed as a selected click so the unit list is
                            // rebuilt; createListCidades has already marked its row selected.
                            if (mFiltros != null && !TextUtils.isEmpty(mFiltros.cidadeNome))
                                onClickFiltro(new AgendamentoV2PrestadorEntity.Data.Campos(mFiltros.cidadeNome, mFiltros.cidadeNome, true), TAG_CIDADE);
                        } else {
                            mLlCidadesUnidades.setVisibility(View.GONE);
                        }

                        // The checks and Aplicar are re-enabled only on Result 1 with Data
                        // present; every other answer leaves them disabled.
                        setEnableAplicar();
                        mChkPresencial.setEnabled(true);
                        mChkTelemedicina.setEnabled(true);
                    }
                } else if (response.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadFiltros();
                        }
                    });
                } else
                    new ShowWarningMessage(mActivity, response.Message, 0, new IShowWarningMessageCaller() {
                        @Override
                        public void onShowWarningMessage(int action, Object arg) {
                            mSideSheetDialog.dismiss();
                        }

                        @Override
                        public void onShowWarningCopy(int action, Object arg) {
                        }

                        @Override
                        public void onShowWarningShare(int action, Object arg) {
                        }
                    });

                // The shimmer is hidden on every answer, including the retry and message paths.
                mRvCidades.hideShimmerAdapter();
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(mActivity, error);
                mRvCidades.hideShimmerAdapter();
            }
        });
    }

    /**
     * The new typeface is derived from mTv10's current one with the given style, which keeps the
     * font family; mTv10 must already be bound.
     */
    private void setTvSliderLabel(TextView Tv, int color, int style) {
        Tv.setTextColor(ContextCompat.getColor(mActivity, color));
        Tv.setTypeface(Typeface.create(mTv10.getTypeface(), style));
    }

    /**
     * Same steps as setTvSliderLabel, used for the km labels.
     */
    private void setTvKmSliderLabel(TextView Tv, int color, int style) {
        Tv.setTextColor(ContextCompat.getColor(mActivity, color));
        Tv.setTypeface(Typeface.create(mTv10.getTypeface(), style));
    }

    /**
     * Returns all eight labels to the normal HN_40 look before a slider branch bolds the current
     * tick.
     */
    private void resetSliderLabels() {
        setTvSliderLabel(mTv0, R.color.HN_40, Typeface.NORMAL);
        setTvSliderLabel(mTv10, R.color.HN_40, Typeface.NORMAL);
        setTvSliderLabel(mTv20, R.color.HN_40, Typeface.NORMAL);
        setTvSliderLabel(mTv30, R.color.HN_40, Typeface.NORMAL);
        setTvSliderLabel(mTv40, R.color.HN_40, Typeface.NORMAL);
        setTvKmSliderLabel(mTv0km, R.color.HN_40, Typeface.NORMAL);
        setTvKmSliderLabel(mTv20km, R.color.HN_40, Typeface.NORMAL);
        setTvKmSliderLabel(mTv40km, R.color.HN_40, Typeface.NORMAL);
    }

    /**
     * Aplicar needs at least one care type checked.
     */
    private void setEnableAplicar() {
        mBtnAplicar.setEnabled(mChkPresencial.isChecked() || mChkTelemedicina.isChecked());
    }

    private void mostrarMaisCidades() {
    }

    private void mostrarMaisUnidades() {
    }

    @Override
    public void onClickFiltro(AgendamentoV2PrestadorEntity.Data.Campos filtro, int tag) {
        // Only city clicks are handled. Unit clicks change nothing here, because Aplicar reads the
        // unit adapter's own selection.
        if (filtro != null) {
            if (tag == TAG_CIDADE) {
                // A deselected city, an empty city list or a city that is not found all fall
                // through to clearing and hiding the unit list.
                if (filtro.selecionado) {
                    if (mListCidades != null && mListCidades.size() > 0 && mAdapterUnidades != null) {
                        for(AgendamentoV3FiltroEntity.Response.Data.Cidade cidade: mListCidades) {
                            if (cidade.cidade.equals(filtro.chave)) {
                                // A matching city with null platforms clears the unit list, as no
                                // matching city does.
                                if (cidade.plataformas != null) {
                                    List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> Lista = new ArrayList<>();

                                    for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma plataforma: cidade.plataformas) {
                                        for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade unidades: plataforma.unidades) {
                                            // Units are flattened in platform order and keep their
                                            // platform name; A (u1, u2) and B (u3) give u1, u2,
                                            // u3.
                                            Lista.add(new AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade(unidades.id, unidades.nome, plataforma.plataforma));
                                        }
                                    }

                                    mListUnidades = Lista;

                                    mAdapterUnidades.setData(createListUnidades(Lista, Lista.size()));

                                    mRvUnidades.setVisibility(View.VISIBLE);

                                    mTvLblUnidades.setVisibility(View.VISIBLE);

                                    // The show-more toggle is reset to its collapsed text and down
                                    // arrow, while the view itself stays hidden as set in init.
                                    mTvMostrarMaisUnidades.setText(mActivity.getString(R.string.mostrar_mais));
                                    mTvMostrarMaisUnidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_down_bold, 0);
                                    // Returning skips the clearing below.
                                    return;
                                }

                                // City names are taken as unique, so the search stops at the first
                                // match.
                                break;
                            }
                        }
                    }
                }

                mAdapterUnidades.setData(new ArrayList<>());

                mRvUnidades.setVisibility(View.GONE);

                mTvLblUnidades.setVisibility(View.GONE);
            }
        }
    }
}
