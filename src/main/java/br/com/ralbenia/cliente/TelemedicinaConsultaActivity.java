/*
 * Runs a telemedicine booking or waiting-room flow as a sequence of fragment pages inside a
 * non-swipeable ViewPager. In onCreate the mode (tipoAtendimento) and other intent extras are
 * read, and the ordered list of step codes is built; init() must run after that list exists,
 * because the adapter and the step indicator both size themselves from it. Fragments move forward
 * through moveNextViewPager and back through onBackPressed. Both can skip the specialties page for
 * professions other than "DOCTOR", and both reposition the support button. The public fields and
 * the mutually clearing setters hold the user's selections across pages.
 */
package br.com.ralbenia.cliente;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.dialog.TelemedicinaSuporteDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;
import br.com.ralbenia.cliente.fragment.TelemedicinaAtendimentoFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaDatasFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaEspecialidadesFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaHorariosFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaPrestadoresFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaProfissoesFragment;
import br.com.ralbenia.cliente.fragment.TelemedicinaSintomasFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.NonSwipeableViewPager;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

import com.badoualy.stepperindicator.StepperIndicator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TelemedicinaConsultaActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Profession code compared against mNomeProfissao; any other non-empty profession skips the
     * specialties step in both directions.
     */
    private static final String PROFISSAO_MEDICO = "DOCTOR";
    /**
     * Step codes stored in mListPassos and mapped to fragments and titles by the adapter; they
     * identify pages, not positions.
     */
    private static final int VIEW_ESPECIALIDADE = 4;
    private static final int VIEW_PRESTADOR = 5;
    private static final int VIEW_DATAS = 6;
    private static final int VIEW_HORARIOS = 7;
    private static final int VIEW_SINTOMAS = 0;
    private static final int VIEW_ATENDIMENTO = 1;
    private static final int VIEW_PROFISSIONAL = 10;

    /**
     * Bottom margins of the support button, in dp. The low value is used on the waiting-room page
     * and the high value on every other page.
     */
    private static final int WPP_MARGIN_HIGH = 80;
    private static final int WPP_MARGIN_LOW = 25;

    /**
     * Flow mode: 0 is immediate care, 1 is a scheduled specialist visit and 2 is the waiting room.
     * Any other value leaves the step list empty.
     */
    public int mTipoAtendimento;
    /**
     * Ordered step codes; a page's index in this list is its ViewPager position.
     */
    private List<Integer> mListPassos;
    private NonSwipeableViewPager mViewPager;
    private Globals mGlobals;
    private String mCarteira;
    private StepperIndicator mIndicator;
    private FloatingActionButton btnWhatsapp;
    public List<String> mSintomas;
    public String mDataSelecionada;
    public String mNomeEspecialidade;
    private String mNomePrestador;
    private String mNomeProfissao;
    public String mClinicaId;
    public TelemedicinaPrestadorEntity.Data mPrestador;
    public TelemedicinaPrestadorHorariosEntity mPrestadorHorarios;
    public boolean mAgendado;
    public boolean mAcessoPush;
    public long mAppointmentId;
    public boolean mSair;
    public int mProvider;
    public int mProviderElective;
    private ConsultaOnlinePagerAdapter mPagerAdapter;
    private String mEspecialidade;

    public boolean mRedirectWebview;
    public static final String FLAG_BLOCK_REDIRECT_TELE = "block_redirect_tele";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSair = false;
        mGlobals = (Globals) getApplicationContext();
        // Every extra falls back to its default (0, false or null) when the launching intent omits
        // it.
        mTipoAtendimento = getIntent().getIntExtra("tipoAtendimento", 0);
        mAcessoPush = getIntent().getBooleanExtra("acessoPush", false);
        mAppointmentId = getIntent().getLongExtra("appointmentId", 0);
        mClinicaId = getIntent().getStringExtra("clinicaId");
        mNomeEspecialidade = getIntent().getStringExtra("nomeEspecialidade");
        mAgendado = getIntent().getBooleanExtra("agendado", false);
        mRedirectWebview = getIntent().getBooleanExtra("redirect_webview", false);

        BeneficiarioEntity beneficiarioEntity = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        // Any intent carrying an action, such as one from a shortcut or notification, is forced
        // into waiting-room mode, whatever tipoAtendimento said.
        if (getIntent().getAction() != null) {
            mTipoAtendimento = 2;
        }

        // Asks the system to drop the lock screen when the activity is opened from a push, so the
        // flow is reachable without unlocking first.
        if (mAcessoPush) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(this, null);
        }

        // The analytics label is computed after the mode override above, so an action intent gets
        // the mode-2 label (empty string).
        setContentView(R.layout.activity_consulta_online, getTextoAnalytics());

        if (mGlobals.validaLogin()) {
            if (beneficiarioEntity != null) {
                mCarteira = beneficiarioEntity.carteira;
            }

            // Only the scheduled mode falls back to the first login entry's carteira when no
            // beneficiary card came in the intent; other modes may keep a null carteira.
            if (mTipoAtendimento == 1 && TextUtils.isEmpty(mCarteira)) {
                mCarteira = Globals.mLogin.Data.get(0).carteira;
            }
        }

        mProvider = Globals.getTelemedicinaProvider();
        mProviderElective = Globals.getTelemedicinaProviderElective();
        mListPassos = new ArrayList<>();

        // Modes 0 and 2 produce one step. Mode 1 produces five steps, or four when a specialty
        // name was supplied, because the professions step is then omitted.
        if (mTipoAtendimento == 0) {
            TitleCustom.setTitle(this, getString(R.string.pronto_atendimento));
            mListPassos.add(VIEW_ATENDIMENTO);
        }
        else if (mTipoAtendimento == 1) {
            TitleCustom.setTitle(this, getString(R.string.consulta_especialista));
            if (TextUtils.isEmpty(mNomeEspecialidade)) {
                mListPassos.add(VIEW_PROFISSIONAL);
            }
            mListPassos.add(VIEW_ESPECIALIDADE);
            mListPassos.add(VIEW_PRESTADOR);
            mListPassos.add(VIEW_DATAS);
            mListPassos.add(VIEW_HORARIOS);

        }
        else if (mTipoAtendimento == 2) {
            TitleCustom.setTitle(this, getString(R.string.sala_de_espera));
            mListPassos.add(VIEW_ATENDIMENTO);
        }

        // Must follow the step list, since the adapter's getCount and the indicator read
        // mListPassos.
        init();

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getTextoAnalytics(),
                false,
                this);
    }

    /**
     * Returns an empty label for mode 2 or any unknown mode.
     */
    private String getTextoAnalytics() {
        if (mTipoAtendimento == 0) {
            return getString(R.string.analytics_telemedicina_atendimento_imediato);
        }
        else if (mTipoAtendimento == 1) {
            return getString(R.string.analytics_telemedicina_atendimento_agendado);
        }
        return "";
    }

    private void init() {
        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new ConsultaOnlinePagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to four pages on each side alive, so most steps of the five-step flow stay
        // created and their registered fragments remain reachable.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);

        //WhatsApp \ Suporte - Telemedicina
        btnWhatsapp = findViewById(R.id.btn_whatsapp);
        // A non-empty webchat setting switches the button to a support dialog. Otherwise the
        // button opens WhatsApp with the number and message read from the same config service
        // (2200).
        String whatsappMensagem = Globals.getValorConfigServico(2200, "webchat_suporte");
        if (!TextUtils.isEmpty(whatsappMensagem)) {
            btnWhatsapp.setImageDrawable(getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.HS_LIGHT)));
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TelemedicinaSuporteDialog telemedicinaSuporteDialog = TelemedicinaSuporteDialog.newInstance();
                    telemedicinaSuporteDialog.setCaller(new TelemedicinaSuporteDialog.iResponseSuporteTelemedicina() {
                        @Override
                        public void respostaSuporteTelemedicina() {
                            Globals.iniciarSuporteTelemedicina(TelemedicinaConsultaActivity.this);
                        }
                    });
                    telemedicinaSuporteDialog.show(getSupportFragmentManager(), "TelemedicinaSuporteDialog");
                }
            });
        }
        else {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Phone.iniciarWhatsAppWithMessage(
                            TelemedicinaConsultaActivity.this,
                            Globals.getValorConfigServico(2200, "whatsapp"),
                            Globals.getValorConfigServico(2200, "whatsapp_mensagem")
                    );
                }
            });
        }

        mIndicator = findViewById(R.id.indicator);
        // Only the multi-step scheduled flow shows the indicator; the single-page modes hide it.
        if (mListPassos.size() > 1) {
            mIndicator.setViewPager(mViewPager);
            mIndicator.setViewPager(mViewPager, 0);
            mIndicator.setStepCount(mListPassos.size());
            mIndicator.setCurrentStep(0);
        }
        else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reads the pager's current item instead of the position argument, and range-checks it against
     * the adapter before asking the newly shown fragment to load its view.
     */
    @Override
    public void onPageSelected(int position) {
        int currentPage = mViewPager.getCurrentItem();
        if (currentPage >= 0 && currentPage < mPagerAdapter.getCount()) {
            Fragment nextFragment = mPagerAdapter.getRegisteredFragment(currentPage);
            if (nextFragment != null && nextFragment instanceof CustomFragment) {
                CustomFragment f = (CustomFragment) nextFragment;
                f.loadView();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {

        // Immediate care, or a flow flagged to exit through mSair, leaves the screen at once
        // instead of stepping back a page.
        if (mTipoAtendimento == 0) {
            returnEvent(true);
            return;
        }

        if (mSair) {
            returnEvent(true);
            return;
        }

        if (mViewPager != null) {
            // The step count comes from the indicator, which is configured only when there are
            // several steps. In single-step modes the computed target is -1 anyway, so the
            // activity exits.
            final int mFragmentQuantidade = mIndicator.getStepCount();
            final int mFragmentAtual = mViewPager.getCurrentItem();

            CustomFragment customFragment = (CustomFragment) mPagerAdapter.getRegisteredFragment(mFragmentAtual);

            // The current fragment is told it is being left before the pager moves.
            customFragment.pularTela();


            // profissionais que nao sao medicos voltam pulando a tela de especialidades
            int mFragmentParaSer = mFragmentAtual - 1;
            // Example with steps [PROFISSIONAL, ESPECIALIDADE, PRESTADOR, DATAS, HORARIOS]: at
            // PRESTADOR (index 2) with a non-doctor profession, the target becomes 0 and
            // specialties are skipped. After setmEspecialidade clears the profession, the target
            // becomes 1.
            if (mPagerAdapter.getRegisteredFragment(mFragmentAtual) instanceof TelemedicinaPrestadoresFragment) {
                if (!TextUtils.isEmpty(mNomeProfissao)) {
                    if (!mNomeProfissao.equals(PROFISSAO_MEDICO)) {
                        mFragmentParaSer = mFragmentAtual - 2;
                    }
                }
            }

            // Going back from the first page gives a target of -1, which falls through to
            // returnEvent and closes the flow.
            if (mFragmentParaSer >= 0 && mFragmentParaSer < mFragmentQuantidade) {
                mViewPager.setCurrentItem(mFragmentParaSer);
                if (mPagerAdapter.getRegisteredFragment(mFragmentParaSer) instanceof TelemedicinaAtendimentoFragment) {
                    changeWppMarginBottom(WPP_MARGIN_LOW);
                }
                else {
                    changeWppMarginBottom(WPP_MARGIN_HIGH);
                }
            }
            else {
                returnEvent(true);
            }

        }
        else {
            returnEvent(true);
        }
    }

    @Override
    public void onChamadaEncerradaTelemedicina() {
        super.onChamadaEncerradaTelemedicina();

        if (mPagerAdapter == null || mViewPager == null) {
            return;
        }

        int currentPage = mViewPager.getCurrentItem();
        Fragment nextFragment = mPagerAdapter.getRegisteredFragment(currentPage);
        if (nextFragment instanceof TelemedicinaAtendimentoFragment) {
            TelemedicinaAtendimentoFragment fragment = (TelemedicinaAtendimentoFragment) nextFragment;
            fragment.dismissIniciarAtendimentoFragment();
        }
    }

    /**
     * Posts the back event, then returns to an existing MainActivity instance (clearing activities
     * above it) with a flag telling it not to redirect to telemedicine again, and closes this
     * screen.
     */
    private void returnEventDashboard(boolean voltarHome) {
        BackPressedEB backPressedEB = new BackPressedEB(voltarHome);
        EventBus.getDefault().post(backPressedEB);
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        in.putExtra(FLAG_BLOCK_REDIRECT_TELE, true);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Posts the back event and sets the global flag that blocks an automatic telemedicine
     * redirect. It then calls the base onBackPressed, bypassing this class's page-stepping
     * override so the activity is closed.
     */
    private void returnEvent(boolean voltarHome) {
        BackPressedEB backPressedEB = new BackPressedEB(voltarHome);
        EventBus.getDefault().post(backPressedEB);
        Globals.mBloquearRedirectTelemedicina = true;
        super.onBackPressed();
    }

    /**
     * Advances one page, or two from the professions page for non-doctors. Nothing happens on the
     * last page.
     */
    public void moveNextViewPager() {
        if (mViewPager != null) {
            final int mFragmentQuantidade = mListPassos != null ? mListPassos.size() : 0;
            final int mFragmentAtual = mViewPager.getCurrentItem();

            // The last index is size - 1; for example on HORARIOS (index 4 of 5) the call does
            // nothing.
            if (mFragmentAtual != mFragmentQuantidade - 1) {
                Fragment nextFragment = mPagerAdapter.getRegisteredFragment(mFragmentAtual);
                if (nextFragment != null && nextFragment instanceof TelemedicinaSintomasFragment) {
                    CustomFragment f = (CustomFragment) nextFragment;
                    f.loadView();
                }

                // profissionais que nao sao medicos pulam a tela de especialidades
                int mFragmentParaSer = mFragmentAtual + 1;
                if (mTipoAtendimento == 1 && nextFragment instanceof TelemedicinaProfissoesFragment) {
                    // The profession name is compared directly here, unlike the empty check in
                    // onBackPressed. Example: at PROFISSIONAL (index 0) with a non-doctor
                    // profession the target is 2, PRESTADOR.
                    if (!mNomeProfissao.equals(PROFISSAO_MEDICO)) {
                        mFragmentParaSer = mFragmentAtual + 2;
                    }
                }

                // Out-of-range targets leave the page unchanged, but the button margin below is
                // still recomputed.
                if (mFragmentParaSer >= 0 && mFragmentParaSer < mFragmentQuantidade) {
                    mViewPager.setCurrentItem(mFragmentParaSer);
                }

                if (mPagerAdapter.getRegisteredFragment(mFragmentParaSer) instanceof TelemedicinaAtendimentoFragment) {
                    changeWppMarginBottom(WPP_MARGIN_LOW);
                }
                else {
                    changeWppMarginBottom(WPP_MARGIN_HIGH);
                }
            }
        }
    }

    /**
     * Replaces the button's layout params entirely each call. It anchors the button bottom-right
     * with a fixed 15 dp right margin and the given bottom margin, so any XML-set params are
     * discarded.
     */
    private void changeWppMarginBottom(int bottomMarginDP) {
        int bottomPixel = dpToPixel(bottomMarginDP);
        int rightPixel = dpToPixel(15);

        // Defina os parâmetros de layout com os margens desejadas
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, rightPixel, bottomPixel);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Aplique os parâmetros ao objeto btnWhatsapp
        btnWhatsapp.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the screen density and truncates. For example at density 2.0, 25
     * dp becomes 50 px and 80 dp becomes 160 px.
     */
    private int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Maps each position to a page through mListPassos. Each fragment receives the carteira
     * current at the moment it is created.
     */
    public class ConsultaOnlinePagerAdapter extends ViewPagerAdapter {

        public ConsultaOnlinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mListPassos != null ? mListPassos.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {

            // Codes not listed in the switch, including VIEW_SINTOMAS (0), fall through to the
            // symptoms fragment.
            final int currentFragment = mListPassos.get(position);

            switch (currentFragment) {
                case VIEW_ATENDIMENTO:
                    return TelemedicinaAtendimentoFragment.newInstance(mCarteira);
                case VIEW_PROFISSIONAL:
                    return TelemedicinaProfissoesFragment.newInstance(mCarteira);
                case VIEW_ESPECIALIDADE:
                    return TelemedicinaEspecialidadesFragment.newInstance(mCarteira);
                case VIEW_PRESTADOR:
                    return TelemedicinaPrestadoresFragment.newInstance(mCarteira);
                case VIEW_DATAS:
                    return TelemedicinaDatasFragment.newInstance(mCarteira);
                case VIEW_HORARIOS:
                    return TelemedicinaHorariosFragment.newInstance(mCarteira);
            }

            return TelemedicinaSintomasFragment.newInstance(mCarteira);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            final int currentFragment = mListPassos.get(position);

            switch (currentFragment) {
                case VIEW_PROFISSIONAL:
                    return getString(R.string.selecione_o_tipo_de_profissional);
                case VIEW_ATENDIMENTO:
                    return getString(R.string.aguarde_inicio_atendimento);
                case VIEW_ESPECIALIDADE:
                    return getString(R.string.selecione_uma_especialidade_ou_busque_pelo_nome_do_medico);
                case VIEW_PRESTADOR:
                    // The provider step deliberately has an empty title; the dates and times steps
                    // share the same title.
                    return "";
                case VIEW_DATAS:
                case VIEW_HORARIOS:
                    return getString(R.string.selecionar);
                case VIEW_SINTOMAS:
                default:
            }

            return getString(R.string.quais_sintomas_vc_esta_sentindo);
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and recreate every page whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public String getmNomePrestador() {
        return mNomePrestador;
    }

    /**
     * The provider, specialty and profession selections are mutually exclusive: each setter stores
     * its value and resets the other two to an empty string.
     */
    public void setmNomePrestador(String mNomePrestador) {
        this.mNomePrestador = mNomePrestador;
        this.mNomeProfissao = "";
        this.mEspecialidade = "";
    }

    public String getProfissaoMedico() {
        return PROFISSAO_MEDICO;
    }

    public void setDataSelecionada(String dataSelecionada) {
        this.mDataSelecionada = dataSelecionada;
    }

    public String getmEspecialidade() {
        return mEspecialidade;
    }

    public void setmEspecialidade(String mEspecialidade) {
        this.mEspecialidade = mEspecialidade;
        this.mNomePrestador = "";
        this.mNomeProfissao = "";
    }

    /**
     * Null or empty values are ignored, so a carteira already set is kept.
     */
    public void setCarteira(String mCarteira) {
        if (!TextUtils.isEmpty(mCarteira)) {
            this.mCarteira = mCarteira;
        }
    }

    public String getmNomeProfissao() {
        return mNomeProfissao;
    }

    /**
     * Clearing the specialty and provider here means a later setmEspecialidade or
     * setmNomePrestador will in turn blank this profession, which disables the non-doctor skip.
     */
    public void setmNomeProfissao(String mNomeProfissao) {
        this.mNomeProfissao = mNomeProfissao;
        this.mEspecialidade = "";
        this.mNomePrestador = "";
    }
}
