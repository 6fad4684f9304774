/*
 * Runs the plan simulator as a flow of three fragments spread over two containers. The scroll view
 * hosts SimuladorFragment or SimuladorPessoasFragment, the linear layout hosts
 * SimuladorPlanosFragment, and only one container is visible at a time. Each open method first
 * removes the current fragment with closeFragment, then swaps visibility and replaces the
 * container content; the plan and people methods also record the plan in mPlano. onBackPressed
 * steps backwards: from plans to the first screen, and from people to plans using mPlano. mPlano
 * survives configuration changes as the retained non-configuration instance, and fragments are
 * found again by container id.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.entity.SimuladorPlanoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.SimuladorFragment;
import br.com.ralbenia.cliente.fragment.SimuladorPessoasFragment;
import br.com.ralbenia.cliente.fragment.SimuladorPlanosFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

public class SimuladorPlanosActivity extends ProgressAppCompatActivity {

    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;

    private SimuladorFragment mSimuladorFragment;
    private SimuladorPessoasFragment mSimuladorPessoasFragment;
    private SimuladorPlanosFragment mSimuladorPlanosFragment;

    /**
     * Plan last passed to an open method; onBackPressed needs it to rebuild the plans step when
     * leaving the people step.
     */
    private SimuladorPlanoEntity.Response mPlano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulador, getString(R.string.analytics_simulador_plano));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mScrollView = (ScrollView) findViewById(R.id.scroll_simulador_planos);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_simulador_planos);
        // Created fresh on every onCreate and replaced below when a restored instance is found in
        // the scroll container.
        mSimuladorFragment = SimuladorFragment.newInstance();

        // Set when the fragment manager has already restored a fragment into either container, so
        // onCreate does not add the first screen on top of it.
        boolean restaurado = false;
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment atual = fm.findFragmentById(R.id.scroll_simulador_planos);
            if (atual instanceof SimuladorFragment) {
                mSimuladorFragment = (SimuladorFragment) atual;
            } else if (atual instanceof SimuladorPessoasFragment) {
                mSimuladorPessoasFragment = (SimuladorPessoasFragment) atual;
            }
            Fragment planos = fm.findFragmentById(R.id.ll_simulador_planos);
            if (planos instanceof SimuladorPlanosFragment) {
                mSimuladorPlanosFragment = (SimuladorPlanosFragment) planos;
                mScrollView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
            }
            // Returns what onRetainCustomNonConfigurationInstance handed over at a configuration
            // change; it is null when the activity was rebuilt without that retained object.
            mPlano = (SimuladorPlanoEntity.Response) getLastCustomNonConfigurationInstance();
            restaurado = atual != null || planos != null;
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_simulador_plano), false, this);

        if (!restaurado) {
            openSimuladorFragment();
        }
    }


    private void openSimuladorFragment() {

        // Fecha o fragment caso esteja aberto
        closeFragment();

        mScrollView.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
            .replace(R.id.scroll_simulador_planos, mSimuladorFragment)
            .commit();
    }

    /**
     * The plan is stored before the fragment is built, so a later back press from the people step
     * can reopen the plans step with it.
     */
    public void openSimuladorPlanoFragment(SimuladorPlanoEntity.Response plano) {

        // Fecha o fragment caso esteja aberto
        closeFragment();

        mPlano = plano;

        mScrollView.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);

        mSimuladorPlanosFragment = SimuladorPlanosFragment.newInstance(plano);

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.ll_simulador_planos, mSimuladorPlanosFragment)
                .commit();
    }

    /**
     * Uses the scroll container, the same one as the first screen, so the plans layout is hidden
     * again.
     */
    public void openSimuladorPessoasFragment(SimuladorPlanoEntity.Response plano) {

        // Fecha o fragment caso esteja aberto
        closeFragment();

        mPlano = plano;

        mScrollView.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);

        mSimuladorPessoasFragment = SimuladorPessoasFragment.newInstance(plano);

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.scroll_simulador_planos, mSimuladorPessoasFragment)
                .commit();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands mPlano to the next instance across a configuration change; onCreate reads it back.
        return mPlano;
    }

    @Override
    public void onBackPressed() {

        // Order matters: the plans step returns to the first screen, the people step returns to
        // plans with mPlano, and the default back runs only when neither is added.
        if (mSimuladorPlanosFragment != null && mSimuladorPlanosFragment.isAdded()) {
            openSimuladorFragment();
            return;
        }

        if (mSimuladorPessoasFragment != null && mSimuladorPessoasFragment.isAdded()) {
            openSimuladorPlanoFragment(mPlano);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Removes at most one fragment, the first added one in the order first screen, people, plans,
     * and commits that removal. When none is added, the transaction is dropped without a commit.
     * commit() runs later, not at once, so the caller's replace transaction is queued after this
     * removal.
     */
    private void closeFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (mSimuladorFragment != null && mSimuladorFragment.isAdded()) {
            ft.remove(mSimuladorFragment);
            ft.commit();
            return;
        }

        if (mSimuladorPessoasFragment != null && mSimuladorPessoasFragment.isAdded()) {
            ft.remove(mSimuladorPessoasFragment);
            ft.commit();
            return;
        }

        if (mSimuladorPlanosFragment != null && mSimuladorPlanosFragment.isAdded()) {
            ft.remove(mSimuladorPlanosFragment);
            ft.commit();
        }
    }
}
