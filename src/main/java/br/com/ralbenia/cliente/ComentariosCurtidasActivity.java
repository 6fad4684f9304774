/*
 * Shows a news item's comments and likes as two swipeable tabs. The item arrives under the
 * "Noticia" extra and is kept in mNoticia. The inner pager adapter reads mNoticia when it builds
 * each tab's fragment and title. onCreate checks the login, sets the adapter on the ViewPager2 and
 * links the pager to the TabLayout through a TabLayoutMediator, whose callback takes each tab's
 * label from getPageTitle.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.fragment.ComentariosFragment;
import br.com.ralbenia.cliente.fragment.CurtidasFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public class ComentariosCurtidasActivity extends ProgressAppCompatActivity {

    private TabLayout mTabs;

    /**
     * Tab positions used by createFragment and getPageTitle; getItemCount returns 2 to match these
     * two values.
     */
    private static final int VIEW_PAGER_COMENTARIOS = 0;
    private static final int VIEW_PAGER_CURTIDAS = 1;

    private NoticiaEntity.Data mNoticia;

    /**
     * Non-static inner class, so it can read mNoticia and call getString and the count helpers of
     * the enclosing activity.
     */
    public class ComentariosCurtidasPager2Adapter extends ViewPager2Adapter {

        public ComentariosCurtidasPager2Adapter(FragmentActivity fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position){
                case VIEW_PAGER_COMENTARIOS:
                    return ComentariosFragment.newInstance(mNoticia);

                case VIEW_PAGER_CURTIDAS:
                    return CurtidasFragment.newInstance(mNoticia);
            }
            // Only reached for a position other than 0 or 1, and the item count of 2 keeps the
            // pager from asking for one.
            return null;
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        /**
         * Builds the label from the comentarios or curtidas string plus a count, e.g. three
         * comments give that string followed by " (3)". With a null or empty list the count part
         * is left off.
         */
        public CharSequence getPageTitle(int position) {
            switch(position) {
                case VIEW_PAGER_COMENTARIOS:
                    return getString(R.string.comentarios) + getComentarios(mNoticia.comentarios);

                case VIEW_PAGER_CURTIDAS:
                    return getString(R.string.curtidas) + getCurtidas(mNoticia.curtidas);
            }
            return "";
        }
    }

    private ComentariosCurtidasPager2Adapter mPagerAdapter;
    private ViewPager2 mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_comentarios_curtidas, "" );

        Intent intent = getIntent();
        // Read before the login check; it must be set before the pager asks for fragments or
        // titles.
        mNoticia = (NoticiaEntity.Data) intent.getSerializableExtra("Noticia");

        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true );
            return;
        }

        mViewPager = (ViewPager2) findViewById(R.id.view_pager);
        mTabs = (TabLayout) findViewById(R.id.tabs);

        mPagerAdapter = new ComentariosCurtidasPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit( 2 );

        // Region TabLayoutMediator
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabs, mViewPager,( tab, position) -> tab.setText(mPagerAdapter.getPageTitle(position)));
        // attach must come after setAdapter, because the mediator creates one tab per adapter item
        // and labels it through getPageTitle.
        tabLayoutMediator.attach();
        // End Region TabLayoutMediator
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    private String getCurtidas(List<NoticiaEntity.Data.Curtidas> listCurtidas){
        // Returns " (n)" for a non-empty list, e.g. " (5)" for five likes, and an empty string for
        // a null or empty list; getComentarios below does the same for comments.
        return ((listCurtidas != null && listCurtidas.size() > 0) ? (" (" + listCurtidas.size() + ")") : "");
    }

    private String getComentarios(List<NoticiaEntity.Data.Comentarios> listComentarios){
        return ((listComentarios != null && listComentarios.size() > 0) ? (" (" + listComentarios.size() + ")") : "");
    }
}
