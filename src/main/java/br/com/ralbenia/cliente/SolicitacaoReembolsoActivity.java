/*
 * Runs a three-step refund request wizard for one beneficiary: a ViewPager2 holds a personal-data
 * page, a bank page and a contact page, and only the previous and next buttons move between them.
 * Before each move, the current page's fragment validates and saves its fields. On the last page
 * the next button submits instead of advancing. Submission builds a ReembolsoEntity.Request from
 * the shared mReembolso object and the beneficiary's carteira and posts it through
 * mGlobals.mSyncService, rerunning after atualizaLogin when the server answers 99. Back presses
 * and the success message both go through TAG_END warning dialogs, whose callback sets mSair so
 * the screen can really close.
 */
package br.com.ralbenia.cliente;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.adapter.FotoAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.ReembolsoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.ReembolsoBancarioFragment;
import br.com.ralbenia.cliente.fragment.ReembolsoContatosFragment;
import br.com.ralbenia.cliente.fragment.ReembolsoDadosFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.Format;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoReembolsoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Page indices used by both the adapter and validaCamposObrigatorios; they must stay within
     * 0..2 to match getItemCount.
     */
    private static final int VIEW_PAGER_DADOS = 0;
    private static final int VIEW_PAGER_BANCARIO = 1;
    private static final int VIEW_PAGER_CONTATO = 2;
    /**
     * Warning-dialog tag meaning "leave the screen"; onShowWarningMessage reacts to it by setting
     * mSair and backing out.
     */
    private static final int TAG_END = 1;

    private BeneficiarioEntity mBeneficiario;
    private ViewPager2 mViewPager;
    private LinearLayout mNext;
    private LinearLayout mPrevious;
    private CircleIndicator3 mIndicator;
    /**
     * Request data gathered from the pages; onClickEnviar refuses to submit while this is null and
     * shows the inclua_fotografia_enviar warning instead.
     */
    public Reembolso mReembolso;

    private ReembolsoPager2Adapter mPagerAdapter;
    /**
     * Set only by the TAG_END dialog callback; while it is false, onBackPressed asks for
     * confirmation instead of closing.
     */
    private boolean mSair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_reembolso, "");

        mSair = false;

        // Without a valid login the user is signed out and setup stops here, so no views or pager
        // get wired.
        if (!mGlobals.validaLogin()) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Passed to every page fragment and dereferenced for carteira when submitting, so the
        // intent must carry it.
        mBeneficiario = (BeneficiarioEntity)getIntent().getSerializableExtra("beneficiario");

        mNext = findViewById(R.id.button_next);
        mNext.setTag(true);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNextViewPager();
            }
        });
        mPrevious = findViewById(R.id.button_previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackViewPager();
            }
        });

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new ReembolsoPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is disabled so pages change only through moveNextViewPager and
        // moveBackViewPager, which validate first.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setOffscreenPageLimit(1);

        mPagerAdapter.notifyDataSetChanged();

        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);

        KeyboardHelper.hideKeyboard(this);
    }

    public class ReembolsoPager2Adapter extends ViewPager2Adapter {

        public ReembolsoPager2Adapter(FragmentActivity fragmentActivity) {

            super(fragmentActivity);
        }

        /**
         * Builds a fresh fragment for each position with the same beneficiary; any out-of-range
         * position falls back to the personal-data page.
         */
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case VIEW_PAGER_DADOS:
                    return ReembolsoDadosFragment.newInstance(mBeneficiario);

                case VIEW_PAGER_BANCARIO:
                    return ReembolsoBancarioFragment.newInstance(mBeneficiario);

                case VIEW_PAGER_CONTATO:
                    return ReembolsoContatosFragment.newInstance(mBeneficiario);

                default:
                    return ReembolsoDadosFragment.newInstance(mBeneficiario);
            }
        }

        @Override
        public int getItemCount() {

            // Three pages; moveNextViewPager hard-codes 2 as the last index and 3 as the bound, so
            // these values must change together.
            return 3;
        }

        public CharSequence getPageTitle(int position) {

            return getString(R.string.registrar);
        }
    }

    /**
     * Called from the last page, and called again from the login-refresh callback when the server
     * answers 99.
     */
    protected void onClickEnviar() {

        if (mReembolso != null) {

            showProgressWheel();

            // The eighth argument is always an empty string, and carteira comes from the
            // beneficiary rather than from mReembolso.
            ReembolsoEntity.Request req = new ReembolsoEntity.Request(Globals.hashLogin,
                    mBeneficiario.carteira,
                    mReembolso.nome,
                    mReembolso.dataNascimento,
                    mReembolso.cpf,
                    mReembolso.banco,
                    mReembolso.agencia,
                    "",
                    mReembolso.conta,
                    mReembolso.contaDV,
                    mReembolso.telefone,
                    mReembolso.email,
                    mReembolso.data,
                    mReembolso.valor,
                    mReembolso.motivo,
                    mReembolso.local,
                    mReembolso.arquivo);

            mGlobals.mSyncService.postReembolso(req, new Callback<ReembolsoEntity.Response>() {
                @Override
                public void success(ReembolsoEntity.Response resp, Response response) {

                    hideProgressWheel();

                    // Result 1 is success: the message dialog is tagged TAG_END, so when it
                    // reports back the activity closes through onShowWarningMessage.
                    if (resp.Result == 1) {

                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_reembolso_finalizou_solicitacao),false, SolicitacaoReembolsoActivity.this);

                        String msg = getString(R.string.reembolso_enviado_com_sucesso);

                        ShowWarningMessage swm = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, msg, TAG_END, SolicitacaoReembolsoActivity.this);

                        return;
                    }

                    // Result 99 triggers atualizaLogin; when that succeeds, the whole submission
                    // reruns from the start, including a new progress wheel.
                    if (resp.Result == 99) {

                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                onClickEnviar();
                            }
                        });

                        return;
                    }

                    // Any other result counts as an error, and the server's Message is shown as it
                    // is.
                    Globals.logEventAnalyticsError(getString(R.string.analytics_reembolso_finalizou_solicitacao), SolicitacaoReembolsoActivity.this);

                    String erro = resp.Message;

                    ShowWarningMessage swm = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, erro);
                }

                @Override
                public void failure(RetrofitError error) {

                    Globals.logEventAnalyticsError(getString(R.string.analytics_reembolso_finalizou_solicitacao), SolicitacaoReembolsoActivity.this);

                    hideProgressWheel();

                    String erro = error.getMessage();

                    ShowWarningMessage swm = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, erro);
                }
            });
        } else {

            ShowWarningMessage swm = new ShowWarningMessage(this, getString(R.string.inclua_fotografia_enviar));
        }
    }

    @Override
    public Context getContext() {

        return mGlobals;
    }

    @Override
    public void onShowWarningMessage(int customTagInt, Object customTagObj) {
        // 99 signs the user out and 0 is ignored. TAG_END marks the screen as leaving and
        // re-enters onBackPressed, which now calls super because mSair is true.
        if (customTagInt == 99) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else if (customTagInt == 0) {

        } else if (customTagInt == TAG_END) {

            mSair = true;

            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only asks for confirmation; that dialog carries TAG_END, so
        // confirming it sets mSair and comes back here to close.
        if (mSair) {

            super.onBackPressed();

        } else {

            ShowWarningMessage swm = new ShowWarningMessage(SolicitacaoReembolsoActivity.this,
                    getString(R.string.deseja_cancelar_solicitacao),
                    TAG_END,
                    SolicitacaoReembolsoActivity.this);
        }
    }

    @Override
    public void onShowWarningShare(int customTagInt, Object customTagObj) {
        String txtShare = (String)customTagObj;

        // Shares only for tag 0 and non-empty text; other tags do nothing.
        if (customTagInt == 0 &&
                !TextUtils.isEmpty(txtShare)) {

            ShareHelper.share(this, txtShare, getString(R.string.app_name));
        }
    }

    @Override
    public void onShowWarningCopy(int customTagInt, Object customTagObj) {
        String txtCopy = (String)customTagObj;

        if (customTagInt == 0 &&
                !TextUtils.isEmpty(txtCopy)) {
            copyToClipboard(txtCopy);
        }
    }

    /**
     * Uses the copy string as the clip label; any exception is swallowed and reported as false.
     */
    public boolean copyToClipboard(String texto) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getResources().getString(R.string.copy), texto);
            clipboard.setPrimaryClip(clip);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean validaCampo(EditText edt, String hint) {
        String texto = edt.getText().toString();

        // Special characters are stripped before the emptiness check, so a field holding only such
        // characters counts as empty and gets the hint as its error.
        texto = Validacao.removeCaracteresEspeciais(texto);

        if (TextUtils.isEmpty(texto)) {
            edt.setError(hint);
            return false;
        } else {
            edt.setError(null);
            return true;
        }
    }

    public boolean validaTelefone(EditText edt, String hint) {

        if (!Validacao.validaTelefoneDDD(edt.getText().toString())) {
            edt.setError(hint);
            return false;
        } else {
            edt.setError(null);
            return true;
        }
    }

    public boolean validaCpf(EditText edt, String hint) {

        if (!Validacao.isCPF(edt.getText().toString())) {
            edt.setError(hint);
            return false;
        } else {
            edt.setError(null);
            return true;
        }
    }

    /**
     * An empty field is accepted and its error state is left untouched. A non-empty field must
     * come out of Format.desformataNumero above 0.0, so a value that yields 0 or less fails.
     */
    public boolean validaValor(EditText edt, String hint) {

        if (!TextUtils.isEmpty(edt.getText())) {

            if (!(Format.desformataNumero(edt.getText().toString()) > 0.0)) {
                edt.setError(hint);
                return false;
            } else {
                edt.setError(null);
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Unlike the other validators this one is static; it checks the text with
     * validaDataNascimento.
     */
    public static boolean validaData(EditText edt, String hint) {
        if (!Validacao.validaDataNascimento(edt.getText().toString())) {
            edt.setError(hint);
            return false;
        } else {
            edt.setError(null);
            return true;
        }
    }

    /**
     * Plain field holder for the request. onClickEnviar reads most of these strings, but the
     * carteira it sends comes from mBeneficiario.
     */
    public static class Reembolso {
        public String carteira;
        public String nome;
        public String cpf;
        public String dataNascimento;
        public String banco;
        public String agencia;
        public String conta;
        public String contaDV;
        public String email;
        public String telefone;
        public String data;
        public String valor;
        public String motivo;
        public String local;
        public List<FotoAdapter.FotoHolder> listFotos;
        public String codBanco;
        public String arquivo;
    }

    /**
     * Goes back one page only if the current page's fields validate, so an invalid page blocks the
     * previous button too; a valid page has its fields saved first.
     */
    public void moveBackViewPager() {

        if (mViewPager == null) {

            return;
        }

        int currentPosition = mViewPager.getCurrentItem();

        boolean movePage = validaCamposObrigatorios(currentPosition);

        if (movePage == false) {

            return;
        }

        currentPosition--;

        // From page 0 the index becomes -1 and nothing moves.
        if (currentPosition >= 0 && currentPosition < mPagerAdapter.getItemCount()) {

            mViewPager.setCurrentItem(currentPosition);

            mPrevious.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
            findViewById(R.id.img_next).setVisibility(currentPosition == 3 ? View.GONE : View.VISIBLE);
            findViewById(R.id.txt_next).setVisibility(currentPosition == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds the current page's fragment under the tag "f" + position, then has it validate and
     * save its fields. Returns false only when validation fails; if no fragment of the expected
     * type is found, the page counts as valid.
     */
    private boolean validaCamposObrigatorios(int position) {

        if (position == VIEW_PAGER_DADOS) {

            Fragment frag = getSupportFragmentManager().findFragmentByTag("f" + position);

            if (frag instanceof ReembolsoDadosFragment) {

                ReembolsoDadosFragment fragment = (ReembolsoDadosFragment)frag;

                if (fragment.validaCamposPreenchidos()) {

                    fragment.salvaCamposPreenchidos();

                    return true;
                } else {

                    return false;
                }
            }
        } else if (position == VIEW_PAGER_CONTATO) {

                Fragment frag = getSupportFragmentManager().findFragmentByTag("f"+ position);

                if (frag instanceof ReembolsoContatosFragment) {

                    ReembolsoContatosFragment fragment = (ReembolsoContatosFragment)frag;

                    if (fragment.validaCamposPreenchidos()) {

                        fragment.salvaCamposPreenchidos();

                        return true;
                    } else {

                        return false;
                    }
                }
        } else if (position == VIEW_PAGER_BANCARIO) {

            Fragment frag = getSupportFragmentManager().findFragmentByTag("f"+ position);

            if (frag instanceof ReembolsoBancarioFragment) {

                ReembolsoBancarioFragment fragment = (ReembolsoBancarioFragment)frag;

                if (fragment.validaCamposPreenchidos()) {

                    fragment.salvaCamposPreenchidos();

                    return true;
                } else {

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Advances one page after the current one validates and is saved; on the last page (index 2)
     * it submits instead. Example: from 1, a valid bank page moves to 2, hides img_next and shows
     * txt_next.
     */
    public void moveNextViewPager() {

        if (mViewPager == null) {

            return;
        }

        int currentPosition = mViewPager.getCurrentItem();

        boolean movePage = validaCamposObrigatorios(currentPosition);

        if (!movePage) {

            return;
        }

        if (currentPosition == 2) {

            onClickEnviar();
            return;
        }

        currentPosition++;

        if (currentPosition >= 0 && currentPosition < 3) {

            mViewPager.setCurrentItem(currentPosition);

            // The previous button is hidden on the first page; on the last page the arrow icon
            // gives way to the txt_next label.
            mPrevious.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
            findViewById(R.id.img_next).setVisibility(currentPosition == 2 ? View.GONE : View.VISIBLE);
            findViewById(R.id.txt_next).setVisibility(currentPosition == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
