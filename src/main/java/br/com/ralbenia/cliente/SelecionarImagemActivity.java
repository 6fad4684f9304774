/*
 * Hosts a two-tab picker inside a ViewPager2, with one page showing GaleriaFragment and the other
 * FotoFragment, both supplied by the inner SelecionarImagemPager2Adapter. The TabLayoutMediator
 * asks the same adapter for each tab's title, so page order and titles both come from the two
 * position constants. The login check must pass before the pager is built.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.fragment.FotoFragment;
import br.com.ralbenia.cliente.fragment.GaleriaFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class SelecionarImagemActivity extends ProgressAppCompatActivity {

    /**
     * Page positions shared by createFragment and getPageTitle; they must stay between 0 and
     * getItemCount() - 1.
     */
    private final static int VIEW_PAGER_GALERIA = 0;
    private final static int VIEW_PAGER_FOTO = 1;

    private ViewPager2 mViewPager;
    private TabLayout mTabs;

    private SelecionarImagemPager2Adapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_imagem, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mViewPager = (ViewPager2) findViewById(R.id.view_pager);
        mTabs = (TabLayout) findViewById(R.id.tabs);

        // Cria o adapter de controle do viewpager
        mPagerAdapter = new SelecionarImagemPager2Adapter(this);
        // Adiciona o adapter ao viewpager
        mViewPager.setAdapter(mPagerAdapter);
        // Define que deve manter unidas todas as páginas
        mViewPager.setOffscreenPageLimit(2);

        // attach() creates one tab per adapter item and keeps tab and page selection in step,
        // labelling each tab through getPageTitle.
        new TabLayoutMediator(mTabs, mViewPager,
            (tab, position) -> tab.setText(mPagerAdapter.getPageTitle(position))).attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, so getPageTitle can call the activity's getString.
     */
    public class SelecionarImagemPager2Adapter extends ViewPager2Adapter {

        // Construtor publico
        public SelecionarImagemPager2Adapter(FragmentActivity frag) {
            super(frag);
        }

        // Cria o Fragment da posição
        @Override
        public Fragment createFragment(int position) {

            switch (position) {
                case VIEW_PAGER_GALERIA:
                    return GaleriaFragment.newInstance();
                case VIEW_PAGER_FOTO:
                    return FotoFragment.newInstance();
                default:
                    // Not reached while getItemCount returns 2, since ViewPager2 only asks for
                    // positions below the count.
                    return null;
            }
        }

        public CharSequence getPageTitle(int position) {

            switch (position) {
                case VIEW_PAGER_GALERIA:
                    return getString(R.string.galeria);
                case VIEW_PAGER_FOTO:
                    return getString(R.string.foto);
                default:
                    return "";
            }
        }


        @Override
        public int getItemCount() {
            // Must match the number of position constants; raising it without a new case would
            // hand null to the pager.
            return 2;
        }
    }
}
