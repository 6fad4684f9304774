/*
 * Builds and shows an end-edge side sheet where the user narrows a provider search by service
 * type, city and unit, with a slider whose 0 to 40 labels highlight as it moves, then reports the
 * choice to an IAgendamentoV2FiltrarCaller. The constructor wires every view, shows the sheet and
 * calls loadFiltros last, whose server response fills the city list and, when the incoming filters
 * name a city, replays that selection. Both filter adapters call back into onClickFiltro: a city
 * pick fills and shows the unit list, and a unit pick updates mUnidadesSelecionadas. Cities and
 * units start collapsed to SIZE_INIT rows, and the show more labels swap between that and the full
 * lists, restoring selections from the tracked keys. The apply button passes the checked types
 * plus the adapters' selections; the back label passes only the types.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AgendamentoV2FiltrosRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2FiltroEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.fragment.AgendamentoV2PrestadoresFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CheckButtonCustom;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.material.slider.Slider;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AgendamentoV2FiltrarSideSheetDialog implements AgendamentoV2FiltrosRecyclerViewAdapter.IAgendamentoV2FiltrosAdapterCaller {

    /**
     * Number of rows a city or unit list shows while collapsed; the show more labels appear only
     * when a list is longer than this.
     */
    private static final int SIZE_INIT = 2;
    private String mCarteira;
    private String mEspecialidadeId;
    private String mEstadoId;
    private String mNomeMedico;
    public SideSheetDialog mSideSheetDialog;
    private ProgressAppCompatActivity mActivity;
    private int mTag = -1;
    private AgendamentoV2FiltrosRecyclerViewAdapter mAdapterCidades;
    private Slider mSlider;
    private ShimmerRecyclerViewX mRvCidades;
    private IAgendamentoV2FiltrarCaller mCaller = null;
    private Button mBtnAplicar;
    private TextView mTvVoltar, mTvMostrarMaisCidades, mTvMostrarMaisUnidades, mTvLblUnidades;
    /**
     * Filters in effect when the sheet opened; used only to pre-check boxes and pre-select the
     * saved city and first saved unit.
     */
    private AgendamentoV2PrestadoresFragment.AgendamentoV2Filtros mFiltros;
    private Globals mGlobals;
    /**
     * Shallow copy of the server's full city list, the source that mostrarMaisCidades and
     * onClickFiltro read from after the adapter has been trimmed.
     */
    private List<AgendamentoV2FiltroEntity.Data.Cidade> mListCidades;
    /**
     * Unit list of the city picked last, kept so mostrarMaisUnidades can rebuild the full or
     * collapsed unit rows.
     */
    private List<AgendamentoV2FiltroEntity.Data.Cidade.Unidade> mListUnidades;
    private TextView mTv0, mTv10, mTv20, mTv30, mTv40;
    private TextView mTv0Km, mTv20Km, mTv40Km;
    private CheckButtonCustom mChkPresencial, mChkTelemedicina;
    private AgendamentoV2FiltrosRecyclerViewAdapter mAdapterUnidades;
    private RecyclerView mRvUnidades;
    private AgendamentoV2DataEntity.Data mDataReferencia;
    /**
     * Key of the city picked last; mostrarMaisCidades uses it to re-mark the selection after
     * rebuilding the rows, and it returns to null when that same city is deselected.
     */
    private String mCidadeSelecionada;
    /**
     * Keys of the checked units; replaced when a city with units is picked, and each unit click
     * leaves at most one key here.
     */
    private List<String> mUnidadesSelecionadas = new ArrayList<>();

    /**
     * Building an instance does all the work: the sheet is shown and the filter request is sent
     * before the constructor returns, and results reach the caller only through its callbacks.
     */
    public AgendamentoV2FiltrarSideSheetDialog(ProgressAppCompatActivity context, String carteira, String especialidadeId, String estadoId, AgendamentoV2DataEntity.Data dataReferencia, String nomeMedico, AgendamentoV2PrestadoresFragment.AgendamentoV2Filtros filtros, IAgendamentoV2FiltrarCaller caller) {
        createWarningMessage(context, carteira, especialidadeId, estadoId, dataReferencia, nomeMedico, filtros, caller);
    }

    /**
     * With a null activity it returns at once, so every field stays unset and no sheet appears.
     * Otherwise the order matters: the adapters and labels must exist before loadFiltros runs,
     * because its callback fills them.
     */
    private void createWarningMessage(final ProgressAppCompatActivity context, String carteira, String especialidadeId, String estadoId, AgendamentoV2DataEntity.Data dataReferencia, String nomeMedico, AgendamentoV2PrestadoresFragment.AgendamentoV2Filtros filtros, IAgendamentoV2FiltrarCaller caller) {
        if (context == null) return;

        mActivity = context;
        mGlobals = (Globals) mActivity.getApplicationContext();
        mFiltros = filtros;
        mCaller = caller;
        mCarteira = carteira;
        mEspecialidadeId = especialidadeId;
        mEstadoId = estadoId;
        mDataReferencia = dataReferencia;
        mNomeMedico= nomeMedico;

        // The sheet slides in from the end edge and a touch outside it cancels the sheet without
        // any callback to the caller.
        mSideSheetDialog = new SideSheetDialog(context);
        mSideSheetDialog.setContentView(R.layout.fragment_agendamento_v2_filtrar_bottom_sheet_dialog);
        mSideSheetDialog.setSheetEdge(Gravity.END);
        mSideSheetDialog.setCanceledOnTouchOutside(true);

        mSideSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        mSideSheetDialog.setDismissWithSheetAnimationEnabled(true);

        // The service type row is hidden, yet its two checkboxes are still pre-checked below and
        // still read by both buttons.
        mSideSheetDialog.findViewById(R.id.ll_tipo_atendimento).setVisibility(View.GONE);
        mChkPresencial = mSideSheetDialog.findViewById(R.id.ck_presencial);
        mChkTelemedicina = mSideSheetDialog.findViewById(R.id.ck_telemedicina);

        // Saved types are compared with the localized strings, so a saved value matching neither
        // string checks nothing.
        if (mFiltros != null && mFiltros.tipoAtendimento != null) {
            for (final String tipoAtendimento: mFiltros.tipoAtendimento) {
                if (tipoAtendimento.equals(context.getString(R.string.presencial))) {
                    mChkPresencial.setChecked(true);
                } else if (tipoAtendimento.equals(context.getString(R.string.telemedicina))) {
                    mChkTelemedicina.setChecked(true);
                }
            }
        }

        mTvVoltar = mSideSheetDialog.findViewById(R.id.tv_voltar);
        mTvVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the city and unit selection, keeping only the service type
                mAdapterCidades.setSelected(false);
                mAdapterUnidades.setSelected(false);

                List<String> listTipoAtendimento = new ArrayList<>();

                if (mChkPresencial.isChecked()) {
                    listTipoAtendimento.add(context.getString(R.string.presencial));
                }

                if (mChkTelemedicina.isChecked()) {
                    listTipoAtendimento.add(context.getString(R.string.telemedicina));
                }

                if (mCaller != null)
                    mCaller.onClickAplicar(listTipoAtendimento, "", null);

                mSideSheetDialog.dismiss();
            }
        });

        mBtnAplicar = mSideSheetDialog.findViewById(R.id.btn_aplicar);
        mBtnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the checked types in a fixed order, presencial before telemedicina;
                // with neither box checked the caller receives an empty list.
                List<String> listTipoAtendimento = new ArrayList<>();

                if (mChkPresencial.isChecked()) {
                    listTipoAtendimento.add(context.getString(R.string.presencial));
                }

                if (mChkTelemedicina.isChecked()) {
                    listTipoAtendimento.add(context.getString(R.string.telemedicina));
                }

                if (mCaller != null)
                    mCaller.onClickAplicar(listTipoAtendimento, mAdapterCidades.getSelecionado(), mAdapterUnidades.getListSelecionado());

                mSideSheetDialog.dismiss();
            }
        });

        // Type 0 marks the city adapter and type 1 the unit adapter. onClickFiltro shows units for
        // type 0 and tracks the checked units for type 1.
        mAdapterCidades = new AgendamentoV2FiltrosRecyclerViewAdapter(mActivity, new ArrayList<AgendamentoV2PrestadorEntity.Data.Campos>(), 0, this);
        mRvCidades = mSideSheetDialog.findViewById(R.id.rv_cidades);
        mRvCidades.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvCidades.setAdapter(mAdapterCidades);
        // The shimmer placeholder stays until the loadFiltros callback hides it, which happens on
        // success, on any result code, and on failure.
        mRvCidades.showShimmerAdapter();

        mTvMostrarMaisCidades = mSideSheetDialog.findViewById(R.id.tv_mostrar_mais_cidades);
        mTvMostrarMaisCidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarMaisCidades();
            }
        });

        mTvLblUnidades = mSideSheetDialog.findViewById(R.id.tv_unidades);

        mTvMostrarMaisUnidades = mSideSheetDialog.findViewById(R.id.tv_mostrar_mais_unidades);
        mTvMostrarMaisUnidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarMaisUnidades();
            }
        });

        mAdapterUnidades = new AgendamentoV2FiltrosRecyclerViewAdapter(mActivity, new ArrayList<AgendamentoV2PrestadorEntity.Data.Campos>(), 1, this);
        mRvUnidades = mSideSheetDialog.findViewById(R.id.rv_unidades);
        mRvUnidades.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvUnidades.setAdapter(mAdapterUnidades);

        // The sheet is shown only while the activity is still running, because a dialog shown over
        // a finishing activity can fail to attach to its window.
        if (context != null && context.isFinishing() == false)
            mSideSheetDialog.show();


        // These lookups run after show() and go through the content view set at the start, so they
        // find the slider views either way.
        mTv0 = mSideSheetDialog.findViewById(R.id.tv_0);
        mTv10 = mSideSheetDialog.findViewById(R.id.tv_10);
        mTv20 = mSideSheetDialog.findViewById(R.id.tv_20);
        mTv30 = mSideSheetDialog.findViewById(R.id.tv_30);
        mTv40 = mSideSheetDialog.findViewById(R.id.tv_40);

        mTv0Km = mSideSheetDialog.findViewById(R.id.tv_0km);
        mTv20Km = mSideSheetDialog.findViewById(R.id.tv_20km);
        mTv40Km = mSideSheetDialog.findViewById(R.id.tv_40km);

        mSlider = mSideSheetDialog.findViewById(R.id.slider);
        // Each slider label is found by id and restyled by the listener below; for example moving
        // to 20 resets every label and then bolds the 20 and 20 km labels.
        mSlider.setCustomThumbDrawable(R.drawable.vd_thumber);
        // Only the exact values 0, 10, 20, 30 and 40 change the labels. All labels are reset first,
        // then each branch bolds the label at the value. The km labels exist only at 0, 20 and
        // 40.
        mSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                if (slider == null) return;

                if (value == 0 || value == 10 || value == 20 || value == 30 || value == 40)
                    limparSliderLabels();

                if (value == 0) {
                    setTvSliderLabel(mTv0, R.color.HS_LIGHT, Typeface.BOLD);
                    setTvSliderLabel(mTv0Km, R.color.HS_LIGHT, Typeface.BOLD);

                    setTvSliderLabel(mTv10, R.color.HN_40, Typeface.NORMAL);
                } else if (value == 10) {
                    setTvSliderLabel(mTv0, R.color.HN_40, Typeface.NORMAL);
                    setTvSliderLabel(mTv0Km, R.color.HN_40, Typeface.NORMAL);

                    setTvSliderLabel(mTv10, R.color.HS_LIGHT, Typeface.BOLD);

                    setTvSliderLabel(mTv20, R.color.HN_40, Typeface.NORMAL);
                    setTvSliderLabel(mTv20Km, R.color.HN_40, Typeface.NORMAL);
                } else if (value == 20) {
                    setTvSliderLabel(mTv10, R.color.HN_40, Typeface.NORMAL);

                    setTvSliderLabel(mTv20, R.color.HS_LIGHT, Typeface.BOLD);
                    setTvSliderLabel(mTv20Km, R.color.HS_LIGHT, Typeface.BOLD);

                    setTvSliderLabel(mTv30, R.color.HN_40, Typeface.NORMAL);
                } else if (value == 30) {
                    setTvSliderLabel(mTv20, R.color.HN_40, Typeface.NORMAL);
                    setTvSliderLabel(mTv20Km, R.color.HN_40, Typeface.NORMAL);

                    setTvSliderLabel(mTv30, R.color.HS_LIGHT, Typeface.BOLD);

                    setTvSliderLabel(mTv40, R.color.HN_40, Typeface.NORMAL);
                    setTvSliderLabel(mTv40Km, R.color.HN_40, Typeface.NORMAL);
                } else if (value == 40) {
                    setTvSliderLabel(mTv30, R.color.HN_40, Typeface.NORMAL);

                    setTvSliderLabel(mTv40, R.color.HS_LIGHT, Typeface.BOLD);
                    setTvSliderLabel(mTv40Km, R.color.HS_LIGHT, Typeface.BOLD);
                }
            }
        });

        loadFiltros();
    }

    /**
     * The two int parameters are a color resource and a Typeface style; the new typeface keeps the
     * family of mTv10 and only changes the style, so mTv10 must already be found before any call.
     */
    private void setTvSliderLabel(TextView textView, int hsLight, int normal) {
        textView.setTextColor(ContextCompat.getColor(mActivity, hsLight));
        textView.setTypeface(Typeface.create(mTv10.getTypeface(), normal));
    }

    private void setTvKmSliderLabel(TextView textView, int hsLight, int normal) {
        textView.setTextColor(ContextCompat.getColor(mActivity, hsLight));
        textView.setTypeface(Typeface.create(mTv10.getTypeface(), normal));
    }

    /**
     * Resets all eight labels, numbers and km, to the normal color and weight before a branch
     * bolds the one at the current value.
     */
    private void limparSliderLabels() {
        for (TextView textView : new TextView[]{mTv0, mTv10, mTv20, mTv30, mTv40, mTv0Km, mTv20Km, mTv40Km})
            setTvSliderLabel(textView, R.color.HN_40, Typeface.NORMAL);
    }

    private void loadFiltros() {
        // Requires mDataReferencia to be non-null, since its dataReferencia value is read while
        // building the request.
        mGlobals.mSyncService.getAgendamentoV2Filtros(Globals.hashLogin, mCarteira, mEspecialidadeId, mEstadoId, mDataReferencia.dataReferencia, mNomeMedico, new Callback<AgendamentoV2FiltroEntity>() {
            @Override
            public void success(AgendamentoV2FiltroEntity entity, Response response) {
                // Result 1 is success, 99 asks for a login refresh and a retry, and any other code
                // shows the server message.
                if (entity.Result == 1) {
                    if (entity.Data != null && entity.Data.cidades != null) {
                        // The cast assumes the server list is an ArrayList at runtime; the clone
                        // is shallow, so the city objects are shared with the response.
                        mListCidades = (List<AgendamentoV2FiltroEntity.Data.Cidade>) ((ArrayList)entity.Data.cidades).clone();
                        mAdapterCidades.setData(createListCidades(entity.Data.cidades, SIZE_INIT));

                        // With 2 cities the label stays hidden; with 3 or more it appears so the
                        // rest can be expanded.
                        mTvMostrarMaisCidades.setVisibility(mListCidades.size() <= SIZE_INIT ? View.GONE : View.VISIBLE);

                        // Replays a selected click for the saved city so its units appear at once,
                        // the same path a user tap takes.
                        if (mFiltros != null && !TextUtils.isEmpty(mFiltros.cidade))
                            onClickFiltro(new AgendamentoV2PrestadorEntity.Data.Campos(mFiltros.cidade, "", true), 0);
                    }
                } else if (entity.Result == 99) {
                    // After a successful login refresh the whole request runs again; the shimmer
                    // hidden below is not shown again for the retry.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadFiltros();
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, entity.Message);
                }

                mRvCidades.hideShimmerAdapter();
            }

            @Override
            public void failure(RetrofitError error) {
                // Globals turns the Retrofit error into a message for the user; the city list
                // stays empty.
                mGlobals.showMessageService(mActivity, error);
                mRvCidades.hideShimmerAdapter();
            }
        });
    }


    /**
     * Copies at most quantidade cities into adapter rows, marking a row selected only when its id
     * equals the saved filter city. For example 5 cities with quantidade 2 give the first 2 rows,
     * and quantidade 5 gives all 5.
     */
    private List<AgendamentoV2PrestadorEntity.Data.Campos> createListCidades(List<AgendamentoV2FiltroEntity.Data.Cidade> listCampos, int quantidade) {
        List<AgendamentoV2PrestadorEntity.Data.Campos> listTemp = new ArrayList<>();

        if (listCampos != null) {
            if (listCampos.size() > quantidade) {
                for(int i=0; i<quantidade; i++) {
                    listTemp.add(new AgendamentoV2PrestadorEntity.Data.Campos(listCampos.get(i).cidade_id, listCampos.get(i).cidade, mFiltros != null && !TextUtils.isEmpty(mFiltros.cidade) && mFiltros.cidade.equals(listCampos.get(i).cidade_id)));
                }
            } else {
                for(int i=0; i<listCampos.size(); i++) {
                    listTemp.add(new AgendamentoV2PrestadorEntity.Data.Campos(listCampos.get(i).cidade_id, listCampos.get(i).cidade, mFiltros != null && !TextUtils.isEmpty(mFiltros.cidade) && mFiltros.cidade.equals(listCampos.get(i).cidade_id)));
                }
            }
        }

        return listTemp;
    }

    /**
     * Same trimming as createListCidades, but a unit is marked selected only when its id equals
     * the first entry of the saved unit list; later saved entries are ignored.
     */
    private List<AgendamentoV2PrestadorEntity.Data.Campos> createListUnidades(List<AgendamentoV2FiltroEntity.Data.Cidade.Unidade> listUnidades, int quantidade) {
        List<AgendamentoV2PrestadorEntity.Data.Campos> listTemp = new ArrayList<>();

        if (listUnidades != null) {
            if (listUnidades.size() > quantidade) {
                for(int i=0; i<quantidade; i++) {
                    listTemp.add(new AgendamentoV2PrestadorEntity.Data.Campos(listUnidades.get(i).id, listUnidades.get(i).nome, mFiltros != null && mFiltros.unidade != null && mFiltros.unidade.size() > 0 && !TextUtils.isEmpty(mFiltros.unidade.get(0)) && mFiltros.unidade.get(0).equals(listUnidades.get(i).id)));
                }
            } else {
                for(int i=0; i<listUnidades.size(); i++) {
                    listTemp.add(new AgendamentoV2PrestadorEntity.Data.Campos(listUnidades.get(i).id, listUnidades.get(i).nome, mFiltros != null && mFiltros.unidade != null && mFiltros.unidade.size() > 0 && !TextUtils.isEmpty(mFiltros.unidade.get(0)) && mFiltros.unidade.get(0).equals(listUnidades.get(i).id)));
                }
            }
        }

        return listTemp;
    }

    @Override
    public void onClickFiltro(AgendamentoV2PrestadorEntity.Data.Campos campos, int tipo) {
        if (campos == null) return;

        // A selected city with a unit list shows that city's units and returns early. A
        // deselected city, a city without units or match, or a missing list or adapter, falls
        // through and clears and hides the unit section.
        if (tipo == 0) {
            // The loop stops at the first city whose id matches: with a unit list it fills and
            // shows the units and returns, with a null list it breaks and falls through to hide
            // the section.
            if (campos.selecionado) {
                mCidadeSelecionada = campos.chave;
                if (mListCidades != null && mListCidades.size() > 0 && mAdapterUnidades != null) {
                    for(AgendamentoV2FiltroEntity.Data.Cidade cidade: mListCidades) {
                        if (cidade.cidade_id.equals(campos.chave)) {
                            if (cidade.unidades != null) {
                                mAdapterUnidades.setData(createListUnidades(cidade.unidades, SIZE_INIT));
                                mListUnidades = cidade.unidades;
                                mUnidadesSelecionadas = new ArrayList<>();
                                // The full list is built here only to read its selection flags, so
                                // a saved unit beyond the first SIZE_INIT rows is still tracked as
                                // checked.
                                for (AgendamentoV2PrestadorEntity.Data.Campos unidade : createListUnidades(cidade.unidades, cidade.unidades.size()))
                                    if (unidade.selecionado) mUnidadesSelecionadas.add(unidade.chave);
                                mRvUnidades.setVisibility(View.VISIBLE);
                                mTvLblUnidades.setVisibility(View.VISIBLE);

                                // The unit rows were just set to the collapsed size, so the toggle
                                // is reset to its show more text and down arrow to match.
                                mTvMostrarMaisUnidades.setVisibility(cidade.unidades.size() > SIZE_INIT ? View.VISIBLE : View.GONE);
                                mTvMostrarMaisUnidades.setText(mActivity.getString(R.string.mostrar_mais));
                                mTvMostrarMaisUnidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_down_bold, 0);
                                return;
                            }
                            break;
                        }
                    }
                }
            } else if (campos.chave != null && campos.chave.equals(mCidadeSelecionada)) {
                mCidadeSelecionada = null;
            }

            // Clearing the rows as well as hiding them means a later apply cannot pick up units
            // from the previous city.
            mAdapterUnidades.setData(new ArrayList<AgendamentoV2PrestadorEntity.Data.Campos>());
            mRvUnidades.setVisibility(View.GONE);
            mTvLblUnidades.setVisibility(View.GONE);
            mTvMostrarMaisUnidades.setVisibility(View.GONE);
        } else if (tipo == 1) {
            // Only the clicked unit is tracked: a selected click replaces any earlier key, and a
            // deselected click leaves the list empty.
            mUnidadesSelecionadas.clear();
            if (campos.selecionado) mUnidadesSelecionadas.add(campos.chave);
        }
    }

    /**
     * Toggles between the first SIZE_INIT cities and the full list, based on how many rows the
     * adapter holds now. With 5 cities, 2 rows expand to 5 and 5 rows collapse to 2. With
     * SIZE_INIT or fewer it does nothing. Selection is restored from the city last picked in
     * onClickFiltro.
     */
    private void mostrarMaisCidades() {
        if (mListCidades != null && mAdapterCidades != null && mListCidades.size() > SIZE_INIT) {
            if (mAdapterCidades.getItemCount() <= SIZE_INIT) {
                mAdapterCidades.setData(marcarSelecionados(createListCidades(mListCidades, mListCidades.size()), Collections.singletonList(mCidadeSelecionada)));
                mTvMostrarMaisCidades.setText(mActivity.getString(R.string.mostrar_menos));
                mTvMostrarMaisCidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_up_bold, 0);
            } else {
                mAdapterCidades.setData(marcarSelecionados(createListCidades(mListCidades, SIZE_INIT), Collections.singletonList(mCidadeSelecionada)));
                mTvMostrarMaisCidades.setText(mActivity.getString(R.string.mostrar_mais));
                mTvMostrarMaisCidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_down_bold, 0);
            }

        }
    }

    /**
     * Toggles the unit rows the same way mostrarMaisCidades does for cities, taking the expanded
     * or collapsed state from the adapter's current row count; the marks come from
     * mUnidadesSelecionadas, which overrides the flags set from the saved filter.
     */
    private void mostrarMaisUnidades() {
        if (mListUnidades != null && mAdapterUnidades != null && mListUnidades.size() > SIZE_INIT) {
            if (mAdapterUnidades.getItemCount() <= SIZE_INIT) {
                mAdapterUnidades.setData(marcarSelecionados(createListUnidades(mListUnidades, mListUnidades.size()), mUnidadesSelecionadas));
                mTvMostrarMaisUnidades.setText(mActivity.getString(R.string.mostrar_menos));
                mTvMostrarMaisUnidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_up_bold, 0);
            } else {
                mAdapterUnidades.setData(marcarSelecionados(createListUnidades(mListUnidades, SIZE_INIT), mUnidadesSelecionadas));
                mTvMostrarMaisUnidades.setText(mActivity.getString(R.string.mostrar_mais));
                mTvMostrarMaisUnidades.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vd_arrow_down_bold, 0);
            }

        }
    }

    /**
     * Sets each row's flag in place and returns the same list. For example with selecionados
     * holding one key, only the row whose chave equals it ends up selected and every other row is
     * cleared.
     */
    private List<AgendamentoV2PrestadorEntity.Data.Campos> marcarSelecionados(List<AgendamentoV2PrestadorEntity.Data.Campos> list, List<String> selecionados) {
        for (AgendamentoV2PrestadorEntity.Data.Campos campos : list) {
            campos.selecionado = selecionados.contains(campos.chave);
        }
        return list;
    }

    /**
     * Results of the sheet; in this class the back label reports through onClickAplicar with an
     * empty city and null units rather than through onClickVoltar.
     */
    public interface IAgendamentoV2FiltrarCaller {
        void onClickVoltar();
        void onClickAplicar(List<String> tipoAtendimento, String cidade, List<String> listUnidades);
    }
}
