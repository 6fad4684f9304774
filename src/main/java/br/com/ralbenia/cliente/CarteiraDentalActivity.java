/*
 * Shows a dental card with a front page and a back page in a vertical pager, built from the
 * BeneficiarioEntity passed as "beneficiario". The pager adapter creates a front fragment for page
 * 0 and a back fragment for page 1 from the beneficiary's carteira, and keeps the latest of each
 * in fields that virarCarteira uses. A switch and two text labels move the pager, and
 * onPageSelected sets the switch back to match the page, so the two stay in step. A warning with
 * key 99 sends the user back to login.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.CarteiraDentalFrenteFragment;
import br.com.ralbenia.cliente.fragment.CarteiraDentalVersoFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.VerticalViewPager;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

public class CarteiraDentalActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener, IShowWarningMessageCaller {

    private BeneficiarioEntity mBeneficiario;
    private VerticalViewPager mViewPager;
    private Switch mSwFrenteVerso;
    private CarteiraVirtualPager2Adapter mPagerAdapter;
    private LayoutInflater mInflater;
    private CarteiraDentalFrenteFragment mFragmentCarteiraFrente;
    private CarteiraDentalVersoFragment mFragmentCarteiraVerso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_dental, "");

        // If the login check fails, it signs out and returns before the beneficiary or the pager
        // is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
        mViewPager = findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new CarteiraVirtualPager2Adapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With two pages, a limit of one keeps both fragments alive, so both fragment fields are
        // set once the pager has created its pages.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mSwFrenteVerso = findViewById(R.id.sw_frente_verso);
        // Checked means the back page (1) and unchecked means the front page (0). Setting the
        // switch to the value it already has does not fire the listener again, so this listener
        // and onPageSelected do not loop.
        mSwFrenteVerso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mViewPager.setCurrentItem(b ? 1 : 0);
                mSwFrenteVerso.setChecked(b);
            }
        });

        TextView txtFrente = (TextView) findViewById(R.id.txt_frente);
        txtFrente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                mSwFrenteVerso.setChecked(false);
            }
        });

        TextView txtVerso = (TextView) findViewById(R.id.txt_verso);
        txtVerso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the switch here fires the checked-change listener if the switch was
                // unchecked, and that listener then moves the pager to page 1.
                mViewPager.setCurrentItem(0);
                mSwFrenteVerso.setChecked(true);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //MODALS - Caller

    @Override
    public void onShowWarningMessage(int mKey, Object extra) {
        // 99: token expirado
        switch (mKey) {
            // Any other key matches no case and the switch does nothing.
            case 99:
                retornaLogin();
        }
    }

    @Override
    public void onShowWarningCopy(int mKey, Object extra) {

    }

    @Override
    public void onShowWarningShare(int mKey, Object extra) {

    }

    /**
     * Called by the pager adapter. Each call creates a new fragment and overwrites the field, so
     * the field refers to the most recently created front.
     */
    public Fragment getCarteiraVirtualFrenteFragment(int index) {
        mFragmentCarteiraFrente = CarteiraDentalFrenteFragment.newInstance(mBeneficiario.carteira);
        return mFragmentCarteiraFrente;
    }

    public Fragment getCarteiraVirtualTrazFragment(int index) {
        mFragmentCarteiraVerso = CarteiraDentalVersoFragment.newInstance(mBeneficiario.carteira);
        return mFragmentCarteiraVerso;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    public void setCurrentViewPager(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Flips both faces at once. It needs both fragment fields to be set, which happens only after
     * the pager has requested both pages through getItem.
     */
    public void virarCarteira() {
        mFragmentCarteiraFrente.virarCarteira();
        mFragmentCarteiraVerso.virarCarteira();
    }

    /**
     * Page 1 checks the switch and page 0 unchecks it, so swipes keep the switch in sync.
     */
    @Override
    public void onPageSelected(int position) {
        mSwFrenteVerso.setChecked(position == 1);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Fixed two-page adapter: position 0 is the front and any other position is the back.
     */
    public class CarteiraVirtualPager2Adapter extends ViewPagerAdapter {

        public CarteiraVirtualPager2Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? getCarteiraVirtualFrenteFragment(position) : getCarteiraVirtualTrazFragment(position);
        }

        /**
         * POSITION_NONE tells the pager that no existing item keeps its position, so items are
         * treated as removed whenever notifyDataSetChanged runs.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Returns a detached waiting-period row that holds only the value text. The label keeps what
     * the layout was inflated with, and the caller must add the view to a parent.
     */
    public View fillLayoutCarencia(String cberencia) {
        View itemCarteira = mInflater.inflate(R.layout.layout_item_carteira_virtual_carencia, null, false);
        TextView txtValor = itemCarteira.findViewById(R.id.txt_valor);
        TextView txtLbl = itemCarteira.findViewById(R.id.txt_lbl);
        txtValor.setText(cberencia);
        return itemCarteira;
    }
}
