/*
 * Runs steps 2 and 3 of a three-step dental plan enrollment as a two-page ViewPager2: first the
 * user picks dependents, then reviews and contracts the plan. The plan detail arrives as the
 * serializable "plano" extra. The selection lives in mPlanoOdontoAdesao, which the page fragments
 * read and change through the public getters and addDependente/removeDependente. loadRevisaoOdonto
 * posts the plan and the selected carteiras for review and stores the answer in mRevisaoData,
 * which postForumlario then uses to send the contract request. Next advances from page 0 and
 * contracts on page 1; the on-screen and system back both step back a page, or leave from page 0.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.adapter.PlanoOdontoDependentesRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AlertFullScreenOdonto3c;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoAdesaoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoContratarEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoRevisaoEntity;
import br.com.ralbenia.cliente.fragment.PlanoOdontoAdesaoResumoFragment;
import br.com.ralbenia.cliente.fragment.PlanoOdontoAdesaoSelecaoDependentesFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IPlanoOdontoContratarCaller;
import br.com.ralbenia.cliente.helper.IPlanoOdontoRevisaoCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import java.util.ArrayList;
import java.util.List;

public class PlanoOdontoSelecaoDependentesActivity extends ProgressAppCompatActivity
        implements AlertFullScreenOdonto3c.IAlertFullScreenCallerOdonto3c {

    /**
     * Page positions built by AdesaoPlanoPager2Adapter.createFragment; getItemCount returns 2, so
     * only positions 0 and 1 are ever shown.
     */
    private static final int FRAGMENT_SELECAO_DEPENDENTES = 0;
    private static final int FRAGMENT_2 = 1;
    private static final int FRAGMENT_3 = 2;

    private AdesaoPlanoPager2Adapter mPagerAdapter;
    private ViewPager2 mViewPager;
    private ProgressBar mPbPassos;
    private TextViewCustom mLblPassosAdesao;
    private ButtonCustom btnProximo;

    /**
     * Plan chosen on the previous screen, read from the "plano" extra; loadRevisaoOdonto and
     * postForumlario dereference it, so it must be present.
     */
    private PlanoOdontoDetalheEntity.Data mPlanoDetalhe;
    /**
     * Enrollment state holding the selected dependents; it is public and both page fragments are
     * built from it.
     */
    public PlanoOdontoAdesaoEntity mPlanoOdontoAdesao;
    /**
     * Review result, set only by a non-null answer in loadRevisaoOdonto; postForumlario reads its
     * planoId and contratantesDependentes.
     */
    private PlanoOdontoRevisaoEntity.Response.Data mRevisaoData;

    /**
     * Chooses between the annual and monthly vendor id in postForumlario; false means monthly.
     */
    public boolean mPagamentoAnual = false;

    /**
     * Set while addDependente or removeDependente is changing the list; a call that finds it set
     * returns false without touching the list.
     */
    private boolean mFlagMutexDependentes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plano_odonto_selecao_dependentes, getString(R.string.analytics_plano_odontologico));
        TitleCustom.setTitle(this, getString(R.string.analytics_plano_odontologico));

        // Starts with an empty Data so addDependente can create the dependents list on first use.
        mPlanoOdontoAdesao = new PlanoOdontoAdesaoEntity();
        mPlanoOdontoAdesao.Data = new PlanoOdontoAdesaoEntity.Data();
        Intent intent = getIntent();
        if (intent != null) {
            mPlanoDetalhe = (PlanoOdontoDetalheEntity.Data) intent.getSerializableExtra("plano");
        }

        mPbPassos = findViewById(R.id.pb_passos);
        // Three steps in all; the page callback sets progress to position + 2, so page 0 shows
        // step 2 and page 1 shows step 3.
        mPbPassos.setMax(3);

        init();
    }

    private void init() {
        mLblPassosAdesao = findViewById(R.id.lbl_passos_adesao);
        // Starts at step 2 to match page 0 before the first scroll callback arrives.
        mLblPassosAdesao.setText(getString(R.string.plano_odonto_etapas, 2));

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new AdesaoPlanoPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, not only when the page changes; page 0 gets the Next
                // label and page 1 gets the contract label.
                if (position == 0) {
                    btnProximo.setText(getString(R.string.proximo));
                } else {
                    btnProximo.setText(getString(R.string.contratar_plano));
                }

                // Looks up the page's fragment by the "f" + position tag and refreshes its list so
                // it reflects changes made on the other page; a null or other fragment type is
                // skipped.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                if (fragment instanceof PlanoOdontoAdesaoResumoFragment) {
                    ((PlanoOdontoAdesaoResumoFragment) fragment).refreshAdapterData();
                } else if (fragment instanceof PlanoOdontoAdesaoSelecaoDependentesFragment) {
                    ((PlanoOdontoAdesaoSelecaoDependentesFragment) fragment).refreshAdapterData();
                }

                // Example: position 1 gives progress 3 of max 3 and step label 3.
                mPbPassos.setProgress(position + 2);
                mLblPassosAdesao.setText(getString(R.string.plano_odonto_etapas, position + 2));
            }
        });

        findViewById(R.id.button_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the first page the activity closes; otherwise it goes back a page and
                // re-enables Next, which was disabled on entering page 1.
                if (mViewPager.getCurrentItem() == 0) {
                    onBackPressed(true);
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    btnProximo.setEnabled(true);
                }
            }
        });

        btnProximo = findViewById(R.id.button_proximo);
        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 logs the beneficiary choice, moves to page 1 and disables Next until
                // something calls setBtnProximoEnabled(true); page 1 sends the contract.
                if (mViewPager.getCurrentItem() == 0) {
                    Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_odonto_escolha_bene), false, PlanoOdontoSelecaoDependentesActivity.this);
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    btnProximo.setEnabled(false);
                } else if (mViewPager.getCurrentItem() >= 1) {
                    postForumlario();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the on-screen back button, so both back paths behave alike.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed(true);
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            btnProximo.setEnabled(true);
        }
    }

    @Override
    public void onDialogSuccessMessage(int requestCode, Object callerData) {
        // After the success dialog, goes to MainActivity and asks it to refresh the login;
        // CLEAR_TOP drops the activities above an existing MainActivity, and finish closes this
        // one.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("REFRESH_LOGIN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * click listeners
     */

    @Override
    public void onClickSuporte() {
        // Reads the support number from service config and opens the dialer with it prefilled;
        // ACTION_DIAL does not place the call.
        String wpp = Globals.getValorConfigServico(2019, "odonto3c_canal_atendimento");
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + wpp));
        ContextCompat.startActivity(this, dialIntent, null);
    }

    @Override
    public void onClickSuporteWpp() {
        // Builds a wa.me link from the configured WhatsApp number and opens it in whatever app
        // handles the URL.
        String wpp = "https://wa.me/" + Globals.getValorConfigServico(2019, "odonto3c_whatsapp");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(wpp));
        ContextCompat.startActivity(this, intent, null);
    }

    @Override
    public void onClickFAQ() {
        // The configured FAQ value is opened as a URL exactly as stored.
        String faq = Globals.getValorConfigServico(2019, "odonto3c_faq");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(faq));
        ContextCompat.startActivity(this, intent, null);
    }

    /**
     * getters setters
     */

    public boolean getBtnProximoEnabled() {
        // Lets the fragments read and set the Next button state; btnProximo is assigned in init,
        // so these need onCreate to have run.
        return btnProximo.isEnabled();
    }

    public void setBtnProximoEnabled(boolean enabled) {
        this.btnProximo.setEnabled(enabled);
    }

    public List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> getListDependentes() {
        // Returns the same list that addDependente and removeDependente change, not a copy, or
        // null when nothing has created it yet.
        if (mPlanoOdontoAdesao == null ||
                mPlanoOdontoAdesao.Data == null ||
                mPlanoOdontoAdesao.Data.dependentes == null) {
            return null;
        }
        return mPlanoOdontoAdesao.Data.dependentes;
    }

    public boolean addDependente(PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependente) {
        if (mFlagMutexDependentes) {
            return false;
        }
        mFlagMutexDependentes = true;

        // Every early return clears the flag first, so a rejected call doesn't block later ones.
        if (dependente == null || dependente.dependente == null) {
            mFlagMutexDependentes = false;
            return false;
        }

        if (mPlanoOdontoAdesao.Data.dependentes == null) {
            mPlanoOdontoAdesao.Data.dependentes = new ArrayList<>();
        } else {
            for (PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao : mPlanoOdontoAdesao.Data.dependentes) {
                // Duplicates are judged by carteira using null-safe TextUtils.equals, so two null
                // carteiras also match; for example, adding a second entry with carteira "123"
                // when one exists returns false and leaves the list unchanged.
                if (TextUtils.equals(dependenteSelecao.dependente.carteira, dependente.dependente.carteira)) {
                    mFlagMutexDependentes = false;
                    return false;
                }
            }
        }

        // True means the dependent was appended.
        mPlanoOdontoAdesao.Data.dependentes.add(dependente);

        mFlagMutexDependentes = false;
        return true;
    }

    public boolean removeDependente(PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependente) {
        if (mFlagMutexDependentes) {
            return false;
        }
        mFlagMutexDependentes = true;

        if (dependente == null || dependente.dependente == null) {
            mFlagMutexDependentes = false;
            return false;
        }

        if (mPlanoOdontoAdesao.Data.dependentes == null) {
            mFlagMutexDependentes = false;
            return false;
        }

        // Removes every entry whose carteira matches, and still returns true when none did.
        mPlanoOdontoAdesao.Data.dependentes.removeIf(dependenteSelecao ->
                TextUtils.equals(dependente.dependente.carteira, dependenteSelecao.dependente.carteira));

        mFlagMutexDependentes = false;
        return true;
    }

    /**
     * Builds the review request from the plan detail and the selected dependents' carteiras, then
     * posts it; a non-null answer is kept in mRevisaoData and passed to the summary fragment when
     * that fragment is the current page.
     */
    public void loadRevisaoOdonto() {
        PlanoOdontoRevisaoEntity.Request revisaoRequest = new PlanoOdontoRevisaoEntity.Request();
        revisaoRequest.planoId = mPlanoDetalhe.id;
        revisaoRequest.planoNome = mPlanoDetalhe.maisInfos.titulo;
        revisaoRequest.valor = mPlanoDetalhe.valor;
        revisaoRequest.planoDescricao = mPlanoDetalhe.maisInfos.nome;
        // Vendor ids are sent as text through string concatenation.
        revisaoRequest.vendedorIdPlanoAnual = "" + mPlanoDetalhe.vendedorIdPlanoAnual;
        revisaoRequest.vendedorIdPlanoMensal = "" + mPlanoDetalhe.vendedorIdPlanoMensal;
        revisaoRequest.carencias = new ArrayList<>();
        // Two waiting-period entries: the monthly vendor id gets the plan's own carencias text,
        // and the annual one gets a fixed text.
        revisaoRequest.carencias.add(new PlanoOdontoRevisaoEntity.Carencia(revisaoRequest.vendedorIdPlanoMensal, mPlanoDetalhe.maisInfos.carencias));
        revisaoRequest.carencias.add(new PlanoOdontoRevisaoEntity.Carencia(revisaoRequest.vendedorIdPlanoAnual, "Car\u00eancia zero"));
        revisaoRequest.carteiras = new ArrayList<>();
        // With no dependents selected, carteiras is sent empty.
        if (mPlanoOdontoAdesao != null &&
                mPlanoOdontoAdesao.Data != null &&
                mPlanoOdontoAdesao.Data.dependentes != null) {
            for (PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao : mPlanoOdontoAdesao.Data.dependentes) {
                revisaoRequest.carteiras.add(dependenteSelecao.dependente.carteira);
            }
        }

        mGlobals.postOdonto3cPlanoRevisao(this, revisaoRequest, new IPlanoOdontoRevisaoCaller() {
            @Override
            public void onPlanoOdontoRevisaoCaller(PlanoOdontoRevisaoEntity.Response.Data revisaoData) {
                if (revisaoData != null) {
                    mRevisaoData = revisaoData;

                    // Only the current page's fragment is updated; if the summary page isn't
                    // current, only mRevisaoData keeps the result.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + mViewPager.getCurrentItem());
                    if (fragment instanceof PlanoOdontoAdesaoResumoFragment) {
                        ((PlanoOdontoAdesaoResumoFragment) fragment).setmRevisaoData(revisaoData);
                    }
                }
            }

            // Alternate outcomes offered by the request: each hides progress, then either opens
            // WhatsApp or returns to MainActivity.
            @Override
            public void onClickWpp() {
                hideProgress();
                String wpp = "https://wa.me/" + Globals.getValorConfigServico(2019, "odonto3c_whatsapp");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wpp));
                ContextCompat.startActivity(PlanoOdontoSelecaoDependentesActivity.this, intent, null);
            }

            @Override
            public void onClickHome() {
                hideProgress();
                PlanoOdontoSelecaoDependentesActivity.this.onBackPressed(false, MainActivity.class);
            }
        });
    }

    /**
     * Requires mRevisaoData from a successful loadRevisaoOdonto. It supplies the plan id and the
     * dependents' carteiras, so the contract lists the dependents the review returned rather than
     * the local selection.
     */
    private void postForumlario() {
        PlanoOdontoContratarEntity.Request request = new PlanoOdontoContratarEntity.Request();
        request.planoId = mRevisaoData.planoId;
        request.pagamentoAnual = mPagamentoAnual;
        request.planoTabelaPrecoId = mPlanoDetalhe.planoTabelaPrecoId;
        // True picks vendedorIdPlanoAnual; false picks vendedorIdPlanoMensal.
        request.vendedorId = mPagamentoAnual ? mPlanoDetalhe.vendedorIdPlanoAnual : mPlanoDetalhe.vendedorIdPlanoMensal;
        request.carteiras = new ArrayList<>();
        // The titular's carteira goes first, followed by each reviewed dependent in order.
        request.carteiras.add(mGlobals.getCarteiraTitular());
        for (PlanoOdontoRevisaoEntity.Contratante contratante : mRevisaoData.contratantesDependentes) {
            request.carteiras.add(contratante.carteira);
        }

        mGlobals.postOdonto3cPlanoContratar(this, request, new IPlanoOdontoContratarCaller() {
            @Override
            public void onPlanoOdontoContratarCaller(DefaultResponseEntity response) {
                // Result 1 counts as success: it is logged and the success dialog is shown, whose
                // callback leads to onDialogSuccessMessage. A null response or any other Result
                // logs an error and shows the failure dialog.
                if (response != null && response.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_odonto_solicitacao_iniciada), false, PlanoOdontoSelecaoDependentesActivity.this);

                    String title = getString(R.string.odonto3c_contratar_sucesso_titulo);
                    String message = getString(R.string.odonto3c_contratar_sucesso_mensagem);
                    new AlertFullScreenOdonto3c(PlanoOdontoSelecaoDependentesActivity.this,
                            title, message, true, 0,
                            true, PlanoOdontoSelecaoDependentesActivity.this);
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_odonto_solicitacao_iniciada), PlanoOdontoSelecaoDependentesActivity.this);
                    String title = getString(R.string.odonto3c_contratar_falha_titulo);
                    String message = getString(R.string.odonto3c_contratar_falha_mensagem);
                    new AlertFullScreenOdonto3c(PlanoOdontoSelecaoDependentesActivity.this,
                            title, message, false, 0,
                            false, PlanoOdontoSelecaoDependentesActivity.this);
                }
            }
        });
    }

    /**
     * page adapter
     */
    public class AdesaoPlanoPager2Adapter extends ViewPager2Adapter {
        public AdesaoPlanoPager2Adapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Both pages are built from mPlanoOdontoAdesao; any other position yields an empty
            // Fragment.
            switch (position) {
                case FRAGMENT_SELECAO_DEPENDENTES:
                    return PlanoOdontoAdesaoSelecaoDependentesFragment.newInstance(mPlanoOdontoAdesao);
                case FRAGMENT_2:
                    return PlanoOdontoAdesaoResumoFragment.newInstance(mPlanoOdontoAdesao);
                case FRAGMENT_3:
                default:
                    return new Fragment();
            }
        }

        /**
         * Same title for every position.
         */
        public CharSequence getPageTitle(int position) {
            return getString(R.string.selecione_seus_dependentes);
        }

        @Override
        public int getItemCount() {
            // Two pages; the buttons move between pages 0 and 1.
            return 2;
        }
    }
}
