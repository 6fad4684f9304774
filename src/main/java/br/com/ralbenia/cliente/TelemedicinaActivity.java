/*
 * Shows the telemedicine hub. Three cards are shown or hidden by boolean keys of service
 * configuration 2200, and a floating support button's action depends on whether a
 * "webchat_suporte" value is set. Tapping immediate care first asks the server whether the user
 * already has a queue entry or room, then opens either TelemedicinaConsultaActivity or wallet
 * selection. The specialist and my-consultations cards go straight to SelecaoCarteiraActivity with
 * their screen id. After editing registration data, the stored care type is replayed in
 * onActivityResult, and BackPressedEB events received through EventBus close the screen.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.cardview.widget.CardView;

import br.com.ralbenia.cliente.dialog.AlertFullScreenTelemedicina;
import br.com.ralbenia.cliente.dialog.DadosCadastraisDialogFragment;
import br.com.ralbenia.cliente.dialog.IDadosCadastraisDialogCaller;
import br.com.ralbenia.cliente.dialog.TelemedicinaSuporteDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFilaOuSalaAtendimentoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelemedicinaActivity extends ProgressAppCompatActivity implements View.OnClickListener, IDadosCadastraisDialogCaller, AlertFullScreenTelemedicina.IAlertFullScreenCallerTelemedicina{

    /**
     * Care type codes, sent as the "tipoAtendimento" extra; startConsulta also maps
     * PRONTO_ATENDIMENTO to screen id 2201 and the others to 2200.
     */
    public static final int PRONTO_ATENDIMENTO = 0;
    public static final int CONSULTA_ESPECIALISTA = 1;
    public static final int TELEMEDICINA_ATENDIMENTO = 2;
    public static final int MINHAS_CONSULTAS = 3;

    public static final int PROVIDER_CONEXA = 1;
    public static final int PROVIDER_MKDATA = 2;
    public static final int PROVIDER_ZOOM = 3;

    /**
     * 40000 ms is 40 seconds.
     */
    public static final int TIMER_RINGTONE_MS = 40000;

    private FloatingActionButton btnWhatsapp;

    private int mTipoAtendimento;
    /**
     * Care type saved by setOnReturnParam before the edit-data screen opens, so onActivityResult
     * can resume the same flow.
     */
    private int mOnReturnTipoAtendimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_telemedicina, getString(R.string.analytics_telemedicina));
        TitleCustom.setTitle(this, getString(R.string.telemedicina));

        // Registration happens before the login check, so even the early-return path stays
        // registered until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        
        // With an invalid login the drawer's exit routine runs and onCreate returns before any
        // view is looked up or any listener is attached.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        btnWhatsapp = (FloatingActionButton) findViewById(R.id.btn_whatsapp);

        // An empty webchat value keeps the default button, which opens the messaging support
        // helper. Any other value swaps the icon and tint, and the button opens the support dialog
        // instead.
        if (TextUtils.isEmpty(Globals.getValorConfigServico(2200, "webchat_suporte"))) {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporteWpp();
                }
            });
        } else {
            btnWhatsapp.setImageDrawable(getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList( ColorStateList.valueOf( getResources().getColor(R.color.HS_LIGHT) ) ) ;

            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporte();
                }
            });
        }

        // Each card and its inner button share this activity as listener, so either tap reaches
        // the same case in onClick.
        CardView cvMinhasConsulta = (CardView)findViewById(R.id.cv_minhas_consultas);
        cvMinhasConsulta.setOnClickListener(this);
        TextViewCustom btnMinhasConsulta = (TextViewCustom)findViewById(R.id.btn_minhas_consultas);
        btnMinhasConsulta.setOnClickListener(this);
        cvMinhasConsulta.setVisibility(Globals.getConfigServico(2200, "exibir_minhas_consultas") ? View.VISIBLE : View.GONE);

        CardView cvProntoAtendimento = (CardView)findViewById(R.id.cv_pronto_atendimento);
        cvProntoAtendimento.setOnClickListener(this);
        TextViewCustom btnProntoAtendimento = (TextViewCustom)findViewById(R.id.btn_pronto_atendimento);
        btnProntoAtendimento.setOnClickListener(this);
        cvProntoAtendimento.setVisibility(Globals.getConfigServico(2200, "exibir_imediato") ? View.VISIBLE : View.GONE);

        CardView cvConsultar = (CardView)findViewById(R.id.cv_consulta_especialista);
        cvConsultar.setOnClickListener(this);
        TextViewCustom btnAgendarConsulta = (TextViewCustom)findViewById(R.id.btn_consulta_especialista);
        btnAgendarConsulta.setOnClickListener(this);
        cvConsultar.setVisibility(Globals.getConfigServico(2200, "exibir_agendamento") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickSuporte(){
        openSuporte();
    }

    @Override
    public void onClickSuporteWpp(){
        openSuporteWpp();
    }

    /**
     * Shows the support dialog. Only when the dialog reports a response does
     * Globals.iniciarSuporteTelemedicina start, with this activity as context.
     */
    private void openSuporte(){
        TelemedicinaSuporteDialog itemsuport = TelemedicinaSuporteDialog.newInstance();
        itemsuport.setCaller(new TelemedicinaSuporteDialog.iResponseSuporteTelemedicina() {
            @Override
            public void respostaSuporteTelemedicina() {
                Globals.iniciarSuporteTelemedicina(TelemedicinaActivity.this);
            }
        });
        itemsuport.show(getSupportFragmentManager(), "TelemedicinaSuporteDialog");
    }

    /**
     * Number and message are read from configuration 2200 on every tap, so config changes apply
     * without recreating the screen.
     */
    private void openSuporteWpp(){
        Phone.iniciarWhatsAppWithMessage(this,
                Globals.getValorConfigServico(2200, "whatsapp"),
                Globals.getValorConfigServico(2200, "whatsapp_mensagem"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * runOnUiThread makes onBackPressed run on the main thread whatever thread delivered the
     * event. A null event or isBack() false does nothing.
     */
    public void onEvent(final BackPressedEB back) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (back != null && back.isBack()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * TELEMEDICINA_ATENDIMENTO goes straight to the consultation screen with no tracking. Other
     * types are tracked and sent to wallet selection: PRONTO_ATENDIMENTO tracks pronto atendimento
     * with idTela 2201, and CONSULTA_ESPECIALISTA tracks agendamento with idTela 2200.
     */
    private void startConsulta(int tipoAtendimento) {
        if (tipoAtendimento == TelemedicinaActivity.TELEMEDICINA_ATENDIMENTO){
            final Intent intent = new Intent(this, TelemedicinaConsultaActivity.class);
            intent.putExtra("tipoAtendimento", tipoAtendimento);
            startActivity(intent);
        } else {
            // The null check only guards tracking; navigation still happens when mGlobals is null.
            if (mGlobals != null) {
                if (tipoAtendimento == TelemedicinaActivity.PRONTO_ATENDIMENTO) {
                    mGlobals.postTracking(this, "Telemedicina", "telemedicina_pronto_atendimento", getString(R.string.tracking_telemedicina_pronto_atendimento));
                } else {
                    mGlobals.postTracking(this, "Telemedicina", "telemedicina_agendamento_consulta", getString(R.string.tracking_telemedicina_agendamento_consulta));
                }
            }

            final Intent intent = new Intent(this, SelecaoCarteiraActivity.class);
            intent.putExtra("idTela", (tipoAtendimento == PRONTO_ATENDIMENTO) ? 2201 : 2200);
            intent.putExtra("tipoAtendimento", tipoAtendimento);
            startActivity(intent);
        }
    }

    private void startMinhasConsulta() {
        if (mGlobals != null) {
            mGlobals.postTracking(this, "Telemedicina", "telemedicina_minhas", getString(R.string.tracking_telemedicina_minhas));
        }

        Intent intent = new Intent(this, SelecaoCarteiraActivity.class);
        intent.putExtra("idTela", 2202);
        intent.putExtra("tipoAtendimento", MINHAS_CONSULTAS);
        startActivity(intent);
    }

    /**
     * The dialog gets this activity as its IDadosCadastraisDialogCaller plus the care type, so its
     * choices come back through onClickAlterar or onClickContinuar.
     */
    private void showDialogDadosCadastrais(int tipoAtendimento) {
        DadosCadastraisDialogFragment dadosCadastraisDialog = DadosCadastraisDialogFragment.newInstance(this, tipoAtendimento);
        dadosCadastraisDialog.show(getSupportFragmentManager(), "ConsultaFragment");
    }

    @Override
    public void onClick(View view) {
        // Immediate care goes through the server queue check. Specialist and my-consultations open
        // directly, and any other view id is ignored.
        switch (view.getId()) {
            case R.id.cv_pronto_atendimento:
            case R.id.btn_pronto_atendimento:
                verificaFilaAtendimentoAtivo();
                break;
            case R.id.cv_minhas_consultas:
            case R.id.btn_minhas_consultas:
                startMinhasConsulta();
                break;
            case R.id.cv_consulta_especialista:
            case R.id.btn_consulta_especialista:
                startConsulta(CONSULTA_ESPECIALISTA);
                break;
        }
    }

    /**
     * Shows the progress wheel, then queries the queue/room state with hashLogin, 0L, empty
     * strings and false. Both callbacks hide the wheel before navigating.
     */
    private void verificaFilaAtendimentoAtivo() {
        showProgressWheel();

        mGlobals.mSyncService.getTelemedicinaFilaOuSalaAtendimento(Globals.hashLogin, 0L, "", false, "", new Callback<TelemedicinaFilaOuSalaAtendimentoEntity>() {
                    @Override
                    public void success(TelemedicinaFilaOuSalaAtendimentoEntity telemedicinaFilaOuSalaAtendimentoEntity, Response response) {
                        hideProgressWheel();
    
                        // Only Result 1 with Data holding a chamada or a non-empty tempoEstimado
                        // counts as already queued. For example, Result 1 with chamada null and
                        // tempoEstimado "" clears mAguardandoAtendimento and starts immediate
                        // care.
                        if (telemedicinaFilaOuSalaAtendimentoEntity.Result == 1) {
                            // Se tiver chamada ou tempo estimado, significa que está na fila
                            if (telemedicinaFilaOuSalaAtendimentoEntity.Data != null && (telemedicinaFilaOuSalaAtendimentoEntity.Data.chamada != null || !TextUtils.isEmpty(telemedicinaFilaOuSalaAtendimentoEntity.Data.tempoEstimado))) {
                                Globals.mAguardandoAtendimento = true;
                                startConsulta(TelemedicinaActivity.TELEMEDICINA_ATENDIMENTO);
                            } else {
                                Globals.mAguardandoAtendimento = false;
                                startConsulta(TelemedicinaActivity.PRONTO_ATENDIMENTO);
                            }

                        } else {
                            Globals.mAguardandoAtendimento = false;
                            startConsulta(TelemedicinaActivity.PRONTO_ATENDIMENTO);
                        }
                    }
    
                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressWheel();

                        // A network or server failure is treated like having no queue entry: the
                        // flag is cleared and the user goes to immediate care.
                        Globals.mAguardandoAtendimento = false;
                        startConsulta(TelemedicinaActivity.PRONTO_ATENDIMENTO);
                    }
                });
    }

    @Override
    public void onClickAlterar(Object param, int doWhat) {
        // Opens dynamic form screen 2010 with request code 1, adding the wallet number only when
        // param is a BeneficiarioEntity.
        final Intent intent = new Intent(this, FormularioDinamicoActivity.class);
        intent.putExtra("idTela", 2010);
        if (param instanceof BeneficiarioEntity) {
            intent.putExtra("carteira", ((BeneficiarioEntity) param).carteira);
        }
        // The extras already hold idTela, so this check passes and the form is started every time.
        if (intent.getExtras() != null) {
            startActivityForResult(intent, 1);
            setOnReturnParam(param, doWhat);
        }
    }

    @Override
    public void onClickContinuar(Object param, int doWhat) {
        // Quando retorna de uma tela e precisa validar novamente, não perguntar os dados
        mGlobals.setDadosCadastraisConfirm(true);
        // The cast requires param to be the Integer care type given to the dialog.
        startConsulta((Integer) param);
    }

    @Override
    public void setOnReturnParam(Object param, int doWhar) {
        // Unboxes with (int), so param must be an Integer: any other type throws
        // ClassCastException, and null throws NullPointerException.
        mOnReturnTipoAtendimento = (int)param;
    }

    @Override
    public Object getOnReturnParam() {
        return mOnReturnTipoAtendimento;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 returning RESULT_OK resumes the consultation; a cancelled edit leaves the
        // user on this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Não perguntar mais se quer editar dados cadastrais, porque está na tela de Alterar dados cadastrais.
            mGlobals.setDadosCadastraisConfirm(true);
            startConsulta((Integer)getOnReturnParam());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDialogSuccessMessage(int mId, Object data) {
        // Only dialog id 3 is handled; it opens the speed test with the current mTipoAtendimento
        // value.
        switch (mId) {
            case 3:
                Intent intent = new Intent(this, SpeedtestActivity.class);
                intent.putExtra("tipoAtendimento", mTipoAtendimento);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow uses the same onBackPressed(true) path as the system back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * Parcel support stores nothing: describeContents reports no special objects, and
     * writeToParcel leaves dest untouched.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


}
