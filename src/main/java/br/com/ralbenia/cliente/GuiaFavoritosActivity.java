/*
 * Shows the user's favourites in two swipeable tabs, one for doctors and one for clinics,
 * hospitals and laboratories, with a ViewPager2 kept in step with a TabLayout. onCreate first
 * validates the login, and on failure it logs out and returns before any pager is built. The inner
 * adapter maps positions 0 and 1 to a fragment and a title, and TabLayoutMediator asks it for each
 * tab's text.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.fragment.MedicoFavoritosFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.RedeCredenciadaFavoritosFragment;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class GuiaFavoritosActivity extends ProgressAppCompatActivity {

  /**
   * These positions are shared by createFragment and getPageTitle and must stay below
   * getItemCount.
   */
  private static final int VIEW_PAGER_MEDICO_FAVORITO = 0;
  private static final int VIEW_PAGER_REDE_CREDENCIADA_FAVORITA = 1;

  private ViewPager2 mViewPager;
  private TabLayout mTabs;

  private GuiaMedicoPager2Adapter mPagerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guia_favoritos, "");

    if (!mGlobals.validaLogin()) {
      // Logout App
      NavigationDrawerFragment.onClickSair(mGlobals, this, true);
      return;
    }

    mViewPager = findViewById(R.id.view_pager);

    mTabs = findViewById(R.id.tabs);

    mPagerAdapter = new GuiaMedicoPager2Adapter(this);
    mViewPager.setAdapter(mPagerAdapter);
    // With two pages, a limit of 2 keeps the page that is not visible created while the user is on
    // the other one.
    mViewPager.setOffscreenPageLimit(2);

    new TabLayoutMediator(mTabs, mViewPager,
        (tab, position) -> tab.setText(mPagerAdapter.getPageTitle(position))
    ).attach();
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed(true);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating anything, so the action bar shows no menu items.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    item.getItemId();

    return super.onOptionsItemSelected(item);
  }



  /**
   * Declared as an inner class so that getPageTitle can call the activity's getString.
   */
  public class GuiaMedicoPager2Adapter extends ViewPager2Adapter {

    public GuiaMedicoPager2Adapter(FragmentActivity fa) {
      super(fa);
    }

    @Override
    public Fragment createFragment(int position) {

      switch (position) {
        case VIEW_PAGER_MEDICO_FAVORITO: return MedicoFavoritosFragment.newInstance();
        case VIEW_PAGER_REDE_CREDENCIADA_FAVORITA: return RedeCredenciadaFavoritosFragment.newInstance();
      }

      // Reached only for positions outside 0 and 1, which getItemCount returning 2 does not
      // produce.
      return null;
    }

    @Override
    public int getItemCount() {
      return 2;
    }

    public CharSequence getPageTitle(int position) {
      switch (position) {
        case VIEW_PAGER_MEDICO_FAVORITO: return getString(R.string.medico);
        case VIEW_PAGER_REDE_CREDENCIADA_FAVORITA: return getString(R.string.clinicas_hospitais_laboratorios);
      }

      return "";
    }
  }

}
