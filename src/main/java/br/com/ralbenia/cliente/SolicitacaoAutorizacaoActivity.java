package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.AlertaSolicitacaoEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.fragment.SolicitacaoDadosPessoaisFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoInfoMedicasFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoLocalizacaoFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoRevisaoFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.LoadFragment;
import br.com.ralbenia.cliente.layout.NonSwipeableViewPager;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

import com.badoualy.stepperindicator.StepperIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoAutorizacaoActivity extends ProgressAppCompatActivity
        implements ViewPager.OnPageChangeListener, BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller {

    /**
     * Single file in the app's private storage, overwritten on every stop.
     */
    private static final String FILE_NAME = "dados_estado.json";

    private static final int ATTACHMENT_MAX = 5;                    // Número máximo de anexos
    private static final int ATTACHMENT_MAX_SAMP = 10;                // Número máximo de anexos

    public BeneficiarioEntity mBeneficiario;                                                        // Obtém o beneficiario selecionado pelo usuário

    private StepperIndicator mIndicator;
    private NonSwipeableViewPager mViewPager;
    private SolicitacaoAutorizacaoPager2Adapter mPagerAdapter;

    private ArrayList<Integer> mListFragments;
    public static final int FRAGMENT_DADOS_PESSOAIS = 0;
    public static final int FRAGMENT_LOCALIZACAO = 1;
    public static final int FRAGMENT_INFORMACOES_MEDICAS = 2;
    public static final int FRAGMENT_REVISAO = 3;

    /**
     * When true, back leaves the activity directly instead of stepping between pages.
     */
    private boolean mSair;

    private SolicitacaoAutorizacaoEntity.Request mSolicitacao;                                      // Objeto com os dados que serão enviados para o WebService de solicitação de autorização
    private List<AnexoProgressRecyclerViewAdapter.Holder> mListFiles;                               // Lista de anexos selecionados

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_autorizacao, getString(R.string.analytics_solicitacao_autorizacao));

        // Altera título
        TitleCustom.setTitle(this, getString(R.string.nova_solicitacao));

        // Obtém o beneficiário selecionado
        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        // Starts with exit blocked, so back navigates between pages.
        mSair = false;

        // Inicializa
        init();

        // A null Bundle means a fresh start, which fetches the notice alert. Otherwise state is
        // rebuilt from the saved file.
        if (savedInstanceState == null) {

            getAlertaSolicitacao();
        }
        else {

            carregarDados();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        salvarDados();
    }

    /**
     * mSair is the only value kept in the Bundle. Everything else comes from the file. The adapter
     * is refreshed only after a valid login, or after the login refresh succeeds.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Recupera valores
        mSair = savedInstanceState.getBoolean("state_sair");

        // Login válido?
        if (mGlobals.validaLogin() == false) {

            // Atualizar o login
            atualizaLogin(false, new IAtualizaLoginCaller() {

                @Override
                public void success() {

                    // Notifica a mudaça de dados
                    mPagerAdapter.notifyDataSetChanged();
                }
            });
        }
        else {

            // Notifica a mudaça de dados
            mPagerAdapter.notifyDataSetChanged();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Permite sair?
        outState.putBoolean("state_sair", mSair);

        super.onSaveInstanceState(outState);
    }

    /**
     * mListFragments maps pager position to page constant, so its order is the page order. The
     * stepper shows 3 steps for 4 pages because the review page is not counted.
     */
    private void init() {

        // Cria a lista de fragmentos
        mListFragments = new ArrayList<>();
        mListFragments.add(FRAGMENT_DADOS_PESSOAIS);
        mListFragments.add(FRAGMENT_LOCALIZACAO);
        mListFragments.add(FRAGMENT_INFORMACOES_MEDICAS);
        mListFragments.add(FRAGMENT_REVISAO);

        // Adaptador de paginação
        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new SolicitacaoAutorizacaoPager2Adapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Only neighbouring pages are kept alive. getRegisteredFragment can return null for a page
        // not yet created, and then loadView is skipped.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);

        // Indicador de página
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setViewPager(mViewPager, 0);
        mIndicator.setStepCount(3); 			// Não conta a última página
        mIndicator.setCurrentStep(0);
    }

    /**
     * Empty paths are ignored. The list is created on the first valid attachment.
     */
    public void addListaFiles(String pathAnexo, String nomeArquivo, String mimeType, int size, int quantidadePaginas, boolean comPreview) {

        if (!TextUtils.isEmpty(pathAnexo)) {

            if (mListFiles == null) {

                // Cria a lista
                mListFiles = new ArrayList<>();
            }

            // Add item
            mListFiles.add(new AnexoProgressRecyclerViewAdapter.Holder(pathAnexo, nomeArquivo, mimeType, size, quantidadePaginas, comPreview));
        }
    }

    public boolean isAnexos() {

        if (mListFiles != null &&
                    mListFiles.size() > 0) {

            return true;
        }

        return false;
    }

    /**
     * True while fewer than ATTACHMENT_MAX (5) attachments exist. A missing list counts as zero.
     */
    public boolean validaLimiteAnexos() {

        if (mListFiles == null) {

            return true;
        }

        if (mListFiles.size() < ATTACHMENT_MAX) {

            return true;
        }

        return false;
    }

    /**
     * An empty string leaves any previously stored file unchanged.
     */
    public void atualizaArquivoBase64(String fileBase64) {

        if (!TextUtils.isEmpty(fileBase64)) {

            if (mSolicitacao == null) {

                // Cria o objeto
                mSolicitacao = new SolicitacaoAutorizacaoEntity.Request();
            }

            mSolicitacao.fileStr64 =  fileBase64;
        }
    }

    /**
     * Advances one page. On the last page (index 3 of 4) nothing happens. loadView runs before
     * setCurrentItem so the target page shows the latest data. Every page fragment is cast to
     * LoadFragment.
     */
    public void moveNextViewPager() {


        if (mViewPager != null) {

            // Indice alvo, se válido
            int numberPages = 1;
            if (mListFragments != null) {

                numberPages = mListFragments.size();
            }

            // Obtém o indice atual
            int currentIndex = mViewPager.getCurrentItem();
            if (currentIndex != (numberPages - 1)) {

                // Indice alvo
                currentIndex += 1;

                // Está dentro do limite?
                if (currentIndex >= 0 && currentIndex < numberPages) {

                    // Obtém o fragmento no índice
                    Fragment fragmentAtual = mPagerAdapter.getRegisteredFragment(currentIndex);

                    // Notificar o fragmento para realizar operações antes da apresentação
                    if (fragmentAtual != null) {

                        Log.i("DebugSaveInstance", "Activity - fragment.loadView");
                        ((LoadFragment) fragmentAtual).loadView();
                    }

                    // Vai para a página desejada
                    mViewPager.setCurrentItem(currentIndex);
                }
            }
        }
    }

    /**
     * Jumps to any page. An index outside 0..size-1 is ignored without notice.
     */
    public void moveViewPager(int indexPagina) {

        if (mViewPager != null) {

            // Indice alvo, se válido
            int numberPages = 1;
            if (mListFragments != null) {

                numberPages = mListFragments.size();
            }

            // Está dentro do limite?
            if (indexPagina >= 0 && indexPagina < numberPages) {

                // Obtém o fragmento no índice
                Fragment fragmentAtual = mPagerAdapter.getRegisteredFragment(indexPagina);

                // Notificar o fragmento para realizar operações antes da apresentação
                if (fragmentAtual != null) {

                    Log.i("DebugSaveInstance", "Activity - fragment.loadView");
                    ((LoadFragment) fragmentAtual).loadView();
                }

                // Vai para a página desejada
                mViewPager.setCurrentItem(indexPagina);
            }
        }
    }

    /**
     * Back walks one page toward the first instead of leaving. It leaves at once when mSair is
     * set, when the pager or list is missing, or from the first page, where the index drops to -1.
     * On the review page it leaves when that fragment reports isSair.
     */
    @Override
    public void onBackPressed() {

        // Obtém o ViewPager da tela e sua quantidade de paginação(indices)
        if (mViewPager != null &&
                mListFragments != null &&
                !mSair) {

            int numberPages = mListFragments.size();

            // Obtém o indice atual
            int currentIndex = mViewPager.getCurrentItem();
            // Page indices are compared directly with the FRAGMENT_ constants. This holds only
            // while mListFragments lists them in this order starting at 0.
            if (currentIndex == FRAGMENT_REVISAO) {

                // Obtém o fragmento atual
                Fragment fragment = mPagerAdapter.getRegisteredFragment(currentIndex);
                if (fragment != null &&
                        fragment instanceof SolicitacaoRevisaoFragment &&
                        ((SolicitacaoRevisaoFragment) fragment).isSair()) {

                    // Sai da Activity
                    super.onBackPressed();

                    return;
                }
            }

            // Indice alvo
            --currentIndex;

            // Está dentro do limite?
            if (currentIndex >= 0 && currentIndex < numberPages) {

                // Move para a view dentro do ViewPager
                moveViewPager(currentIndex);
            }
            else {

                // Sai da Activity
                super.onBackPressed();
            }
        }
        else {

            // Sai da Activity
            super.onBackPressed();
        }
    }

    /**
     * Email and phone are both required. On success the name and card number are copied from
     * mBeneficiario, which must not be null. The request is created on first use.
     */
    public void atualizaDadosPessoais(String email, String telefone, SolicitacaoDadosPessoaisFragment.IAtualizarDadosPessoais dadosPessoais) {

        // Preencheu os dados corretamente?
        if (TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(telefone)) {

            // Dados incorretos
            if (dadosPessoais != null) {

                // Notifica
                dadosPessoais.onResponse(false);
            }

            return;
        }

        if (mSolicitacao == null) {

            // Cria o objeto
            mSolicitacao = new SolicitacaoAutorizacaoEntity.Request();
        }

        // Atualiza os dados do beneficiário
        mSolicitacao.nome = mBeneficiario.nome;
        mSolicitacao.carteira = mBeneficiario.carteira;

        // Atualiza os dados preenchidos pelo usuário
        mSolicitacao.email = email;
        mSolicitacao.telefone = telefone;

        if (dadosPessoais != null) {

            // Notifica
            dadosPessoais.onResponse(true);
        }
    }

    public SolicitacaoAutorizacaoEntity.Request getSolicitacaoAutorizacao() {

        return mSolicitacao;
    }

    /**
     * State and city are required, while a missing local becomes "".
     */
    public void atualizaLocalizacao(String local, String uf, String cidade, SolicitacaoLocalizacaoFragment.IAtualizarLocalizacao localizacao) {

        // Preencheu os dados corretamente?
        if (TextUtils.isEmpty(uf) ||
                TextUtils.isEmpty(cidade)) {

            // Dados incorretos
            if (localizacao != null) {

                // Notifica
                localizacao.onResponse(false);
            }

            return;
        }

        if (mSolicitacao == null) {

            // Cria o objeto
            mSolicitacao = new SolicitacaoAutorizacaoEntity.Request();
        }

        // Atualiza o local
        mSolicitacao.local = (TextUtils.isEmpty(local)) ? "" : local;

        // Atualiza o estado / cidade
        if (!TextUtils.isEmpty(uf)) {

            mSolicitacao.setEstado(uf);
        }

        if (!TextUtils.isEmpty(cidade)) {

            mSolicitacao.setCidade(cidade);
        }

        if (localizacao != null) {

            // Notifica
            localizacao.onResponse(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the live list, so callers' changes affect the activity. When none exists, a new
     * empty list is returned that is not stored.
     */
    public List<AnexoProgressRecyclerViewAdapter.Holder> getListFiles() {

        Log.i("DebugSaveInstance", "mListFiles = " + ( (mListFiles != null && mListFiles.size() > 0) ? "size " + mListFiles.size() : "" ));

        if (mListFiles != null) {

            return mListFiles;
        }

        return new ArrayList<>();
    }


    /**
     * Medical data is accepted only once at least one attachment exists. Doctor, specialty and
     * notes may be empty.
     */
    public void atualizaInformacoesMedicas(String medico, String especialidade, String observacao, SolicitacaoInfoMedicasFragment.IAtualizarInformacoesMedicas informacoesMedicas) {

        // Posui pelo menos um anexo?
        if (mListFiles == null ||
                mListFiles.size() <= 0) {
            // Dados incorretos
            if (informacoesMedicas != null) {

                // Notifica
                informacoesMedicas.onResponse(false);
            }

            return;
        }

        if (mSolicitacao == null) {

            // Cria o objeto
            mSolicitacao = new SolicitacaoAutorizacaoEntity.Request();
        }

        // Atualiza os dados preenchidos pelo usuário
        mSolicitacao.medico = medico;
        mSolicitacao.especialidade = especialidade;
        mSolicitacao.observacao = observacao;

        if (informacoesMedicas != null) {

            // Notifica
            informacoesMedicas.onResponse(true);
        }
    }

    public SolicitacaoAutorizacaoEntity.Request getSolicitacao() {

        return mSolicitacao;
    }

    /**
     * Deletes the file on disk, then removes every list entry with the same path. Iterating
     * backwards keeps indices valid after each removal. The entry is removed even when the file
     * deletion fails, and only a toast reports the failure.
     */
    public List<AnexoProgressRecyclerViewAdapter.Holder> excluirAnexo(AnexoProgressRecyclerViewAdapter.Holder itemExclusao) {

        // Obtém a lista de itens atual
        List<AnexoProgressRecyclerViewAdapter.Holder> listFiles = getListFiles();

        // Lista/item válido/a?
        if (itemExclusao != null &&
                listFiles != null &&
                listFiles.size() > 0) {

            // Tenta remover o arquivo
            boolean deleted = new File(itemExclusao.pathAnexo).delete();

            // Remove o anexo da lista
            for (int indice = listFiles.size() - 1; indice >= 0 && indice != -1; indice--) {

                if ((indice >= 0 && indice < listFiles.size()) &&
                        ( listFiles.get(indice).pathAnexo.equals(itemExclusao.pathAnexo) )) {

                    // Remove da lista
                    listFiles.remove(indice);
                    continue;
                }
            }

            // Exibe mensagem de erro
            if (deleted == false) {

                // Exibir mensagem de erro
                Globals.toastError(this, getString(R.string.falha_deletar_arquivo));
            }
        }

        return listFiles;
    }

    public void enviarSolicitacao(SolicitacaoRevisaoFragment.IEnviarSolicitacao enviarSolicitacao) {

        // Foi recuperado o beneficiario selecionado?
        if (mBeneficiario == null) {

            Globals.toastError(SolicitacaoAutorizacaoActivity.this, getString(R.string.beneficiario_nao_encotrado));

            if (enviarSolicitacao != null) {

                enviarSolicitacao.onResponse(false);
            }

            return;
        }

        // Cópia do objeto para envio, preservando o local original
        SolicitacaoAutorizacaoEntity.Request solicitacaoEnvio = mGlobals.gson.fromJson(mGlobals.gson.toJson(mSolicitacao), SolicitacaoAutorizacaoEntity.Request.class);

        // Obtém o estado para a string de local
        String local = solicitacaoEnvio.getEstado();
        if (!TextUtils.isEmpty(local)) {

            // Atualiza o objeto
            solicitacaoEnvio.local += (!TextUtils.isEmpty(solicitacaoEnvio.local)) ? " / " + local : local;
        }

        // Obtém a cidade para a string de local
        local = solicitacaoEnvio.getCidade();
        if (!TextUtils.isEmpty(local)) {

            // Atualiza o objeto
            solicitacaoEnvio.local += (!TextUtils.isEmpty(solicitacaoEnvio.local)) ? " / " + local : local;
        }

        // Abre o ProgressDialog
        showProgressWheel();

        // Tenta enviar a solicitação
        mGlobals.mSyncService.postSolicitacaoAutorizacao(Globals.hashLogin, solicitacaoEnvio, new retrofit.Callback<SolicitacaoAutorizacaoEntity.Response>() {

            @Override
            public void success(SolicitacaoAutorizacaoEntity.Response solicitacaoAutorizacaoEntity, Response response) {

                // Close wheel customized
                hideProgressWheel();

                // Resposta com sucesso, servidor OK
                if (solicitacaoAutorizacaoEntity.Result == 1) {

                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_solicitacao_autorizacao_enviou_solicitacao), true, SolicitacaoAutorizacaoActivity.this);

                    // Informa protocolo ao usuário
                    String message = String.format("%s <b>%s</b>.<br><br>%s <b>%s</b>.", getString(R.string.protocolo_dois_pontos), (solicitacaoAutorizacaoEntity.Data != null && !TextUtils.isEmpty(solicitacaoAutorizacaoEntity.Data.protocolo)) ? solicitacaoAutorizacaoEntity.Data.protocolo : " ", getString(R.string.consulte_andamento_solicitacao_em), getString(R.string._minhas_solicitacoes));
                    String btnOk = getString(R.string.ver_solicitacoes);
                    String btnCancel = null;

                    // Abre BottomSheet
                    openBottomSheet(getString(R.string.solicitacao_enviada_sucesso), null, message, btnOk, btnCancel, 1, false);

                    // Retorna com sucesso
                    if (enviarSolicitacao != null) {

                        enviarSolicitacao.onResponse(true);
                    }

                    return;
                }
                // Token expirou?
                else if (solicitacaoAutorizacaoEntity.Result == 99) {

                    // Atualizar o login
                    atualizaLogin(true, new IAtualizaLoginCaller() {

                        @Override
                        public void success() {

                            // Tenta novamente o envio
                            enviarSolicitacao( enviarSolicitacao );
                        }
                    } );

                    return;
                }

                Globals.logEventAnalyticsError(getString(R.string.analytics_solicitacao_autorizacao_enviou_solicitacao), SolicitacaoAutorizacaoActivity.this);

                // Fornece opção de:
                // Tentar novamente = Envia requisição para API => exibir ProgressDialog
                // Editar informações = Edita informações => ir para a primeira tela
                String messageBottomSheet = getString(R.string.desculpe_mas_estamos_dificuldade_enviar_solicitacao);
                String message = getString(R.string.por_favor_aguarde_alguns_instantes_tente_enviar_solicitacao_novamente);
                String btnOk = getString(R.string.tentar_novamente);
                String btnCancel = getString(R.string.editar_informacoes);
                openBottomSheet(messageBottomSheet, message, null, btnOk, btnCancel, 0, true);

                // Retorna com falha
                if (enviarSolicitacao != null) {

                    enviarSolicitacao.onResponse(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Skips the UI when the activity is already finishing. In that case the progress
                // wheel is not hidden and the callback is not notified.
                if (!isFinishing()) {

                    Globals.logEventAnalyticsError(getString(R.string.analytics_solicitacao_autorizacao_enviou_solicitacao), SolicitacaoAutorizacaoActivity.this);

                    // Close wheel customized
                    hideProgressWheel();

                    // Fornece opção de:
                    // Tentar novamente = Envia requisição para API => exibir ProgressDialog
                    // Editar informações = Edita informações => ir para a primeira tela
                    String messageBottomSheet = getString(R.string.desculpe_mas_estamos_dificuldade_enviar_solicitacao);
                    String message = getString(R.string.por_favor_aguarde_alguns_instantes_tente_enviar_solicitacao_novamente);
                    String btnOk = getString(R.string.tentar_novamente);
                    String btnCancel = getString(R.string.editar_informacoes);
                    openBottomSheet(messageBottomSheet, message, null, btnOk, btnCancel, 0, true);

                    // Retorna com falha
                    if (enviarSolicitacao != null) {

                        enviarSolicitacao.onResponse(false);
                    }
                }
            }
        });
    }

    private void openBottomSheet(String messageBottomSheet, String title, String message, String btnOk, String btnCancel, int resourceIcon, boolean cancelable) {

        // Abre o BottomSheet
        BottomSheetDuplaEscolhaDialog bottomSheet = BottomSheetDuplaEscolhaDialog.newInstance(messageBottomSheet, title, message, btnOk, btnCancel, resourceIcon, cancelable);
        // This activity receives the answers through respostaOk and respostaCancelar.
        bottomSheet.setCaller( SolicitacaoAutorizacaoActivity.this );
        bottomSheet.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
    }

    // BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller
    @Override
    public void respostaCancelar(int id) {

        // Editar informações => ir para a primeira tela
        moveViewPager(FRAGMENT_DADOS_PESSOAIS);
    }

    /**
     * 1 comes after a successful send and leaves the screen by setting mSair before onBackPressed.
     * 0 comes after a failure and resends without a page callback.
     */
    @Override
    public void respostaOk(int id) {

        // Sair => sair
        // Tentar novamente => enviar novamente
        if (id == 1) {

            // Permite sair
            mSair = true;

            // Chama o método onBackPressed
            onBackPressed();
        }
        else if (id == 0) {

            // Tenta novamente o envio
            enviarSolicitacao(null);
        }
    }

    /**
     * Only called on a fresh start. The alert appears only for Result 1 with data, and failures
     * are ignored.
     */
    private void getAlertaSolicitacao() {

        // Tenta recuperar AlertaSolicitacao
        mGlobals.mSyncService.getAlertaSolicitacao(Globals.hashLogin, mBeneficiario.carteira, new retrofit.Callback<AlertaSolicitacaoEntity>() {

            @Override
            public void success(AlertaSolicitacaoEntity alertaSolicitacaoEntity, Response response) {

                // Resposta com sucesso, servidor OK
                if (alertaSolicitacaoEntity.Result == 1 && alertaSolicitacaoEntity.Data != null) {

                    // Exibe anúncio informativo
                    showAlertaSolicitacao(alertaSolicitacaoEntity.Data.title, alertaSolicitacaoEntity.Data.messageLine1, alertaSolicitacaoEntity.Data.messageLine2, alertaSolicitacaoEntity.Data.primaryButton, alertaSolicitacaoEntity.Data.secondaryButton);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void showAlertaSolicitacao(String title, String messageLine1, String messageLine2, String btnOk, String btnCancel) {

        // Abre o BottomSheet
        BottomSheetDuplaEscolhaDialog bottomSheet = BottomSheetDuplaEscolhaDialog.newInstance(title, String.format("%s\n\n%s", messageLine1, messageLine2), btnOk, btnCancel, true);
        bottomSheet.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {

            @Override
            public void respostaCancelar(int id) {
            }

            // The alert's main button leaves the screen. Its cancel keeps the user on the form.
            @Override
            public void respostaOk(int id) {

                // Permite sair
                mSair = true;

                // Chama o método onBackPressed
                onBackPressed();
            }
        });
        bottomSheet.show(SolicitacaoAutorizacaoActivity.this.getSupportFragmentManager(), "bottomSheetDuplaEscolha");
    }

    public class SolicitacaoAutorizacaoPager2Adapter extends ViewPagerAdapter {

        public SolicitacaoAutorizacaoPager2Adapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // Indice alvo
            if (mListFragments != null) {

                // Pager position is translated through mListFragments. Unknown values fall back to
                // the personal data page.
                position = mListFragments.get(position);
            }

            // Cria o fragmento de acordo com o indice informado
            if (position == FRAGMENT_DADOS_PESSOAIS) {

                // TAB de dados pessoais
                return SolicitacaoDadosPessoaisFragment.newInstance("", "");
            }
            else if (position == FRAGMENT_LOCALIZACAO) {

                // TAB de informações de localização
                return SolicitacaoLocalizacaoFragment.newInstance("", "");
            }
            else if (position == FRAGMENT_INFORMACOES_MEDICAS) {

                // TAB de informações médicas
                return SolicitacaoInfoMedicasFragment.newInstance("", "");
            }
            else if (position == FRAGMENT_REVISAO) {

                // TAB de revisão dos dados informados pelo usuário
                return SolicitacaoRevisaoFragment.newInstance("", "");
            }

            // TAB de dados pessoais, como default
            return SolicitacaoDadosPessoaisFragment.newInstance("", "");
        }

        @Override
        public int getCount() {

            // Obtém a quantidade de páginas para o ViewPager
            if (mListFragments != null) {

                return mListFragments.size();
            }

            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Nenhuma página mostra título
            return "";
        }

        /**
         * POSITION_NONE tells the ViewPager that every page is stale on notifyDataSetChanged. This
         * lets onRestoreInstanceState rebuild the pages against the reloaded data.
         */
        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }
    }

    /**
     * Gson snapshot of the screen's state. Renaming or retyping these fields stops files already
     * written from being read back into them.
     */
    public static class DadosEstado {

        public SolicitacaoAutorizacaoEntity.Request solicitacao;
        public List<AnexoProgressRecyclerViewAdapter.Holder> listFiles;
        public BeneficiarioEntity beneficiario;
    }

    /**
     * Runs from onStop, so the request, the attachment list and the beneficiary are written to the
     * app's private files each time the screen stops. onCreate reads them back when it is
     * recreated with a saved state. MODE_PRIVATE replaces the previous contents instead of
     * appending. The request includes fileStr64, so the whole Base64 attachment goes into the JSON
     * as well.
     */
    private void salvarDados() {

        try {

            // Salva todas as informações necessárias para reconstituir a SolicitacaoAutorizacaoActivity
            DadosEstado dadosEstado = new DadosEstado();
            dadosEstado.beneficiario = mBeneficiario;
            dadosEstado.solicitacao = mSolicitacao;
            dadosEstado.listFiles = mListFiles;

            // Serializa o objeto DadosEstado para um formato JSON
            String objetoJSON = mGlobals.gson.toJson(dadosEstado);

            // Cria o arquivo e escreve no caminho filesDir
            FileOutputStream fileOutputStream = openFileOutput(FILE_NAME, MODE_PRIVATE);
            try {

                fileOutputStream.write(objetoJSON.getBytes());
            }
            finally {

                fileOutputStream.close();
            }
        }
        catch (IOException ioException) {

            // Imprime erro na stack
            ioException.printStackTrace();
        }
    }

    /**
     * Restores the same snapshot that salvarDados writes. Only called when onCreate gets a saved
     * state. The beneficiary from the file replaces the one read from the Intent.
     */
    private void carregarDados() {

        try {

            // Lê o arquivo
            FileInputStream fileInputStream = openFileInput(FILE_NAME);
            // readLine drops line breaks, and joining the lines keeps the JSON parseable because
            // Gson writes string breaks as escapes.
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            // Converte(InputStream para String)
            String line;
            while ( ( line = bufferedReader.readLine() ) != null ) {

                stringBuilder.append(line);
            }

            // Fecha o arquivo
            bufferedReader.close();

            // Converte o JSON para uma instância da classe DadosEstado
            DadosEstado dadosEstado = mGlobals.gson.fromJson(stringBuilder.toString(), DadosEstado.class);
            if (dadosEstado != null) {

                mBeneficiario = dadosEstado.beneficiario;

                // Obtém dados e lista
                mSolicitacao = dadosEstado.solicitacao;
                if (dadosEstado.listFiles != null) {

                    // The restored list is copied into a LinkedList. Later code uses it only
                    // through the List interface.
                    mListFiles = new LinkedList<>(dadosEstado.listFiles);
                }
                else {

                    mListFiles = new ArrayList<>();
                }
            }
        }
        catch (FileNotFoundException fileNotFoundException) {

            if ( mBeneficiario == null ) {

                onBackPressed();
            }

            mSolicitacao = null;
            mListFiles = new ArrayList<>();
        }
        catch (IOException ioException) {

            // Imprime erro na stack
            ioException.printStackTrace();
        }
    }

    // ViewPager.OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
