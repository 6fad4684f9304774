/*
 * Shows a dynamic form split into sections, one swipeable page per section, and sends the answers
 * back to a remote service. mTelaId picks the source of the form, the service that receives it and
 * the wording of the cancel prompt: 2010 and 2021 load from the sync service, and 25 reads a form
 * already held by mGlobals. initFormulario turns each attribute's attrValue into an editable
 * resposta and stores the result in mAtualizacaoCadastralEntity, the one shared model. Page
 * fragments read and write that model through updateData and getAttrsEntity. Page changes first
 * ask the page being left to save, and may skip pages whose fragment reports pularTela. On the
 * last page, the next button calls enviarAtualizacao, which flattens every answer into a list of
 * attributes and posts it.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.AtualizacaoCadastralResponseEntity;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.PerfilSaudeEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.fragment.FormularioDinamicoFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Compress;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.FileUtilsHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowQuestionYesNo;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormularioDinamicoActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller {

    /**
     * Name of the zip built in the cache directory by formataAnexosZip; any existing file with
     * this name is deleted and rebuilt on each call.
     */
    private static final String FILE_ZIP = "athena_formulario.zip";

    /**
     * Tags passed to the yes/no and warning dialogs and handed back in their callbacks, so the
     * activity can tell which dialog answered.
     */
    public static final int TAG_CANCELAR = 1;
    public static final int TAG_INSERT = 2;
    protected static final int TAG_END = 3;
    private static final int TAG_WARNING = 4;

    /**
     * Once true, onBackPressed leaves the screen without asking; it is set after a confirmed
     * cancel or after the final success message.
     */
    private boolean mCancelar;
    /**
     * False while the page-change callback is moving the pager itself (bouncing back after a
     * failed save, or skipping a page); the next onPageSelected then only checks for skips and
     * does not save again.
     */
    private boolean mTransicaoOk;
    /**
     * Screen id from the intent; 2010, 2021 and 25 each select a different load path, post
     * endpoint and cancel text.
     */
    private int mTelaId;
    private String mCarteira;
    /**
     * Last page that was fully accepted; onPageSelected compares the new position against it to
     * tell the scroll direction.
     */
    private int mCurrentPager;

    private TitleCustom mTitulo;
    private LinearLayout mNext;
    private LinearLayout mPrevious;
    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicator;
    private AtualizacaoPager2Adapter mPagerAdapter;

    /**
     * Null until initFormulario runs; the adapter reports zero pages while it is null.
     */
    private FormularioDinamicoEntity mAtualizacaoCadastralEntity;

    private FrameLayout mFrameLayout;
    private AlertScreenCustom mAlertScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no "idTela" extra, mTelaId stays 0, which matches no branch in
        // loadAtualizacaoCadastral, onBackPressed or getTitulo.
        Intent intent = getIntent();
        if (intent != null){
            mTelaId = intent.getIntExtra("idTela", 0);
            mCarteira = intent.getStringExtra("carteira");
        }

        setContentView(R.layout.activity_formulario_dinamico, getTitulo(mTelaId));
        mTitulo = findViewById(R.id.titleCustom);
        mTitulo.setTitle(getTitulo(mTelaId));
        mTransicaoOk = true;
        mCancelar = false;
        mCurrentPager = 0;

        // With an invalid login the user is logged out and onCreate returns before the pager and
        // buttons are wired, so nothing below runs.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mViewPager = findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new AtualizacaoPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeping one page on each side alive lets salvarDados and pularTela find the neighbouring
        // page's fragment by tag.
        mViewPager.setOffscreenPageLimit(1);

        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Every page change passes through here, whether it comes from a swipe, the buttons or the
        // callback's own setCurrentItem calls.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int newPosition) {
                // Direction relative to the last accepted page, not the previous callback. While
                // skipping, this keeps the direction the user started in. Example: accepted page
                // 0, user moves to 1, page 1 skips, so the pager moves to 2, and 0 <= 2 still
                // reads as rightward.
                boolean isRightScroll = mCurrentPager <= newPosition;

                // Programmatic move: skip again in the same direction, or accept this page and
                // re-arm. This branch does not refresh the buttons, title or view.
                if (!mTransicaoOk) {
                    if (pularTela(mViewPager.getCurrentItem())) {
                        mTransicaoOk = false;
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (isRightScroll ? 1 : -1));
                    } else {
                        mCurrentPager = mViewPager.getCurrentItem();
                        mTransicaoOk = true;
                    }
                } else if (!salvarDados(isRightScroll, mViewPager.getCurrentItem() + (isRightScroll ? -1 : 1))) {
                    // The page that was left refused to save, so the pager returns to it. For
                    // example, moving from 2 to 3 saves page 2; on failure the pager goes back to
                    // 2 with mTransicaoOk false.
                    mTransicaoOk = false;
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (isRightScroll ? -1 : 1));
                } else {
                    // The save succeeded, but the new page may still ask to be skipped, which
                    // pushes the pager one more page the same way.
                    if (pularTela(mViewPager.getCurrentItem())) {
                        mTransicaoOk = false;
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (isRightScroll ? 1 : -1));
                    } else {
                        setVisibility();
                        mTransicaoOk = true;
                        // Title and view are only reloaded when the accepted page really changed.
                        if (mCurrentPager != mViewPager.getCurrentItem()) {
                            mCurrentPager = mViewPager.getCurrentItem();

                            setTitulo(mCurrentPager);
                            loadView(mCurrentPager);
                        }
                    }
                }
            }
        });

        if (getIntent() != null){
            // Runs before the form is loaded, so the adapter still reports zero pages at this
            // point.
            mPagerAdapter.notifyDataSetChanged();
        }

        mNext = findViewById(R.id.button_next);
        // The tag is a Boolean: true means another page follows, so the button advances; false
        // (set by setVisibility on the last page) means the button submits.
        mNext.setTag(true);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) v.getTag()) {
                    moveNext();
                } else {
                    onClickContinuarInscricao();
                }
            }
        });

        mPrevious = findViewById(R.id.button_previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePrevious();
            }
        });

        mFrameLayout = findViewById(R.id.frame);
        mAlertScreen = findViewById(R.id.alert_screen);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getTitulo(mTelaId), false, this);

        loadAtualizacaoCadastral();
    }

    protected void onResume(){
        super.onResume();
    }

    /**
     * Loads the form for the current screen id and shows either the pager or the alert screen with
     * a message. The 2010 and 2021 paths are asynchronous; the 25 path is immediate.
     */
    private void loadAtualizacaoCadastral(){
        showProgress();
        if (mTelaId == 2010) {
            mGlobals.mSyncService.atualizacaoCadastral(Globals.hashLogin, mCarteira, new Callback<FormularioDinamicoEntity>() {
                @Override
                public void success(FormularioDinamicoEntity result, Response response) {
                    hideProgress();

                    // Result 1 with sections shows the form. Result 1 with no sections shows the
                    // server message, or a default text when that message is empty.
                    if (result.Result == 1) {
                        if (result.Data != null && result.Data.size() > 0) {
                            mViewPager.setVisibility(View.VISIBLE);
                            mFrameLayout.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);

                            initFormulario(result);
                        } else {
                            mViewPager.setVisibility(View.GONE);
                            mFrameLayout.setVisibility(View.GONE);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mAlertScreen.setText(!TextUtils.isEmpty(result.Message) ? result.Message : getString(R.string.nao_exitem_protocolos_disponiveis));
                        }
                    } else if (result.Result == 99) {
                        // After atualizaLogin reports success, the whole load is retried from the
                        // start with the refreshed session.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadAtualizacaoCadastral();
                            }
                        });
                    } else {
                        // Any other result code hands off to encaminhaFormularioPadrao instead of
                        // showing the form.
                        encaminhaFormularioPadrao(FormularioDinamicoActivity.this);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (!isFinishing()) {
                        hideProgress();
                        mGlobals.showMessageService(FormularioDinamicoActivity.this, e);
                    }
                }
            });
        } else if (mTelaId == 2021) {
            // The 2021 request sends no wallet value and has no result-99 retry. Both a non-1
            // result and a network failure go to encaminhaFormularioPadrao.
            mGlobals.mSyncService.debitoConta(Globals.hashLogin, new Callback<FormularioDinamicoEntity>() {
                @Override
                public void success(FormularioDinamicoEntity result, Response response) {
                    if (result.Result == 1) {
                        if (result.Data != null && result.Data.size() > 0) {
                            mViewPager.setVisibility(View.VISIBLE);
                            mFrameLayout.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);

                            initFormulario(result);
                        } else {
                            mViewPager.setVisibility(View.GONE);
                            mFrameLayout.setVisibility(View.GONE);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mAlertScreen.setText(!TextUtils.isEmpty(result.Message) ? result.Message : getString(R.string.nao_exitem_protocolos_disponiveis));
                        }
                    } else {
                        encaminhaFormularioPadrao(FormularioDinamicoActivity.this);
                    }

                    hideProgress();
                }

                @Override
                public void failure(RetrofitError e) {
                    if (!isFinishing()) {
                        hideProgress();

                        encaminhaFormularioPadrao(FormularioDinamicoActivity.this);
                    }
                }
            });
        } else if (mTelaId == 25) {
            // Formulário já mantido em memória pelo Globals
            FormularioDinamicoEntity formularioDinamicoEntity = new FormularioDinamicoEntity();
            // Wraps the in-memory sections in an entity marked as successful, so initFormulario
            // treats them like a server answer.
            formularioDinamicoEntity.Result = 1;
            formularioDinamicoEntity.Data = mGlobals.getFormulario();
            initFormulario(formularioDinamicoEntity);

            hideProgress();
        }
    }

    /**
     * Fills each attribute's resposta from its attrValue in the form the page fragments expect:
     * option indexes for list components and raw text otherwise. It then publishes the model to
     * the pager. Null sections and null attributes are skipped. A result other than 1 leaves the
     * activity unchanged.
     */
    private void initFormulario(FormularioDinamicoEntity result){
        if (result != null && result.Result == 1) {
            for (int i = 0; i < result.Data.size(); i++) {
                FormularioDinamicoEntity.Data tipo = result.Data.get(i);
                if (tipo == null) {
                    continue;
                }

                for (int a = 0; a < tipo.attrs.size(); a++) {
                    FormularioDinamicoEntity.Data.attrs pergunta = tipo.attrs.get(a);
                    if (pergunta == null) {
                        continue;
                    }

                    // Components 12 and 13 store the single selected option index as text.
                    // Component 11 stores what getIndexOptionsMultiple returns.
                    if (pergunta.screenComp == 13 ||
                            pergunta.screenComp == 12) {
                        pergunta.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptions(pergunta));
                    } else if (pergunta.screenComp == 11) {
                        int index = FormularioDinamicoEntity.getIndexOptionsMultiple(pergunta);
                        pergunta.resposta = String.valueOf(index);
                    } else if (pergunta.screenComp == 3) {
                        // Component 3 gets an empty option at index 0, so every real option shifts
                        // up by one. attrValue holds an option id that is turned into an index in
                        // the shifted list.
                        pergunta.options.add(0, new FormularioDinamicoEntity.Data.attrs.options());
                        try {
                            if (!TextUtils.isEmpty(pergunta.attrValue)) {
                                long attrValue = Long.parseLong(pergunta.attrValue);
                                int index = FormularioDinamicoEntity.getIndexOptions(pergunta, attrValue);
                                pergunta.resposta = String.valueOf(index);
                            } else {
                                pergunta.resposta = "";
                            }
                        } catch (Exception e) {
                            // An attrValue that is not a valid long leaves the answer empty
                            // instead of stopping the load.
                            pergunta.resposta = "";
                        }
                    } else {
                        pergunta.resposta = pergunta.attrValue;
                    }
                }
            }

            // The model must be stored before notifyDataSetChanged, because getItemCount and
            // createFragment read it.
            mAtualizacaoCadastralEntity = result;

            mPagerAdapter.notifyDataSetChanged();
            // A single section has nothing to page between, so the dots are hidden.
            if (mAtualizacaoCadastralEntity != null && mAtualizacaoCadastralEntity.Data.size() == 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }

            setTitulo(0);
        }
    }

    /**
     * Submits only if the current page saves; otherwise the user stays on the page the fragment
     * rejected.
     */
    protected void onClickContinuarInscricao() {
        if (!salvarDados(true, mViewPager.getCurrentItem())) {
            return;
        }

        enviarAtualizacao();
    }

    /**
     * Hands out the shared mGlobals object as the Context instead of the activity.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }

    /**
     * Saves the current page before moving. The range check leaves the pager in place on the last
     * page. The move itself fires onPageSelected, which saves the page left behind again.
     */
    public void moveNext() {
        if (salvarDados(true, mViewPager.getCurrentItem())) {
            int current = mViewPager.getCurrentItem() + 1;
            int size = mPagerAdapter.getItemCount();
            if (current < 0
                    || current >= size) {
                return;
            }

            mViewPager.setCurrentItem(current);
            setVisibility();
        }
    }

    /**
     * Going back does not save here; onPageSelected saves the page that was left, with next set to
     * false.
     */
    public void movePrevious() {
        int current = mViewPager.getCurrentItem() - 1;
        int size = mPagerAdapter.getItemCount();
        if (current < 0
                || current >= size) {
            return;
        }

        mViewPager.setCurrentItem(current);
        setVisibility();
    }

    /**
     * Asks the page fragment at index to validate and store its answers. The result is true when
     * index is out of range or no CustomFragment is attached, so such pages never block
     * navigation.
     */
    private boolean salvarDados(boolean next, int index) {
        if (index < 0 || index >= mPagerAdapter.getItemCount())
            return true;

        // Relies on the pager tagging each page fragment with "f" plus its position.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + index);
        if (fragment != null && fragment instanceof CustomFragment) {
            return ((CustomFragment) fragment).salvarDados(next);
        }

        return true;
    }

    /**
     * Sets the buttons for the current page: previous is hidden on the first page, and next
     * changes from an arrow to text (and from advance to submit) on the last page.
     */
    public void setVisibility() {
        int count = mViewPager.getCurrentItem();
        int size = mPagerAdapter.getItemCount() - 1;

        mPrevious.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        if (count == size) {
            findViewById(R.id.img_next).setVisibility(View.GONE);
            findViewById(R.id.txt_next).setVisibility(View.VISIBLE);
            mNext.setTag(false);
        } else {
            findViewById(R.id.img_next).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_next).setVisibility(View.GONE);
            mNext.setTag(true);
        }
        mNext.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the fragment for one section, passing the section object and its sectionId as
     * arguments. index must be a valid position in the loaded model.
     */
    public Fragment getAtualizacaoCadastralFragment(int index) {
        FormularioDinamicoFragment frag = new FormularioDinamicoFragment();
        Bundle args = new Bundle();
        args.putSerializable("ex_formulario", mAtualizacaoCadastralEntity.Data.get(index));
        args.putLong("ex_selection_id", mAtualizacaoCadastralEntity.Data.get(index).sectionId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Shows the section name as the screen title; positions outside the model are ignored.
     */
    private void setTitulo(int pos) {
        if (pos < 0 || pos >= mAtualizacaoCadastralEntity.Data.size()) {
            return;
        }

        mTitulo.setTitle(mAtualizacaoCadastralEntity.Data.get(pos).sectionName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by page fragments to store an answer. It finds the section by sectionId and the
     * attribute by its position within that section. Invalid attribute positions are ignored.
     */
    public void updateData(long sectionId, int index, String data) {
        int idx = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(sectionId);
        if (idx > mAtualizacaoCadastralEntity.Data.size()) {
            return;
        }

        FormularioDinamicoEntity.Data question = mAtualizacaoCadastralEntity.Data.get(idx);
        if (index < 0 || index >= question.attrs.size()) {
            return;
        }

        FormularioDinamicoEntity.Data.attrs attrs = question.attrs.get(index);
        if (attrs != null) {
            attrs.resposta = data;
            question.attrs.set(index, attrs);
        }

        mAtualizacaoCadastralEntity.Data.set(idx, question);
    }

    /**
     * Returns the answer of the attribute whose attrCode matches inside the given section. The
     * loop does not stop at a match, so with duplicate codes the last one wins. The result is null
     * when nothing matches.
     */
    public String getAttrsEntity(long sectionId, String attrCode) {
        int idx = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(sectionId);
        if (idx > mAtualizacaoCadastralEntity.Data.size()) {
            return null;
        }

        String campo = null;
        FormularioDinamicoEntity.Data question = mAtualizacaoCadastralEntity.Data.get(idx);
        if (question != null) {
            for (FormularioDinamicoEntity.Data.attrs item : question.attrs) {
                if (item.attrCode.equals(attrCode)) {
                    campo = item.resposta;
                }
            }
        }

        return campo;
    }

    /**
     * Asks the page fragment whether its page should be passed over. Out-of-range indexes and
     * pages with no CustomFragment report true.
     */
    private boolean pularTela(int index) {
        if (index < 0 || index >= mPagerAdapter.getItemCount()) {
            return true;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + index);
        if (fragment != null && fragment instanceof CustomFragment) {
            return ((CustomFragment) fragment).pularTela();
        }

        return true;
    }

    /**
     * Lets the newly accepted page refresh its content; it does nothing when no CustomFragment is
     * found.
     */
    private void loadView(int index) {
        if (index < 0 || index >= mPagerAdapter.getItemCount()) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + index);
        if (fragment instanceof CustomFragment) {
            ((CustomFragment) fragment).loadView();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press asks for confirmation in wording that depends on mTelaId.
        // onShowQuestionYes sets mCancelar and calls back again, which then really leaves. Screen
        // ids with no branch here ignore the back press.
        if (mCancelar) {
            super.onBackPressed(true);
        } else {
            if (mTelaId == 2010) {
                new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar_atualizacao_cadastral), TAG_CANCELAR, null, this);
            } else if (mTelaId == 2021) {
                new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar_debito_em_conta), TAG_CANCELAR, null, this);
            } else if (mTelaId == 25) {
                new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar), TAG_CANCELAR, null, this);
            }
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object data) {
        mCancelar = true;
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object data) {
    }

    /**
     * Exposes the shared model that page fragments read and change directly.
     */
    public FormularioDinamicoEntity getCommunityRegisterFormModel() {
        return mAtualizacaoCadastralEntity;
    }

    public void setCurrentViewPager(int current) {
        mViewPager.setCurrentItem(current);
    }

    public int getCountEtapas() {
        return mAtualizacaoCadastralEntity.Data.size();
    }

    /**
     * Flattens the answers of every section into a list of attributes and posts it to the endpoint
     * for mTelaId. The progress dialog opened here is closed in every callback, apart from
     * failures that arrive once the activity is finishing.
     */
    private void enviarAtualizacao() {
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        List<AtualizacaoCadastralResponseEntity.atributos> listAtributos = new ArrayList<>();
        String respostaBase64;
        for (FormularioDinamicoEntity.Data item : mAtualizacaoCadastralEntity.Data) {
            for (FormularioDinamicoEntity.Data.attrs answer : item.attrs) {
                respostaBase64 = answer.resposta;
                // For component 3, getIdOptions turns the displayed index back into the option
                // data. The sent value becomes the option id, and resposta is rewritten to the
                // index that getOptionId later reads.
                if (answer.screenComp == 3) {
                    FormularioDinamicoEntity.OptionID optionID = FormularioDinamicoEntity.getIdOptions(answer, answer.resposta);
                    answer.resposta = optionID.index;
                    respostaBase64 = optionID.id;
                } else if (answer.attrCode.contains("FONE") || answer.attrCode.contains("CELULAR")) {
                    // Phone-like codes are checked only after component 3, so a list-type phone
                    // field keeps its option mapping. Other phone fields are sent with special
                    // characters removed.
                    respostaBase64 = Validacao.removeCaracteresEspeciais(answer.resposta);
                } else if (answer.screenComp == 17) {
                    // Component 17 holds a file path; the file's contents are sent as base64, or
                    // null when the path is empty or reading fails.
                    respostaBase64 = formataBase64(answer.resposta);
                } else if (answer.screenComp == 17) {
                    respostaBase64 = formataBase64(answer.resposta);
                }
                // getOptionId receives resposta after any rewrite above, so the option ids match
                // what is sent.
                listAtributos.add(new AtualizacaoCadastralResponseEntity.atributos(answer.attrId, respostaBase64, getOptionId(answer.screenComp, answer.resposta, answer.options), answer.attrCode));
            }
        }

        AtualizacaoCadastralResponseEntity atualizacao = new AtualizacaoCadastralResponseEntity(Globals.hashLogin, listAtributos);
        if (mTelaId == 2010) {
            mGlobals.mSyncService.postAtualizacaoCadastral(atualizacao, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity result, Response response) {
                    mGlobals.closeProgressDialog();

                    if (result.Result == 1) {
                        // On success the registration data is marked as confirmed and the login
                        // refreshed. The warning uses TAG_END, so closing it leaves the screen
                        // without the cancel prompt.
                        mGlobals.setDadosCadastraisConfirm(true);
                        Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), true, FormularioDinamicoActivity.this);

                        setResult(RESULT_OK);
                        atualizaLogin(false, null);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message, TAG_END, FormularioDinamicoActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoActivity.this);
                        // A non-1 result shows the server message with no tag, so closing it keeps
                        // the user on the form to correct answers.
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoActivity.this);

                    setResult(RESULT_CANCELED);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(FormularioDinamicoActivity.this, e);
                }
            });
        } else if (mTelaId == 2021) {
            // Same flow as 2010 but without the confirmation flag or login refresh. Failures are
            // ignored when the activity is already finishing.
            mGlobals.mSyncService.postDebitoConta(atualizacao, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity result, Response response) {
                    mGlobals.closeProgressDialog();
                    if (result.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_debito_conta_solicitou_debito_conta), false, FormularioDinamicoActivity.this);
                        setResult(RESULT_OK);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message, TAG_END, FormularioDinamicoActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_debito_conta_solicitou_debito_conta), FormularioDinamicoActivity.this);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (!isFinishing()) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_debito_conta_solicitou_debito_conta), FormularioDinamicoActivity.this);

                        setResult(RESULT_CANCELED);
                        mGlobals.closeProgressDialog();
                        mGlobals.showMessageService(FormularioDinamicoActivity.this, e);
                    }
                }
            });
        } else if (mTelaId == 25) {
            // The 25 path logs no analytics and only sets the activity result and shows the
            // message.
            mGlobals.mSyncService.postPerfilSaude(atualizacao, new Callback<PerfilSaudeEntity>() {
                @Override
                public void success(PerfilSaudeEntity result, Response response) {
                    mGlobals.closeProgressDialog();
                    if (result.Result == 1) {
                        setResult(RESULT_OK);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message, TAG_END, FormularioDinamicoActivity.this);
                    } else {
                        new ShowWarningMessage(FormularioDinamicoActivity.this, result.Message);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (!isFinishing()) {
                        setResult(RESULT_CANCELED);
                        mGlobals.closeProgressDialog();
                        mGlobals.showMessageService(FormularioDinamicoActivity.this, e);
                    }
                }
            });
        }
    }

    /**
     * Converts a stored answer into the option id or ids the server expects. Component 17 maps the
     * file extension to an attachment option id. Other components with options turn ";"-separated
     * indexes into ";"-joined optionIds. An empty answer gives "".
     */
    public static String getOptionId(int screenComp, String resposta, List<FormularioDinamicoEntity.Data.attrs.options> listOptions) {
        String optionId = "";
        if (screenComp == 17) {
            if (!TextUtils.isEmpty(resposta)) {
                // Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the
                // whole string is kept. Example: "/cache/foto.jpg" becomes "jpg".
                int aux = resposta.lastIndexOf(".");
                resposta = resposta.substring(aux + 1);

                optionId = FormularioDinamicoEntity.getOptionIdAnexo(FileUtilsHelper.getMimeTypeFromExtension(resposta));
            }
        } else if (listOptions != null && listOptions.size() > 0) {
            if (!TextUtils.isEmpty(resposta)) {
                // Example: answer "0;2" with options whose optionIds are 10, 20 and 30 gives
                // "10;30".
                String[] command = resposta.split(";");

                if (command != null && command.length > 0) {
                    int size = listOptions.size();

                    for (String option : command) {
                        // Each part must be a decimal index; Integer.valueOf throws
                        // NumberFormatException otherwise.
                        int n = Integer.valueOf(option);
                        if (n >= 0 && n <= size) {
                            optionId += (!TextUtils.isEmpty(optionId) ? ";" : "") + listOptions.get(n).optionId;
                        }
                    }
                } else {
                    int size = listOptions.size();
                    int n = Integer.valueOf(resposta);
                    if (n >= 0 && n <= size) {
                        optionId = listOptions.get(n).optionId + "";
                    }
                }
            }
        }
        return optionId;
    }

    /**
     * Zips the single file at caminho into the cache directory and returns the zip's contents as
     * base64. It returns null for a null or empty path, or when encoding throws IOException.
     */
    private String formataAnexosZip(String caminho) {
        String resposta = null;

        if (caminho != null && caminho.length() > 0) {
            String[] files = new String[1];
            files[0] = caminho;

            File dir = getCacheDir();
            File zippedFile = new File(dir, FILE_ZIP);

            // Deletes any zip left from an earlier call so the new archive does not mix with old
            // contents.
            if (zippedFile.exists()) {
                zippedFile.delete();
            }

            Compress compress = new Compress(files, zippedFile.getAbsolutePath());
            compress.zip();

            try {
                resposta = FileHelper.encodeFileToBase64Binary(zippedFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resposta;
    }

    /**
     * Maps a sectionId to its page position in the loaded model.
     */
    public int getIndexTela(long id) {
        return mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(id);
    }

    /**
     * TAG_END (the success message) leaves through onBackPressed with mCancelar set, so no cancel
     * prompt appears. TAG_WARNING finishes the activity directly.
     */
    @Override
    public void onShowWarningMessage(int tag, Object data) {
        if (TAG_END == tag) {
            mCancelar = true;
            onBackPressed();
        }

        if (tag == TAG_WARNING) {
            finish();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {
    }

    @Override
    public void onShowWarningShare(int tag, Object data) {
    }

    /**
     * Only 2010 and 2021 have a fixed title; any other id gives "", and setTitulo replaces the
     * title with the section name once the form loads.
     */
    private String getTitulo(int tela) {
        String titulo = "";

        switch (tela) {
            case 2010: {
                titulo = getString(R.string.analytics_atualizacao_cadastral);
                break;
            }
            case 2021: {
                titulo = getString(R.string.analytics_debito_conta);
                break;
            }
        }

        return titulo;
    }

    /**
     * Reads the file at caminho and returns it as base64, or null for a null or empty path or an
     * IOException.
     */
    private String formataBase64(String caminho) {
        String resposta = null;

        if (caminho != null && caminho.length() > 0) {
            try {
                resposta = FileHelper.encodeFileToBase64Binary(caminho);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resposta;
    }

    /**
     * Pager adapter whose pages come straight from the loaded model; it has no pages until
     * initFormulario stores the model and notifies.
     */
    public class AtualizacaoPager2Adapter extends ViewPager2Adapter {
        public AtualizacaoPager2Adapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            return getAtualizacaoCadastralFragment(position);
        }

        @Override
        public int getItemCount() {
            // Zero pages while the model is null, otherwise one page per section, null sections
            // included.
            return mAtualizacaoCadastralEntity != null ? mAtualizacaoCadastralEntity.Data.size() : 0;
        }
    }
}
