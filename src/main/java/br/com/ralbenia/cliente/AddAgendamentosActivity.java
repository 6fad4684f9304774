/*
 * Runs a five-step appointment wizard (filters, providers, available dates, available times and
 * confirmation), with each step a fragment in a ViewPager the user cannot swipe and a
 * StepperIndicator showing progress. The activity keeps the choices made along the way and exposes
 * them through getters and setters. moveNextViewPager and onBackPressed move one page forward or
 * back, running loadView on the current CustomFragment first. Once mSair is set, the back key ends
 * the activity and, unless it was opened from the user's own appointments, posts an event asking
 * for the scheduling screen.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.domain.StartActivityEB;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.fragment.AddAgendamentoConfirmacaoFragment;
import br.com.ralbenia.cliente.fragment.AddAgendamentoDatasFragment;
import br.com.ralbenia.cliente.fragment.AddAgendamentoFiltrosFragment;
import br.com.ralbenia.cliente.fragment.AddAgendamentoHorariosFragment;
import br.com.ralbenia.cliente.fragment.AddAgendamentoPrestadoresFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.NonSwipeableViewPager;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

import com.badoualy.stepperindicator.StepperIndicator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class AddAgendamentosActivity extends ProgressAppCompatActivity implements Serializable, ViewPager.OnPageChangeListener {
    /**
     * These are the page indices of the wizard steps; getItem and getPageTitle switch on them, and
     * they must stay within 0..4 to match getCount and the indicator's step count.
     */
    private static final int FRAGMENT_FILTROS = 0;
    private static final int FRAGMENT_PRESTADORES = 1;
    private static final int FRAGMENT_DATAS_DISPONIVEIS = 2;
    private static final int FRAGMENT_HORARIOS_DISPONIVEIS = 3;
    private static final int FRAGMENT_CONFIRMACAO = 4;

    /**
     * A child activity returns this result code to close the wizard. Its value 5 is above
     * RESULT_FIRST_USER, so it does not clash with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_AGENDA = 5;

    public List<AgendamentoPrestador.Data> mListaPrestadores;

    private BeneficiarioEntity mBeneficiarioEntity;
    private boolean mAgendamentoMinhasConsultas;
    /**
     * Telemedicine mode and its rescheduling flag both come from the intent extras and are false
     * when absent.
     */
    private boolean mTelemedicina, mTelemedicinaReagendar;
    /**
     * The specialty id is null, and the doctor id is -1, when their extras are missing.
     */
    private String mTelemedicinaSpecialtyId;
    private long mTelemedicinaDoctorId;
    private GuiaMedicoEntity.Data mLocal, mEspecialidade, mServico;
    private AgendamentoPrestador.Data mPrestador;
    private NonSwipeableViewPager mViewPager;
    private AddAgendamentoPagerAdapter mPagerAdapter;
    private HorariosConsultaEntity mHorariosDisponiveis;
    private HorariosConsultaEntity.Data mDataSelecionada;
    private HorariosConsultaEntity.Data.Horarios mHoraSelecionada;

    private StepperIndicator mIndicator;

    /**
     * Is set once the user is leaving the flow, so that onBackPressed exits instead of stepping
     * back a page.
     */
    private boolean mSair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_agendamentos, getString(R.string.analytics_agendamento_nova_consulta));

        mSair = false;

        // With no valid login the user is signed out and init never runs, so mViewPager stays null
        // and back presses fall through to the default handling.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            mBeneficiarioEntity = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
            mAgendamentoMinhasConsultas = getIntent().getBooleanExtra("minhas_consultas", false);
            mTelemedicina = getIntent().getBooleanExtra("telemedicina", false);
            mTelemedicinaReagendar = getIntent().getBooleanExtra("telemedicina_reagendar", false);
            mTelemedicinaSpecialtyId = getIntent().getStringExtra("telemedicina_specialty_id");
            mTelemedicinaDoctorId = getIntent().getLongExtra("telemedicina_doctor_id", -1);

            // init runs after the extras are read, because the adapter builds its fragments from
            // mBeneficiarioEntity.
            init();

            KeyboardHelper.hideKeyboard(this);

            // The analytics page name differs for telemedicine and for a regular appointment.
            if(isTelemedicina()){
                Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.telemedicina_consulta_com_especialista), false, this);
            } else {
                Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_agendamento_nova_consulta), false, this);
            }
        }
    }

    private void init(){

        mViewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new AddAgendamentoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive, so the neighbouring steps stay
        // built while the user moves one page at a time.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(this);

        // Barra de avanço
        mIndicator = (StepperIndicator) findViewById(R.id.indicator);

        mIndicator.setViewPager(mViewPager);
        mIndicator.setViewPager(mViewPager, 0);

        // The indicator shows five steps, matching getCount, so change both together.
        mIndicator.setStepCount(5);
        mIndicator.setCurrentStep(0);
    }

    /**
     * Advances one step and does nothing on the last page (confirmation, index 4). For example,
     * from page 2 it runs loadView on the dates fragment and then shows page 3.
     */
    public void moveNextViewPager(){

        if(mViewPager != null) {

            // Total paginas
            int total = mPagerAdapter.getCount();

            // Pagina atual
            int position = mViewPager.getCurrentItem();

            if(position != total - 1) {

                // Carrega a função loadview do fragmento antes de alterar para outro
                Fragment currentFragment = mPagerAdapter.getRegisteredFragment(position);

                if (currentFragment != null) {
                    if (currentFragment instanceof CustomFragment) {
                        ((CustomFragment) currentFragment).loadView();
                    }
                }

                position++;

                if (position >= 0 && position < total) {
                    mViewPager.setCurrentItem(position);
                }
            }
        }
    }

    /**
     * Runs loadView on the current page during scroll callbacks. These arrive repeatedly while a
     * page change animates, so loadView may run several times for a single move.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int current = mViewPager.getCurrentItem();

        if(current >= 0 && current < mPagerAdapter.getCount()) {

            Fragment currentFragment = mPagerAdapter.getRegisteredFragment(current);

            if (currentFragment != null) {
                if (currentFragment instanceof CustomFragment) {
                    ((CustomFragment) currentFragment).loadView();
                }
            }
        }

    }

    /**
     * Leaves the flow. In telemedicine mode it opens the telemedicine appointments screen with the
     * beneficiary and finishes; otherwise it goes through onBackPressed, which now takes the mSair
     * branch.
     */
    public void onBackAgendamento(){
        mSair = true;
        if(mTelemedicina){
            // Abrir pagina Telemedicina
            Intent i = new Intent(AddAgendamentosActivity.this, TelemedicinaMinhasConsultaMKActivity.class);
            i.putExtra("beneficiario", mBeneficiarioEntity);
            startActivity(i);
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Steps back one page while above the first page. From page 4 the target 3 passes the check;
     * from page 0 the target -1 fails and the activity closes normally.
     */
    @Override
    public void onBackPressed() {

        // Once the user is leaving, returnEvent closes the activity and may request the scheduling
        // screen.
        if(mSair){
            returnEvent(true);
        } else {

            if (mViewPager != null) {
                int position = mViewPager.getCurrentItem() - 1;

                if (position >= 0 && position < (mPagerAdapter.getCount() - 1)) {
                    mViewPager.setCurrentItem(position);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A child returning RESULT_AGENDA ends the whole wizard through the mSair path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_AGENDA){
            mSair = true;
            onBackPressed();
        }
    }

    /**
     * Posts a StartActivityEB for AgendamentosActivity unless the flow was opened from the user's
     * own appointments, then closes this activity.
     */
    private void returnEvent(boolean toBack) {

        if(!mAgendamentoMinhasConsultas){
            // Volta para tela de agendamento
            StartActivityEB startActivityEB = new StartActivityEB(AgendamentosActivity.class, mBeneficiarioEntity);
            EventBus.getDefault().post(startActivityEB);
        }

        // Calls the superclass directly, so this class's page-stepping onBackPressed is skipped
        // and the activity really closes.
        super.onBackPressed();
    }

    public void setLocal(GuiaMedicoEntity.Data local) {
        this.mLocal = local;
    }

    public GuiaMedicoEntity.Data getLocal() {
        return mLocal;
    }

    public void setEspecialidade(GuiaMedicoEntity.Data especialidade) {
        this.mEspecialidade = especialidade;
    }

    public GuiaMedicoEntity.Data getEspecialidade() {
        return mEspecialidade;
    }

    public void setServico(GuiaMedicoEntity.Data servico) {
        this.mServico = servico;
    }

    public GuiaMedicoEntity.Data getServico() {
        return mServico;
    }

    public AgendamentoPrestador.Data getPrestador() {
        return mPrestador;
    }

    /**
     * Returns an empty string when no provider has been chosen yet.
     */
    public String getPrestadorId() {
        return mPrestador != null ? mPrestador.prestadorId : "";
    }

    public void setPrestador(AgendamentoPrestador.Data prestador) {
        this.mPrestador = prestador;
    }

    public HorariosConsultaEntity getHorariosDisponiveis() {
        return mHorariosDisponiveis;
    }

    public void setHorariosDisponiveis(HorariosConsultaEntity horariosDisponiveis) {
        this.mHorariosDisponiveis = horariosDisponiveis;
    }

    public void setDataSelecionada(HorariosConsultaEntity.Data dataSelecionada) {
        this.mDataSelecionada = dataSelecionada;
    }

    public HorariosConsultaEntity.Data getDataSelecionada() {
        return mDataSelecionada;
    }

    public HorariosConsultaEntity.Data.Horarios getHoraSelecionada() {
        return mHoraSelecionada;
    }

    public void setHoraSelecionada(HorariosConsultaEntity.Data.Horarios horaSelecionada) {
        this.mHoraSelecionada = horaSelecionada;
    }

    public boolean isTelemedicina() {
        return mTelemedicina;
    }

    public String getmTelemedicinaSpecialtyId() {
        return mTelemedicinaSpecialtyId;
    }

    public long getmTelemedicinaDoctorId() {
        return mTelemedicinaDoctorId;
    }

    public boolean ismTelemedicinaReagendar() {
        return mTelemedicinaReagendar;
    }

    public void setmTelemedicinaReagendar(boolean mTelemedicinaReagendar) {
        this.mTelemedicinaReagendar = mTelemedicinaReagendar;
    }

    /**
     * Builds the five wizard pages, each one given the beneficiary from the intent.
     */
    public class AddAgendamentoPagerAdapter extends ViewPagerAdapter {

        public AddAgendamentoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * With POSITION_NONE, every notifyDataSetChanged destroys the held pages and rebuilds them
         * through getItem, so fragment state is not kept across such a refresh.
         */
        @Override
        public int getItemPosition(Object object) {
            // Força os fragmentos serem atualizados, cuidado para problemas de recursos
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Creates a new fragment on each call. Any index outside 1..4 falls to the filter step,
         * which takes only the beneficiary's carteira, so the beneficiary extra must be present.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case FRAGMENT_PRESTADORES: // Shows on page 2
                    return AddAgendamentoPrestadoresFragment.newInstance(mBeneficiarioEntity);

                case FRAGMENT_DATAS_DISPONIVEIS: // Shows on page 3
                    return AddAgendamentoDatasFragment.newInstance(mBeneficiarioEntity);

                case FRAGMENT_HORARIOS_DISPONIVEIS: // Shows on page 4
                    return AddAgendamentoHorariosFragment.newInstance(mBeneficiarioEntity);

                case FRAGMENT_CONFIRMACAO: // Shows on page 5
                    return AddAgendamentoConfirmacaoFragment.newInstance(mBeneficiarioEntity);

                case FRAGMENT_FILTROS: // Shows on page 1
                default:
                    return AddAgendamentoFiltrosFragment.newInstance(mBeneficiarioEntity.carteira);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        /**
         * The confirmation page has no case of its own and gets the same title as the filter page;
         * for example, position 4 returns the agendamento string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {

                case FRAGMENT_PRESTADORES:
                    return getString(R.string.prestadores);

                case FRAGMENT_DATAS_DISPONIVEIS:
                    return getString(R.string.datas_disponiveis);

                case FRAGMENT_HORARIOS_DISPONIVEIS:
                    return getString(R.string.horarios_disponiveis);

                case FRAGMENT_FILTROS:
                default:
                    return getString(R.string.agendamento);
            }
        }
    }
}
