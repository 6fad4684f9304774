/*
 * Shows a member's virtual card as a two-page swipeable pager, front and back, and fills both
 * pages with data fetched from the sync service. onCreate checks the login or cached card, builds
 * the pager whose adapter asks the activity for each page fragment, and then starts the fetch. The
 * activity keeps a reference to each page fragment so it can hand them the loaded data and forward
 * flip requests. On a network failure the cached card for the current login is used instead, and a
 * result of 99 triggers a login refresh followed by a retry.
 */
package br.com.ralbenia.cliente;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualFrenteFragment;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualVersoFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import me.relex.circleindicator.CircleIndicator3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarteiraVirtualActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Page positions used by the adapter; any position other than VIEW_FRENTE yields the back
     * page.
     */
    public static final int VIEW_FRENTE = 0;
    public static final int VIEW_VERSO = 1;
    /**
     * Member read from the intent extra "beneficiario"; its carteira field keys both the page
     * fragments and the fetch, so it must be set before the pager creates pages or loading starts.
     */
    private BeneficiarioEntity mBeneficiario;
    private FrameLayout mFlCarteiraVirtual;
    private CircleIndicator3 mIndicator;
    private ViewPager2 mViewPager;
    private CarteiraVirtualPager2Adapter mPagerAdapter;
    private LinearLayout mLlOutrasFuncionalidades;
    /**
     * Set when the adapter creates the page and cleared on back; startCarteiraDados and
     * virarCarteira skip a page whose reference is null.
     */
    private CarteiraVirtualFrenteFragment mFragmentCarteiraFrente;
    private CarteiraVirtualVersoFragment mFragmentCarteiraVerso;
    private TitleCustom mActivityTitleCustom;
    /**
     * Latest front data; the back data is built from it through the CarteiraVersoEntity.Data
     * constructor.
     */
    private CarteiraEntity.Data mCarteiraFrente;
    private CarteiraVersoEntity.Data mCarteiraVerso;
    protected Globals mGlobals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_virtual, getString(R.string.analytics_carteirinha_virtual));
        mGlobals = (Globals) getApplicationContext();

        mActivityTitleCustom = findViewById(R.id.titleCustom);
        mActivityTitleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2019));

        // Logs out only when the login is invalid and no cached card exists for the current login;
        // either one alone lets setup continue, so a cached card can still be shown without a
        // valid login.
        if (!mGlobals.validaLogin() && !mGlobals.isCacheCarteira(Globals.currentLogin))
        {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            // Stops setup so no pager, tracking or fetch runs once logout has started.
            return;
        }

        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
        mFlCarteiraVirtual = findViewById(R.id.fl_carteira_virtual);

        mViewPager = findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new CarteiraVirtualPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // With a limit of one and only two pages, the page next to the current one is kept, so
        // both fragments get created, which startCarteiraDados needs to fill both.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter.notifyDataSetChanged();

        mIndicator = findViewById(R.id.indicator);
        // Sempre apresentado
        mIndicator.setViewPager(mViewPager);
        mIndicator.setVisibility(View.VISIBLE);

        mLlOutrasFuncionalidades = findViewById(R.id.ll_outras_funcionalidades);
        // Panel starts hidden; in portrait, setOrientation still places the card frame above it.
        mLlOutrasFuncionalidades.setVisibility(View.GONE);

        if (mGlobals != null) {
            mGlobals.postTracking(CarteiraVirtualActivity.this, "Carteirinha", "carteirinha_selecao_beneficiario", getString(R.string.tracking_carteirinha_selecao_beneficiario));
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_carteirinha_virtual), false, this);

        // The response is applied only if both page fragments are attached when it arrives; see
        // startCarteiraDados.
        loadDadosCarteira();
    }

    @Override
    public void onBackPressed() {
        // Clearing the references makes later flips and late responses skip the pages of a closing
        // screen.
        mFragmentCarteiraFrente = null;
        mFragmentCarteiraVerso = null;
        super.onBackPressed(true);
    }

    /**
     * Toggles the title bar, visible to hidden or hidden to visible, and asks each page that
     * currently exists to flip as well.
     */
    public void virarCarteira() {
        if (mActivityTitleCustom.getVisibility() == View.GONE) {
            mActivityTitleCustom.setVisibility(View.VISIBLE);
        } else {
            mActivityTitleCustom.setVisibility(View.GONE);
        }
        if (mFragmentCarteiraFrente != null) {
            mFragmentCarteiraFrente.virarCarteira();
        }
        if (mFragmentCarteiraVerso != null) {
            mFragmentCarteiraVerso.virarCarteira();
        }

    }

    /**
     * Landscape hides the action bar and leaves the card frame unconstrained; any other mode, for
     * example SCREEN_ORIENTATION_PORTRAIT, shows it and pins the frame above the other-features
     * panel. The requested orientation is applied after the layout params.
     */
    public void setOrientation(int mode) {
        RelativeLayout.LayoutParams params;
        if (mode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mFlCarteiraVirtual.setLayoutParams(params);
        } else {
            getSupportActionBar().show();
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.ll_outras_funcionalidades);
            mFlCarteiraVirtual.setLayoutParams(params);
        }
        setRequestedOrientation(mode);
    }

    /**
     * Método da interface IShowWarningMessageCaller
     * @param button
     */
    @Override
    public void onShowWarningCopy(int button, Object object) {
    }

    /**
     * Método da interface IShowWarningMessageCaller
     * @param button
     */
    @Override
    public void onShowWarningShare(int button, Object object) {
    }

    /**
     * Método da interface IShowWarningMessageCaller
     * @param button
     */
    @Override
    public void onShowWarningMessage(int button, Object object) {
        // Button code 99 from the warning dialog logs the user out, passing false where onCreate
        // passes true.
        if (button == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, false);
        }
    }

    /**
     * Adapter with exactly two pages; it delegates page creation to the activity so the activity
     * keeps a reference to each page it builds.
     */
    public class CarteiraVirtualPager2Adapter extends ViewPager2Adapter {

        public CarteiraVirtualPager2Adapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch(position) {
                case VIEW_FRENTE:
                    return getCarteiraVirtualFrenteFragment();
                default:
                    // Position 1, or any other value, gives the back page.
                    return getCarteiraVirtualTrazFragment();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Creates a new front fragment on each call and replaces the stored reference, so the activity
     * points at the most recently created page.
     */
    public Fragment getCarteiraVirtualFrenteFragment() {
        mFragmentCarteiraFrente = CarteiraVirtualFrenteFragment.newInstance(mBeneficiario.carteira);
        return mFragmentCarteiraFrente;
    }

    public Fragment getCarteiraVirtualTrazFragment() {
        mFragmentCarteiraVerso = CarteiraVirtualVersoFragment.newInstance(mBeneficiario.carteira);
        return mFragmentCarteiraVerso;
    }

    private void loadDadosCarteira() {
        loadCarteiraFrente();
    }

    private void loadCarteiraFrente() {
        showProgress();
        // Fetches the card for the session hash and the member's card number; the progress
        // indicator stays until either callback runs.
        mGlobals.mSyncService.carteira(Globals.hashLogin, mBeneficiario.carteira, new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity carteiraEntity, Response response) {
                hideProgress();
                // Result 99 refreshes the login and then calls this method again, 1 displays the
                // data, and any other value logs an analytics error and shows the server's
                // message; each new 99 repeats the refresh and retry.
                if (carteiraEntity.Result == 99) {
                    atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCarteiraFrente();
                        }
                    });
                } else if (carteiraEntity.Result == 1) {
                    startCarteiraDados(carteiraEntity);
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_carteirinha_virtual_visualizou), CarteiraVirtualActivity.this);
                    new ShowWarningMessage(CarteiraVirtualActivity.this, carteiraEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideProgress();
                // On a network error, falls back to the cached card for the current login; the
                // error message appears only when nothing is cached.
                CarteiraEntity carteiraEntity = mGlobals.getCacheCarteira(Globals.currentLogin, mBeneficiario.carteira);
                if (carteiraEntity != null) {
                    startCarteiraDados(carteiraEntity);

                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_carteirinha_virtual_visualizou), CarteiraVirtualActivity.this);
                    new ShowWarningMessage(CarteiraVirtualActivity.this, retrofitError.getMessage());
                }
            }
        });
    }

    private void startCarteiraDados(CarteiraEntity carteiraEntity) {
        // Both pages must exist and be attached; otherwise the data is not shown and no success
        // event is logged.
        if (mFragmentCarteiraFrente != null && mFragmentCarteiraFrente.isAdded() && mFragmentCarteiraVerso != null && mFragmentCarteiraVerso.isAdded()) {
            Globals.logEventAnalyticsSucess(getString(R.string.analytics_carteirinha_virtual_visualizou), true, CarteiraVirtualActivity.this);
            mCarteiraFrente = carteiraEntity.Data;
            mCarteiraVerso = new CarteiraVersoEntity.Data(mCarteiraFrente);
            // The success event has already been logged even when Data is null, but nothing
            // reaches the pages then; the back page receives both the derived back data and the
            // front data.
            if (mCarteiraFrente != null) {
                mFragmentCarteiraFrente.loadCarteiraFrente(mCarteiraFrente);
                mFragmentCarteiraVerso.loadCarteiraVerso(mCarteiraVerso, mCarteiraFrente);
            }
        }
    }

}
