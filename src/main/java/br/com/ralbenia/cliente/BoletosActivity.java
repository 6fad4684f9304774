/*
 * Titles screen: after a login check it shows a two-page ViewPager2 with one tab per page, tab
 * titles taken from the adapter and an optional starting page taken from the intent. Page 0 holds
 * the open-titles fragment and page 1 the paid-titles one. The two constants, createFragment and
 * getPageTitle must agree on that order.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.fragment.BoletosAbertosFragment;
import br.com.ralbenia.cliente.fragment.BoletosFechadosFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Open and paid titles in two tabs.
 */
public class BoletosActivity extends ProgressAppCompatActivity {

    private static final int VIEW_PAGER_ABERTOS = 0;
    private static final int VIEW_PAGER_FECHADOS = 1;

    private ViewPager2 mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boletos, Globals.getDescricaoServico((Globals) getApplicationContext(), DrawerLayoutEntity.ID_BOLETOS_E_HISTORICO));

        // An invalid login signs out and returns before the pager is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mViewPager = findViewById(R.id.view_pager);
        final BoletosPager2Adapter adapter = new BoletosPager2Adapter(this);
        mViewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so the page that is not on screen is kept alive as well.
        mViewPager.setOffscreenPageLimit(2);

        // The mediator names each tab through getPageTitle once attached.
        new TabLayoutMediator((TabLayout) findViewById(R.id.tabs), mViewPager,
                (tab, position) -> tab.setText(adapter.getPageTitle(position))
        ).attach();

        // A navigation to 2033 from a modal names the page in its navId
        String navId = getIntent().getStringExtra("nomeEspecialidade");
        // Without the extra the pager stays on page 0, the open titles.
        if (navId != null) {
            movePageView(navId);
        }
    }

    /**
     * navId is the service of the page: 2002 (history) shows the paid titles, any other the open
     * ones.
     */
    public void movePageView(String navId) {
        // For example, a navId of "2002" selects page 1, while "2033", or any other value, selects
        // page 0.
        mViewPager.setCurrentItem(String.valueOf(DrawerLayoutEntity.ID_HISTORICO_BOLETOS).equals(navId) ? VIEW_PAGER_FECHADOS : VIEW_PAGER_ABERTOS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    public class BoletosPager2Adapter extends ViewPager2Adapter {

        public BoletosPager2Adapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 1 gets the paid-titles fragment and every other position the open-titles
            // one, each built with empty arguments.
            return position == VIEW_PAGER_FECHADOS ? BoletosFechadosFragment.newInstance("", "") : BoletosAbertosFragment.newInstance("", "");
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        public CharSequence getPageTitle(int position) {
            return getString(position == VIEW_PAGER_FECHADOS ? R.string.activity_boletos_fechados : R.string.activity_boletos_abertos);
        }
    }
}
