/*
 * Runs a search form whose seven filter fields (TAG_ESTADOS to TAG_RECURSOS) are each filled from
 * a list fetched with mGlobals.mSyncService.getGuiaMedico, keyed by the field's TAG_ constant and,
 * for dependent fields, the id of the parent selection. Choosing an item in a DialogSearch stores
 * the GuiaMedicoEntity.Data object in the field's view tag under R.id.tag_search_filtro. clearView
 * then blanks the dependent fields, and clearFiltro copies each one's previous choice to
 * R.id.tag_old_search_filtro and reloads it. The inicializa methods use that old choice, a
 * single-item list, a location or a name extra to reselect a value and chain the next load.
 * onClickBuscar turns the tagged selections into GuiaConsultaRequestEntity filters and starts
 * GuiaConsultaActivity.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.MyLocationBusiness;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the cached lists, the open dialog and the coordinates as instance state that the
 * asynchronous load callbacks and the dialog listeners all read and write on the same activity
 * instance.
 */
public class GuiaMedicoActivity extends ProgressAppCompatActivity {
    /**
     * Each TAG_ value identifies one filter everywhere: it is the type argument to getGuiaMedico,
     * the option passed to DialogSearch.newInstance and compared with getOpcao() in the callbacks,
     * and the key for getIDPorFuncionalidade, getList, loadView and clearView.
     */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_BAIRRO = 3;
    public static final int TAG_PLANOS = 4;
    public static final int TAG_REDE = 5;
    public static final int TAG_ESPECIALIDADES = 6;
    public static final int TAG_RECURSOS = 7;

    /**
     * Request code for the speech recognizer launched in promptSpeechInput; onActivityResult only
     * handles results that carry this code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private EditTextCustom mEdtNomeMedico;
    private Switch mChkUrgencia;
    private EditTextCustom mEdtEstado;
    private EditTextCustom mEdtCidade;
    private EditTextCustom mEdtBairro;
    private EditTextCustom mEdtEspecialidade;
    private EditTextCustom mEdtRede;
    private EditTextCustom mEdtPlano;
    private ButtonCustom mBtnBuscar;
    /**
     * Set only by the view model observers; onClickBuscar attaches a Geo and sorts by distance
     * only when both are non-null.
     */
    private Double mLatitude,mLongitude;
    /**
     * Read from the optional "nomeEspecialidade" extra, so it is null when absent;
     * inicializaCampoEspecialidade uses it to preselect a specialty by name.
     */
    private String mNomeEspecialidade;
    private EditTextCustom mEdtRecursos;
    /**
     * True only when the launching intent carried a "request" extra; onClickBuscar then sends
     * "SIMPLE" instead of "ADVANCED" as the search type.
     */
    public boolean mGuiaRapido;
    /**
     * Holds the forwarded request so init can copy its first filter value into the name field.
     */
    public GuiaConsultaRequestEntity mGuiaRequest;


    /**
     * Cached option lists, one per TAG_. Null means never loaded; clearView replaces dependent
     * ones with empty lists, which makes the next dialog open trigger a fresh load.
     */
    private List<GuiaMedicoEntity.Data> mListPlanos;
    private List<GuiaMedicoEntity.Data> mListRedes;
    private List<GuiaMedicoEntity.Data> mListBairros;
    private List<GuiaMedicoEntity.Data> mListCidades;
    private List<GuiaMedicoEntity.Data> mListEspecialidades;
    private List<GuiaMedicoEntity.Data> mListEstados;
    /**
     * Read by inicializaEstado and inicializaCidade only when non-null, to preselect the state by
     * admin area and the city by locality name.
     */
    private Address mEndereco;
    private List<GuiaMedicoEntity.Data> mListRecursos;

    private LocalizacaoCoordenadaViewModel mViewModel;
    private String URLGama;
    private TextView mCarteiraGama;
    /**
     * Points at the currently open dialog so a load that finishes after it opened can push data
     * into it with setData. Both selection callbacks reset it to null.
     */
    private DialogSearch mDialogSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_medico, getString(R.string.analytics_busca_rede));

        TitleCustom title = findViewById(R.id.titleCustom);
        // Title comes from Globals.getDescricaoServico with the same service id that init passes
        // to the WebViewActivity and to getValorConfigServico.
        title.setTitle(Globals.getDescricaoServico(mGlobals, 2003));

        mGuiaRapido = false;
        mGuiaRequest = null;
        Intent it = getIntent();
        // When another screen sends a ready-made request, it is forwarded straight to
        // GuiaConsultaActivity with guiaRapido set. This activity still finishes its own setup and
        // stays below the result screen.
        if (it != null && it.getExtras() != null && it.hasExtra("request")) {
            mGuiaRequest = (GuiaConsultaRequestEntity) getIntent().getSerializableExtra("request");
            mGuiaRapido = true;

            // Removing the extra means later reads of getIntent in this instance no longer see the
            // request, so the forwarding is not repeated from it.
            getIntent().removeExtra("request");

            Intent intent = new Intent(this, GuiaConsultaActivity.class);
            intent.putExtra("request", mGuiaRequest);
            intent.putExtra("guiaRapido", mGuiaRapido);
            startActivity(intent);
        }

        mNomeEspecialidade = getIntent().getStringExtra("nomeEspecialidade");

        // Order matters: init reads mGuiaRequest set above, and starting location first lets
        // coordinates arrive while the lists load.
        initLocalizacao();
        init();
    }

    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        // Only non-null emissions are stored, so a later null value from the LiveData never wipes
        // a coordinate already known.
        mViewModel.getLatitudeLiveData().observe(this, (latitude) -> {
            if (latitude != null) {
                mLatitude = latitude;
            }
        });

        mViewModel.getLongitudeLiveData().observe(this, (longitude) -> {
            if (longitude != null) {
                mLongitude = longitude;
            }
        });

        // Without the permission, coordinates are requested later from onRequestPermissionsResult
        // with the same code 98; with it, they are requested immediately.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }

    private void init() {
        mEdtNomeMedico = findViewById(R.id.edt_nome_medico);
        // The down image of the name field becomes a microphone, and its click listener below
        // starts voice input instead of opening a filter dialog.
        mEdtNomeMedico.setImageDown(R.mipmap.ic_microfone);
        mEdtNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        mEdtNomeMedico.setHint(mGlobals.getPlaceholderGuiaMedico());
        mEdtNomeMedico.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        // The keyboard's search action runs the same onClickBuscar as the button, so the state
        // check inside onClickBuscar is the real gate, not the button's enabled state.
        mEdtNomeMedico.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        // Only index 0 of the forwarded filters is copied, whatever its type is.
        if (mGuiaRequest != null && mGuiaRequest.filters != null && mGuiaRequest.filters.size() > 0)
            mEdtNomeMedico.setText(mGuiaRequest.filters.get(0).value);

        // Login state decides whether the plan field starts as a dropdown and whether plans are
        // loaded here at startup.
        boolean sessaoAtiva = Globals.validaLogin(mGlobals);

        mChkUrgencia = findViewById(R.id.urgencia_emergencia);
        mEdtEstado = createEditFiltro(TAG_ESTADOS, true, getString(R.string.selecione_estado));
        mEdtCidade = createEditFiltro(TAG_CIDADES, true, getString(R.string.selecione_cidade));
        mEdtBairro = createEditFiltro(TAG_BAIRRO, true, getString(R.string.selecione_bairro));
        // When a session is active, update is false, so the plan field only gets its dropdown look
        // later, in inicializaPlano, once more than one plan has loaded.
        mEdtPlano = createEditFiltro(TAG_PLANOS, !sessaoAtiva, getString(R.string.selecione_plano));
        mEdtEspecialidade = createEditFiltro(TAG_ESPECIALIDADES, true, getString(R.string.selecione_especialidade));
        mEdtRecursos = createEditFiltro(TAG_RECURSOS, true, getString(R.string.selecione_tipo_recurso));
        mEdtRede = createEditFiltro(TAG_REDE, true, getString(R.string.selecione_rede_referenciada));
        // The network field is made visible explicitly here, unlike the other filter fields.
        mEdtRede.setVisibility(View.VISIBLE);

        mBtnBuscar = findViewById(R.id.button_buscar);
        // Disabled at first: getEnableButton needs TAG_ESTADOS, TAG_CIDADES and TAG_ESPECIALIDADES
        // selections. It is recomputed after every dialog choice and every automatic selection.
        mBtnBuscar.setEnabled(getEnableButton());
        mBtnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuscar();
            }
        });

        // An empty or missing config value hides the link text. Otherwise a click opens
        // WebViewActivity with that URL and the service title.
        URLGama = Globals.getValorConfigServico(2003, "link_gama");
        mCarteiraGama = findViewById(R.id.txt_carteira_gama);
        if (!TextUtils.isEmpty(URLGama)) {
            mCarteiraGama.setVisibility(View.VISIBLE);

            mCarteiraGama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    it = new Intent(GuiaMedicoActivity.this, WebViewActivity.class);
                    it.putExtra("servico_id", 2003);
                    it.putExtra("extra_url", URLGama);
                    it.putExtra("extra_titulo", Globals.getDescricaoServico(mGlobals, 2003));
                    startActivity(it);
                }
            });
        } else {
            mCarteiraGama.setVisibility(View.GONE);
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_busca_rede), false, this);

        // loadPlano and loadEstado both run asynchronously. loadEstado reads the plan tag right
        // away, so at startup it usually sends an empty plan id.
        if (sessaoAtiva) {
            loadPlano();
        }

        loadEstado();
    }

    /**
     * Builds one filter field. update=true gives it a dropdown indicator and makes it clickable;
     * false only disables the indicator. Both the inner EditText and the down image open the same
     * dialog. findViewById in the listeners resolves the same view id again, so it returns the
     * same field as edt.
     */
    public EditTextCustom createEditFiltro(int funcionalidade, boolean update, final String titulo) {
        final EditTextCustom edt = findViewById(getIDPorFuncionalidade(funcionalidade));
        if (update) {
            edt.setDown();
            edt.setEnableDown(false);
            edt.setClickable(true);
        } else {
            edt.setEnableDown(false);
        }

        edt.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(funcionalidade, findViewById(getIDPorFuncionalidade(funcionalidade)), titulo);
            }
        });

        edt.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(funcionalidade, findViewById(getIDPorFuncionalidade(funcionalidade)), titulo);
            }
        });

        return edt;
    }

    /**
     * Gates the dialog. TAG_PLANOS needs at least two loaded plans, since a single plan is
     * auto-selected by inicializaPlano. TAG_CIDADES needs a state and TAG_BAIRRO needs a city, and
     * both show a warning when the parent is missing. Every other filter passes.
     */
    private boolean validaSelecao(int funcionalidade) {
        boolean valida = true;
        if (funcionalidade == TAG_PLANOS) {
            List<GuiaMedicoEntity.Data> list = getList(funcionalidade);
            valida = (list != null && list.size() > 1);
        } else if (funcionalidade == TAG_CIDADES) {
            GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
            if (estado == null) {
                valida = false;
                new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.por_favor_selecione_um_estado));
            }
        } else if (funcionalidade == TAG_BAIRRO) {
            GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (cidade == null) {
                valida = false;
                new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.por_favor_selecione_uma_cidade));
            }
        }
        return valida;
    }

    /**
     * The dialog is created and shown with whatever list is cached, possibly empty. Only then is a
     * load started, so its callback finds mDialogSearch set with a matching getOpcao() and can
     * fill the open dialog.
     */
    public void openFiltrosDialogFragment(final int funcionalidade, final EditTextCustom edt, String titulo) {
        if (validaSelecao(funcionalidade)) {
            List<GuiaMedicoEntity.Data> list = getList(funcionalidade);
            // Passes the current selection so the dialog can show it. It is null when the field is
            // empty.
            final GuiaMedicoEntity.Data itemSelecionado = (GuiaMedicoEntity.Data) edt.getTag(R.id.tag_search_filtro);

            mDialogSearch = DialogSearch.newInstance(funcionalidade, titulo, getOpcoesFixa(funcionalidade), itemSelecionado, list);
            mDialogSearch.setmCaller(new DialogSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data selecionado) {
                    // A null selection clears the text. The tag is replaced either way, then
                    // clearView resets the fields that depend on this one before the button state
                    // is recomputed.
                    edt.setText(selecionado != null ? selecionado.nome : "");
                    edt.setTag(R.id.tag_search_filtro, selecionado);

                    clearView(funcionalidade);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogSearch = null;
                }

                @Override
                public void onClickOpFixa(String opcao) {
                    edt.setText("");
                    edt.setTag(R.id.tag_search_filtro, null);

                    clearView(funcionalidade);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogSearch = null;
                }
            });
            mDialogSearch.showDialog(getSupportFragmentManager(), "DialogSearch");

            if (list == null || list.size() == 0)
                loadView(funcionalidade);
        }
    }

    /**
     * Returns the text of the fixed extra option in the dialog. TAG_BAIRRO, TAG_REDE, TAG_PLANOS
     * and TAG_RECURSOS get the nenhuma_opcao_abaixo string; the other three filters get an empty
     * string.
     */
    private String getOpcoesFixa(int funcionalidade) {
        String state = "";
        switch (funcionalidade) {
            case TAG_ESTADOS:
                break;
            case TAG_CIDADES:
                break;
            case TAG_BAIRRO:
                state = getString(R.string.nenhuma_opcao_abaixo);
                break;
            case TAG_REDE:
                state = getString(R.string.nenhuma_opcao_abaixo);
                break;
            case TAG_PLANOS:
                state = getString(R.string.nenhuma_opcao_abaixo);
                break;
            case TAG_ESPECIALIDADES:
                break;
            case TAG_RECURSOS:
                state = getString(R.string.nenhuma_opcao_abaixo);
                break;
        }
        return state;
    }

    /**
     * Never returns null. An unloaded cache gives a new empty list that is not stored back, so the
     * caller's emptiness check triggers loadView.
     */
    private List<GuiaMedicoEntity.Data> getList(int funcionalidade) {
        List<GuiaMedicoEntity.Data> list;
        switch (funcionalidade) {
            case TAG_ESTADOS:
                list = mListEstados != null ? mListEstados : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_CIDADES:
                list = mListCidades != null ? mListCidades : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_BAIRRO:
                list = mListBairros != null ? mListBairros : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_PLANOS:
                list = mListPlanos != null ? mListPlanos : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_REDE:
                list = mListRedes != null ? mListRedes : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_ESPECIALIDADES:
                list = mListEspecialidades != null ? mListEspecialidades : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            case TAG_RECURSOS:
                list = mListRecursos != null ? mListRecursos : new ArrayList<GuiaMedicoEntity.Data>();
                break;
            default:
                list = new ArrayList<>();
                break;
        }

        return list;
    }

    /**
     * Cascades one choice to its dependents. For example, picking a new state empties the cached
     * city and neighbourhood lists and clears both fields. clearFiltro reloads the city list for
     * the new state because a city was selected. The neighbourhood reload then sends no request,
     * because loadBairro sees the city tag already cleared.
     */
    private void clearView(int funcionalidade) {
        switch (funcionalidade) {
            case TAG_ESTADOS:
                mListCidades = new ArrayList<>();
                mListBairros = new ArrayList<>();

                clearFiltro(TAG_CIDADES, mEdtCidade);
                clearFiltro(TAG_BAIRRO, mEdtBairro);
                break;
            case TAG_CIDADES:
                mListBairros = new ArrayList<>();
                clearFiltro(TAG_BAIRRO, mEdtBairro);
                break;
            // A plan change resets five lists and fields but not TAG_RECURSOS. The state and
            // specialty fields reload with the new plan id when they had a value, and
            // inicializaEstado can then reselect the old state and chain loadCidade.
            case TAG_PLANOS:
                mListEstados = new ArrayList<>();
                mListCidades = new ArrayList<>();
                mListBairros = new ArrayList<>();
                mListEspecialidades = new ArrayList<>();
                mListRedes = new ArrayList<>();

                clearFiltro(TAG_ESTADOS, mEdtEstado);
                clearFiltro(TAG_CIDADES, mEdtCidade);
                clearFiltro(TAG_BAIRRO, mEdtBairro);
                clearFiltro(TAG_ESPECIALIDADES, mEdtEspecialidade);
                clearFiltro(TAG_REDE, mEdtRede);
                break;
        }
    }

    private void loadView(int funcionalidade) {
        switch (funcionalidade) {
            case TAG_ESTADOS:
                loadEstado();
                break;
            case TAG_CIDADES:
                loadCidade();
                break;
            case TAG_BAIRRO:
                loadBairro();
                break;
            case TAG_PLANOS:
                loadPlano();
                break;
            case TAG_REDE:
                loadRedeReferenciada();
                break;
            case TAG_ESPECIALIDADES:
                loadEspecialidade();
                break;
            case TAG_RECURSOS:
                loadRecursos();
                break;
        }
    }

    /**
     * Clears the text and selection. Only when something was selected does it remember that item
     * under tag_old_search_filtro and reload the list, so the matching inicializa method can pick
     * the same id again if the new list still contains it. The old tag is left in place
     * afterwards.
     */
    private void clearFiltro(int funcionalidade, EditTextCustom editText) {
        if (editText != null) {
            GuiaMedicoEntity.Data itemSelecionado = (GuiaMedicoEntity.Data) editText.getTag(R.id.tag_search_filtro);

            editText.setText("");
            editText.setTag(R.id.tag_search_filtro, null);

            if (itemSelecionado != null) {
                editText.setTag(R.id.tag_old_search_filtro, itemSelecionado);
                loadView(funcionalidade);
            }
        }
    }

    /**
     * Checks both the tag and the visible text, so a field whose text was emptied but still holds
     * a tag does not count as selected.
     */
    private boolean getEnableButton() {
        GuiaMedicoEntity.Data estadoSelecionado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
        GuiaMedicoEntity.Data cidadeSelecionada = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
        GuiaMedicoEntity.Data especialidadeSelecionada = (GuiaMedicoEntity.Data) mEdtEspecialidade.getTag(R.id.tag_search_filtro);
        return ((estadoSelecionado != null && !TextUtils.isEmpty(mEdtEstado.getText())) &&
                (cidadeSelecionada != null && !TextUtils.isEmpty(mEdtCidade.getText())) &&
                (especialidadeSelecionada != null && !TextUtils.isEmpty(mEdtEspecialidade.getText())));
    }

    /**
     * Plans are requested with an empty parent id. Result 1 means success; any other value shows a
     * generic HTTP error. The progress bar is stopped on every path. A success with null Data
     * leaves the cached list unchanged.
     */
    private void loadPlano() {
        mEdtPlano.startProgressBar();
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_PLANOS, "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                if (entity.Result == 1) {
                    mEdtPlano.stopProgressBar();
                    if (entity.Data != null) {
                        mListPlanos = entity.Data;
                        inicializaPlano(entity.Data);
                        // Fills the dialog only if it is still open for this same filter. A dialog
                        // opened for another field keeps its own data.
                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_PLANOS)
                            mDialogSearch.setData(entity.Data);
                    }
                } else {
                    mEdtPlano.stopProgressBar();
                    new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtPlano.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoActivity.this, error);
            }
        });
    }

    /**
     * States are filtered by the selected plan's id, or by an empty id when no plan is selected.
     * Unlike the other loaders, Data is cached without a null check; inicializaEstado ignores a
     * null list.
     */
    private void loadEstado() {
        GuiaMedicoEntity.Data itemSelecionado = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtEstado.startProgressBar();
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_ESTADOS, itemSelecionado != null ? itemSelecionado.id : "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                if (entity.Result == 1) {
                    mEdtEstado.stopProgressBar();
                    mListEstados = entity.Data;
                    inicializaEstado(entity.Data);
                    if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_ESTADOS)
                        mDialogSearch.setData(entity.Data);
                } else {
                    mEdtEstado.stopProgressBar();
                    new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtEstado.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoActivity.this, error);
            }
        });
    }

    /**
     * Does nothing without a selected state, so a city request is only sent with a parent id. The
     * callback caches the list and lets inicializaCidade chain into loadBairro.
     */
    private void loadCidade() {
        if (mEdtEstado.getTag(R.id.tag_search_filtro) != null) {
            GuiaMedicoEntity.Data itemEstado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
            if (itemEstado != null) {
                mEdtCidade.startProgressBar();
                mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_CIDADES, itemEstado.id, new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity entity, Response response) {
                        if (entity.Result == 1) {
                            mEdtCidade.stopProgressBar();
                            if (entity.Data != null) {
                                mListCidades = entity.Data;
                                inicializaCidade(entity.Data);
                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_CIDADES)
                                    mDialogSearch.setData(entity.Data);
                            }
                        } else {
                            mEdtCidade.stopProgressBar();
                            new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mEdtCidade.stopProgressBar();
                        mGlobals.showMessageService(GuiaMedicoActivity.this, error);
                    }
                });
            }
        }
    }

    /**
     * Mirrors loadCidade one level down: it needs a selected city and sends that city's id as the
     * parent.
     */
    private void loadBairro() {
        if (mEdtCidade.getTag(R.id.tag_search_filtro) != null) {
            GuiaMedicoEntity.Data itemCidade = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (itemCidade != null) {
                mEdtBairro.startProgressBar();
                mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_BAIRRO, itemCidade.id, new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity entity, Response response) {
                        if (entity.Result == 1) {
                            mEdtBairro.stopProgressBar();
                            if (entity.Data != null) {
                                mListBairros = entity.Data;
                                inicializaBairro(entity.Data);
                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_BAIRRO)
                                    mDialogSearch.setData(entity.Data);
                            }
                        } else {
                            mEdtBairro.stopProgressBar();
                            new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mEdtBairro.stopProgressBar();
                        mGlobals.showMessageService(GuiaMedicoActivity.this, error);
                    }
                });
            }
        }
    }

    /**
     * Specialties depend on the plan, like the network list, and are requested with an empty id
     * when no plan is selected.
     */
    private void loadEspecialidade() {
        GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtEspecialidade.startProgressBar();
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_ESPECIALIDADES, plano != null ? plano.id : "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                if (entity.Result == 1) {
                    mEdtEspecialidade.stopProgressBar();
                    if (entity.Data != null) {
                        mListEspecialidades = entity.Data;
                        inicializaCampoEspecialidade(mEdtEspecialidade, entity.Data);
                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_ESPECIALIDADES)
                            mDialogSearch.setData(entity.Data);
                    }
                } else {
                    mEdtEspecialidade.stopProgressBar();
                    new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtEspecialidade.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoActivity.this, error);
            }
        });
    }

    /**
     * Network options are requested with the plan id, or an empty id, and are auto-selected
     * through the generic inicializaCampo.
     */
    private void loadRedeReferenciada() {
        GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtRede.startProgressBar();
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_REDE, plano != null ? plano.id : "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                if (entity.Result == 1) {
                    mEdtRede.stopProgressBar();
                    if (entity.Data != null) {
                        mListRedes = entity.Data;
                        inicializaCampo(mEdtRede, entity.Data);
                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_REDE)
                            mDialogSearch.setData(entity.Data);
                    }
                } else {
                    mEdtRede.stopProgressBar();
                    new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtRede.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoActivity.this, error);
            }
        });
    }

    /**
     * Resource types have no parent filter, so an empty id is always sent.
     */
    private void loadRecursos() {
        mEdtRecursos.startProgressBar();
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, TAG_RECURSOS, "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity model, Response response) {
                if (model.Result == 1) {
                    mEdtRecursos.stopProgressBar();
                    if (model.Data != null) {
                        mListRecursos = model.Data;
                        inicializaCampo(mEdtRecursos, model.Data);
                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_RECURSOS)
                            mDialogSearch.setData(model.Data);
                    }
                } else {
                    mEdtRecursos.stopProgressBar();
                    new ShowWarningMessage(GuiaMedicoActivity.this, getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtRecursos.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoActivity.this, error);
            }
        });
    }

    /**
     * A one-item plan list is selected at once and specialties reload for it. Otherwise, including
     * an empty list, the field becomes a clickable dropdown and only a remembered plan id is
     * reselected, compared ignoring case. Unlike the other inicializa methods, it does not first
     * check for an existing selection.
     */
    private void inicializaPlano(List<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (listGuiaMedico.size() == 1) {
                setCampoSelecionado(mEdtPlano, listGuiaMedico.get(0));
                loadEspecialidade();
            } else {
                mEdtPlano.setDown();
                mEdtPlano.setEnableDown(false);
                mEdtPlano.setClickable(true);

                GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_old_search_filtro);
                String value = (oldSelect != null) ? oldSelect.id : "";
                for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                    if (Validacao.isEqualsIgnoreCase(model.id, value)) {
                        setCampoSelecionado(mEdtPlano, model);
                        loadEspecialidade();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Acts only when no state is selected yet. A single state is selected without loading cities.
     * Otherwise it uses the remembered state id or, when mEndereco is set, the code that
     * MyLocationBusiness.getUfSigla returns for its admin area. A case-sensitive id match is
     * selected and its cities are loaded.
     */
    private void inicializaEstado(ArrayList<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (mEdtEstado.getTag(R.id.tag_search_filtro) == null) {
                if (listGuiaMedico.size() == 1) {
                    setCampoSelecionado(mEdtEstado, listGuiaMedico.get(0));
                } else {
                    GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_old_search_filtro);
                    String uf = "";
                    if (oldSelect != null)
                        uf = oldSelect.id;
                    else
                        uf = mEndereco != null ? MyLocationBusiness.getUfSigla(!TextUtils.isEmpty(mEndereco.getAdminArea()) ? mEndereco.getAdminArea() : "") : "";

                    if (!TextUtils.isEmpty(uf)) {
                        for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                            if (model.id.equals(uf)) {
                                setCampoSelecionado(mEdtEstado, model);
                                loadCidade();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when no city is selected. Without a remembered id, a single city is selected
     * without loading neighbourhoods, or else a city whose name matches mEndereco's locality,
     * ignoring case, is selected and loadBairro runs. With a remembered id, only an id match,
     * ignoring case, is selected and loads neighbourhoods.
     */
    private void inicializaCidade(List<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (mEdtCidade.getTag(R.id.tag_search_filtro) == null) {
                GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_old_search_filtro);
                String cidade = oldSelect != null ? oldSelect.id : "";
                if (TextUtils.isEmpty(cidade)) {
                    if (listGuiaMedico.size() == 1) {
                        setCampoSelecionado(mEdtCidade, listGuiaMedico.get(0));
                    } else {
                        String cidadeSelecionada = mEndereco != null ? mEndereco.getLocality() : "";
                        for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                            if (Validacao.isEqualsIgnoreCase(model.nome, cidadeSelecionada)) {
                                setCampoSelecionado(mEdtCidade, model);
                                loadBairro();
                                break;
                            }
                        }
                    }
                } else {
                    for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                        // String.equalsIgnoreCase is called on model.id, so this branch expects
                        // every returned city to have a non-null id.
                        if (model.id.equalsIgnoreCase(cidade)) {
                            setCampoSelecionado(mEdtCidade, model);
                            loadBairro();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Neighbourhood is the last level of the chain, so no load follows a selection. A remembered
     * id wins. Without one, only a single-item list is auto-selected.
     */
    private void inicializaBairro(List<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (mEdtBairro.getTag(R.id.tag_search_filtro) == null) {
                GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) mEdtBairro.getTag(R.id.tag_old_search_filtro);
                String bairro = oldSelect != null ? oldSelect.id : "";
                if (!TextUtils.isEmpty(bairro)) {
                    for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                        if (Validacao.isEqualsIgnoreCase(model.id, bairro)) {
                            setCampoSelecionado(mEdtBairro, model);
                            break;
                        }
                    }
                } else if (listGuiaMedico.size() == 1) {
                    setCampoSelecionado(mEdtBairro, listGuiaMedico.get(0));
                }
            }
        }
    }

    /**
     * Shared by the network and resource-type fields. It restores a remembered id, ignoring case,
     * or else auto-selects the only item. A list with several items and no remembered id leaves
     * the field empty.
     */
    private void inicializaCampo(EditTextCustom editText, List<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (editText.getTag(R.id.tag_search_filtro) == null) {
                GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) editText.getTag(R.id.tag_old_search_filtro);
                String value = (oldSelect != null) ? oldSelect.id : "";
                if (!TextUtils.isEmpty(value)) {
                    for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                        if (Validacao.isEqualsIgnoreCase(model.id, value)) {
                            setCampoSelecionado(editText, model);
                            break;
                        }
                    }
                } else if (listGuiaMedico.size() == 1) {
                    setCampoSelecionado(editText, listGuiaMedico.get(0));
                }
            }
        }
    }

    /**
     * Priority is the remembered id first, then mNomeEspecialidade matched against model.nome
     * ignoring case, then a single-item list. So a name extra has no effect after the user has
     * picked a specialty once and the field was cleared by a plan change.
     */
    private void inicializaCampoEspecialidade(EditTextCustom editText, List<GuiaMedicoEntity.Data> listGuiaMedico) {
        if (listGuiaMedico != null) {
            if (editText.getTag(R.id.tag_search_filtro) == null) {
                GuiaMedicoEntity.Data oldSelect = (GuiaMedicoEntity.Data) editText.getTag(R.id.tag_old_search_filtro);
                String especialidade = oldSelect != null ? oldSelect.id : "";
                if (!TextUtils.isEmpty(especialidade)) {
                    for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                        if (Validacao.isEqualsIgnoreCase(model.id, especialidade)) {
                            setCampoSelecionado(editText, model);
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(mNomeEspecialidade)) {
                    for (GuiaMedicoEntity.Data model : listGuiaMedico) {
                        if (Validacao.isEqualsIgnoreCase(model.nome, mNomeEspecialidade)) {
                            setCampoSelecionado(editText, model);
                            break;
                        }
                    }
                } else if (listGuiaMedico.size() == 1) {
                    setCampoSelecionado(editText, listGuiaMedico.get(0));
                }
            }
        }
    }

    /**
     * Null editText or model is ignored. This writes the tag without calling clearView, so
     * automatic selections never clear dependent fields. It ends by recomputing the button because
     * this may complete the three required selections.
     */
    private void setCampoSelecionado(EditTextCustom editText, GuiaMedicoEntity.Data model) {
        if (editText != null && model != null) {
            editText.setText(model.nome);
            editText.setTag(R.id.tag_search_filtro, model);
            editText.setEnableDown(false);
            mBtnBuscar.setEnabled(getEnableButton());
        }
    }

    /**
     * Asks any installed recognizer for free-form speech in the device locale.
     * ActivityNotFoundException, when no recognizer handles the intent, shows a short toast
     * instead of crashing.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes only the first transcription candidate as the doctor name. Any other
                    // alternatives in the list are ignored.
                    mEdtNomeMedico.setText(result.get(0));
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 98 matches the request made in initLocalizacao. Coordinates are fetched only if the
        // permission is granted now; a denial leaves mLatitude and mLongitude null.
        if (requestCode == 98) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null)
                    mViewModel.obterCoordenadas(this);
            }
        }
    }

    /**
     * Builds filters in a fixed order: SEARCH, ESTADO, CIDADE, BAIRRO, PLANO, REDE, ESPECIALIDADE,
     * TIPO_RECURSO, URGENCIA_EMERGENCIA. For example, a name of " abc " becomes SEARCH "abc", and
     * with a state and specialty selected the list is SEARCH, ESTADO, ESPECIALIDADE. A blank name
     * adds no SEARCH filter.
     */
    private void onClickBuscar() {
        List<GuiaConsultaRequestEntity.Filters> filters = new ArrayList<>();

        String nomeMedico = mEdtNomeMedico.getText().trim();
        if (!TextUtils.isEmpty(nomeMedico)) {
            filters.add(new GuiaConsultaRequestEntity.Filters("SEARCH", nomeMedico));
        }

        // A state is mandatory. Without one, only a warning is shown and no search screen starts,
        // even when the name field is filled.
        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
        if (estado != null) {
            filters.add(new GuiaConsultaRequestEntity.Filters("ESTADO", estado.id));

            String cidade = "";
            GuiaMedicoEntity.Data cidadeSelecionada = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (cidadeSelecionada != null) {
                cidade = cidadeSelecionada.id;
                filters.add(new GuiaConsultaRequestEntity.Filters("CIDADE", cidade));
            }

            String bairro = "";
            GuiaMedicoEntity.Data bairroSelecionado = (GuiaMedicoEntity.Data) mEdtBairro.getTag(R.id.tag_search_filtro);
            if (bairroSelecionado != null) {
                bairro = bairroSelecionado.id;
                filters.add(new GuiaConsultaRequestEntity.Filters("BAIRRO", bairro));
            }

            GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
            if (plano != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("PLANO", plano.id));
            }

            GuiaMedicoEntity.Data rede = (GuiaMedicoEntity.Data) mEdtRede.getTag(R.id.tag_search_filtro);
            if (rede != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("REDE", rede.id));
            }

            GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEdtEspecialidade.getTag(R.id.tag_search_filtro);
            if (especialidade != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("ESPECIALIDADE", especialidade.id));
            }

            GuiaMedicoEntity.Data recurso = (GuiaMedicoEntity.Data) mEdtRecursos.getTag(R.id.tag_search_filtro);
            if (recurso != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("TIPO_RECURSO", recurso.id));
            }

            // The urgency switch adds a filter only when checked, with the fixed value "S".
            // Unchecked adds nothing, not a negative value.
            if (mChkUrgencia.isChecked()) {
                filters.add(new GuiaConsultaRequestEntity.Filters("URGENCIA_EMERGENCIA", "S"));
            }

            Intent intent = new Intent(this, GuiaConsultaActivity.class);

            // Geo is sent only with both coordinates. Its presence also switches the sort from
            // "SCORE" to "DISTANCIA_ASC", so results without location are never sorted by
            // distance.
            GuiaConsultaRequestEntity.Geo geo = null;
            if (mLatitude != null && mLongitude != null)
                geo = new GuiaConsultaRequestEntity.Geo(String.valueOf(mLatitude), String.valueOf(mLongitude));

            intent.putExtra("request", new GuiaConsultaRequestEntity(0, filters, geo, mGuiaRapido ? "SIMPLE" : "ADVANCED", false, geo != null ? "DISTANCIA_ASC" : "SCORE"));
            startActivity(intent);
        } else {
            new ShowWarningMessage(this, getString(R.string.selecione_um_estado));
        }
    }

    /**
     * Maps a TAG_ to its field's view id. Unknown values fall back to the state field, so callers
     * never get an invalid id.
     */
    private int getIDPorFuncionalidade(int funcionalidade) {
        switch (funcionalidade) {
            case TAG_ESTADOS:
                return R.id.edt_estado;
            case TAG_CIDADES:
                return R.id.edt_cidade;
            case TAG_BAIRRO:
                return R.id.edt_bairro;
            case TAG_PLANOS:
                return R.id.edt_plano;
            case TAG_REDE:
                return R.id.edt_rede_referenciada;
            case TAG_ESPECIALIDADES:
                return R.id.edt_especialidade;
            case TAG_RECURSOS:
                return R.id.edt_recursos;
            default:
                return R.id.edt_estado;
        }
    }
}
