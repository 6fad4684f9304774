/*
 * Lets the user pick whose card a service applies to, then opens that service for the chosen
 * beneficiary. onCreate reads the screen id from the launching Intent and takes one of two paths.
 * Ids 2200, 2201 and 2202 fill a telemedicine list from a server call. Every other id lists
 * beneficiaries from Globals and sends a row tap to the matching activity. Taps, registration-data
 * dialog answers and registration-form results all lead to onClick, onClickCompartilhar or
 * openTelemedicina, with the pending choice kept in mOnReturnBeneficiario or mOnReturnTelemedicina
 * while the form is open. Sharing renders both card sides in hidden containers, records a consent
 * term on the server, then merges them into one bitmap that is shared through MediaStore or
 * written to a file the user picks.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import br.com.ralbenia.cliente.adapter.ISelecaoCarteiraCaller;
import br.com.ralbenia.cliente.adapter.ISelecaoCarteiraTelemedicinaCaller;
import br.com.ralbenia.cliente.adapter.SelecaoCarteiraAdapter;
import br.com.ralbenia.cliente.adapter.SelecaoCarteiraAdapterTelemedicina;
import br.com.ralbenia.cliente.dialog.AlertFullScreenTelemedicina;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.CompartilharBaixarDialog;
import br.com.ralbenia.cliente.dialog.DadosCadastraisDialogFragment;
import br.com.ralbenia.cliente.dialog.IDadosCadastraisDialogCaller;
import br.com.ralbenia.cliente.dialog.MaisInformacoesPopup;
import br.com.ralbenia.cliente.dialog.TelemedicinaSuporteDialog;
import br.com.ralbenia.cliente.dialog.TermoCompartilhamentoDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.domain.StartActivityEB;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.entity.AceiteEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualFrenteUnimedFragment;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualVersoUnimedFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.OverlayFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LoadCarteira;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the caller for both list adapters, the registration-data dialog and the full-screen
 * telemedicine alert, so those components report choices here instead of opening screens
 * themselves.
 */
public class SelecaoCarteiraActivity extends CarteiraActivity implements ISelecaoCarteiraCaller, ISelecaoCarteiraTelemedicinaCaller, IDadosCadastraisDialogCaller, AlertFullScreenTelemedicina.IAlertFullScreenCallerTelemedicina {
    private SelecaoCarteiraAdapter mAdapter;
    private SelecaoCarteiraAdapterTelemedicina mAdapterTelemedicina;
    private ListView mListView;
    /**
     * Screen id from the "idTela" extra, 0 when absent; it selects the title, button label, list
     * source and destination of every tap.
     */
    private int mTelaId;
    /**
     * From "tipoTela" and read only for id 2020: 0 picks AgendamentoV2NovaConsultaActivity and the
     * first pair of heading texts, any other value the MinhasConsultas activity and the second
     * pair.
     */
    private int mTelaTipo;
    /**
     * Card fragments rendered only for the share image; compartilhaImage creates new ones on each
     * call.
     */
    private CarteiraVirtualFrenteUnimedFragment mCarteiraFrente;
    private CarteiraVirtualVersoUnimedFragment mCarteiraVerso;
    private CarteiraVirtualFrenteUnimedFragment mFragmentCarteiraFrente;
    private LinearLayout mLlCampos;
    private LinearLayout mLlCamposVerso;
    private LinearLayout ll_mais_informacoes;
    private LinearLayout ll_mais_informacoes_verso;
    /**
     * Optional beneficiary passed by the caller; when present, onCreate skips the choice and
     * routes straight to the service for it.
     */
    private BeneficiarioEntity mBeneficiario;
    /**
     * MediaStore entry created for sharing; it is deleted after a successful share result or on
     * the next onResume, so temporary images do not stay behind.
     */
    private Uri bitmapUri;
    public LinearLayout mLlTitulo;
    public TextView mTvTitulo;
    public TextView mTvSubtitulo;

    /**
     * Telemedicine scheduling parameters read in onCreate and passed unchanged to the next
     * screens.
     */
    public String mIdEspecialidade;
    public boolean mAgendado;
    public int mTipoAtendimento;
    public boolean mReagendar;
    public long mIdMedico;
    private FloatingActionButton btnWhatsapp;
    /**
     * Pending choices saved before opening the registration form and replayed in onActivityResult
     * when it returns OK.
     */
    private BeneficiarioEntity mOnReturnBeneficiario;
    private SelecaoDependenteResponseEntity.Data mOnReturnTelemedicina;
    /**
     * Non-null while the tips overlay is showing; onClick ignores beneficiary taps during that
     * time.
     */
    private OverlayFragment mOverlayFragment;

    /**
     * Request codes for startActivityForResult; each one maps to a single branch of
     * onActivityResult.
     */
    private final int WRITE_REQUEST_CODE = 123;
    private final int SHARE_REQUEST_CODE = 321;
    private final int RETURN_CADASTRO_BOTAO_1 = 11;
    private final int RETURN_CADASTRO_BOTAO_2 = 12;
    private final int RETURN_TELEMEDICINA = 2;
    /**
     * Mark which row button started a registration-data detour: 1 replays onClick, 2 replays
     * onClickCompartilhar.
     */
    private final static int TAG_BOTAO_1 = 1;
    private final static int TAG_BOTAO_2 = 2;
    /**
     * Last merged card image; saveFilePNG compresses it only after the document picker returns, so
     * it has to outlive that round trip.
     */
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_carteira, getString(R.string.analytics_selecao_carteira));

        // EventBus throws if a subscriber is registered twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // Missing extras default to 0 and null, so a bare launch ends on the generic list with no
        // preselected beneficiary.
        if (intent != null) {
            mTelaId = intent.getIntExtra("idTela", 0);
            mTelaTipo = intent.getIntExtra("tipoTela", 0);
            mBeneficiario = (BeneficiarioEntity) intent.getSerializableExtra("beneficiario");
        }

        // Without a valid login no view is set up and the user is logged out through the drawer's
        // exit routine.
        if (mGlobals.validaLogin()) {
            mLlTitulo = findViewById(R.id.ll_titulo);
            mTvTitulo = findViewById(R.id.tv_titulo);
            mTvSubtitulo = findViewById(R.id.tv_sub_titulo);
            btnWhatsapp = findViewById(R.id.btn_whatsapp);

            // Telemedicine path: extra scheduling data is read here, and the list comes from the
            // server instead of the login data.
            if ( mTelaId == 2200 ||  mTelaId == 2201 || mTelaId == 2202) {
                mTipoAtendimento = intent.getIntExtra("tipoAtendimento", 0);
                mAgendado = intent.getBooleanExtra("agendado", false);
                mReagendar = intent.getBooleanExtra("telemedicina_reagendar", false);
                mIdEspecialidade = intent.getStringExtra("telemedicina_specialty_id");
                // The doctor id is read as an int and widened into the long field.
                mIdMedico = intent.getIntExtra("telemedicina_doctor_id", 0);

                // The three ids share the heading texts and differ only in the toolbar title.
                if( mTelaId == 2201 ){
                    TitleCustom.setTitle(this, getString(R.string.pronto_atendimento));
                    mTvTitulo.setText(getString(R.string.para_quem_e_o_atendimento));
                    mTvSubtitulo.setText(getString(R.string.para_quem_e_subtitle));
                } else if( mTelaId == 2200 ){
                    TitleCustom.setTitle(this, getString(R.string.agendamento_de_consulta));
                    mTvTitulo.setText(getString(R.string.para_quem_e_o_atendimento));
                    mTvSubtitulo.setText(getString(R.string.para_quem_e_subtitle));
                } else {
                    TitleCustom.setTitle(this, getString(R.string.minhas_consultas));
                    mTvTitulo.setText(getString(R.string.para_quem_e_o_atendimento));
                    mTvSubtitulo.setText(getString(R.string.para_quem_e_subtitle));
                }

                mLlTitulo.setVisibility(View.VISIBLE);

                // The list starts empty and is filled when getListaCarteirasTelemedicina succeeds.
                mAdapterTelemedicina = new SelecaoCarteiraAdapterTelemedicina(this, new ArrayList<>(), mTelaId, this);
                mListView = (ListView) findViewById(R.id.list_extrato);
                mListView.setAdapter(mAdapterTelemedicina);
                // Sets what the floating button opens before it is shown.
                initButtonSuporte();
                btnWhatsapp.show();

                getListaCarteirasTelemedicina();
            } else {
                // Generic path: the adapter starts empty and loadDependentes in onResume fills it
                // from the login data.
                TitleCustom.setTitle(this, getTitulo());
                initInformacoesTela();

                mAdapter = new SelecaoCarteiraAdapter(this, new ArrayList<>(), getTextoBotao(), mTelaId, this);
                mListView = (ListView) findViewById(R.id.list_extrato);
                mListView.setAdapter(mAdapter);

                mLlCampos = (LinearLayout) findViewById(R.id.ll_campos);
                mLlCamposVerso = (LinearLayout) findViewById(R.id.ll_campos_verso);

                ll_mais_informacoes = (LinearLayout) findViewById(R.id.ll_mais_informacoes);
                ll_mais_informacoes_verso = (LinearLayout) findViewById(R.id.ll_mais_informacoes_verso);

                btnWhatsapp.hide();
                // With a beneficiary in the Intent, this routes at once as if its row had been
                // tapped.
                startActivityBeneficiario();
            }
        } else {
            NavigationDrawerFragment.onClickSair(mGlobals,this, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the list each time the screen comes back, so changes to the login data show up.
        loadDependentes();
        // Removes a temporary share image left behind when the chooser returned without RESULT_OK.
        if(bitmapUri != null){
            getContentResolver().delete(bitmapUri, null, null);
            bitmapUri = null;
        }

        mostraOverlay();
    }

    /**
     * Acts only on the generic path; mAdapter is null on the telemedicine path, so nothing happens
     * there.
     */
    private void loadDependentes() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && mAdapter != null) {
            mAdapter.setData(Globals.getListaBeneficiarios(mTelaId));
        }
    }

    /**
     * Fixed titles for 2032 and 2020, otherwise the service description from Globals; an empty
     * description falls back to the selecione_carteira string.
     */
    private String getTitulo() {
        String titulo;
        if (mTelaId == 2032) {
            titulo = getString(R.string.atendimentos);
        } else if (mTelaId == 2020) {
            titulo = getString(R.string.agendamento_rede_propria);
        } else {
            titulo = Globals.getDescricaoServico(mGlobals, mTelaId);
        }

        if (!TextUtils.isEmpty(titulo)) {
            return titulo;
        }
        return getString(R.string.selecione_carteira);
    }

    /**
     * Label for the main row button per screen id; for 2020 a "versao" config of "1" gives
     * minhas_consultas and any other value selecionar. Unlisted ids get an empty string.
     */
    private String getTextoBotao() {
        if (mTelaId == 2011)
            return getString(R.string.exibir_extrato);
        else if (mTelaId == 2012) {
            return getString(R.string.exibir_fator_moderador);
        } else if (mTelaId == 2013) {
            return getString(R.string.solicitar);
        } else if (mTelaId == 2006) {
            return getString(R.string.exibir_resultado_exames);
        } else if (mTelaId == 2008) {
            return getString(R.string.exibir);
        } else if (mTelaId == 2020) {
            return getString(Globals.getValorConfigServico(2020, "versao").equals("1") ? R.string.minhas_consultas : R.string.selecionar);
        } else if (mTelaId == 2032) {
            return getString(R.string.meus_atendimentos);
        } else if (mTelaId == 2031) {
            return getString(R.string.exibir);
        } else if (mTelaId == 2034) {
            return getString(R.string.minhas_autorizacoes);
        } else if (mTelaId == 2022) {
            return getString(R.string.solicitar);
        } else if (mTelaId == 2200) {
            return getString(R.string.acessar);
        } else if (mTelaId == 2602 || mTelaId == 2019) {
            return getString(R.string.exibir_carteira);
        }

        return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(BeneficiarioEntity beneficiario, String numTransacao, String numeroCarteira) {
        if (this.mOverlayFragment == null) {
            LoginEntity.Dependentes.ServicesToHide servicoRestrito = beneficiario.getServiceToHide(mTelaId);
            if (servicoRestrito != null) {
                verMotivoRestricao(servicoRestrito);
                return;
            }

            // Each screen id maps to one destination and unlisted ids open the virtual card. 2008,
            // 2022 and 2034 go through startSolicitacaoAutorizacao, which returns null when it
            // shows the registration-data dialog instead.
            Intent intent = null;
            if (mTelaId == 2011) {
                intent = new Intent(this, ExtratoActivity.class);
            } else if (mTelaId == 2020) {
                // Version "1" of 2020 uses AgendamentosActivity; otherwise mTelaTipo chooses
                // between the new-appointment and my-appointments screens.
                if (Globals.getValorConfigServico(2020, "versao").equals("1"))
                    intent = new Intent(this, AgendamentosActivity.class);
                else
                    intent = new Intent(this, mTelaTipo == 0 ? AgendamentoV2NovaConsultaActivity.class : AgendamentoV2MinhasConsultasActivity.class);
            } else if (mTelaId == 2032) {
                intent = new Intent(this, NpsAtendimentosActivity.class);
            } else if (mTelaId == 2012) {
                intent = new Intent(this, DemonstrativoCoparticipacaoActivity.class);
            } else if (mTelaId == 2006) {
                intent = new Intent(this, ResultadoExamesActivity.class);
            } else if (mTelaId == 2013) {
                intent = new Intent(this, SegundaViaMotivosActivity.class);
            } else if (mTelaId == 2008) {
                intent = startSolicitacaoAutorizacao(beneficiario, 2008, TAG_BOTAO_1);
            } else if (mTelaId == 2022) {
                intent = startSolicitacaoAutorizacao(beneficiario, 2022, TAG_BOTAO_1);
            } else if (mTelaId == 2602) {
                intent = new Intent(this, CarteiraDentalActivity.class);
            } else if (mTelaId == 2031) {
                intent = new Intent(this, CheckinAgendamentoActivity.class);
            } else if (mTelaId == 2034) {
                intent = startSolicitacaoAutorizacao(beneficiario, 2034, TAG_BOTAO_1);
            } else {
                intent = new Intent(this, CarteiraVirtualActivity.class);
            }
            // Null means a dialog took over; the flow resumes later through onClickContinuar or
            // onActivityResult.
            if (intent != null) {
                intent.putExtra("beneficiario", beneficiario);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(SelecaoDependenteResponseEntity.Data dependente) {

        if(dependente.modal != null) {
            BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(dependente.modal.titulo, dependente.modal.descricao, dependente.modal.botaoSim.descricao, dependente.modal.botaoNao.descricao, false);
            dialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                @Override
                public void respostaOk(int botao) {
                    // Confirmation accepted: the same registration check as the no-modal path
                    // below.
                    if (mGlobals.getDadosCadastraisConfirm()) {
                        openTelemedicina(dependente);
                    } else {
                        DadosCadastraisDialogFragment dialog = DadosCadastraisDialogFragment.newInstance(
                                SelecaoCarteiraActivity.this,
                                dependente,
                                dependente.email,
                                dependente.celular);
                        dialog.show(getSupportFragmentManager(), "ConsultaFragment");
                    }
                }

                @Override
                public void respostaCancelar(int botao) {
                }
            });
            dialog.show(getSupportFragmentManager(), "modalSelecaoDependentes");
        } else if (!TextUtils.isEmpty(dependente.messagem)) {
            BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(
                            getResources().getString(R.string.acesso_por_login_e_senha),
                            dependente.messagem,
                        getResources().getString(R.string.entendi),
                        false);
            dialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                @Override
                public void respostaOk(int botao) {
                }

                @Override
                public void respostaCancelar(int botao) {
                }
            });
            dialog.show(getSupportFragmentManager(), "modalSelecaoDependentes");
        } else {
            if (mGlobals.getDadosCadastraisConfirm()) {
                openTelemedicina(dependente);
            } else {
                DadosCadastraisDialogFragment dialog = DadosCadastraisDialogFragment.newInstance(
                        SelecaoCarteiraActivity.this,
                        dependente,
                        dependente.email,
                        dependente.celular);
                dialog.show(getSupportFragmentManager(), "ConsultaFragment");
            }
        }
    }

    /**
     * Chooses the next telemedicine screen for the dependent. For 2201, and for 2200 with care
     * type 0 or 1, it first shows the speed test disclaimer with this activity as caller and stops
     * if that was never confirmed. Example: id 2200 with mTipoAtendimento 3 goes straight to
     * TelemedicinaMinhasConsultaMKActivity.
     */
    private void openTelemedicina(SelecaoDependenteResponseEntity.Data dependente) {
        Intent intent = null;
        if (mTelaId == 2202) {
            intent = new Intent(this, TelemedicinaMinhasConsultaMKActivity.class);
            intent.putExtra("beneficiario", new BeneficiarioEntity(dependente.carteira, dependente.nome, Globals.getTipoPlanoLogado(), false, false));
        } else if (mTelaId == 2201 ) {
            if (!mGlobals.isTelemedicinaSpeedtestConfirm()) {
                ShowPermissionsDialog.showDialogDisclaimerSpeedtest(3, false, dependente, SelecaoCarteiraActivity.this, this);
                return;
            }
            intent = getIntentProntoAtendimento(dependente);
        } else if (mTelaId == 2200) {
            if(mTipoAtendimento == 3){
                intent = new Intent(this, TelemedicinaMinhasConsultaMKActivity.class);
                intent.putExtra("beneficiario", new BeneficiarioEntity(dependente.carteira, dependente.nome, Globals.getTipoPlanoLogado(), false, false));
            } else if(mTipoAtendimento == 1){
                if (!mGlobals.isTelemedicinaSpeedtestConfirm()) {
                    ShowPermissionsDialog.showDialogDisclaimerSpeedtest(3, false, dependente, SelecaoCarteiraActivity.this, this);
                    return;
                }
                intent = getIntentEletivo(dependente);
            } else if (mTipoAtendimento == 0){
                if (!mGlobals.isTelemedicinaSpeedtestConfirm()) {
                    ShowPermissionsDialog.showDialogDisclaimerSpeedtest(3, false, dependente, SelecaoCarteiraActivity.this, this);
                    return;
                }
                intent = getIntentProntoAtendimento(dependente);
            } else {
                // Any other care type on 2200 goes to the speed test screen without the disclaimer
                // check.
                intent = getIntentProntoAtendimento(dependente);
            }
        }

        startActivity(intent);
        // Closing this chooser means going back from the next screen skips it.
        finish();
    }

    /**
     * Passes the scheduling parameters from onCreate on unchanged, plus a beneficiary built from
     * the dependent's card and name.
     */
    private Intent getIntentEletivo(SelecaoDependenteResponseEntity.Data dependente) {
        Intent intent = new Intent(this, AddAgendamentosActivity.class);
        intent.putExtra("telemedicina", true);
        intent.putExtra("beneficiario", new BeneficiarioEntity(dependente.carteira, dependente.nome, Globals.getTipoPlanoLogado(), false, false));
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("telemedicina_reagendar", mReagendar);
        intent.putExtra("telemedicina_specialty_id", mIdEspecialidade);
        intent.putExtra("telemedicina_doctor_id", mIdMedico);
        return intent;
    }

    /**
     * The beneficiary extra is added only when the dependent has a non-empty id_responsavel;
     * otherwise the speed test screen gets just the care type and the scheduled flag.
     */
    private Intent getIntentProntoAtendimento(SelecaoDependenteResponseEntity.Data dependente) {
        Intent intent = new Intent(this, SpeedtestActivity.class);
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("agendado", mAgendado);
        if( dependente != null && !TextUtils.isEmpty(dependente.id_responsavel)){
            intent.putExtra("beneficiario", new BeneficiarioEntity(dependente.carteira, dependente.nome, Globals.getTipoPlanoLogado(), false, false));
        }
        return intent;
    }

    /**
     * Returns the AutorizacoesActivity intent for servicoId. When isFilialFatima holds and
     * registration data is unconfirmed, it shows the registration dialog and returns null instead.
     * tagBotao travels with the dialog so the right action is replayed afterwards.
     */
    private Intent startSolicitacaoAutorizacao(BeneficiarioEntity beneficiario, int servicoId, int tagBotao) {
        Intent intent=null;
        if(mGlobals.isFilialFatima() && !mGlobals.getDadosCadastraisConfirm()){
            DadosCadastraisDialogFragment dialog = DadosCadastraisDialogFragment.newInstance(SelecaoCarteiraActivity.this, beneficiario, tagBotao);
            dialog.show(getSupportFragmentManager(), "ConsultaFragment");
        } else {
            intent = new Intent(this, AutorizacoesActivity.class);
            intent.putExtra("servicoID", servicoId);
            intent.putExtra("beneficiario", beneficiario);
        }
        return intent;
    }

    @Override
    public void onClickCompartilhar(BeneficiarioEntity beneficiario) {
        if (mTelaId == 2020) {
            Intent intent = new Intent(this, AddAgendamentosActivity.class);
            intent.putExtra("beneficiario", beneficiario);
            startActivity(intent);
        } else if (mTelaId == 2034) {
            Intent intent = startSolicitacaoAutorizacao(beneficiario, 2022, TAG_BOTAO_2);
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            compartilhaImage(beneficiario);
        }
    }

    /**
     * Renders both card sides into the hidden share containers, and each fragment's load callback
     * lays out its extra info rows. Only the back's callback opens the consent term, and only when
     * it has rows, so sharing waits for the back to load.
     */
    private void compartilhaImage(BeneficiarioEntity beneficiario) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mCarteiraFrente = CarteiraVirtualFrenteUnimedFragment.newInstance(beneficiario.carteira, true);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_compartilhar_frente, mCarteiraFrente)
                .commit();

        // mCarteiraVerso is assigned a few lines below; this callback reads it only when it fires.
        mCarteiraFrente.setLoadCarteira(new LoadCarteira() {
            @Override
            public void onLoadCarteira(List<MaisInformacoesPopup.ViewHolder> infos) {
                mLlCampos.removeAllViews();

                if (infos != null && infos.size() > 0) {
                    for (MaisInformacoesPopup.ViewHolder viewHolder : infos) {
                        // Rows with both values use two columns and rows with only valor1 use one;
                        // rows with an empty valor1 are dropped.
                        if (!TextUtils.isEmpty(viewHolder.valor1) && !TextUtils.isEmpty(viewHolder.valor2)) {
                            fillLayoutDuasColunas(mLlCampos, viewHolder.valor1, viewHolder.lbl1, viewHolder.valor2, viewHolder.lbl2);
                        } else if (viewHolder.valor1 != null && viewHolder.valor1.length() > 0) {
                            fillLayoutUmaColuna(mLlCampos, viewHolder.valor1, viewHolder.lbl1);
                        }
                    }
                }
                // INVISIBLE keeps the block's space in the layout, unlike GONE.
                ll_mais_informacoes.setVisibility(View.INVISIBLE);

                // Example: a front 300 px tall makes the back 600 px tall.
                int height = mCarteiraFrente.getHeight() * 2;
                mCarteiraVerso.setHeight(height);
            }
        });

        mCarteiraVerso = CarteiraVirtualVersoUnimedFragment.newInstance(beneficiario.carteira, true);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_compartilhar_verso, mCarteiraVerso)
                .commit();

        mCarteiraVerso.setLoadCarteira(new LoadCarteira() {
            @Override
            public void onLoadCarteira(List<MaisInformacoesPopup.ViewHolder> infos) {
                mLlCamposVerso.removeAllViews();

                if (infos != null && infos.size() > 0) {
                    for (MaisInformacoesPopup.ViewHolder viewHolder : infos) {
                        if (!TextUtils.isEmpty(viewHolder.valor1) && !TextUtils.isEmpty(viewHolder.valor2)) {
                            fillLayoutDuasColunas(mLlCamposVerso, viewHolder.valor1, viewHolder.lbl1, viewHolder.valor2, viewHolder.lbl2);
                        } else if (viewHolder.valor1 != null && viewHolder.valor1.length() > 0) {
                            fillLayoutUmaColuna(mLlCamposVerso, viewHolder.valor1, viewHolder.lbl1);
                        }
                    }
                    // A back side with rows moves on to consent; an empty or null list shows the
                    // share error and stops there.
                    termoConsentimento();
                } else {
                    new ShowWarningMessage(SelecaoCarteiraActivity.this, getResources().getString(R.string.erro_compartilhamento));
                }
                ll_mais_informacoes_verso.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Asks for consent to share. On acceptance it posts an acceptance record of tipo 2 for the
     * first login entry, with its card as detail and the current time. Only a Result of 1 then
     * offers the share-or-download choice.
     */
    private void termoConsentimento() {
        TermoCompartilhamentoDialog alertDialog = TermoCompartilhamentoDialog.newInstance();
        alertDialog.setCaller(new TermoCompartilhamentoDialog.iResponse() {
            @Override
            public void resposta(boolean aceito) {
                if (aceito) {
                    showProgressWheel();
                    AceiteEntity.AceiteRequest aceiteRequest = new AceiteEntity().new AceiteRequest();
                    aceiteRequest.tipo = 2;
                    aceiteRequest.pessoaId = Globals.mLogin.Data.get(0).pessoaId;
                    aceiteRequest.detalhe = Globals.mLogin.Data.get(0).carteira;
                    // The parse round trip truncates the time to whole seconds; on a
                    // ParseException data keeps the current time and the same pattern is sent.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date data = new Date();
                    try {
                        data = format.parse(format.format(data));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    aceiteRequest.data = format.format(data);

                    mGlobals.mSyncService.postAceiteTermo(Globals.hashLogin, aceiteRequest, new Callback<AceiteEntity>() {
                        @Override
                        public void success(AceiteEntity responseService, Response response) {
                            hideProgress();
                            if (responseService == null || responseService.Result != 1) {
                                // A null response or a Result other than 1 shows the server
                                // message, or the share error when there is no response at all.
                                new ShowWarningMessage(SelecaoCarteiraActivity.this, SelecaoCarteiraActivity.this.getString(R.string.alerta), SelecaoCarteiraActivity.this.getString(R.string.ok), R.mipmap.ic_action_alert, responseService != null ? responseService.Message : getResources().getString(R.string.erro_compartilhamento));
                                return;
                            }

                            CompartilharBaixarDialog alertDialog = CompartilharBaixarDialog.newInstance();
                            alertDialog.setCaller(new CompartilharBaixarDialog.iResponse() {
                                @Override
                                public void resposta(boolean salvar) {
                                    // Merges front and back of the card, each with its extra info, into one image
                                    Bitmap bitmaps[] = new Bitmap[4];
                                    bitmaps[0] = ShareHelper.getBitmapFromView(getWindow().getDecorView().findViewById(R.id.fl_compartilhar_frente));
                                    bitmaps[1] = ShareHelper.getBitmapFromView(getWindow().getDecorView().findViewById(R.id.fl_compartilhar_mais_informacoes_frente));
                                    bitmaps[2] = ShareHelper.getBitmapFromView(getWindow().getDecorView().findViewById(R.id.fl_compartilhar_verso));
                                    bitmaps[3] = ShareHelper.getBitmapFromView(getWindow().getDecorView().findViewById(R.id.cl_mais_informacoes_verso));

                                    // Front column on the left, back column on the right. The
                                    // width is the sum of both widths and the height is the taller
                                    // column. Example: front 500x300 with info 500x200 and back
                                    // 500x600 with info 500x100 give a 1000x700 image, since
                                    // max(500, 700) is 700.
                                    result = Bitmap.createBitmap(
                                            bitmaps[0].getWidth() + bitmaps[2].getWidth(),
                                            Math.max(bitmaps[0].getHeight() + bitmaps[1].getHeight(), bitmaps[2].getHeight() + bitmaps[3].getHeight()),
                                            Bitmap.Config.ARGB_8888);

                                    Canvas canvas = new Canvas(result);
                                    // A new ARGB_8888 bitmap starts transparent; white fills the
                                    // gap below the shorter column.
                                    canvas.drawColor(Color.WHITE);

                                    canvas.drawBitmap(bitmaps[0], 0, 0, null);
                                    canvas.drawBitmap(bitmaps[1], 0, bitmaps[0].getHeight(), null);
                                    canvas.drawBitmap(bitmaps[2], bitmaps[0].getWidth(), 0, null);
                                    // The back's info goes below the back, offset by the front's
                                    // width.
                                    canvas.drawBitmap(bitmaps[3], bitmaps[0].getWidth(), bitmaps[2].getHeight(), null);

                                    // A true salvar inserts the image into MediaStore and shares
                                    // it; false goes to the save-to-file flow.
                                    if(salvar) {
                                        String path = null;
                                        try {
                                            // The title embeds the current time, so repeated
                                            // shares get distinct names; a SecurityException is
                                            // treated like a null path.
                                            path = MediaStore.Images.Media.insertImage(getContentResolver(), result, "/Carteirinha" + Calendar.getInstance().getTime() + ".png", null);
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                        }
                                        if (path == null) {
                                            new ShowWarningMessage(SelecaoCarteiraActivity.this, getResources().getString(R.string.erro_compartilhamento));
                                            return;
                                        }
                                        // Kept so the share result and onResume can delete this
                                        // entry.
                                        bitmapUri = Uri.parse(path);

                                        compartilhar();
                                    }  else {
                                        saveFile();
                                    }
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "AlertDialog");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing()) {
                                hideProgress();
                                mGlobals.showMessageService(SelecaoCarteiraActivity.this, error);
                            }
                        }
                    });
                }
            }
        });
        alertDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Below API 30 the write permission is checked first: if it is missing, only the request with
     * code 98 is made here. Otherwise the system document picker opens with a suggested name, and
     * its answer arrives in onActivityResult under WRITE_REQUEST_CODE.
     */
    private void saveFile() {
        int version = Build.VERSION.SDK_INT;
        String[] permissoesWRITE_EXTERNAL = null;
        if (version < 30) {
            permissoesWRITE_EXTERNAL = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (permissoesWRITE_EXTERNAL != null && !Globals.checkPermission(this, permissoesWRITE_EXTERNAL)) {
            Globals.requestPermissions(this, permissoesWRITE_EXTERNAL, 98);
        } else {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_TITLE, "Carteirinha.png");

            startActivityForResult(intent, WRITE_REQUEST_CODE);
        }
    }

    /**
     * Sends bitmapUri as a PNG through a chooser; SHARE_REQUEST_CODE lets onActivityResult delete
     * the temporary entry afterwards.
     */
    private void compartilhar() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        startActivityForResult(Intent.createChooser(share, "Compartilhar"), SHARE_REQUEST_CODE);
    }

    @Override
    public void fillLayoutDuasColunas(LinearLayout container, String valor1, String lbl1, String valor2, String lbl2) {
        super.fillLayoutDuasColunas(container, valor1, lbl1, valor2, lbl2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RETURN_TELEMEDICINA) {
                mGlobals.setDadosCadastraisConfirm(true);
                openTelemedicina(mOnReturnTelemedicina);
            } else if (requestCode == WRITE_REQUEST_CODE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if(uri != null){
                        saveFilePNG(uri);
                    }
                }
            } else if(requestCode == SHARE_REQUEST_CODE){
                if(bitmapUri != null){
                    getContentResolver().delete(bitmapUri, null, null);
                    bitmapUri = null;
                }
            } else if (requestCode == RETURN_CADASTRO_BOTAO_1) {
                mGlobals.setDadosCadastraisConfirm(true);
                onClick(mOnReturnBeneficiario, null, null);
            }  else if (requestCode == RETURN_CADASTRO_BOTAO_2) {
                mGlobals.setDadosCadastraisConfirm(true);
                onClickCompartilhar(mOnReturnBeneficiario);
            }
        }
    }

    /**
     * Writes result as a PNG to the picked document. The quality argument has no effect because
     * PNG is lossless. An IOException shows the share error, and the stream is closed in every
     * case.
     */
    private void saveFilePNG(Uri uri) {
        OutputStream outputStream = null;
        try {
            outputStream = getContentResolver().openOutputStream(uri);

            result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            Toast.makeText(this, getString(R.string.dowload_sucesso), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            new ShowWarningMessage(SelecaoCarteiraActivity.this, getResources().getString(R.string.erro_compartilhamento));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setHeight(int height) {
        if (mCarteiraVerso != null) {
            mCarteiraVerso.setHeight(height);
        }
    }

    @Override
    public int getHeight() {
        return mFragmentCarteiraFrente.getHeight();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Runs the normal row routing for a beneficiary handed in by the caller.
     */
    private void startActivityBeneficiario() {
        if (mBeneficiario != null) {
            onClick(mBeneficiario, null, null);
        }
    }

    @Override
    public void onClickAlterar(Object objeto, int tagBotao) {
        Intent intent = new Intent(this, FormularioDinamicoActivity.class);
        intent.putExtra("idTela", 2010);

        if (intent.getExtras() != null) {
            if (objeto instanceof SelecaoDependenteResponseEntity.Data) {
                intent.putExtra("carteira", ((SelecaoDependenteResponseEntity.Data) objeto).carteira);
                startActivityForResult(intent, RETURN_TELEMEDICINA);
            } else {
                startActivityForResult(intent, tagBotao == TAG_BOTAO_1 ? RETURN_CADASTRO_BOTAO_1 : RETURN_CADASTRO_BOTAO_2);
            }

            setOnReturnParam(objeto, tagBotao);
        }
    }

    @Override
    public void onClickContinuar(Object objeto, int tagBotao) {
        mGlobals.setDadosCadastraisConfirm(true);

        if (objeto instanceof BeneficiarioEntity) {
            BeneficiarioEntity beneficiario = (BeneficiarioEntity) objeto;
            if (beneficiario != null) {
                if (tagBotao == TAG_BOTAO_1) {
                    onClick(beneficiario, null, null);
                } else {
                    onClickCompartilhar(beneficiario);
                }
            }
        } else if (objeto instanceof SelecaoDependenteResponseEntity.Data) {
            openTelemedicina((SelecaoDependenteResponseEntity.Data) objeto);
        }
    }

    @Override
    public void setOnReturnParam(Object objeto, int tagBotao) {
        if (objeto instanceof BeneficiarioEntity) {
            mOnReturnBeneficiario = (BeneficiarioEntity) objeto;
        } else if (objeto instanceof SelecaoDependenteResponseEntity.Data) {
            mOnReturnTelemedicina = (SelecaoDependenteResponseEntity.Data) objeto;
        }
    }

    @Override
    public Object getOnReturnParam() {
        return mOnReturnBeneficiario;
    }

    /**
     * Loads the telemedicine dependents, passing true only when mTipoAtendimento is 1. Result 1
     * fills the list, 99 refreshes the login and repeats this same call, and anything else shows
     * the server message.
     */
    private void getListaCarteirasTelemedicina() {
        showProgressWheel();
        mGlobals.mSyncService.getTelemedicinaSelecaoDependente(
                Globals.hashLogin,
                mTipoAtendimento == 1,
                new Callback<SelecaoDependenteResponseEntity>() {
                    @Override
                    public void success(final SelecaoDependenteResponseEntity responseService, Response response) {
                        hideProgressWheel();

                        if (responseService.Result == 1) {
                            if (responseService.Data != null) {
                                mAdapterTelemedicina.setData(responseService.Data);
                            }
                        } else if (responseService.Result == 99) {
                            atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    getListaCarteirasTelemedicina();
                                }
                            });
                        } else {
                            new ShowWarningMessage(SelecaoCarteiraActivity.this, responseService.Message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Skips UI work once the activity is finishing.
                        if (!isFinishing()) {
                            hideProgressWheel();
                            mGlobals.showMessageService(SelecaoCarteiraActivity.this, error);
                        }
                    }
                });
    }

    /**
     * EventBus may deliver on the posting thread, so the UI work is moved to the main thread.
     */
    public void onEvent(BackPressedEB back) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (back != null && back.isBack()) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDialogSuccessMessage(int requestCode, Object obj) {
        Intent intent = new Intent(this, SpeedtestActivity.class);
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("agendado", mAgendado);

        if (obj instanceof SelecaoDependenteResponseEntity.Data) {
            intent.putExtra("dependente", (SelecaoDependenteResponseEntity.Data) obj);
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onClickSuporte() {
        openSuporte();
    }

    @Override
    public void onClickSuporteWpp() {
        openSuporteWpp();
    }

    private void openSuporte() {
        TelemedicinaSuporteDialog telemedicinaSuporteDialog = TelemedicinaSuporteDialog.newInstance();
        telemedicinaSuporteDialog.setCaller(new TelemedicinaSuporteDialog.iResponseSuporteTelemedicina() {

            @Override
            public void respostaSuporteTelemedicina() {
                Globals.iniciarSuporteTelemedicina(SelecaoCarteiraActivity.this);
            }
        });

        telemedicinaSuporteDialog.show(getSupportFragmentManager(), "TelemedicinaSuporteDialog");
    }

    private void openSuporteWpp() {
        // The number and message come from the service 2200 config.
        Phone.iniciarWhatsAppWithMessage(this, Globals.getValorConfigServico(2200, "whatsapp"), Globals.getValorConfigServico(2200, "whatsapp_mensagem"));
    }

    /**
     * A non-empty webchat_suporte config turns the floating button into a support-dialog button
     * with its own icon and tint; otherwise it keeps its look and opens WhatsApp.
     */
    private void initButtonSuporte() {
        if (!TextUtils.isEmpty(Globals.getValorConfigServico(2200, "webchat_suporte"))) {
            btnWhatsapp.setImageDrawable(getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.HS_LIGHT)));
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporte();
                }
            });
        } else {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporteWpp();
                }
            });
        }
    }

    /**
     * Headings are shown only for 2020, worded by mTelaTipo; every other id hides both.
     */
    private void initInformacoesTela(){
        if(mTelaId == 2020){
            mTvTitulo.setVisibility(View.VISIBLE);
            mTvTitulo.setText(getString(this.mTelaTipo == 0 ? R.string.para_quem_agendamento : R.string.qual_lista_deseja_verificar));
            mTvSubtitulo.setVisibility(View.VISIBLE);
            mTvSubtitulo.setText(getString(this.mTelaTipo == 0 ? R.string.selecione_lista_abaixo_beneficiario_que_sera_atendido_rede_humana_saude : R.string.selecione_na_lista_abaixo_o_beneficiario_que_sera_atendido_na_rede_humana_saude));
        } else {
            mTvTitulo.setVisibility(View.GONE);
            mTvSubtitulo.setVisibility(View.GONE);
        }

    }

    /**
     * Any VoltarHomeEB that is delivered backs out of this screen.
     */
    public void onEvent(VoltarHomeEB voltar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(voltar != null){
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Opens the class carried by the event with its beneficiary, so other components can start
     * screens from here.
     */
    public void onEvent(StartActivityEB startActivityEB) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (startActivityEB != null) {
                    Intent intent = new Intent(SelecaoCarteiraActivity.this, startActivityEB.getClassOpen());
                    intent.putExtra("beneficiario", startActivityEB.getBeneficiario());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Information sheet with the restriction's title and message and a single entendi button; both
     * callbacks do nothing.
     */
    private void verMotivoRestricao(LoginEntity.Dependentes.ServicesToHide servicoRestrito){
        if (servicoRestrito != null ) {
            BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(servicoRestrito.title, servicoRestrito.message, null, getString(R.string.entendi), null, 0, true);
            dialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                @Override
                public void respostaOk(int botao) {
                }

                @Override
                public void respostaCancelar(int botao) {
                }
            });
            dialog.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
        }
    }

    /**
     * One-time tip on 2020: scroll to the top, wait 400 ms for the scroll, then point the overlay
     * at the first row. The flag is cleared only once the overlay is added, so if row 0 has no
     * view yet the tip is tried again on the next onResume.
     */
    private void mostraOverlay() {
        if ((mTelaId == 2020) && (mGlobals.isMostrarDicasAgendamentoV3("agendamentoV3-selacaoCarteira"))) {
            mListView.post(() -> {
                mListView.smoothScrollToPosition(0);

                mListView.postDelayed(() -> {
                    // getChildAt indexes visible children, so subtracting the first visible
                    // position maps adapter position 0 to its view; the result is null when that
                    // row is off screen.
                    View viewDoItem = mListView.getChildAt(0 - mListView.getFirstVisiblePosition());
                    if (viewDoItem != null) {
                        List<OverlayFragment.OverlayStep> steps = new ArrayList<>();
                        steps.add(new OverlayFragment.OverlayStep(viewDoItem, SelecaoCarteiraActivity.this.getString(R.string.vamos_comecar_agendamento_primeiro_selecione_para_quem_voce_gostaria_agendar_consulta)));

                        mOverlayFragment = new OverlayFragment(steps);
                        mOverlayFragment.setCaller(new OverlayFragment.iOverlayCaller() {
                            @Override
                            public void onOverlayEnd() {
                                // Clearing this lets onClick accept beneficiary taps again.
                                mOverlayFragment = null;
                            }
                        });
                        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mOverlayFragment).commit();

                        mGlobals.saveMostrarDicasAgendamentoV3("agendamentoV3-selacaoCarteira", false);
                    }
                }, 400);
            });
        }
    }
}
