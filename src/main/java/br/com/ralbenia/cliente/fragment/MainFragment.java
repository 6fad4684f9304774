/*
 * Runs the app's home screen, which holds a contract pager, a highlight slot, a horizontal card
 * pager, a three-column card grid, a vertical card list, a bottom navigation grid and a row of
 * contact channels. Each section first shows an empty adapter or a shimmer placeholder and is then
 * filled from dashboard data kept in the shared Globals state. Data arrives through loadDashboard,
 * which caches and stores the response and then calls updateHome or updateDadosLoginDashboard to
 * refresh the sections. Login results, back presses and term events reach the fragment through the
 * EventBus onEvent methods, which move to the UI thread before acting. onResume starts a
 * one-minute notification poll that onPause cancels, and a tap on a menu item first shows a
 * pending satisfaction survey, if one is set, before it navigates.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.CanaisAtendimentoDigitalActivity;
import br.com.ralbenia.cliente.LoginActivity;
import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SpeedtestActivity;
import br.com.ralbenia.cliente.TelemedicinaMinhasConsultaMKActivity;
import br.com.ralbenia.cliente.TermoUsoActivity;
import br.com.ralbenia.cliente.adapter.DashboardRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.MainContratosPagerAdapter;
import br.com.ralbenia.cliente.adapter.MainMenuGradeRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.MainMenuHorizontalPagerAdapter;
import br.com.ralbenia.cliente.adapter.MainMenuMovimentacoesRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.MainNavBottomRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AutorizarBiometriaDialog;
import br.com.ralbenia.cliente.dialog.CarteirinhaCacheFullScreen;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.domain.LoginEB;
import br.com.ralbenia.cliente.domain.TermoEventBus;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.Biometria;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.DashboardEntity;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFilaOuSalaAtendimentoEntity;
import br.com.ralbenia.cliente.helper.BiometricAuthentication;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IDashboardCardsCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.CustomViewWRAPPager;
import br.com.ralbenia.cliente.layout.LogoDashboardCustom;
import br.com.ralbenia.cliente.layout.NotificationBadgeCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click caller for the four adapters and as the page listener of the contract
 * indicator, so every tap and every contract swipe comes back into this class.
 */
public class MainFragment extends Fragment implements MainNavBottomRecyclerViewAdapter.IMainNavBottomCaller,
        DashboardRecyclerViewAdapter.IDashboardCaller, ViewPager.OnPageChangeListener, MainMenuGradeRecyclerViewAdapter.IMainMenuGradeCaller, MainMenuMovimentacoesRecyclerViewAdapter.IMainMenuMovimentacaoCaller {

    /**
     * Shared instance returned by newInstance; releaseInstance clears it so the next newInstance
     * builds a fresh fragment.
     */
    private static MainFragment uniqueInstace;
    private Globals mGlobals;
    /**
     * Host activity taken in onCreateView; navigation, dialogs and UI-thread posting all go
     * through it.
     */
    private MainActivity mActivity;
    public ShimmerRecyclerViewX mRVNavBottom;
    private MainNavBottomRecyclerViewAdapter mAdapterNavBottom;
    private LogoDashboardCustom mLogoCustom;
    private NotificationBadgeCustom mNotificationBadge;
    private MainContratosPagerAdapter mAdapterContrato;
    private CustomViewWRAPPager mVPContrato;
    private CirclePageIndicator mIndicatorContrato;
    public ShimmerRecyclerViewX mRVMenuGrade;
    private MainMenuGradeRecyclerViewAdapter mAdapterMenuGrade;
    public ShimmerRecyclerViewX mRVMenuVertical;
    private MainMenuMovimentacoesRecyclerViewAdapter mAdapterMenuVertical;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomViewWRAPPager mVPMenuHorizontal;
    private CirclePageIndicator mIndicatorMenuHorizontal;
    private MainMenuDestaqueFragment mMenuDestaqueFragment;
    private LinearLayout mLlMenuDestaque;
    private MainMenuHorizontalPagerAdapter mAdapterMenuHorizontal;
    /**
     * Lifecycle captured in onCreateView and read by isMainFragmentVisible to test for the RESUMED
     * state.
     */
    private Lifecycle mLifecycleRegistry;
    private LinearLayout mLlCanaisAtendimento;
    private FrameLayout mFlCanaisAtendimento;
    private ConstraintLayout mClFaleOperadora;
    private ConstraintLayout mClWhatsApp;
    private ConstraintLayout mClAtendimentoTelefone;
    private View mVwMenuVertical;
    private TextView mTvMenuVertical;
    /**
     * Notification polling timer, replaced in initResume and cancelled and nulled in onPause.
     */
    private Timer mTimerNotificacoes;
    /**
     * Telemedicine queue or room response kept after a check that found a call; cleared when the
     * server reports another result or the request fails.
     */
    private TelemedicinaFilaOuSalaAtendimentoEntity mSalaTelemedicina;
    /**
     * Keeps verificaFilaAtendimentoAtivo from sending a second request while one is in flight;
     * both callbacks reset it.
     */
    boolean mRunning = false;

    /**
     * Returns the cached instance when one exists, so repeated calls give the same fragment until
     * releaseInstance runs.
     */
    public static MainFragment newInstance() {
        if (uniqueInstace == null) {
            uniqueInstace = new MainFragment();
        }
        return uniqueInstace;
    }

    public static void releaseInstance() {
        uniqueInstace = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        Log.i("Retrofit", "MainFragment onCreateView inicial " + Utils.getCurrentDataHora());

        mLifecycleRegistry = getLifecycle();
        mActivity = (MainActivity) getActivity();
        // Takes mGlobals from the activity each time the view is built, so the fragment works on
        // the activity's current Globals object.
        if (mActivity instanceof MainActivity)
            mGlobals = mActivity.mGlobals;    // atualiza instancia do mGlobals

        // Views and adapters must exist before the start-up below, because the login and dashboard
        // callbacks write into them.
        initFragment(view, inflater);

        // Registration happens once per instance and is undone only in onDestroy, so if the view
        // is rebuilt without a destroy, the start-up step is not repeated; it also runs only when
        // Globals.loggedIn is false.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            if (!Globals.loggedIn)
                startLoginOrLoadDashboard(false);
        }
        // Hides the soft keyboard each time the view is created.
        KeyboardHelper.hideKeyboardNew(mActivity);
        Log.i("Retrofit", "MainFragment onCreateView final " + Utils.getCurrentDataHora());
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters on destroy so no further event reaches onEvent, whose handlers use
        // mActivity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up every view, attaches adapters with empty lists and shimmer placeholders, and wires
     * the click listeners; the update methods set the real data later.
     */
    private void initFragment(View view, LayoutInflater inflater) {
        mLogoCustom = view.findViewById(R.id.logo_custom_unimed);
        ImageView imgSearch = view.findViewById(R.id.img_search);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon is routed as a drawer row with id 4, which
                // navigationDrawerLayout sends to the activity's onClickMenuMais with the keyboard
                // requested.
                if (mActivity != null)
                    openPesquisaSatisfacao(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(4, "", null, -1), null), true);
            }
        });
        mNotificationBadge = view.findViewById(R.id.notification_badge);
        updateAlertIcon();
        mNotificationBadge.setOnClickNotification(new NotificationBadgeCustom.INotificationBadge() {
            @Override
            public void onClickNotification() {
                // The badge tap goes through the same survey-then-navigate path, as a drawer row
                // with id 2505.
                DrawerLayoutEntity drawerLayoutEntity = new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(2505, "", null, -1), null);
                openPesquisaSatisfacao(drawerLayoutEntity, false);
            }
        });
        // onRefresh
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once and reloads, so the spinner does not wait for the
                // request.
                mSwipeRefreshLayout.setRefreshing(false);
                loadDashboard();
            }
        });

        mLlMenuDestaque = view.findViewById(R.id.ll_destaque);
        ConstraintLayout clContrato = view.findViewById(R.id.cl_contratos);
        // contrato
        mVPContrato = view.findViewById(R.id.vp_contratos);
        // Uses the child fragment manager because the pager pages are fragments nested inside this
        // one.
        mAdapterContrato = new MainContratosPagerAdapter(getChildFragmentManager());
        mVPContrato.setAdapter(mAdapterContrato);
        mVPContrato.setOffscreenPageLimit(1);
        mVPContrato.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_8));
        // Resets the side padding on every transform. With one attached child view, both sides get
        // margin_10. On the last page the left side gets the smaller card_padding, and on the
        // first page the right side does, so a neighbouring card shows on the side that has one.
        // Middle pages keep the padding that was set last.
        mVPContrato.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                int current_page = mVPContrato.getCurrentItem();
                int ultimo_page = mVPContrato.getChildCount() - 1;

                if (mVPContrato.getChildCount() == 1) {
                    mVPContrato.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_10), 0);

                } else if (current_page == ultimo_page) {
                    mVPContrato.setPadding(getResources().getDimensionPixelSize(R.dimen.card_padding), 0, getResources().getDimensionPixelSize(R.dimen.margin_10), 0);

                } else if (current_page == 0) {
                    mVPContrato.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10), 0, getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
                }
            }
        });
        mIndicatorContrato = view.findViewById(R.id.vp_contratos_indicator);
        mIndicatorContrato.setViewPager(mVPContrato);
        // The fragment listens for contract page changes through the indicator; onPageSelected
        // switches the contract when the user swipes.
        mIndicatorContrato.setOnPageChangeListener(this);
        mIndicatorContrato.setVisibility(View.VISIBLE);
        // menu grade
        mRVMenuGrade = view.findViewById(R.id.rv_menu_grade);
        // Three columns; SpacesItemDecoration divides by the same 3 to count rows.
        mRVMenuGrade.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int verticalSpacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_18);
        int horizontalSpacingInPixels = (int) getResources().getDimension(R.dimen.margin_36);
        horizontalSpacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_36);
        horizontalSpacingInPixels = getResources().getDimensionPixelOffset(R.dimen.margin_36);
        // Only the vertical spacing is applied, as bottom space between grid rows.
        mRVMenuGrade.addItemDecoration(new SpacesItemDecoration(verticalSpacingInPixels));
        mAdapterMenuGrade = new MainMenuGradeRecyclerViewAdapter(getActivity(), new ArrayList<LoginEntity.Card>(), this);
        mRVMenuGrade.setAdapter(mAdapterMenuGrade);
        // Placeholder stays until updateMenuGrade hides it and sets the list.
        mRVMenuGrade.showShimmerAdapter();
        // menu vertical
        mVwMenuVertical = view.findViewById(R.id.vw_divider_menu_horizontal);
        mTvMenuVertical = view.findViewById(R.id.tv_menu_movimentacoes);
        mRVMenuVertical = view.findViewById(R.id.rv_menu_movimentacoes);
        mRVMenuVertical.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapterMenuVertical = new MainMenuMovimentacoesRecyclerViewAdapter(getActivity(), new ArrayList<LoginEntity.Card>(), this);
        mRVMenuVertical.setAdapter(mAdapterMenuVertical);
        mRVMenuVertical.showShimmerAdapter();
        // menu navbottom
        mRVNavBottom = view.findViewById(R.id.rv_nav_bottom);
        // Four columns to start with; updateNavigationBottom swaps in a layout manager with one
        // column per item.
        mRVNavBottom.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapterNavBottom = new MainNavBottomRecyclerViewAdapter(getActivity(), new ArrayList<DrawerLayoutEntity>(), this);
        mRVNavBottom.setAdapter(mAdapterNavBottom);
        mRVNavBottom.showShimmerAdapter();
        // menu horizontal
        mVPMenuHorizontal = view.findViewById(R.id.vp_menu_horizontal);
        // Starts with null data; updateMenuHorizontal sets the cards.
        mAdapterMenuHorizontal = new MainMenuHorizontalPagerAdapter(getChildFragmentManager(), null);
        mVPMenuHorizontal.setAdapter(mAdapterMenuHorizontal);
        mVPMenuHorizontal.setOffscreenPageLimit(1);
        mVPMenuHorizontal.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_8));
        mVPMenuHorizontal.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                int current_page = mVPMenuHorizontal.getCurrentItem();
                int ultimo_page = mVPMenuHorizontal.getChildCount() - 1;

                if (mVPMenuHorizontal.getChildCount() == 1) {
                    mVPMenuHorizontal.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_10), 0);

                } else if (current_page == ultimo_page) {
                    mVPMenuHorizontal.setPadding(getResources().getDimensionPixelSize(R.dimen.card_padding), 0, getResources().getDimensionPixelSize(R.dimen.margin_10), 0);

                } else if (current_page == 0) {
                    mVPMenuHorizontal.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10), 0, getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
                }
            }
        });
        mIndicatorMenuHorizontal = view.findViewById(R.id.vp_menu_horizontal_indicator);
        mIndicatorMenuHorizontal.setViewPager(mVPMenuHorizontal);
        mIndicatorMenuHorizontal.setVisibility(View.VISIBLE);

        mLlCanaisAtendimento = view.findViewById(R.id.ll_canais_atendimento);
        mFlCanaisAtendimento = view.findViewById(R.id.fl_canais_atendimento);
        mFlCanaisAtendimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the channel frame opens id 2037 through the shared navigation handler.
                NavigationDrawerFragment.onClickNavigation(2037,
                        mGlobals, mActivity, "", null, 1, -1);
            }
        });
        mClFaleOperadora = view.findViewById(R.id.cl_fale_operadora);
        mClFaleOperadora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each channel button reads its own config key of service 2037 and does nothing
                // when the value is empty; updateAtendimentoOperadora hides the button in that
                // same case.
                String link = Globals.getValorConfigServico(2037, "fale_conosco_url");
                if (!TextUtils.isEmpty(link)) {
                    CanaisAtendimentoDigitalActivity.startLink(mActivity, link);
                }
            }
        });
        mClWhatsApp = view.findViewById(R.id.cl_whatsapp);
        mClWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numero = Globals.getValorConfigServico(2037, "whatsapp_numero");
                if (!TextUtils.isEmpty(numero)) {
                    CanaisAtendimentoDigitalActivity.startWhatsApp(mActivity, numero);
                }
            }
        });
        mClAtendimentoTelefone = view.findViewById(R.id.cl_atendimento_telefone);
        mClAtendimentoTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numero = Globals.getValorConfigServico(2037, "telefone_numero");
                if (!TextUtils.isEmpty(numero)) {
                    CanaisAtendimentoDigitalActivity.startLigar(mActivity, getString(R.string.telefone), numero);
                }
            }
        });
    }

    /**
     * Advances the contract pager one page and stops at the last one; e.g. with 3 contracts, page
     * 2 (count - 1) stays where it is, while page 0 moves to page 1.
     */
    public void moveNextViewPager() {
        if (mVPContrato != null) {
            int count = mAdapterContrato.getCount();
            int next = mVPContrato.getCurrentItem();
            if (next != count - 1) {
                next++;
                if (next >= 0 && next < count)
                    mVPContrato.setCurrentItem(next);
            }
        }
    }

    /**
     * Asks the server for an active telemedicine queue or room for the current hash. When a call
     * is found and no redirect is flagged or blocked, it opens SpeedtestActivity with
     * tipoAtendimento 2 and a beneficiary built from the room's card.
     */
    private void verificaFilaAtendimentoAtivo() {
        if (mRunning)
            return;
        mRunning = true;
        mGlobals.mSyncService.getTelemedicinaFilaOuSalaAtendimento(Globals.hashLogin, 0L, "",
                false, "", new Callback<TelemedicinaFilaOuSalaAtendimentoEntity>() {
                    @Override
                    public void success(TelemedicinaFilaOuSalaAtendimentoEntity entity, Response response) {
                        if (entity.Result == 1) {
                            // The block flag is set before the activity starts, so later checks
                            // from onResume or finalizaLogin skip the redirect; it is cleared only
                            // by a result other than 1 or by a failed request.
                            if (entity != null && entity.Data != null && entity.Data.chamada != null && !Globals.mRedirectTelemedicina && !Globals.mBloquearRedirectTelemedicina) {
                                Globals.mAguardandoAtendimento = true;
                                mSalaTelemedicina = entity;
                                Globals.mBloquearRedirectTelemedicina = true;
                                Intent intent = new Intent(mActivity, SpeedtestActivity.class);
                                intent.putExtra("tipoAtendimento", 2);
                                if (mSalaTelemedicina != null && mSalaTelemedicina.Data != null) {
                                    BeneficiarioEntity beneficiarioEntity = new BeneficiarioEntity(mSalaTelemedicina.Data.carteira, "",
                                            Globals.getTipoPlanoLogado(), false, false);
                                    intent.putExtra("beneficiario", beneficiarioEntity);
                                }
                                // The activity is launched only while this fragment is resumed;
                                // the flags above are set either way.
                                if (mActivity != null && isMainFragmentVisible()) {
                                    mActivity.startActivity(intent);
                                }
                            }
                        } else {
                            // A result other than 1 clears the waiting flag, the block flag and
                            // the stored room, so the next check can redirect again.
                            Globals.mAguardandoAtendimento = false;
                            Globals.mBloquearRedirectTelemedicina = false;
                            mSalaTelemedicina = null;
                        }
                        mRunning = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Globals.mAguardandoAtendimento = false;
                        Globals.mBloquearRedirectTelemedicina = false;
                        mSalaTelemedicina = null;
                        mRunning = false;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the biometric URL only when a login is valid.
        if (Globals.isValidaLogin())
            mGlobals.getUrlBiometria(mActivity, null);
        // initResume runs 300 ms later, through a Handler created on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initResume();
            }
        }, 300);
    }

    /**
     * True when the contract pager already holds real data rather than its skeleton while no valid
     * login remains, meaning the screen still shows content from a session that has ended.
     */
    private boolean isLoadLogout() {
        return mAdapterContrato != null && !mAdapterContrato.isSkeleton() && !mGlobals.validaLogin();
    }

    /**
     * With a valid login, reloads the dashboard, checks telemedicine unless a redirect is flagged
     * or blocked, and shows the term and the tutorial. After a logout with stale content, it
     * resets every section to placeholders and reloads. In both cases the notification timer is
     * replaced, so at most one timer runs after each resume.
     */
    private void initResume() {
        if (Globals.cadastro) {
            Globals.cadastro = false;
        }
        if (mGlobals.validaLogin()) {
            loadDashboard();
            if (!Globals.mRedirectTelemedicina && !Globals.mBloquearRedirectTelemedicina)
                verificaFilaAtendimentoAtivo();
            exibeTermoAceite();
            exibeTutorial();
        } else if (isLoadLogout()) {
            startSkeleton();
            loadDashboard();
        }
        if (mTimerNotificacoes != null)
            mTimerNotificacoes.cancel();
        // verifica as notificações a cada 60s
        mTimerNotificacoes = new Timer();
        // First check after 60 s and then every 60 s, on the Timer's own thread.
        mTimerNotificacoes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkNotificacoes();
            }
        }, 60000, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancelar o timer
        if (mTimerNotificacoes != null) {
            mTimerNotificacoes.cancel();
            mTimerNotificacoes = null;
        }
    }

    /**
     * Opens id 2500 with the extra "sair" set to true when logged in, and with no extra otherwise.
     */
    private void onClickUserLogin() {
        if (mGlobals.validaLogin())
            NavigationDrawerFragment.onClickNavigation(2500, mGlobals,
                    mActivity, "sair", true, 1, -1);
        else
            NavigationDrawerFragment.onClickNavigation(2500, mGlobals,
                    mActivity, "", null, 1, -1);
    }


    /**
     * Shows the badge with Globals.notificacoesNaoLidas when Globals allows the icon, and hides it
     * otherwise; it is called again whenever the count changes.
     */
    public void updateAlertIcon() {
        if (Globals.isExibirIconeNotificacao(mGlobals)) {
            mNotificationBadge.setVisibility(View.VISIBLE);
            mNotificationBadge.setNumberNotification(Globals.notificacoesNaoLidas);
        } else {
            mNotificationBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Full refresh of every section, posted to the UI thread because callers include EventBus and
     * network callbacks. When it is called off the UI thread, the closing log can run before the
     * posted refresh.
     */
    public void updateDadosLoginDashboard() {
        Log.i("Retrofit", "Tempo inicio " + Utils.getCurrentDataHora());
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                updateMenuDestaque();
                mLogoCustom.setLogoDepoisLogin();
                mActivity.updataMenuFragment();
                updateAlertIcon();
                updateNavigationBottom();
                updateMenuGrade();
                updateMenuHorizontal();
                updateMenuVertical();
                updateMenuContratos();
                // Term and tutorial screens are launched only while this fragment is resumed.
                if (isMainFragmentVisible()) {
                    exibeTermoAceite();
                    exibeTutorial();
                }
                updateAtendimentoOperadora();
            }
        });
        Log.i("Retrofit", "Tempo final " + Utils.getCurrentDataHora());
    }

    /**
     * When Globals asks for it, marks the first login entry's term as started and opens
     * TermoUsoActivity with that term's id.
     */
    private void exibeTermoAceite() {
        if (mGlobals.isExibirTermoAceite()) {
            Globals.mLogin.Data.get(0).termoAceite.startActivityTermo = true;
            onClickTermo(Globals.mLogin.Data.get(0).termoAceite.id);
        }
    }

    private void exibeTutorial() {
        // The tutorial waits until no term needs acceptance, and is saved as shown before it
        // opens, so it appears once.
        if (mGlobals.isExibirTutorial() && !mGlobals.isExibirTermoAceite()) {
            mGlobals.saveTutorialExibido();
            mActivity.openTutorial();
        }
    }

    /**
     * A menu of one item or none leaves the shimmer in place; otherwise the grid gets one column
     * per item, e.g. 5 items become 5 equal columns.
     */
    private void updateNavigationBottom() {
        final List<DrawerLayoutEntity> list = createListMenu();
        if (list.size() > 1)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRVNavBottom.setVisibility(View.VISIBLE);
                    mRVNavBottom.setLayoutManager(new GridLayoutManager(getActivity(), list.size()));
                    mRVNavBottom.hideShimmerAdapter();
                    mAdapterNavBottom.setData(list);
                }
            }, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with RESULT_OK (-1) reads speech recognition results from the standard extra
        // key.
        if (requestCode == 100 && resultCode == -1 && null != data) {
            data.getStringArrayListExtra("android.speech.extra.RESULTS");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills a fresh list through NavigationDrawerFragment's builder with the argument 1.
     */
    private List<DrawerLayoutEntity> createListMenu() {
        ArrayList<DrawerLayoutEntity> list = new ArrayList<>();
        NavigationDrawerFragment.createListNavigationMenu(mGlobals, list, 1);
        return list;
    }

    /**
     * Bottom navigation taps, like card taps, pass through the survey check before navigating.
     */
    @Override
    public void onClick(DrawerLayoutEntity item) {
        openPesquisaSatisfacao(item, false);
    }

    @Override
    public void onClickCard(LoginEntity.Card item) {
        openPesquisaSatisfacao(item, false);
    }


    /**
     * Requires Globals.mSouCliente as well as a valid login.
     */
    public boolean validaLogin() {
        return Globals.mSouCliente && mGlobals.validaLogin();
    }

    /**
     * Fetches the dashboard for the current hash. On success, and only while attached, it caches
     * the data to Globals.localFileDashboard, stores it in Globals.mDashboard and refreshes the
     * screen. For a client login it also copies the data into the first login entry and runs the
     * lighter updateHome; otherwise it runs the full updateDadosLoginDashboard.
     */
    private void loadDashboard() {
        mGlobals.mSyncService.getDashboardV2(Globals.hashLogin, new Callback<DashboardEntity>() {
            @Override
            public void success(DashboardEntity entity, Response response) {
                if (isAdded()) {
                    if (entity.Result == 1) {
                        try {
                            // Converts to JSON with Gson and parses it into a JSONObject for
                            // saveJSONObject; a parse error only skips the file cache, and the
                            // in-memory update below still happens.
                            String gson = mGlobals.gson.toJson(entity.Data);
                            JSONObject jsonMenus = new JSONObject(gson);
                            mGlobals.saveJSONObject(Globals.localFileDashboard, jsonMenus);
                        } catch (JSONException e) {
                        }
                        Globals.mDashboard = entity.Data;
                        if (validaLogin()) {
                            Globals.mLogin.Data.get(0).dashboard = entity.Data;
                            // Recomputes the unread count from the new data before the badge is
                            // redrawn.
                            Globals.notificacoesNaoLidas = Globals.getQuatidadeNotificacao();
                            updateHome();
                        } else {
                            Globals.notificacoesNaoLidas = Globals.getQuatidadeNotificacao();
                            updateDadosLoginDashboard();
                        }
                    }
                    // handleIntent runs after every attached success, whatever the result code.
                    if (mActivity != null)
                        mActivity.handleIntent();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the error only when isCacheCarteira reports no cache for the current
                // login.
                if (!mGlobals.isCacheCarteira(Globals.currentLogin)) {
                    mGlobals.showMessageService(mActivity, error);
                }
            }
        });
    }

    /**
     * Refresh used after a reload while logged in. The contract and horizontal pagers are rebuilt
     * only while they still show their skeleton, so a reload keeps the selected contract page; the
     * other sections are always refreshed.
     */
    private void updateHome() {
        mLogoCustom.setLogoDepoisLogin();
        mActivity.updataMenuFragment();
        updateAlertIcon();
        if (mAdapterContrato.isSkeleton()) {
            updateMenuContratos();
        }
        if (mAdapterMenuHorizontal.isSkeleton()) {
            updateMenuHorizontal();
        }
        updateMenuDestaque();
        updateMenuGrade();
        updateMenuVertical();
        updateNavigationBottom();
    }

    /**
     * Reports a change when the sizes differ, or when any position has a different servicoId or
     * item count; a null list on either side counts as no change. E.g. old [A with 2 itens]
     * against new [A with 3 itens] returns true.
     */
    private boolean validaAlteracaoMenuCards(List<LoginEntity.Card> cardsNew, List<LoginEntity.Card> cardsOld) {
        if (cardsOld == null || cardsNew == null) return false;
        if (cardsOld.size() != cardsNew.size()) {
            return true;
        }
        for (int z = 0; z < cardsOld.size(); z++) {
            if (z >= 0 && z < cardsOld.size() && z < cardsNew.size()) {
                LoginEntity.Card cardsOldLista = cardsOld.get(z);
                LoginEntity.Card cardsNewLista = cardsNew.get(z);
                if (cardsOldLista.servicoId != cardsNewLista.servicoId
                        || cardsOldLista.itens.size() != cardsNewLista.itens.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports a change for drawer groups when the sizes differ, when a row list is null or differs
     * in size, or when any row has a different id or formularioDefault. Null top-level lists count
     * as no change.
     */
    private boolean validaAlteracaoMenu(List<DrawerLayoutEntity> listDrawerNew, List<DrawerLayoutEntity> listDrawerOld) {
        if (listDrawerOld == null || listDrawerNew == null) return false;
        if (listDrawerOld.size() != listDrawerNew.size()) {
            return true;
        }
        for (int i = 0; i < listDrawerOld.size(); i++) {
            if (i >= 0 && i < listDrawerOld.size() && i < listDrawerNew.size()) {
                DrawerLayoutEntity drawerLayoutEntityOld = listDrawerOld.get(i);
                DrawerLayoutEntity drawerLayoutEntityNew = listDrawerNew.get(i);
                if (drawerLayoutEntityOld.listRow == null || drawerLayoutEntityNew.listRow == null
                        || drawerLayoutEntityOld.listRow.size() != drawerLayoutEntityNew.listRow.size()) {
                    return true;
                }
                for (int z = 0; z < drawerLayoutEntityOld.listRow.size(); z++) {
                    if (z >= 0 && z < drawerLayoutEntityOld.listRow.size() && z < drawerLayoutEntityNew.listRow.size()) {
                        DrawerLayoutEntity.DrawerLayoutRow rowOld = drawerLayoutEntityOld.listRow.get(z);
                        DrawerLayoutEntity.DrawerLayoutRow rowNew = drawerLayoutEntityNew.listRow.get(z);
                        if (rowOld.id != rowNew.id
                                || rowOld.formularioDefault != rowNew.formularioDefault
                        ) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles the end of a login attempt. On success it requests the survey, handles the pending
     * intent and refreshes everything. On failure it opens the offline card screen when offline
     * cards exist, and otherwise reloads the dashboard. In every case it then starts push
     * handling, shows the update alert when the login Result is 6, and checks telemedicine.
     */
    public void finalizaLogin(final LoginEB eb) {
        mActivity.hideProgress();
        if (eb != null && eb.getSucesso()) {
            if (mActivity != null) {
                mActivity.getPesquisaSatisfacao(mActivity, "newHome");
                mActivity.handleIntent();
            }
            updateDadosLoginDashboard();
        } else {
            if (Globals.mDashboard == null) {
                // loadCarteiraCache returns false whenever the device is online, so the cache
                // screen opens only offline and only with at least one cached card.
                if (loadCarteiraCache() && !mGlobals.isOnline()) {
                    openCarteiraCache();
                } else {
                    loadDashboard();
                }
            } else {
                // Uses this fragment's loadDashboard only while resumed; otherwise the reload goes
                // through Globals.loadDashboard.
                if (isMainFragmentVisible())
                    loadDashboard();
                else
                    mGlobals.loadDashboard();
            }
        }
        mActivity.startActivityPush();
        if (eb != null && eb.getLogin() != null && eb.getLogin().Result == 6)
            Globals.onResultNovaAtualizacao(mActivity, eb.getLogin().AlertData);
        if (mGlobals.validaLogin() && !Globals.mRedirectTelemedicina && !Globals.mBloquearRedirectTelemedicina)
            verificaFilaAtendimentoAtivo();
    }

    /**
     * EventBus delivers onEvent on the posting thread, so the work is moved to the UI thread.
     */
    public void onEvent(final LoginEB event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null)
                    finalizaLogin(event);
            }
        });
    }

    /**
     * A finishing back press releases the singleton before the activity goes back, so a new
     * fragment is built next time; any other back press reloads the dashboard.
     */
    public void onEvent(final BackPressedEB event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    if (event.isFinish()) {
                        if (mActivity != null) {
                            MainFragment.releaseInstance();
                            mActivity.onBackPressed();
                        }
                    } else {
                        loadDashboard();
                    }
                }
            }
        });
    }

    /**
     * When offline, builds one horizontal-menu entry per cached card of the current login, each
     * holding a single card with COR, VALOR and DETALHE items. It returns whether any entry was
     * built, e.g. two cached cards give entries 0 and 1 and true, while online always gives false.
     */
    private boolean loadCarteiraCache() {
        List<LoginEntity.MenuHorizontal> listMenuHorizontal = new ArrayList<>();
        if (!mGlobals.isOnline()) {
            int ph = 0;
            for (CarteiraEntity entity : mGlobals.getListCacheCarteiras(Globals.currentLogin)) {
                List<LoginEntity.Card> useExtra = new ArrayList<>();
                List<LoginEntity.Item> itens = new ArrayList<>();
                itens.add(new LoginEntity.Item("COR", getString(R.string.color_primary)));
                // All whitespace is removed, e.g. " 0 123 45 " becomes "012345".
                itens.add(new LoginEntity.Item("VALOR", entity.Data.carteira.trim().replaceAll("\\s", "")));
                // The social name is used when it is set, and the beneficiary name otherwise.
                itens.add(new LoginEntity.Item("DETALHE", !TextUtils.isEmpty(entity.Data.nomeSocial) ? entity.Data.nomeSocial : entity.Data.beneficiario));
                useExtra.add(new LoginEntity.Card(2, getString(R.string.carteirinha), 20191
                        , 0, itens, 1, "carteira", entity.Data.carteira.trim()));
                listMenuHorizontal.add(new LoginEntity.MenuHorizontal(ph, useExtra));
                ph++;
            }
        }
        return listMenuHorizontal.size() > 0;
    }

    /**
     * Counts the unread items and redraws the badge only when the count changed; e.g. 5 items with
     * 2 unread and a stored count of 1 set the count to 2. Failures are ignored, and the next tick
     * tries again.
     */
    public void checkNotificacoes() {
        mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
            @Override
            public void success(NotificacoesEntity entity, Response response) {
                if (entity.Result == 1) {
                    int notificacoesNaoLidas = 0;
                    for (NotificacoesEntity.Data item : entity.Data) {
                        if (!item.lido) {
                            notificacoesNaoLidas++;
                        }
                    }
                    if (Globals.notificacoesNaoLidas != notificacoesNaoLidas) {
                        Globals.notificacoesNaoLidas = notificacoesNaoLidas;
                        updateAlertIcon();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * With a saved login and password: a telemedicine push or a contract switch logs in directly.
     * Authorised biometrics load the dashboard, start login and prompt for biometrics. Pending
     * authorisation shows the authorisation dialog first, and any other case logs in. Without
     * saved credentials, it opens LoginActivity when authorisation is pending and a temporary
     * biometric password exists, and otherwise loads the dashboard without a login.
     */
    private void startLoginOrLoadDashboard(boolean trocaContrato) {
        if (!TextUtils.isEmpty(Globals.currentLogin) && !TextUtils.isEmpty(Globals.currentSenha)) {
            // The biometric state is a string compared against the Biometria constants.
            boolean isAutorizado = mGlobals.getAcessoBiometrico().equals(String.valueOf(Biometria.autorizado));
            if (mActivity.isPushCallTelemedicina() || trocaContrato) {
                mGlobals.iniciaLogin(mActivity, Globals.currentLogin, Globals.currentSenha, false);
            } else if (Globals.mIsPermiteBiometria && isAutorizado) {
                loadDashboard();
                mGlobals.iniciaLogin(mActivity, Globals.currentLogin, Globals.currentSenha, false);
                createBiometricAuthentication();
            } else if (Globals.mIsPermiteBiometria && mGlobals.getAcessoBiometrico().equals(String.valueOf(Biometria.autorizar))) {
                habilitaBiometria();
            } else {
                mGlobals.iniciaLogin(mActivity, Globals.currentLogin, Globals.currentSenha, false);
            }
        } else {
            boolean isNaoAutorizado = mGlobals.getAcessoBiometrico().equals(String.valueOf(Biometria.autorizar));
            String savedSenhaBio = mGlobals.getTemporariaSenhaBiometria();
            if (isNaoAutorizado && !TextUtils.isEmpty(savedSenhaBio)) {
                Intent it = new Intent(mActivity, LoginActivity.class);
                startActivity(it);
            } else {
                loadDashboard();
            }
        }
    }

    /**
     * Opens TermoUsoActivity for the given term id.
     */
    public void onClickTermo(long termoaceiteId) {
        //Navega a tela de Termo de Uso
        Intent termoIntent = new Intent(getActivity(), TermoUsoActivity.class);
        termoIntent.putExtra("termoAceiteId", termoaceiteId);
        mActivity.startActivity(termoIntent);
    }

    /**
     * A term event that asks for logout signs out through the drawer helper and then routes to id
     * 2500 through onClickUserLogin.
     */
    public void onEvent(final TermoEventBus event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    if (event.getLogout()) {
                        NavigationDrawerFragment.onClickSair(mGlobals, (ProgressAppCompatActivity) getActivity(), false);
                        onClickUserLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClickGrade(LoginEntity.Card item) {
        openPesquisaSatisfacao(item, false);
    }

    /**
     * Login starts only after the user authorises in the dialog.
     */
    private void habilitaBiometria() {
        new AutorizarBiometriaDialog((ProgressAppCompatActivity) getActivity(), true, new AutorizarBiometriaDialog.IAutorizarBiometriaCaller() {
            @Override
            public void onAutorizarBiometria() {
                mGlobals.iniciaLogin(mActivity, Globals.currentLogin, Globals.currentSenha, false);
            }
        });
    }

    /**
     * On a biometric error the app shows the message, finishes the activity, clears the login hash
     * and ends the process. On success it starts login only if none is valid or in progress, since
     * startLoginOrLoadDashboard already started one before prompting.
     */
    private void createBiometricAuthentication() {
        BiometricAuthentication biometricAuthentication = new BiometricAuthentication(this, mActivity, new BiometricAuthentication.iBiometricAuthentication() {
            @Override
            public void authenticationBiometricError(String msg) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                mActivity.finish();
                Globals.hashLogin = null;
                System.exit(0);
            }

            @Override
            public void authenticationBiometricSuccess() {
                if (!mGlobals.validaLogin() && !mGlobals.isLoginIniciado())
                    mGlobals.iniciaLogin(mActivity, Globals.currentLogin, Globals.currentSenha, false);
            }
        });
        biometricAuthentication.authenticate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * When the user swipes to a contract whose card differs from the logged-in one, this clears
     * the highlight, horizontal, grid and bottom sections to placeholders. It then stores the card
     * in Globals.currentCarteira and logs in again with trocaContrato set to true. Selecting the
     * current card, or an index outside the list, does nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (Globals.validaLogin(mGlobals)) {
            List<LoginEntity.Contratos> listLogin = Globals.getContratos(mGlobals);
            if (position >= 0 && position < listLogin.size()) {
                LoginEntity.Contratos item = listLogin.get(position);
                if (item != null && !TextUtils.isEmpty(item.carteira)
                        && !item.carteira.equals(Globals.mLogin.Data.get(0).carteira)) {
                    closeMenuDestaqueFragment();
                    mAdapterMenuHorizontal.setData(null);
                    mAdapterMenuGrade.setData(null);
                    mRVMenuGrade.showShimmerAdapter();
                    mAdapterNavBottom.setData(null);
                    mRVNavBottom.showShimmerAdapter();
                    Globals.currentCarteira = item.carteira;
                    startLoginOrLoadDashboard(true);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * An empty list leaves the grid shimmering. Otherwise an outras_funcionalidades card is
     * appended after the server cards, so e.g. 5 server cards plus this one fill two full rows of
     * three.
     */
    private void updateMenuGrade() {
        final List<LoginEntity.Card> list = Globals.getServicosMenuGrade(mGlobals);
        if (list.size() > 0) {
            list.add(new LoginEntity.Card(3, getString(R.string.outras_funcionalidades), 4, 0, new ArrayList<LoginEntity.Item>()));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRVMenuGrade.setVisibility(View.VISIBLE);
                    mRVMenuGrade.hideShimmerAdapter();
                    mAdapterMenuGrade.setData(list);
                }
            }, 0);
        }
    }

    private void updateMenuHorizontal() {
        if (mAdapterMenuHorizontal == null || mIndicatorMenuHorizontal == null) {
            return;
        }
        List<LoginEntity.Card> cards = Globals.getServicosMenuHorizontal(mGlobals);
        // A first card with carregar 1 is fetched through getDashboardCards. The result is written
        // back into the first horizontal menu of the login dashboard, or else of
        // Globals.mDashboard, before it is shown. Otherwise the cards are set as they are, even
        // when null or empty.
        if (cards != null && cards.size() > 0 && cards.get(0).carregar == 1) {
            mGlobals.getDashboardCards(cards.get(0).servicoId, cards.get(0).cardId, new IDashboardCardsCaller() {
                @Override
                public void sucesso(List<LoginEntity.Card> cards) {
                    if (cards != null) {
                        if (Globals.isValidaLogin() && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
                            Globals.mLogin.Data.get(0).dashboard.menusHorizontais.get(0).cards = cards;
                        } else if (Globals.mDashboard != null && Globals.mDashboard.menusHorizontais != null && Globals.mDashboard.menusHorizontais.size() > 0) {
                            Globals.mDashboard.menusHorizontais.get(0).cards = cards;
                        }
                        mAdapterMenuHorizontal.setData(cards);
                    }
                }
            });
        } else {
            mAdapterMenuHorizontal.setData(cards);
        }
    }

    /**
     * Sets the contracts, shows the indicator only when the adapter asks for it, and, while logged
     * in, selects the first page whose card matches the login's card or Globals.currentCarteira.
     * E.g. cards [A, B, C] with current B select page 1. A null or empty list leaves the pager
     * unchanged.
     */
    public void updateMenuContratos() {
        if (mAdapterContrato != null) {
            List<LoginEntity.Contratos> listLogin = Globals.getContratos(mGlobals);
            if (listLogin == null || listLogin.size() <= 0) {
                return;
            }
            mAdapterContrato.setData(listLogin);
            mIndicatorContrato.setVisibility(mAdapterContrato.isIndicator() ? View.VISIBLE : View.GONE);
            int position = 0;
            for (LoginEntity.Contratos item : listLogin) {
                if (!mGlobals.validaLogin()) {
                    break;
                }
                if (item.carteira != null && !item.carteira.isEmpty() && Globals.mLogin != null
                        && Globals.mLogin.Data != null && !Globals.mLogin.Data.isEmpty()
                        && (item.carteira.equals(Globals.mLogin.Data.get(0).carteira)
                        || item.carteira.equals(Globals.currentCarteira))
                        && position >= 0 && position < mAdapterContrato.getCount()) {
                    mVPContrato.setCurrentItem(position);
                    break;
                }
                position++;
            }
        }
    }

    /**
     * Hides the section when there are no cards. With carregar 0 it shows the cards as given,
     * unless the first title is empty. With carregar 1 it fetches the cards, showing placeholders
     * first for a new login.
     */
    private void updateMenuVertical() {
        List<LoginEntity.Card> listCards = Globals.getServicosMenuVertical(mGlobals);
        if (mAdapterMenuVertical == null || listCards == null || listCards.size() <= 0) {
            setVisibilidadeMenuVertical(View.GONE);
            return;
        }
        LoginEntity.Card item = listCards.get(0);
        if (item != null) {
            if (item.carregar == 0) {
                if (TextUtils.isEmpty(listCards.get(0).titulo)) {
                    setVisibilidadeMenuVertical(View.GONE);
                    return;
                }
                mRVMenuVertical.hideShimmerAdapter();
                mAdapterMenuVertical.setData(listCards);
            } else if (item.carregar == 1) {
                // The list is emptied behind the shimmer only for a new login, so a refresh keeps
                // the old rows visible while fetching.
                if (mAdapterMenuVertical.isNovoLogin()) {
                    mAdapterMenuVertical.setData(new ArrayList<LoginEntity.Card>());
                    mRVMenuVertical.showShimmerAdapter();
                }
                mGlobals.getDashboardCards(listCards.get(0).servicoId, listCards.get(0).cardId, new IDashboardCardsCaller() {
                    @Override
                    public void sucesso(List<LoginEntity.Card> cards) {
                        if (cards != null && cards.size() > 0) {
                            // Fetched cards are written back into the dashboard's vertical menu,
                            // preferring the login's copy, so later reads see them.
                            if (Globals.isValidaLogin() && Globals.mLogin.Data.get(0).dashboard.menuVertical != null) {
                                Globals.mLogin.Data.get(0).dashboard.menuVertical.cards = cards;
                            } else if (Globals.mDashboard != null && Globals.mDashboard.menuVertical != null) {
                                Globals.mDashboard.menuVertical.cards = cards;
                            }
                            mRVMenuVertical.hideShimmerAdapter();
                            mAdapterMenuVertical.setData(cards);
                            setVisibilidadeMenuVertical(View.VISIBLE);
                        } else {
                            setVisibilidadeMenuVertical(View.GONE);
                        }
                    }
                });
            }
        }
        // Repeats the carregar 0 title check so the VISIBLE below is skipped for an untitled list.
        // For carregar 1 the section shows at once, and the fetch callback may hide it later.
        if (listCards.get(0).carregar == 0) {
            if (TextUtils.isEmpty(listCards.get(0).titulo)) {
                setVisibilidadeMenuVertical(View.GONE);
                return;
            }
        }
        setVisibilidadeMenuVertical(View.VISIBLE);
    }

    private void setVisibilidadeMenuVertical(int visibilidade) {
        mVwMenuVertical.setVisibility(visibilidade);
        mTvMenuVertical.setVisibility(visibilidade);
        mRVMenuVertical.setVisibility(visibilidade);
    }

    @Override
    public void onClickMovimentacao(LoginEntity.Card item) {
        if (item != null)
            openPesquisaSatisfacao(item, true);
    }

    /**
     * Full-screen offline card picker; choosing a card opens id 20191 with the "carteira" extra
     * set to that card's number, and cancelling goes back.
     */
    private void openCarteiraCache() {
        new CarteirinhaCacheFullScreen(getActivity(), getString(R.string.carteirinha_virtual),
                getString(R.string.voce_esta_offline_por_favor_verifique_sua_conexao), new CarteirinhaCacheFullScreen.ICarteirinhaCacheFullScreenCaller() {
            @Override
            public void onClickCarteiraCache(BeneficiarioEntity beneficiarioEntity) {
                NavigationDrawerFragment.onClickNavigation(20191, mGlobals,
                        (ProgressAppCompatActivity) getActivity(), "carteira", beneficiarioEntity.carteira, 1, -1);
            }

            @Override
            public void onClickCarteiraCacheCancel() {
                if (mActivity != null)
                    mActivity.onBackPressed();
            }
        });
    }

    /**
     * A highlight card with carregar 1 is fetched, and its first returned card fills the highlight
     * fragment, while an empty result removes it. No highlight card also removes it, and any other
     * carregar value leaves the slot as it is.
     */
    private void updateMenuDestaque() {
        LoginEntity.Card card = Globals.getServicosMenuDestaque(mGlobals);
        if (card != null) {
            if (card.carregar == 1) {
                if (mLlMenuDestaque != null && mLlMenuDestaque.getVisibility() == View.VISIBLE) {
                    // While the slot is visible, it is hidden during the fetch if the existing
                    // fragment reports a different login for the current card.
                    mLlMenuDestaque.setVisibility(mMenuDestaqueFragment != null && mMenuDestaqueFragment.isLoginDiferente(Globals.mLogin.Data.get(0).carteira) ? View.GONE : View.VISIBLE);
                }
                mGlobals.getDashboardCards(card.servicoId, card.cardId, new IDashboardCardsCaller() {
                    @Override
                    public void sucesso(List<LoginEntity.Card> cards) {
                        if (cards != null && cards.size() > 0) {
                            openMenuDestaqueFragment(cards.get(0));
                        } else {
                            closeMenuDestaqueFragment();
                        }
                    }
                });
            }
        } else {
            closeMenuDestaqueFragment();
        }
    }

    /**
     * Creates the highlight fragment on first use and places it in ll_destaque with
     * commitAllowingStateLoss, since the fetch callback can arrive after state is saved. Later
     * calls only swap the card when validaDestaqueDiferente reports a change.
     */
    private void openMenuDestaqueFragment(LoginEntity.Card card) {
        if (isAdded() || isMainFragmentVisible()) {
            if (mMenuDestaqueFragment == null) {
                mMenuDestaqueFragment = MainMenuDestaqueFragment.newInstance(card, mGlobals.validaLogin() ? Globals.mLogin.Data.get(0).carteira : "");
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ll_destaque, mMenuDestaqueFragment).commitAllowingStateLoss();
                mLlMenuDestaque.setVisibility(View.VISIBLE);
            } else {
                if (mMenuDestaqueFragment.validaDestaqueDiferente(card)) {
                    mMenuDestaqueFragment.setCard(card);
                }
            }
        }
    }

    /**
     * Runs only while resumed. It removes and forgets the fragment only when the activity's
     * fragment manager still finds it, so the next open creates a new one.
     */
    private void closeMenuDestaqueFragment() {
        if (isMainFragmentVisible()) {
            if (mMenuDestaqueFragment != null && isAdded() && mActivity.getSupportFragmentManager().findFragmentById(mMenuDestaqueFragment.getId()) != null) {
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.remove(mMenuDestaqueFragment);
                transaction.commit();
                mMenuDestaqueFragment = null;
            }
            mLlMenuDestaque.setVisibility(View.GONE);
        }
    }

    /**
     * When a survey is pending, shows it and navigates only after it is answered; the pending
     * survey is cleared right after showing, so later taps go straight through.
     */
    private void openPesquisaSatisfacao(final DrawerLayoutEntity item, final boolean openkeyboard) {
        if (Globals.exibePesquisaNewHome != null) {
            final PesquisaSatisfacaoDialog dialog = PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisaNewHome);
            dialog.setOnListner(new PesquisaSatisfacaoDialog.IPesquisaSatisfacaoCaller() {
                @Override
                public void onResponsePesquisaSatisfacao() {
                    navigationDrawerLayout(item, openkeyboard);
                }
            });
            dialog.show(mActivity.getSupportFragmentManager(), "PesquisaSatisfacao");
            Globals.exibePesquisaNewHome = null;
        } else {
            navigationDrawerLayout(item, openkeyboard);
        }
    }

    /**
     * Routes a drawer row: id 4 goes to the activity's more-menu, id 2500 opens with or without
     * the "sair" flag depending on login, and any other id goes to the shared handler with the
     * row's formularioDefault.
     */
    private void navigationDrawerLayout(DrawerLayoutEntity item, boolean openKeyboard) {
        if (item.row.id == 4) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).onClickMenuMais(openKeyboard);
        } else if (item.row.id == 2500) {
            if (mGlobals.validaLogin())
                NavigationDrawerFragment.onClickNavigation(2500, mGlobals,
                        mActivity, "sair", true, 1, -1);
            else
                NavigationDrawerFragment.onClickNavigation(2500, mGlobals,
                        mActivity, "", null, 1, -1);
        } else
            NavigationDrawerFragment.onClickNavigation(item.row.id, mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, item.row.formularioDefault);
    }

    private void openPesquisaSatisfacao(final LoginEntity.Card item, final boolean movimentacao) {
        if (Globals.exibePesquisaNewHome != null) {
            final PesquisaSatisfacaoDialog dialog = PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisaNewHome);
            dialog.setOnListner(new PesquisaSatisfacaoDialog.IPesquisaSatisfacaoCaller() {
                @Override
                public void onResponsePesquisaSatisfacao() {
                    navigationCard(item, movimentacao);
                }
            });
            dialog.show(mActivity.getSupportFragmentManager(), "PesquisaSatisfacao");
            Globals.exibePesquisaNewHome = null;
        } else {
            navigationCard(item, movimentacao);
        }
    }

    /**
     * Builds a beneficiary from the logged-in card and name, or null when not logged in. servicoId
     * 4 opens the more-menu without the keyboard. From the vertical list, 2200 opens
     * TelemedicinaMinhasConsultaMKActivity and 2020 opens id 20201 with the beneficiary. Any other
     * card opens its servicoId, passing its extra name and object, or empty and null when they are
     * blank.
     */
    private void navigationCard(LoginEntity.Card card, boolean movimentacao) {
        BeneficiarioEntity beneficiarioEntity = mGlobals.validaLogin() ? new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).nome,
                Globals.getTipoPlanoLogado(), false, false) : null;
        if (card.servicoId == 4) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).onClickMenuMais(false);
        } else if (movimentacao) {
            if (card.servicoId == 2200) {
                Intent intent = new Intent(mActivity, TelemedicinaMinhasConsultaMKActivity.class);
                intent.putExtra("beneficiario", beneficiarioEntity);
                startActivity(intent);
            } else if (card.servicoId == 2020) {
                NavigationDrawerFragment.onClickNavigation(20201, mGlobals, (ProgressAppCompatActivity) getActivity(),
                        "beneficiario", beneficiarioEntity, 1, card.formularioDefault);
            } else
                NavigationDrawerFragment.onClickNavigation(card.servicoId, mGlobals, (ProgressAppCompatActivity) getActivity(),
                        !TextUtils.isEmpty(card.extraName) ? card.extraName : "",
                        !TextUtils.isEmpty(card.extraObject) ? card.extraObject : null, 1, card.formularioDefault);
        } else {
            NavigationDrawerFragment.onClickNavigation(card.servicoId, mGlobals, (ProgressAppCompatActivity) getActivity(),
                    !TextUtils.isEmpty(card.extraName) ? card.extraName : "",
                    !TextUtils.isEmpty(card.extraObject) ? card.extraObject : null, 1, card.formularioDefault);
        }
    }


    /**
     * Adds bottom space under grid items, based on the grade adapter's count and the three-column
     * layout.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (mAdapterMenuGrade != null) {
                // Counts rows by integer division: 7 items give 2 rows, so positions 0 to 2 get
                // the space, and 6 items give the same; with fewer than 6 items no space is added.
                int count_space = mAdapterMenuGrade.getItemCount() / 3;

                // espaço inferior em todas as linhas da grade, exceto a última
                if (count_space - 1 > 0 && pos < (count_space - 1) * 3) {
                    outRect.bottom = space;
                }
            }
        }
    }

    /**
     * Resets every section to its placeholder: clears all adapters, shows the shimmer on the three
     * recycler views and removes the highlight fragment. The contract indicator follows
     * isIndicator for the empty data.
     */
    private void startSkeleton() {

        if (mAdapterContrato != null) {
            mAdapterContrato.setData(null);
            mIndicatorContrato.setVisibility(mAdapterContrato.isIndicator() ? View.VISIBLE : View.GONE);
        }

        closeMenuDestaqueFragment();

        if (mAdapterMenuHorizontal != null) {
            mAdapterMenuHorizontal.setData(null);
        }

        if (mAdapterMenuGrade != null) {
            mAdapterMenuGrade.setData(null);
        }
        if (mRVMenuGrade != null) {
            mRVMenuGrade.showShimmerAdapter();
        }
        if (mAdapterNavBottom != null) {
            mAdapterNavBottom.setData(null);
        }
        if (mRVNavBottom != null) {
            mRVNavBottom.showShimmerAdapter();
        }
        if (mAdapterMenuVertical != null) {
            mAdapterMenuVertical.setData(null);
        }
        if (mRVMenuVertical != null) {
            mRVMenuVertical.showShimmerAdapter();
        }
    }

    /**
     * True when the lifecycle captured in onCreateView is at least RESUMED.
     */
    private boolean isMainFragmentVisible() {
        boolean visible = mLifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (mLifecycleRegistry != null) {
            return visible;
        }
        return false;
    }

    /**
     * Shows the channel block and frame only when service 2037 is in the grouped menu and at least
     * one of its three channel values is set; each button shows only with its own value, e.g. a
     * lone WhatsApp number shows the block with just that button.
     */
    private void updateAtendimentoOperadora() {
        boolean possSevicoAtendimento = Globals.isServicoMenuAgrupado(2037, mGlobals);
        boolean isFaleConosco = !TextUtils.isEmpty(Globals.getValorConfigServico(2037, "fale_conosco_url"));
        boolean isWhatsApp = !TextUtils.isEmpty(Globals.getValorConfigServico(2037, "whatsapp_numero"));
        boolean isTelefone = !TextUtils.isEmpty(Globals.getValorConfigServico(2037, "telefone_numero"));
        mLlCanaisAtendimento.setVisibility(possSevicoAtendimento && (isFaleConosco || isWhatsApp || isTelefone) ? View.VISIBLE : View.GONE);
        mFlCanaisAtendimento.setVisibility(possSevicoAtendimento && (isFaleConosco || isWhatsApp || isTelefone) ? View.VISIBLE : View.GONE);
        mClFaleOperadora.setVisibility(isFaleConosco ? View.VISIBLE : View.GONE);
        mClWhatsApp.setVisibility(isWhatsApp ? View.VISIBLE : View.GONE);
        mClAtendimentoTelefone.setVisibility(isTelefone ? View.VISIBLE : View.GONE);
    }

}
