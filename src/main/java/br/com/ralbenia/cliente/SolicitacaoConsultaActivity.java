/*
 * Hosts a four-tab screen backed by the Solicitar, Aguardando, Confirmado and Concluido fragments
 * inside a ViewPager2. onCreate builds the tabs and the filter bar, then calls login() to get an
 * access token. After a successful login the token goes into Globals, and loadKanban() fetches the
 * board, whose three lists are pushed to the Aguardando, Confirmado and Concluido fragments
 * through their postOk listeners. Results from child screens arrive in onActivityResult, which
 * either reloads the board or starts a rating. changeTabsFont keeps the current tab's title bold.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaLoginEntity;
import br.com.ralbenia.cliente.fragment.SolicitacaoConsultaAguardandoFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoConsultaConcluidoFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoConsultaConfirmadoFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoConsultaSolicitarFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoConsultaActivity extends ProgressAppCompatActivity {
    public ViewPager2 mViewPager;
    private TabAdapter adapter;
    private TabLayout tabLayout;

    private EditText mEdtFiltro;

    private SolicitacaoConsultaSolicitarFragment mConsConsultaSolicitarFragment;
    private SolicitacaoConsultaAguardandoFragment mConsConsultaAguardandoFragment;
    private SolicitacaoConsultaConfirmadoFragment mConsConsultaConfirmadoFragment;
    private SolicitacaoConsultaConcluidoFragment mConsConsultaConcluidaFragment;
    private ConstraintLayout mClFiltro;

    /**
     * Board from the last successful loadKanban call; null until the first one succeeds.
     */
    public SolicitacaoConsultaKanbanEntity kanbanEntity;

    /**
     * Copy of Globals.accessToken, set only after a login that returned a non-empty token.
     */
    public String accessToken;

    /**
     * Request codes that onActivityResult checks to decide between reloading the board and rating
     * the current item of the Concluido fragment.
     */
    public final int REQEST_CODE = 1234;
    public final int REQEST_CODE_AVALIAR = 1222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solicitacao_consulta, getString(R.string.analytics_solicitacao_consulta), getResources().getColor(R.color.color_primary));

        // finish() does not return from onCreate, so the setup below, including login(), still
        // runs after the login screen is started.
        if (!mGlobals.validaLogin()) {
            Intent intentLogin = new Intent(this, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentLogin);
            finish();
        }

        mClFiltro = findViewById(R.id.cl_filtro);
        mEdtFiltro = findViewById(R.id.edt_filtro);
        findViewById(R.id.clear_filtro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtFiltro.setText("");
            }
        });

        mViewPager = findViewById(R.id.view_pager);

        tabLayout = findViewById(R.id.tabLayout);

        // Each fragment is created once and kept in a field so callbacks can reach it directly.
        // The order of addFragment calls fixes the tab positions 0 to 3, and onActivityResult
        // relies on position 2 being Confirmado.
        adapter = new TabAdapter(this);
        mConsConsultaSolicitarFragment = SolicitacaoConsultaSolicitarFragment.newInstance();
        adapter.addFragment(mConsConsultaSolicitarFragment, getString(R.string.solicitar_));
        mConsConsultaAguardandoFragment = SolicitacaoConsultaAguardandoFragment.newInstance();
        adapter.addFragment(mConsConsultaAguardandoFragment, getString(R.string.aguardando_));
        mConsConsultaConfirmadoFragment = SolicitacaoConsultaConfirmadoFragment.newInstance();
        adapter.addFragment(mConsConsultaConfirmadoFragment, getString(R.string.confirmado_));
        mConsConsultaConcluidaFragment = SolicitacaoConsultaConcluidoFragment.newInstance();
        adapter.addFragment(mConsConsultaConcluidaFragment, getString(R.string.concluido_));
        mViewPager.setAdapter(adapter);

        // Each tab is named from mFragmentTitleList at the same position, so titles must be added
        // in the same order as their fragments.
        new TabLayoutMediator(tabLayout, mViewPager,
                (tab, position) -> tab.setText(adapter.mFragmentTitleList.get(position))
        ).attach();

        // The tab's title TextView is taken to be child 1 of the tab view. It is bolded when
        // selected and reset to normal when unselected, and tabs with a custom view are left
        // untouched.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    TextView textView = (TextView) ((ViewGroup) tab.view).getChildAt(1);
                    if (textView != null) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    TextView textView = (TextView) ((ViewGroup) tab.view).getChildAt(1);
                    if (textView != null) {
                        textView.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Bolds the first tab at startup. Child 0 of the TabLayout is the strip of tab views,
        // child 0 of that strip is the first tab, and every TextView inside it gets a bold
        // typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(0);
        int tabsCount = vgTab.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabViewChild = vgTab.getChildAt(j);

            if (tabViewChild instanceof TextView) {
                TextView textView = (TextView) tabViewChild;
                textView.setTypeface(null, Typeface.BOLD);
            }
        }

        // Clears the filter text, then toggles the filter bar closed or open through setFiltro.
        findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtFiltro.setText("");
                setFiltro();
            }
        });

        mEdtFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change filters only the Solicitar fragment; the other tabs are not
                // filtered.
                mConsConsultaSolicitarFragment.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fonts are recomputed on each page change because the current item decides which title is
        // bold.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeTabsFont();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        changeTabsFont();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_solicitacao_consulta), false, this);

        login();
    }

    /**
     * A response without a non-empty access_token gets the same warning as a network failure. On
     * success, Globals.accessToken is set first because loadKanban reads it, and then the
     * Solicitar fragment is told through iPostOK that login succeeded.
     */
    private void login() {
        showProgressWheel();

        SolicitacaoConsultaLoginEntity.Request request = new SolicitacaoConsultaLoginEntity.Request();
        request.username = "agendamento";
        request.password = "PASSWORD_PLACEHOLDER";

        mGlobals.mSyncService.postSolicitacaoConsultaLogin(request, new Callback<SolicitacaoConsultaLoginEntity.Response>() {
            @Override
            public void success(SolicitacaoConsultaLoginEntity.Response response, Response r2) {
                hideProgressWheel();
                if (response != null && response.access_token != null && response.access_token.length() > 0) {
                    Globals.accessToken = response.access_token;
                    accessToken = Globals.accessToken;

                    loadKanban();

                    mConsConsultaSolicitarFragment.iPostOK.postOk(true);
                } else {
                    new ShowWarningMessage(SolicitacaoConsultaActivity.this, getResources().getString(R.string.erro_solicitacao));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                new ShowWarningMessage(SolicitacaoConsultaActivity.this, getResources().getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Requests the board for the carteira of the first entry in Globals.mLogin.Data, so the login
     * data must have at least one entry. A fragment whose postOk is still null does not receive
     * this result and has to wait for a later reload.
     */
    public void loadKanban() {
        showProgressWheel();

        mGlobals.mSyncService.getKanban(Globals.accessToken, Globals.mLogin.Data.get(0).carteira, new Callback<SolicitacaoConsultaKanbanEntity>() {
            @Override
            public void success(SolicitacaoConsultaKanbanEntity consConsultaKanbanEntity, Response response) {
                hideProgressWheel();
                if (consConsultaKanbanEntity != null) {
                    kanbanEntity = consConsultaKanbanEntity;

                    if(mConsConsultaAguardandoFragment.postOk != null)
                        mConsConsultaAguardandoFragment.postOk.postOk(kanbanEntity.aguardando);
                    if(mConsConsultaConfirmadoFragment.postOk != null)
                        mConsConsultaConfirmadoFragment.postOk.postOk(kanbanEntity.confirmadas);
                    if(mConsConsultaConcluidaFragment.postOk != null)
                        mConsConsultaConcluidaFragment.postOk.postOk(kanbanEntity.concluidas);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                new ShowWarningMessage(SolicitacaoConsultaActivity.this, getResources().getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Pager adapter over a fixed list of prebuilt fragments, where each position matches insertion
     * order.
     */
    public class TabAdapter extends FragmentStateAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Creating any page reloads the board once a token exists, so a fragment created later
            // still gets data; before login, login() itself triggers the first load.
            if (Globals.accessToken != null && Globals.accessToken.length() > 0)
                loadKanban();
            // Returns the stored instance rather than a new one, so the pager and the activity's
            // fields point to the same fragment.
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Toggles between the filter bar and the tab strip. Opening calls setFiltro(false) on the
     * Solicitar fragment, shows the bar, hides the tabs, focuses the text field and shows the
     * keyboard. Closing calls setFiltro(true), hides the keyboard and restores the tabs. Any
     * visibility other than INVISIBLE, including GONE, counts as open, so the next call closes it.
     */
    public void setFiltro() {
        if (mClFiltro.getVisibility() == View.INVISIBLE) {
            mConsConsultaSolicitarFragment.setFiltro(false);
            mClFiltro.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);

            mEdtFiltro.requestFocus();
            KeyboardHelper.showKeyboard(this, mEdtFiltro);
        } else {
            mConsConsultaSolicitarFragment.setFiltro(true);
            KeyboardHelper.hideKeyboardNew(this);


            mClFiltro.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For REQEST_CODE, RESULT_OK moves the pager to position 2 (Confirmado), and the board reloads
     * whatever the result was. For REQEST_CODE_AVALIAR, only RESULT_OK asks the Concluido fragment
     * to rate its stored concluido item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQEST_CODE) {
            if(resultCode == RESULT_OK) {
                mViewPager.setCurrentItem(2);
            }

            loadKanban();
        }else if(requestCode == REQEST_CODE_AVALIAR){
            if(resultCode == RESULT_OK){
                mConsConsultaConcluidaFragment.onClickAvaliar(mConsConsultaConcluidaFragment.concluido);
            }
        }
    }

    /**
     * Walks every tab view in the strip. Each TextView child becomes bold when its tab index
     * equals the pager's current item and normal otherwise, and all caps is turned off. For
     * example, with current item 1, tab 1 is bold while tabs 0, 2 and 3 are normal.
     * Typeface.create keeps the existing family and changes only the style.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int i = 0; i < tabsCount; i++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
            int tabChildsCount = vgTab.getChildCount();
            for (int j = 0; j < tabChildsCount; j++) {
                View tabViewChild = vgTab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView textViewFont = (TextView) tabViewChild;
                    if (i == mViewPager.getCurrentItem()) {
                        textViewFont.setTypeface(Typeface.create(textViewFont.getTypeface(), Typeface.BOLD));
                    } else {
                        textViewFont.setTypeface(Typeface.create(textViewFont.getTypeface(), Typeface.NORMAL));
                    }
                    textViewFont.setAllCaps(false);
                }
            }
        }

        // Also bolds the strip's focused child, but only when that child is itself a TextView.
        View focusedChild = vg.getFocusedChild();

        if (focusedChild instanceof TextView) {
            TextView textViewFont = (TextView) focusedChild;
            String TextViewFontValue = textViewFont.getText().toString();

            textViewFont.setTypeface(Typeface.create(textViewFont.getTypeface(), Typeface.BOLD));
            textViewFont.setAllCaps(false);
        }
    }
}
