/*
 * Lists the authorizations of the beneficiary passed in the intent, loading them from the sync
 * service on every resume. The user can narrow the list with a period and status filter chosen in
 * a side sheet, and with a free-text search run by the adapter's filter. Data goes from
 * loadAutorizacoes into mListAutorizacoes. Then loadAutorizacoesFiltros works out the shown list,
 * reapplies any search text of three or more characters, and setLayoutErro switches between the
 * list and an empty-result alert. mFiltros is shared state: null means no filter, and
 * limparFiltros resets it and restores the full list. Service errors and session expiry are
 * handled in the load callback, and a back event from the event bus closes the screen.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.adapter.AutorizacoesAdapter;
import br.com.ralbenia.cliente.adapter.IAutorizacoesCaller;
import br.com.ralbenia.cliente.dialog.AutorizacoesFiltrarSideSheetDialog;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the adapter's caller for item taps and result updates, and as the caller of its bottom
 * sheet dialogs, whose OK button closes this screen.
 */
public class AutorizacoesActivity extends ProgressAppCompatActivity implements IAutorizacoesCaller, BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller {

    /**
     * Beneficiary read from the "beneficiario" extra; while it is null no load is attempted and
     * the request screen receives null.
     */
    private BeneficiarioEntity      mBeneficiario;
    /**
     * When false, the next onResume skips loading once and sets it back to true; onCreate clears
     * it when it opens the request screen directly.
     */
    private boolean                 mLoadAutorizacao;
    private AlertScreenCustom       mAlertScreen;
    private EditTextCustom          mEdtSearch;
    private ShimmerRecyclerViewX mRvAutorizacoes;
    /**
     * mListAutorizacoes holds the full copy from the last successful load; mCloneListAutorizacoes
     * holds only the items passing the current filter and is rebuilt on each filtered pass.
     */
    private List<AutorizacaoEntity.Data> mListAutorizacoes, mCloneListAutorizacoes;

    private AutorizacoesAdapter mAdapter;
    private RelativeLayout mRlSearch, mRlLimparFiltro;
    private ImageView mIvSearch, mIvFiltros;
    private TextView mTvFiltros, mTvResultados;
    private LinearLayout mLlFiltros;

    /**
     * Status options kept between openings of the filter side sheet, updated through its
     * updateFiltroStatus callback.
     */
    private List<String> mListApiStatus;

    /**
     * Current filter; null means none applied, which is also the state after limparFiltros.
     */
    private AutorizacaoFiltro mFiltros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autorizacao, getString(R.string.analytics_autorizacoes));

        TitleCustom.setTitle(this, getString(R.string.minhas_solicitacoes));

        // An invalid login signs out and returns before registering on the event bus or reading
        // the intent, so init never runs for that instance.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Guarded so an instance that is already registered is not registered twice; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        init();

        // Opening with servicoID 2022 jumps straight to the request screen. Clearing
        // mLoadAutorizacao skips the load on the onResume that follows creation, and the flag is
        // true again when the user comes back here, so the list loads then.
        if (getIntent().hasExtra("servicoID") && getIntent().getIntExtra("servicoID", 0) == 2022){
            startSolicitarAutorizacao(getIntent().getIntExtra("servicoID", 0));
            mLoadAutorizacao = false;
        }else {
            // The page-access analytics event is logged only when the screen is not skipped
            // straight to the request screen.
            Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                    getResources().getString(R.string.page), getResources().getString(R.string.analytics_autorizacoes), false, this);

            mLoadAutorizacao = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made on the request or detail screens show up when
        // returning.
        if(mLoadAutorizacao)
            loadAutorizacoes();
        else mLoadAutorizacao = true;
    }

    private void init(){
        mAlertScreen = findViewById(R.id.alert_screen);
        // The adapter starts empty and only gets data through setData once a load or a filter pass
        // runs.
        mAdapter = new AutorizacoesAdapter(this, new ArrayList<>(), this);
        mRvAutorizacoes = findViewById(R.id.rv_autorizacoes);
        mRvAutorizacoes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvAutorizacoes.setAdapter(mAdapter);

        mEdtSearch = findViewById(R.id.edt_search);
        mEdtSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing the search key filters with text of any length, unlike the watcher
                // below, which needs three characters.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String texto = textView.getText().toString();
                    textView.setTag(texto);
                    mAdapter.getFilter().filter((texto != null ? texto : ""));
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering starts at three characters and an emptied field restores everything.
                // With one or two characters nothing changes, so the last filter stays in effect.
                // setLayoutSearch turns the search icon into a close icon while a search is
                // active.
                if (charSequence != null && charSequence.length() >= 3){
                    mEdtSearch.setTag((charSequence != null ? charSequence.toString() : ""));
                    mAdapter.getFilter().filter((charSequence != null ? charSequence : ""));
                    setLayoutSearch(true);
                }else if (charSequence == null || charSequence.length() == 0){
                    mAdapter.getFilter().filter("");
                    setLayoutSearch(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        mIvSearch = findViewById(R.id.iv_search);

        mRlSearch = findViewById(R.id.rl_search);
        // Tapping the search box clears the text, the adapter filter and the close icon, whether
        // or not a search is active.
        mRlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearch.setText("");
                mAdapter.getFilter().filter("");
                setLayoutSearch(false);
            }
        });

        mTvFiltros = findViewById(R.id.tv_filtro);
        mIvFiltros = findViewById(R.id.iv_filter);

        mLlFiltros = findViewById(R.id.ll_filtros);
        mLlFiltros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltros();
            }
        });

        mTvResultados = findViewById(R.id.tv_resultados);
        mRlLimparFiltro = findViewById(R.id.rl_limpar_filtro);
        mRlLimparFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltros();
            }
        });

        ((Button) findViewById(R.id.btn_solicitar_autorizacao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSolicitarAutorizacao(2022);
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the authorization request screen, handing it the current beneficiary in the
     * "beneficiario" extra.
     */
    private void startSolicitarAutorizacao(int servicoID){
        Intent it = new Intent(AutorizacoesActivity.this, SolicitacaoAutorizacaoActivity.class);
        it.putExtra("beneficiario", mBeneficiario);
        startActivity(it);
    }

    private void loadAutorizacoes(){
        // Shows the shimmer placeholder while the call runs; both callbacks hide it again on every
        // path.
        if (mBeneficiario != null){
            mRvAutorizacoes.showShimmerAdapter();
            mGlobals.mSyncService.getAutorizacoesPeriodo(Globals.hashLogin, "", "", mBeneficiario.carteira, new Callback<AutorizacaoEntity>(){
                @Override
                public void success(AutorizacaoEntity autorizacao, Response response) {
                    if (autorizacao != null){
                        if (autorizacao.Result == 1){
                            if (autorizacao.Data != null && autorizacao.Data.size() > 0){
                                // The response list is cloned, so later filtering never changes
                                // the list object the service returned. loadAutorizacoesFiltros
                                // then applies any filter kept from earlier, so a filter survives
                                // reloads on resume.
                                mListAutorizacoes = (List<AutorizacaoEntity.Data>) ((ArrayList<AutorizacaoEntity.Data>) autorizacao.Data ).clone();
                                loadAutorizacoesFiltros();
                            }else setLayoutErro(false);
                        }else if(autorizacao.Result == 99){
                            atualizaLogin(true, new IAtualizaLoginCaller(){
                                @Override
                                public void success() {
                                    loadAutorizacoes();
                                }
                            });
                        }else {
                            // Any other result code shows an error sheet; this activity is its
                            // caller, so its OK button closes the screen through respostaOk.
                            BottomSheetDuplaEscolhaDialog bottomSheetDuplaEscolhaDialog =
                                    BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.dificuldade_listar_guia), getString(R.string.estamos_com_dificuldade_em_listar_guia), getString(R.string.ok), null, 0, true);
                            bottomSheetDuplaEscolhaDialog.setCaller(AutorizacoesActivity.this);
                            bottomSheetDuplaEscolhaDialog.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                        }
                    }

                    mRvAutorizacoes.hideShimmerAdapter();
                }

                @Override
                public void failure(RetrofitError error) {
                    mRvAutorizacoes.hideShimmerAdapter();

                    // A network or HTTP failure shows the same error sheet with the HTTP error
                    // text, and OK likewise closes the screen.
                    BottomSheetDuplaEscolhaDialog bottomSheetDuplaEscolhaDialog =
                            BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.dificuldade_listar_guia), getString(R.string.http_error), getString(R.string.ok), null, 0, true);
                    bottomSheetDuplaEscolhaDialog.setCaller(AutorizacoesActivity.this);
                    bottomSheetDuplaEscolhaDialog.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(AutorizacaoEntity.Data autorizacao) {
        Intent it = new Intent(AutorizacoesActivity.this, AutorizacoesDetalhesActivity.class);
        it.putExtra("Autorizacao", autorizacao);
        startActivity(it);
    }

    @Override
    public void onLayoutResult() {
        setLayoutErro(!TextUtils.isEmpty(mEdtSearch.getText()));
    }

    /**
     * EventBus delivers BackPressedEB here, and the work is moved to the UI thread before touching
     * the activity. A back request is answered by posting BackPressedEB(true) and then leaving the
     * screen.
     */
    public void onEvent(final BackPressedEB backPressedEB) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(backPressedEB != null){
                    if(backPressedEB.isBack()) {
                        BackPressedEB backPreventPressedEB = new BackPressedEB(true);
                        EventBus.getDefault().post(backPreventPressedEB);

                        onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    public void respostaOk(int requestCode) {
        onBackPressed();
    }

    @Override
    public void respostaCancelar(int requestCode) { }

    private void setLayoutSearch(boolean exibir){
        mRlSearch.setBackgroundResource(exibir ? R.drawable.background_box_hp_dark : R.drawable.background_box_hp_darker);
        mIvSearch.setImageResource(exibir ? R.mipmap.ic_action_close : R.drawable.vd_search);
    }

    private void openFiltros(){
        new AutorizacoesFiltrarSideSheetDialog(this, mFiltros, mListApiStatus, new AutorizacoesFiltrarSideSheetDialog.IAutorizacoesFiltrarCaller() {
            @Override
            public void onClickLimpar() {
                limparFiltros();
            }

            @Override
            public void updateFiltroStatus(List<String> listStatus) {
                mListApiStatus = listStatus;
            }

            @Override
            public void onClickAplicar(String periodo, List<String> listStatus) {
                mFiltros = new AutorizacaoFiltro(periodo, listStatus);

                filtroOnOff();
                loadAutorizacoesFiltros();
            }

            @Override
            public void onDismiss() { }
        });
    }

    /**
     * Counts active filter criteria: one for a non-empty period plus one per selected status. For
     * example, the last 7 days with statuses A and B gives 3. It is zero when mFiltros is null.
     */
    private int getFilterSize(){
        if (mFiltros != null){
            int filterSize = 0;

            if (!TextUtils.isEmpty(mFiltros.periodo))
                filterSize++;

            return (mFiltros.status != null ? filterSize + mFiltros.status.size() : filterSize);
        }
        return 0;
    }

    /**
     * Inner, not static, because it resolves period labels with the activity's getString. data is
     * the cutoff: today minus 7, 30 or 60 days for the matching label, compared ignoring case. An
     * empty or unknown period leaves data null, so only status filtering applies, yet a non-empty
     * period still counts in getFilterSize.
     */
    public class AutorizacaoFiltro {
        public String periodo;
        public List<String> status;

        public Date data;

        public AutorizacaoFiltro(String mPeriodo, List<String> mStatus){
            periodo = mPeriodo;
            status = mStatus;

            if(!TextUtils.isEmpty(periodo)) {
                if (periodo.equalsIgnoreCase(getString(R.string.ultimos_7_dias)))
                    data = Utils.addDiasDate(Utils.parseDataDDMMYYYY(Utils.getCurrentData()), -7);
                else if(periodo.equalsIgnoreCase(getString(R.string.ultimos_30_dias)))
                    data = Utils.addDiasDate(Utils.parseDataDDMMYYYY(Utils.getCurrentData()), -30);
                else if(periodo.equalsIgnoreCase(getString(R.string.ultimos_60_dias)))
                    data = Utils.addDiasDate(Utils.parseDataDDMMYYYY(Utils.getCurrentData()), -60);
                else data = null;
            }
        }
    }

    /**
     * Shows the filter count in the header. With 3 criteria the label reads the filtro string
     * followed by " (3)", text and icon switch to the light color, the box gets a background and
     * the clear button appears. With 0, the background is removed and the button hidden.
     */
    private void filtroOnOff(){
        int filters = getFilterSize();

        mLlFiltros.setBackgroundResource((filters > 0 ? R.drawable.background_box_hp_darker : 0));

        mTvFiltros.setText(getString(R.string.filtro) + (filters > 0 ? " (" + filters + ")" : ""));
        mTvFiltros.setTextColor(ContextCompat.getColor(this, (filters > 0 ? R.color.HP_LIGHTER : R.color.HP_DARKER)));
        mIvFiltros.setColorFilter(ContextCompat.getColor(this, (filters > 0 ? R.color.HP_LIGHTER : R.color.HP_DARKER)), PorterDuff.Mode.SRC_IN);

        mRlLimparFiltro.setVisibility((filters > 0 ? View.VISIBLE : View.GONE));
    }

    private void loadAutorizacoesFiltros(){
        // Filtering runs only when there is a date cutoff or at least one status; a period with no
        // cutoff on its own falls to the else branch and shows the full list.
        if (mFiltros != null && (mFiltros.data != null || (mFiltros.status != null && mFiltros.status.size() > 0))){
            mCloneListAutorizacoes = new ArrayList<>();

            boolean isData, isStatus;

            // A null list, as before any successful load, is treated as empty.
            for (AutorizacaoEntity.Data autorizacao : (mListAutorizacoes != null ? mListAutorizacoes : new ArrayList<AutorizacaoEntity.Data>())) {
                // Items requested strictly before the cutoff are dropped: with a cutoff on the
                // 10th, an item from the 10th stays and one from the 9th goes. dtSolicitacao is
                // parsed with parseDataDDMMYYYY.
                isData = !(mFiltros.data != null && Utils.parseDataDDMMYYYY(autorizacao.dtSolicitacao).getTime() < mFiltros.data.getTime());

                // The status must match any selected status, ignoring case; with no status
                // selected every item passes this test.
                if (mFiltros.status != null && mFiltros.status.size() > 0) {
                    isStatus = false;

                    for(String status : mFiltros.status){
                        if (status.equalsIgnoreCase(autorizacao.status)){
                            isStatus = true;
                            break;
                        }
                    }
                } else isStatus = true;

                if (isData && isStatus)
                    mCloneListAutorizacoes.add(autorizacao);
            }

            if (mCloneListAutorizacoes != null && mAdapter != null){
                mAdapter.setData(mCloneListAutorizacoes);

                // The adapter data was just replaced, so a search of three or more characters is
                // applied again to the new list.
                if (!TextUtils.isEmpty(mEdtSearch.getText()) && mEdtSearch.getText().length() >= 3)
                    mAdapter.getFilter().filter(mEdtSearch.getText());

                // With a date or status filter active, the result count line is always shown.
                setLayoutErro(true);
            }
        }else {
            if (mAdapter != null)
                mAdapter.setData(mListAutorizacoes);
            // Without a date or status filter the count is shown only if getFilterSize still
            // counts something, which means a period without a cutoff.
            setLayoutErro(getFilterSize() > 0 ? true : false);
        }
    }

    /**
     * Shows the list with its count when the adapter has items, otherwise the no-result alert with
     * a count of 0. The parameter only decides whether the count line is visible.
     */
    private void setLayoutErro(boolean etHasText){
        if (mAdapter != null && mAdapter.getCount() > 0){
            mAlertScreen.setVisibility(View.GONE);
            mRvAutorizacoes.setVisibility(View.VISIBLE);

            mTvResultados.setText(mAdapter.getCount() + " " + getString(R.string.resultados_encontrados));
            mTvResultados.setVisibility((etHasText ? View.VISIBLE : View.GONE));
        }else {
            mAlertScreen.setVisibility(View.VISIBLE);
            mRvAutorizacoes.setVisibility(View.GONE);

            mAlertScreen.setTitle(getString(R.string.sem_resultado));
            mAlertScreen.setText(getString(R.string.nao_encontramos_correspondencia_para_sua_busca_por_favor_tente_novamente));
            mAlertScreen.setImageErro();

            mTvResultados.setText(0 + " " + getString(R.string.resultados_encontrados));
            mTvResultados.setVisibility((etHasText ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Removes every filter and restores the full list, reapplying a search of three or more
     * characters. It then resets the header and shows the count only while the search field has
     * text.
     */
    private void limparFiltros(){
        mFiltros = null;
        mAdapter.setData(mListAutorizacoes);

        if(!TextUtils.isEmpty(mEdtSearch.getText()) && mEdtSearch.getText().length() >= 3)
            mAdapter.getFilter().filter(mEdtSearch.getText());

        filtroOnOff();
        setLayoutErro(!TextUtils.isEmpty(mEdtSearch.getText()));
    }
}
