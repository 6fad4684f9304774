/*
 * Runs a satisfaction survey as a series of pages that cannot be swiped, one fragment per item of
 * the list fetched from the sync service. Launch extras choose the mode: a telemedicine evaluation
 * looked up by mIdAvaliacao, or a pending evaluation looked up by its attendance id. The page
 * fragments call back into the activity. salvaPagina gathers their answers into one shared
 * request, which getRequestAvaliacao exposes, and moveNextViewPager saves the current page and
 * then advances. A result code of 99 refreshes the login and repeats the same load.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacoesPendentesEntity;
import br.com.ralbenia.cliente.entity.NpsPostAvaliacaoEntity;
import br.com.ralbenia.cliente.fragment.NpsAvaliacaoFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NpsAvaliacaoActivity extends ProgressAppCompatActivity {

    private BeneficiarioEntity mBeneficiario;
    private NpsAvaliacoesPendentesEntity.Avaliacao mAvaliacaoPendente;
    private long mIdAvaliacao;
    private List<NpsAvaliacaoEntity.Data> mAvaliacao;
    private boolean mRedirectDashboard;
    /**
     * Public flag that chooses which id is sent to the server and which analytics event name is
     * logged.
     */
    public boolean mTelemedicina;

    private NpsAvaliacaoPager2Adapter mPagerAdapter;
    private ViewPager2 mViewPager;
    /**
     * Stays null until the first salvaPagina call creates it; later calls add to it.
     */
    private NpsPostAvaliacaoEntity.Request mRequestAvaliacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nps_avaliacao, "");

        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
        mAvaliacaoPendente = (NpsAvaliacoesPendentesEntity.Avaliacao) getIntent().getSerializableExtra("avaliacao");
        // Defaults to 0 when the extra is absent.
        mIdAvaliacao = getIntent().getLongExtra("id_avaliacao", 0);
        mTelemedicina = getIntent().getBooleanExtra("telemedicina", false);
        mRedirectDashboard = getIntent().getBooleanExtra("redirect_dashboard", false);

        init();
    }

    private void init() {
        mViewPager = findViewById(R.id.view_pager);

        loadAvaliacao();
    }

    private void loadAvaliacao() {
        showProgress();
        // When mTelemedicina is false, mAvaliacaoPendente is dereferenced here to get the
        // attendance id, so that extra must be present in that mode.
        mGlobals.mSyncService.getNpsAvaliacao(Globals.hashLogin, mTelemedicina, mTelemedicina ? mIdAvaliacao : mAvaliacaoPendente.idAtendimento, new Callback<NpsAvaliacaoEntity>() {
            @Override
            public void success(NpsAvaliacaoEntity npsAvaliacaoEntity, Response response) {
                if (npsAvaliacaoEntity != null) {
                    if (npsAvaliacaoEntity.Result == 1) {

                        if(mTelemedicina){
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_atendimento_tele_iniciou_avaliacao), false, NpsAvaliacaoActivity.this);
                        }else {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_atendimento_odonto_iniciou_avaliacao), false, NpsAvaliacaoActivity.this);
                        }

                        // With a null Data list no pager is built and the screen stays empty,
                        // though the progress indicator is still hidden below.
                        if (npsAvaliacaoEntity.Data != null) {
                            mAvaliacao = npsAvaliacaoEntity.Data;

                            initViewPager();
                        }
                    } else if (npsAvaliacaoEntity.Result == 99) {
                        // After the login refresh the whole load runs again. hideProgress below
                        // still runs for this first response while the retry shows progress again.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadAvaliacao();
                            }
                        });
                    } else {
                        if(mTelemedicina){
                            Globals.logEventAnalyticsError(getString(R.string.analytics_atendimento_tele_iniciou_avaliacao), NpsAvaliacaoActivity.this);
                        }else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_atendimento_odonto_iniciou_avaliacao), NpsAvaliacaoActivity.this);
                        }
                        // A blank server message falls back to the generic HTTP error text.
                        // Dismissing with result 0 leaves through onBackPressed, which may
                        // redirect to the dashboard.
                        new ShowWarningMessage(NpsAvaliacaoActivity.this, !TextUtils.isEmpty(npsAvaliacaoEntity.Message) ? npsAvaliacaoEntity.Message : getString(R.string.http_error), npsAvaliacaoEntity.Result, new IShowWarningMessageCaller() {
                            @Override
                            public void onShowWarningCopy(int result, Object obj) {

                            }

                            @Override
                            public void onShowWarningMessage(int result, Object obj) {
                                if (result == 0) {
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onShowWarningShare(int result, Object obj) {

                            }
                        });
                    }
                }

                hideProgress();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A closing activity gets no UI work. Otherwise the user is sent to the default
                // form.
                if (!isFinishing()) {
                    hideProgress();
                    encaminhaFormularioPadrao(NpsAvaliacaoActivity.this);
                }
            }
        });
    }

    private void initViewPager() {
        mPagerAdapter = new NpsAvaliacaoPager2Adapter(this);

        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is off, so pages change only through moveNextViewPager, which saves each page
        // before moving on.
        mViewPager.setUserInputEnabled(false);

        mViewPager.setOffscreenPageLimit(1);
    }

    public class NpsAvaliacaoPager2Adapter extends ViewPager2Adapter {

        public NpsAvaliacaoPager2Adapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // The last flag is true only for the final page. For example, with three items only
            // position 2 receives true.
            return NpsAvaliacaoFragment.newInstance(mAvaliacaoPendente, mAvaliacao.get(position),
                    mAvaliacao != null && mAvaliacao.size() - 1 == position);
        }

        @Override
        public int getItemCount() {
            return mAvaliacao != null ? mAvaliacao.size() : 0;
        }

        public CharSequence getPageTitle(int position) {
            return getString(R.string.vazio);
        }
    }

    public void moveNextViewPager() {
        if(mViewPager == null)
            return;

        // With an empty adapter the count is 0 and position 0 satisfies 0 >= -1, so the final-save
        // branch below is taken.
        int count = mPagerAdapter.getItemCount();
        int currentPos = mViewPager.getCurrentItem();
        // ViewPager2 tags its fragments as "f" + position
        if (currentPos < 0 || currentPos >= (count - 1)) {
            // On the last page (for example, count 3 and position 2) the page is saved with false
            // and the pager stays where it is.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + currentPos);
            if (fragment instanceof CustomFragment) {
                ((CustomFragment) fragment).salvarDados(false);
            }
            return;
        }

        // A page before the last is saved with true before the pager moves.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + currentPos);
        if (fragment instanceof CustomFragment) {
            ((CustomFragment) fragment).salvarDados(true);
        }

        if (currentPos + 1 < 0 || currentPos + 1 >= count) {
            return;
        }

        // The next fragment is looked up by its tag after switching. If it does not exist yet, the
        // lookup returns null and loadView is skipped. The offscreen limit of 1 keeps the
        // neighbouring page created.
        mViewPager.setCurrentItem(currentPos + 1);
        fragment = getSupportFragmentManager().findFragmentByTag("f" + (currentPos + 1));
        if (fragment instanceof CustomFragment) {
            ((CustomFragment) fragment).loadView();
        }
    }

    public void salvaPagina(List<NpsPostAvaliacaoEntity.Request.Atributo> lista) {
        if (mRequestAvaliacao == null) {
            // The id comes from the pending record when there is one, otherwise from mIdAvaliacao.
            // The choice here depends on null-ness rather than on mTelemedicina.
            mRequestAvaliacao = new NpsPostAvaliacaoEntity.Request(mAvaliacaoPendente != null ? mAvaliacaoPendente.idAtendimento : mIdAvaliacao, lista);
        } else {
            // Attributes from later pages are appended without any de-duplication, so saving the
            // same page twice adds its attributes twice.
            mRequestAvaliacao.atributos.addAll(lista);
        }
    }

    @Override
    public void onBackPressed() {
        if(mRedirectDashboard) {
            // MainActivity is reopened with flags that clear the activities above an existing
            // instance. The extra tells it to block the telemedicine redirect, and this screen
            // finishes instead of simply going back.
            Intent mainIntent = new Intent(this.getApplicationContext(), MainActivity.class);
            mainIntent.putExtra("block_redirect_tele", true);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
            return;
        }

        super.onBackPressed();
    }

    public NpsPostAvaliacaoEntity.Request getRequestAvaliacao() {
        return mRequestAvaliacao;
    }
}
