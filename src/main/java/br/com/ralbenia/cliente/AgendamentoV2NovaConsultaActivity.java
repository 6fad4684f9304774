/*
 * Runs a three-step appointment wizard (filters, providers, review) inside a ViewPager2 with
 * swiping turned off, so pages change only through the next button, the back key, EventBus back
 * events or the redo-search link. The activity keeps the wizard's selections in public fields and
 * saves a subset of them across recreation. Each page change updates the progress bar and step
 * label, and asks the newly shown fragment to load its view, telling it whether navigation moved
 * forward. The adapter picks the V2 or V3 fragment for every step from a config value.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.fragment.AgendamentoV2FiltrosFragment;
import br.com.ralbenia.cliente.fragment.AgendamentoV2PrestadoresFragment;
import br.com.ralbenia.cliente.fragment.AgendamentoV2RevisaoFragment;
import br.com.ralbenia.cliente.fragment.AgendamentoV3FiltrosFragment;
import br.com.ralbenia.cliente.fragment.AgendamentoV3PrestadoresFragment;
import br.com.ralbenia.cliente.fragment.AgendamentoV3RevisaoFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.AgendamentoV2AbsFragment;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Agendamento 2.0 - Nova consulta / Minhas consultas
 */
public class AgendamentoV2NovaConsultaActivity extends ProgressAppCompatActivity {

    // Constantes
    public static final int TIPO_MINHAS_CONSULTAS = 1;
    /**
     * Page indices, each one after the previous, so FILTROS=0, PRESTADORES=1 and REVISAO=2; they
     * must match the adapter positions and its FRAGMENT_COUNT of 3.
     */
    public static final int FRAGMENT_FILTROS = 0;
    public static final int FRAGMENT_PRESTADORES = FRAGMENT_FILTROS + 1;
    public static final int FRAGMENT_REVISAO = FRAGMENT_PRESTADORES + 1;

    // Componentes
    private ViewPager2 mViewPager;
    private NovaConsultaPager2Adapter mPagerAdapter;
    /**
     * First item of menu_info; stays null until onCreateOptionsMenu runs, which is why
     * setMenuVisible checks it.
     */
    private MenuItem mMenuItem;

    // Membros
    public AgendamentoV2Filtros mFiltros;
    public BeneficiarioEntity mBeneficiario; // Beneficiário
    public GuiaMedicoEntity.Data mEspecialidade; // Cópia da especialidade escolhida
    public GuiaMedicoEntity.Data mEstado; // Cópia do estado escolhido
    public AgendamentoV2Ordenacao mOrdenacao; // Flags de ordenação
    public AgendamentoV2PrestadorEntity.Data mPrestador; // Cópia do prestador selecionado
    public String mNomeMedico; // Nome do médico
    public AgendamentoV2HorariosEntity.Data mHorario; // Cópia do horário selecionado
    /**
     * Tracking in setTracking treats a non-null value, together with mPrestador and mHorario, as a
     * chosen agenda slot.
     */
    public AgendamentoV2DataEntity.Data mDataReferencia;
    /**
     * When true, onBackPressed skips stepping back a page and closes the activity; only
     * backPressed changes it after onCreate.
     */
    private boolean mSair;
    /**
     * Index of the page shown before the current change; onPageSelected compares the new position
     * with it to decide the load direction.
     */
    private int mLastViewFragment;

    // Componentes gráficos
    private ProgressBar mPbPassos;
    private TextView mTvPassos;
    private Button mBtnProximo;
    private TextView mTvRefazerBusca;

    // region Eventos Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agendamento_v2_nova_consulta, getString(R.string.analytics_agendamento_nova_consulta));
        TitleCustom.setTitle(this, getString(R.string.agendamento_rede_propria));

        // Inicializa variáveis
        mSair = false;
        mLastViewFragment = FRAGMENT_FILTROS;
        // Default sort is alphabetical only, with neither appointment type listed first.
        mOrdenacao = new AgendamentoV2Ordenacao(true, false, false);

        // Recebe o beneficiário da tela anterior
        Intent intent = getIntent();
        mBeneficiario = (BeneficiarioEntity) intent.getSerializableExtra("beneficiario");

        // Registering before the login check means the unregister in onDestroy has a matching
        // registration even when onCreate returns early.
        EventBus.getDefault().register(this);

        // Valida informações básicas
        if (!mGlobals.validaLogin()) {
            // Desloga o usuário, levando-o para a tela de login
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            // Returning here skips init(), so the views, the pager and mPagerAdapter are never
            // created for this instance.
            return;
        }

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_agendamento_nova_consulta),
                false, this);

        init();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mBeneficiario = (BeneficiarioEntity) savedInstanceState.getSerializable("beneficiario");
        // Recria o objeto 'mPrestador' a partir da cópia simplificada salva
        AgendamentoV2Prestador prestador = (AgendamentoV2Prestador) savedInstanceState.getSerializable("prestador");
        // The rebuilt entity gets false and null for the two arguments the simplified copy does
        // not carry, and an existing mPrestador is never overwritten.
        if (mPrestador == null && prestador != null) {
            mPrestador = new AgendamentoV2PrestadorEntity.Data(prestador.id, prestador.unidadeId, prestador.telemedicina, prestador.campos, prestador.selecionado, false, null);
        }
        mHorario = (AgendamentoV2HorariosEntity.Data) savedInstanceState.getSerializable("horario");
        mDataReferencia = (AgendamentoV2DataEntity.Data) savedInstanceState.getSerializable("dataReferencia");
        mEspecialidade = (GuiaMedicoEntity.Data) savedInstanceState.getSerializable("especialidade");
        mEstado = (GuiaMedicoEntity.Data) savedInstanceState.getSerializable("estado");
        // A bundle without this key yields null, which replaces the default sort set in onCreate.
        mOrdenacao = (AgendamentoV2Ordenacao) savedInstanceState.getSerializable("ordenacao");

        if (!mGlobals.validaLogin()) {
            // With an expired login, the pages are refreshed only after the login update succeeds,
            // so fragments rebind against the restored state.
            atualizaLogin(false, new IAtualizaLoginCaller() {
                @Override
                public void success() {
                    mPagerAdapter.notifyDataSetChanged();
                }
            });
        }
        else {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Salva uma cópia simplificada do 'prestador'
        if (mPrestador != null) {
            // Only id, unidadeId, telemedicina, campos and selecionado go into the bundle. Anything
            // else on the entity is lost across process recreation.
            AgendamentoV2Prestador prestador = new AgendamentoV2Prestador(mPrestador.id, mPrestador.telemedicina, mPrestador.campos, mPrestador.selecionado);
            // unidadeId is not part of the four-argument constructor, so it is set separately.
            prestador.unidadeId = mPrestador.unidadeId;
            outState.putSerializable("prestador", prestador);
        }

        outState.putSerializable("beneficiario", mBeneficiario);
        outState.putSerializable("horario", mHorario);
        outState.putSerializable("dataReferencia", mDataReferencia);
        outState.putSerializable("especialidade", mEspecialidade);
        outState.putSerializable("estado", mEstado);
        outState.putSerializable("ordenacao", mOrdenacao);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // endregion

    // region Métodos
    public void onEvent(final BackPressedEB back) {
        // onEvent may be called on the posting thread; hopping to the UI thread keeps the pager
        // and button changes in onBackPressed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (back != null && back.isBack()) {
                    onBackPressed();
                }
            }
        });
    }
    // endregion

    // region Inicialização
    private void init() {
        mPbPassos = (ProgressBar)findViewById(R.id.pb_passos);
        // Max 3 matches the three steps; setCurrentFragment sets progress to pos + 1, so the last
        // step fills the bar.
        mPbPassos.setMax(3);

        mTvPassos = (TextView)findViewById(R.id.tv_passos);
        mTvPassos.setText(getString(R.string.agendamento_etapas, 1));

        mBtnProximo = (Button)findViewById(R.id.btn_proximo);
        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the page before advancing lets onPageSelected see position >
                // mLastViewFragment and pass goForward = true.
                mLastViewFragment = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

                // The button stays disabled after each advance until something calls
                // setProximoEnable(true), as onBackPressed does.
                setProximoEnable(false);
                // Runs after the move, so it reports the selections held at the moment of the tap.
                setTracking();
            }
        });
        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new NovaConsultaPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);

        // Desabilita movimentos de swipe (arrastar), somente habilita por programação, através do botão btn_proximo
        mViewPager.setUserInputEnabled(false);
        // Keeps one page on each side attached, so neighbouring step fragments survive short
        // moves.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Relies on the adapter tagging its fragments "f" plus the position; a fragment
                // not yet added or not visible is skipped and gets no loadView call.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                if (fragment instanceof AgendamentoV2AbsFragment && fragment.isAdded() && fragment.isVisible()) {
                    // Example: next from 0 to 1 gives 1 > 0, so true; back from 2 to 1 gives 1 >
                    // 2, so false, because onBackPressed stored 2 first.
                    boolean goForward = (position > mLastViewFragment);
                    ((AgendamentoV2AbsFragment) fragment).loadView(goForward);
                }

                mLastViewFragment = position;
                // Refreshes the step indicator for the page that was actually selected.
                setCurrentFragment(position);
            }
        });

        mTvRefazerBusca = (TextView)findViewById(R.id.tv_refazer_busca);
        mTvRefazerBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping straight to page 0 leaves mLastViewFragment at the higher index, so the
                // filter fragment loads with goForward = false.
                setCurrentFragment(FRAGMENT_FILTROS);
                setRefazerBuscaVisibility(View.GONE);
            }
        });
    }
    // endregion

    // region Getters/Setters

    /**
     * Habilita ou desabilita o botão btn_proximo
     */
    public void setProximoEnable(boolean enable) {
        // Null checks let callers use these setters before init() has run, or when onCreate
        // returned early.
        if (mBtnProximo != null) {
            mBtnProximo.setEnabled(enable);
        }
    }

    public void setProximoVisibility(int visibility) {
        if (mBtnProximo != null) {
            mBtnProximo.setVisibility(visibility);
        }
    }

    public void setPassosVisibility(int visibility) {
        if (mPbPassos != null) {
            mPbPassos.setVisibility(visibility);
        }
        if (mTvPassos != null) {
            mTvPassos.setVisibility(visibility);
        }
    }

    private void setCurrentFragment(int pos) {
        // The indicator is updated even for an out-of-range pos; only the page change below is
        // bounds-checked.
        mPbPassos.setProgress(pos + 1);
        mTvPassos.setText(getString(R.string.agendamento_etapas, pos + 1));

        if (pos >= 0 && pos < mPagerAdapter.getItemCount()) {
            mViewPager.setCurrentItem(pos);
        }
    }

    public void setRefazerBuscaVisibility(int visibility) {
        if (mTvRefazerBusca != null) {
            mTvRefazerBusca.setVisibility(visibility);
        }
    }
    // endregion

    // region Botão voltar
    @Override
    public void onBackPressed() {
        int quant, currentItem;
        boolean sair = true;

        // A null pager (init not run) or mSair = true leaves sair at true, so the activity just
        // closes.
        if (mViewPager != null && !mSair) {
            currentItem = mViewPager.getCurrentItem();
            // Storing the page being left makes the resulting onPageSelected see a lower position
            // and load with goForward = false.
            mLastViewFragment = currentItem;

            quant = mPagerAdapter.getItemCount();
            currentItem = currentItem - 1;
            // Example: on page 2, currentItem becomes 1, which is in range, so the pager steps
            // back; on page 0 it becomes -1, so the activity closes.
            if (currentItem >= 0 && currentItem < quant) {
                mViewPager.setCurrentItem(currentItem);

                // Stepping back restores the next button and hides the redo-search link, whatever
                // the page being left had set.
                setProximoVisibility(View.VISIBLE);
                setRefazerBuscaVisibility(View.GONE);
                setProximoEnable(true);
                sair = false;
            }
        }

        if (sair)
            super.onBackPressed();
    }

    /**
     * backPressed(true) closes the activity from any page; the flag keeps its value after the
     * call.
     */
    public void backPressed(boolean sair) {
        mSair = sair;
        onBackPressed();
    }
    // endregion

    // region Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        // getItem(0) needs menu_info to hold at least one item.
        mMenuItem = menu.getItem(0); // Salva referência, pois o MenuItem depende da página selecionada

        // The info item is hidden on the review page; other pages change it only through
        // setMenuVisible.
        if (mViewPager.getCurrentItem() == FRAGMENT_REVISAO) {
            setMenuVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_info) {
            int currentItem = mViewPager.getCurrentItem();

            // The same "f" + position lookup as in onPageSelected; the tutorial opens only for an
            // added, visible step fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + currentItem);
            if (fragment instanceof AgendamentoV2AbsFragment && fragment.isAdded() && fragment.isVisible())
                ((AgendamentoV2AbsFragment) fragment).openTutorialOverlay();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setMenuVisible(boolean visible) {
        if (mMenuItem != null) {
            mMenuItem.setVisible(visible);
        }
    }
    // endregion

    // region Tracking
    private void setTracking() {
        // Seleção de médico para criar nova consulta
        if (!TextUtils.isEmpty(mNomeMedico) && mGlobals != null) {
            // Fires on every next tap while a doctor name is set, so the event can repeat across
            // steps.
            mGlobals.postTracking(this, "Agendamento", "agendamento_selecao_medico",
                    getString(R.string.tracking_agendamento_selecao_medico));
        }

        // Seleção de agenda para criar nova consulta
        if (mPrestador != null && mHorario != null && mDataReferencia != null && mGlobals != null) {
            // Needs provider, time slot and reference date all set; it can fire on the same tap as
            // the doctor event.
            mGlobals.postTracking(this, "Agendamento", "agendamento_selecao_agenda",
                    getString(R.string.tracking_agendamento_selecao_agenda));
        }
    }
    // endregion

    // region Classes Internas

    /**
     * Cópia simplificada de AgendamentoV2PrestadorEntity.Data
     */
    public static class AgendamentoV2Prestador implements Serializable {
        /**
         * Not set by the four-argument constructor; callers assign it afterwards, as
         * onSaveInstanceState does.
         */
        public String unidadeId;
        public String id; // ID do prestador
        public boolean telemedicina; // Se o atendimento é por telemedicina
        /**
         * Stored by reference, so the copy shares this list with the entity it was built from.
         */
        public List<AgendamentoV2PrestadorEntity.Data.Campos> campos;
        public boolean selecionado;

        /**
         * Leaves the strings and list null and both flags false.
         */
        public AgendamentoV2Prestador() {
            super();
        }

        public AgendamentoV2Prestador(String id, boolean telemedicina, List<AgendamentoV2PrestadorEntity.Data.Campos> campos, boolean selecionado) {
            this.id = id;
            this.telemedicina = telemedicina;
            this.campos = campos;
            this.selecionado = selecionado;
        }
    }

    /**
     * Classe interna que armazena o estado atual do filtro (Agendamento 2.0)
     */
    public static class AgendamentoV2Filtros implements Serializable {
        /**
         * Values are stored as plain strings; nothing in this class limits them to those two
         * types.
         */
        public List<String> tipoAtendimento; // Telemedicina ou presencial
        public String cidade;
        public String unidade;
    }

    /**
     * Classe/valores usados na ordenação de resultado da listagem (Agendamento 2.0)
     */
    public static class AgendamentoV2Ordenacao implements Serializable {
        /**
         * Independent flags; the class does not stop more than one being true.
         */
        public boolean alfabetica;
        public boolean primeiroPresencial;
        public boolean primeiroTelemedicina;

        public AgendamentoV2Ordenacao() {
            super();
        }

        public AgendamentoV2Ordenacao(boolean alfabetica, boolean primeiroPresencial, boolean primeiroTelemedicina) {
            this.alfabetica = alfabetica;
            this.primeiroPresencial = primeiroPresencial;
            this.primeiroTelemedicina = primeiroTelemedicina;
        }
    }

    public static class NovaConsultaPager2Adapter extends ViewPager2Adapter {
        /**
         * Matches the three page constants; positions 0 to 2 are the only ones the pager asks for.
         */
        public static final int FRAGMENT_COUNT = 3;
        private final FragmentActivity mContext;
        private int versao;

        public NovaConsultaPager2Adapter(FragmentActivity context) {
            super(context);
            mContext = context;

            // Read from config service 2020 under "versao"; a value that Validacao.isNumeric
            // rejects falls back to 2, and any number other than 2, such as 3, selects the V3
            // fragments.
            String versao = Globals.getValorConfigServico(2020, "versao");
            this.versao = Validacao.isNumeric(versao) ? Integer.valueOf(versao) : 2;
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case FRAGMENT_FILTROS:
                // default shares the filter branch, so an unexpected position still gets a filter
                // fragment instead of leaving fragment unassigned.
                default:
                    if (versao == 2)
                        fragment = AgendamentoV2FiltrosFragment.newInstance("", "");
                    else
                        fragment = AgendamentoV3FiltrosFragment.newInstance("", "");
                    break;
                case FRAGMENT_PRESTADORES:
                    if (versao == 2)
                        fragment = AgendamentoV2PrestadoresFragment.newInstance("", "");
                    else
                        fragment = AgendamentoV3PrestadoresFragment.newInstance("", "");
                    break;
                case FRAGMENT_REVISAO:
                    if (versao == 2)
                        fragment = AgendamentoV2RevisaoFragment.newInstance("", "");
                    else
                        fragment = AgendamentoV3RevisaoFragment.newInstance("", "");
                    break;
            }

            return fragment;
        }

        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case FRAGMENT_FILTROS:
                // Titles follow the same position order as createFragment, with unknown positions
                // falling back to the first step's title.
                title = mContext.getString(R.string.escolha_a_especialidade_e_o_estado);
                break;
                case FRAGMENT_PRESTADORES:
                    title = mContext.getString(R.string.selecione_seus_dependentes);
                    break;
                case FRAGMENT_REVISAO:
                    title = mContext.getString(R.string.revisao_do_agendamento);
                    break;
                default:
                    title = mContext.getString(R.string.escolha_a_especialidade_e_o_estado);
                    break;
            }
            return title;
        }

        @Override
        public int getItemCount() {
            // Fixed count; setCurrentFragment and onBackPressed use it as the upper bound for page
            // moves.
            return FRAGMENT_COUNT;
        }
    }
    // endregion
}
