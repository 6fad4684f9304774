/*
 * Shows the details of one authorization received in the launching intent, fills a header of
 * label/value pairs, and shows tabbed fragments for it in a ViewPager2, with an optional button to
 * extend its password through the sync service. onCreate checks the login first, then reads the
 * extra, builds the tab list mAbas, fills the header, and only then attaches the adapter, which
 * reads mAbas and autorizacao for every position. A TabLayoutMediator takes each tab's title from
 * the adapter. A separate indicator view is sized to one tab's width after layout and slides as
 * the pager scrolls.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.fragment.AutorizacaoDetalheFragment;
import br.com.ralbenia.cliente.fragment.AutorizacaoHistoricosFragment;
import br.com.ralbenia.cliente.fragment.AutorizacaoProcedimentosFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacoesDetalhesActivity extends ProgressAppCompatActivity {

    private static final boolean PROCEDIMENTO_EM_TAB = false;

    /**
     * Tab codes stored in mAbas; the adapter maps each code to a fragment and a title. onCreate
     * only adds VIEW_HISTORICO and VIEW_AUTORIZACOES.
     */
    private static final int VIEW_AUTORIZACOES = 0;
    private static final int VIEW_PROCEDIMENTOS = 1;
    private static final int VIEW_HISTORICO = 2;

    /**
     * Comes from the "Autorizacao" intent extra; when it is null, no tabs are created and the
     * header views are left as inflated.
     */
    private AutorizacaoEntity.Data autorizacao;
    /**
     * Ordered tab codes, where a pager position is an index into this list; it must be filled
     * before the adapter is attached.
     */
    private List<Integer> mAbas;

    /**
     * Pixel width of one tab; it stays 0 until the posted runnable runs, so any scroll before then
     * keeps the indicator at margin 0.
     */
    private int indicatorWidth;
    private ViewPager2 mViewPager;
    private TabLayout mTabs;
    private View mIndicator;
    private AutorizacoesVirtualPager2Adapter mPagerAdapter;

    private SimpleDateFormat mFormatDate;

    /**
     * Kept as fields so renovaSenha can write the new expiry date and the button can be toggled
     * after loading.
     */
    private TextView mTvValidadeSenha;
    private Button mBtnRenovaSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autorizacao_detalhes, "");
        TitleCustom.setTitle(this, getString(R.string.minhas_solicitacoes));

            mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
            mFormatDate.applyPattern("dd/MM/yyyy");

            // With an invalid login, the sign-out path runs and all pager setup is skipped, so the
            // pager fields stay null.
            if (!mGlobals.validaLogin()) {
                NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            } else {
                autorizacao = (AutorizacaoEntity.Data) getIntent().getSerializableExtra("Autorizacao");

                mAbas = new ArrayList<>();
                // Historico is added first, so the first tab uses the R.string.detalhes title and
                // the second uses R.string.guias.
                if (autorizacao != null) {
                    mAbas.add(VIEW_HISTORICO);
                    mAbas.add(VIEW_AUTORIZACOES);
                }

                loadAutorizacaoDetalhes();

                //ViewPager
                mViewPager = (ViewPager2) findViewById(R.id.view_pager_autorizacao);
                mTabs = (TabLayout) findViewById(R.id.tab);
                mIndicator = (View) findViewById(R.id.indicator);
                mPagerAdapter = new AutorizacoesVirtualPager2Adapter(this);
                mViewPager.setAdapter(mPagerAdapter);
                // Keeps one neighbouring page built; with two tabs, both fragments stay alive.
                mViewPager.setOffscreenPageLimit(1);

                // attach must come after setAdapter, because the mediator builds one tab per
                // adapter item and calls this lambda for each position.
                new TabLayoutMediator(mTabs, mViewPager, (tab, position) -> {
                    tab.setText(mPagerAdapter.getPageTitle(position));
                }).attach();

                mPagerAdapter.notifyDataSetChanged();

                //Tabs: indicator width is one tab's width, set once the layout is measured
                mTabs.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no authorization there are no tabs, and this return avoids dividing
                        // by zero.
                        if (mTabs.getTabCount() == 0) {
                            return;
                        }
                        // Example: a 1080 px wide TabLayout with 2 tabs gives a 540 px indicator.
                        indicatorWidth = mTabs.getWidth() / mTabs.getTabCount();
                        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                        indicatorParams.width = indicatorWidth;
                        mIndicator.setLayoutParams(indicatorParams);
                    }
                });

                mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                        // Example: at position 0 with offset 0.5 and a width of 540, leftMargin =
                        // 270, so the indicator sits halfway between the two tabs.
                        indicatorParams.leftMargin = (int) ((positionOffset + position) * indicatorWidth);
                        mIndicator.setLayoutParams(indicatorParams);
                    }
                });
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every header view and shows each pair only when its value is non-empty; it runs
     * before the pager is built and assigns the two fields renovaSenha later uses.
     */
    private void loadAutorizacaoDetalhes() {
        TextView lblGuia = (TextView) findViewById(R.id.autorizacao_detalhes_label_guia);
        TextView tvGuia = (TextView) findViewById(R.id.autorizacao_detalhes_guia);
        TextView lblDataSolicitacao = (TextView) findViewById(R.id.autorizacao_detalhes_label_data_solicitacao);
        TextView tvDataSolicitacao = (TextView) findViewById(R.id.autorizacao_detalhes_data_solicitacao);
        TextView lblProtocolo = (TextView) findViewById(R.id.lbl_protocolo);
        TextView tvProtocolo = (TextView) findViewById(R.id.tv_protocolo);
        TextView lblTipo = (TextView) findViewById(R.id.autorizacao_detalhes_label_tipo);
        TextView tvTipo = (TextView) findViewById(R.id.autorizacao_detalhes_tipo);
        TextView lblMedico = (TextView) findViewById(R.id.autorizacao_detalhes_label_medico);
        TextView tvMedico = (TextView) findViewById(R.id.autorizacao_detalhes_medico);
        TextView lblSituacao = (TextView) findViewById(R.id.autorizacao_detalhes_label_situacao);
        TextView tvSituacao = (TextView) findViewById(R.id.autorizacao_detalhes_situacao);
        TextView lblValidadeSenha = (TextView) findViewById(R.id.autorizacao_detalhes_label_validade_senha);
        mTvValidadeSenha = (TextView) findViewById(R.id.autorizacao_detalhes_validade_senha);
        TextView lblSenha = (TextView) findViewById(R.id.autorizacao_detalhes_label_senha);
        TextView tvSenha = (TextView) findViewById(R.id.autorizacao_detalhes_senha);
        mBtnRenovaSenha = (Button) findViewById(R.id.btn_renova_senha);

        if (autorizacao != null) {
            // Passing null hides both the label and the value for that pair.
            setText(lblGuia, tvGuia, null);
            setText(lblDataSolicitacao, tvDataSolicitacao, autorizacao.dtSolicitacao);
            setText(lblProtocolo, tvProtocolo, autorizacao.protocolo);
            setText(lblTipo, tvTipo, autorizacao.tipo);
            setText(lblMedico, tvMedico, null);
            setText(lblSituacao, tvSituacao, null);
            setText(lblValidadeSenha, mTvValidadeSenha, null);
            setText(lblSenha, tvSenha, null);

            // The renew button appears only when the flag equals exactly 1; any other value hides
            // it.
            if(autorizacao.exibirBotaoProrrogarSenha == 1) {
                mBtnRenovaSenha.setVisibility(View.VISIBLE);
                mBtnRenovaSenha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renovaSenha();
                    }
                });
            } else {
                mBtnRenovaSenha.setVisibility(View.GONE);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and in that case the label and the value
     * are both set to GONE, so neither takes up layout space.
     */
    private void setText(TextView label, TextView text, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            label.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            text.setText(msg);
        } else {
            label.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a progress dialog and then sends the global login hash and the password, converted to
     * a string by concatenation. The dialog is closed on every success path and on failure while
     * the activity is still running.
     */
    private void renovaSenha() {
        mGlobals.openProgressDialog(this, null, getString(R.string.wait) );
        mGlobals.mSyncService.autorizacaoProrrogarSenha(Globals.hashLogin, "" + autorizacao.senha, new Callback<AutorizacaoEntity.ResponseProrrogaSenha>() {
            @Override
            public void success(AutorizacaoEntity.ResponseProrrogaSenha senha, Response response) {
                mGlobals.closeProgressDialog();
                if (senha != null) {
                    // Result 99 refreshes the login and then calls renovaSenha again, so each
                    // further 99 starts another refresh-and-retry round.
                    if (senha.Result == 99) {//Loop Controlado
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                renovaSenha();
                            }
                        });
                    } else if (senha.Result == 1) {
                        // Stores the new expiry date in the entity as well as on screen, so the
                        // shown value and the held object agree. Any other result only shows the
                        // server message, and a null body shows nothing.
                        autorizacao.dtValidadeSenha = senha.Data;
                        mTvValidadeSenha.setText(senha.Data);
                        new ShowWarningMessage(AutorizacoesDetalhesActivity.this, senha.Message);
                    } else {
                        new ShowWarningMessage(AutorizacoesDetalhesActivity.this, senha.Message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Skips the dialog and error message when the activity is already finishing.
                if (isFinishing()) {
                } else {
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(AutorizacoesDetalhesActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base class's boolean overload instead of the plain back handling.
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this method adds no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_chat) {
            // The chat action is handed to the navigation drawer's shared routing with fixed
            // arguments.
            NavigationDrawerFragment.onClickNavigation(2016, mGlobals, AutorizacoesDetalhesActivity.this, "", null, 1, -1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class so it can read mAbas, autorizacao and getString from the enclosing activity.
     */
    public class AutorizacoesVirtualPager2Adapter extends ViewPager2Adapter {

        public AutorizacoesVirtualPager2Adapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {

            // Converts the pager position into a tab code; positions outside mAbas throw
            // IndexOutOfBoundsException.
            int abaAtual = mAbas.get(position);

            switch (abaAtual) {
                case VIEW_AUTORIZACOES:
                    return AutorizacaoDetalheFragment.newInstance(autorizacao);
                case VIEW_PROCEDIMENTOS:
                    return AutorizacaoProcedimentosFragment.newInstance(autorizacao);
                case VIEW_HISTORICO:
                    return AutorizacaoHistoricosFragment.newInstance(autorizacao);
                default:
                    // Any code not listed here yields no fragment.
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            // 0 when the activity was opened without an authorization.
            return mAbas.size();
        }

        /**
         * Called by the mediator's lambda; VIEW_HISTORICO is titled with R.string.detalhes, and an
         * unknown code gives null.
         */
        public CharSequence getPageTitle(int position) {

            int abaAtual = mAbas.get(position);
            switch (abaAtual) {
                case VIEW_AUTORIZACOES:
                    return getString(R.string.guias);
                case VIEW_PROCEDIMENTOS:
                    return getString(R.string.procedimentos);
                case VIEW_HISTORICO:
                    return getString(R.string.detalhes);
            }
            return null;
        }
    }

}
