/*
 * Runs a pre-call check for a telemedicine visit: camera, microphone and notification permissions
 * plus a network quality test, and then opens the next screen. onCreate reads the intent extras
 * and calls init, which wires the buttons and then calls validarItens. validarItens refreshes each
 * permission row and decides whether Continuar is enabled. The network test reads the connection
 * type and speed on the main thread, then pings a host on a background executor. Each ping result
 * is posted back to the UI thread, where calcularScore combines type, speed and latency into a
 * 0–100 score. Denied permissions send the user to system settings, and onResume re-checks the
 * rows when they come back.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.dialog.AlertFullScreen;
import br.com.ralbenia.cliente.dialog.BottomSheetListDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.BottomSheetOnboardingFragment;
import br.com.ralbenia.cliente.dialog.TelemedicinaSuporteDialog;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.DeviceNotificationPermissionHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.Ping;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.ProgressWheel;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SpeedtestActivity extends ProgressAppCompatActivity implements AlertFullScreen.IAlertFullScreenCaller {

    /**
     * Upper bounds used by displayScoreCard: below 50 is poor, 50–69 fair, 70–89 good, and 90 or
     * more excellent.
     */
    private static final int SCORE_BOM = 90;
    private static final int SCORE_REGULAR = 70;
    private static final int SCORE_RUIM = 50;
    /**
     * Weights for the weighted average in calcularScore; the three weights sum to 27, which is the
     * divisor.
     */
    private static final int WEIGHTED_CONNECTION_SPEED = 7;
    private static final int WEIGHTED_CONNECTION_LATENCY = 10;
    private static final int WEIGHTED_CONNECTION_TYPE = 10;
    /**
     * Icon codes passed to setCampoAtivado; they match the switch cases in getIconOff, getIconOn
     * and getRecOn.
     */
    private static final int IC_WIFI = 3;
    private static final int IC_MICROFONE = 1;
    private static final int IC_CAMERA = 2;
    private static final int IC_NOTIF = 5;
    /**
     * Request codes for permission prompts, passed back to onRequestPermissionsResult and mapped
     * to option labels by getRequestCodeString.
     */
    public static final int REQUEST_CODE = 0x01;
    public static final int REQUEST_PERMISSIONS_NOTIF_FULLSCREEN = 0x05;
    public static final int REQUEST_PERMISSIONS_AUDIO = 0x08;
    public static final int REQUEST_PERMISSIONS_CAMERA = 0x09;
    public static final int REQUEST_PERMISSIONS_NOTIFICATION = 0x07;
    private FloatingActionButton btnWhatsapp;
    public boolean mAcessoPush;
    public boolean mAgendado;
    public long mAppointmentId;
    ButtonCustom mBtnCamera;
    ButtonCustom mBtnContinuar;
    ButtonCustom mBtnMicrofone;
    ButtonCustom mBtnNotificacao;
    ButtonCustom mBtnSpeedtest;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public String mClinicaId;
    public SelecaoDependenteResponseEntity.Data mDependente;
    public boolean mEletivoConexa;
    BottomSheetListDuplaEscolhaDialog mListDialog;
    private String mNomeEspecialidade;
    private DeviceNotificationPermissionHelper mNotificationPermissionHelper;
    ProgressWheel mProgressCamera;
    ProgressWheel mProgressMicrofone;
    ProgressWheel mProgressNotificacao;
    ProgressWheel mProgressSpeedtest;
    RelativeLayout mCardStatus;
    public boolean mReagendar;
    /**
     * Connection state and type captured when the network test starts; calcularScore scores this
     * stored type.
     */
    boolean mStatusConectadoValue;
    String mTipoConexaoValue;
    TextViewCustom mTitleStatus;
    public int mTipoAtendimento;
    public long mIdMedico;
    private boolean mRedirectWebview;
    /**
     * Set before leaving for a settings screen, so that onResume re-checks permissions only after
     * such a trip.
     */
    boolean mWasRedirected;
    public String mIdEspecialidade;
    /**
     * The latest ping job, kept so that a new test can cancel the ping that is still running.
     */
    private PingRunnable mPingRunnable;
    long mVelocidadeValueDownload;
    long mVelocidadeValueUpload;
    long mLatenciaValue;
    /**
     * Starts at 0, so Continuar stays disabled after all permissions are granted until a network
     * test scores at least 50.
     */
    int mScoreFinalValue;
    ImageView mIconCamera;
    ImageView mIconMicrofone;
    ImageView mIconSpeedtest;
    ImageView mIconNotificacao;
    ImageView mIconStatus;
    PreviewView mCameraPreview;
    ImageView mPlaceholderCamera;
    ScrollView mScrollView;
    TextViewCustom mTextStatus;
    ImageView mRecCamera;
    ImageView mRecMicrofone;
    ImageView mRecSpeedtest;
    ImageView mRecNotificacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest, "");

        // With no valid login the user is signed out and onCreate returns before any view is
        // wired, so every later field stays unset.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Built before init because both the notification button and validarPermissaoNotificacao
        // call into this helper.
        mNotificationPermissionHelper = new DeviceNotificationPermissionHelper(this);
        TitleCustom.setTitle(this, getString(R.string.teste_de_conexao));
        try {
            PING_URL = System.getProperty("ralbenia.servidor", "https://app.clinic-portal.example") + "/apps";
            PING_URL = PING_URL.replaceFirst("^https?://", "").replaceFirst("(:\\d+)?/apps$", "");
        } catch (Exception e) {
            Log.d("Telemedicina", e.getMessage());
            PING_URL = "app.clinic-portal.example";
        }
        mScrollView = findViewById(R.id.scroll_speedtest);
        btnWhatsapp = findViewById(R.id.btn_whatsapp);
        // A non-empty support webchat setting under service 2200 makes the floating button open
        // the in-app support dialog. Otherwise the button hands the configured number and message
        // to the Phone helper.
        if (!TextUtils.isEmpty(Globals.getValorConfigServico(2200, "webchat_suporte"))) {
            btnWhatsapp.setImageDrawable(getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.HS_LIGHT)));
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TelemedicinaSuporteDialog dialog = TelemedicinaSuporteDialog.newInstance();
                    dialog.setCaller(new TelemedicinaSuporteDialog.iResponseSuporteTelemedicina() {
                        @Override
                        public void respostaSuporteTelemedicina() {
                            Globals.iniciarSuporteTelemedicina(SpeedtestActivity.this);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "TelemedicinaSuporteDialog");
                }
            });
        } else {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Phone.iniciarWhatsAppWithMessage(SpeedtestActivity.this, Globals.getValorConfigServico(2200,  "whatsapp"), Globals.getValorConfigServico(2200, "whatsapp_mensagem"));
                }
            });
        }
        // The provider is requested here, before init, because init attaches the listener that
        // binds the preview.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        mGlobals = (Globals) getApplicationContext();
        // Extras are only stored here; getIntentPa and getIntentEletiva pass them on to the next
        // screen.
        mTipoAtendimento = getIntent().getIntExtra("tipoAtendimento", 0);
        mAcessoPush = getIntent().getBooleanExtra("acessoPush", false);
        mAppointmentId = getIntent().getLongExtra("appointmentId", 0);
        mClinicaId = getIntent().getStringExtra("clinicaId");
        mIdEspecialidade = getIntent().getStringExtra("telemedicina_specialty_id");
        mIdMedico = getIntent().getLongExtra("telemedicina_doctor_id", 0);
        mReagendar = getIntent().getBooleanExtra("reagendar", false);
        mAgendado = getIntent().getBooleanExtra("agendado", false);
        mEletivoConexa = getIntent().getBooleanExtra("eletivoConexa", false);
        try {
            // A missing or wrongly typed extra leaves mDependente null, and the next-screen
            // intents then fall back to no beneficiary or to the main holder.
            mDependente = (SelecaoDependenteResponseEntity.Data) getIntent().getSerializableExtra("dependente");
        } catch (Exception e) {
            mDependente = null;
        }
        mNomeEspecialidade = getIntent().getStringExtra("nomeEspecialidade");
        mRedirectWebview = getIntent().getBooleanExtra("redirect_webview", false);

        init();
    }

    private void init() {
        mCameraPreview = findViewById(R.id.preview_view);
        // The listener runs on the main executor, so bindPreview touches views on the UI thread. A
        // failed provider future is ignored, which leaves the preview empty.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // No-op
            }
        }, ContextCompat.getMainExecutor(this));

        mPlaceholderCamera = findViewById(R.id.camera_placeholder);

        mProgressCamera = findViewById(R.id.progress_wheel_2);
        mProgressMicrofone = findViewById(R.id.progress_wheel_1);
        mProgressNotificacao = findViewById(R.id.progress_wheel_4);
        mProgressSpeedtest = findViewById(R.id.progress_wheel_3);

        mIconCamera = findViewById(R.id.icon_2);
        mIconMicrofone = findViewById(R.id.icon_1);
        mIconSpeedtest = findViewById(R.id.icon_3);
        mIconNotificacao = findViewById(R.id.icon_5);
        mIconStatus = findViewById(R.id.icon_4);

        mRecCamera = findViewById(R.id.rectangle_2);
        mRecMicrofone = findViewById(R.id.rectangle_1);
        mRecSpeedtest = findViewById(R.id.rectangle_3);
        mRecNotificacao = findViewById(R.id.rectangle_5);

        mBtnCamera = findViewById(R.id.btn_camera);
        mBtnMicrofone = findViewById(R.id.btn_microfone);
        mBtnNotificacao = findViewById(R.id.btn_notif);
        mBtnSpeedtest = findViewById(R.id.btn_conexao);
        mBtnContinuar = findViewById(R.id.btn_continuar_telemedicina);

        mCardStatus = findViewById(R.id.card_status);
        mTitleStatus = findViewById(R.id.tv_card_title);
        mTextStatus = findViewById(R.id.tv_message);

        // The test needs the network and wifi state permissions; if they are missing, the test
        // starts later from onRequestPermissionsResult once the REQUEST_CODE grant arrives.
        mBtnSpeedtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissoesRequisitadas = new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};
                if (!Globals.checkPermission(SpeedtestActivity.this, permissoesRequisitadas)) {
                    ActivityCompat.requestPermissions(SpeedtestActivity.this, permissoesRequisitadas, SpeedtestActivity.REQUEST_CODE);
                } else {
                    initTesteVelocidade();
                }
            }
        });

        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.requestPermissions(SpeedtestActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA);
            }
        });

        mBtnMicrofone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.requestPermissions(SpeedtestActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS_AUDIO);
            }
        });

        // This button is enabled only while hasPermissions() is false. If POST_NOTIFICATIONS is
        // missing it is requested. If it is held, the user is sent to app settings when both
        // full-screen checks pass, and otherwise to the full-screen settings. Either way the
        // button is disabled and a card asks the user to act.
        mBtnNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mNotificationPermissionHelper.hasNotificationPermission()) {
                    Globals.requestPermissions(SpeedtestActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSIONS_NOTIFICATION);
                } else {
                    if (mNotificationPermissionHelper.isFullScreenAllowed(null) && mNotificationPermissionHelper.isXiaomiPopupAllowed()) {
                        setButtonRedirect(REQUEST_PERMISSIONS_NOTIFICATION);
                        mBtnNotificacao.setEnabled(false);
                        displayPermissionsCard(getResources().getString(R.string.permissao_de_acesso), getResources().getString(R.string.para_prosseguir_com_o_teste));
                    } else {
                        setButtonRedirectFullScreen();
                        mBtnNotificacao.setEnabled(false);
                        displayPermissionsCard(getResources().getString(R.string.permissao_de_acesso), getResources().getString(R.string.para_prosseguir_com_o_teste));
                    }
                }
            }
        });

        // Binds the onboarding flow as the default Continuar action; validarItens sets it up again
        // once everything passes.
        setButtonContinue();

        // Sets the starting state of every row and of Continuar from the permissions already held.
        validarItens();
    }

    /**
     * Binds a front-camera preview to this activity's lifecycle, so CameraX starts and stops it
     * along with the activity.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();

        preview.setSurfaceProvider(mCameraPreview.getSurfaceProvider());

        cameraProvider.bindToLifecycle(this, cameraSelector, preview);
    }

    private void startIconProgress(ImageView iconView, ProgressWheel progress) {
        iconView.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        progress.spin();
    }

    private void stopIconProgress(ImageView iconView, ProgressWheel progress) {
        iconView.setVisibility(View.VISIBLE);
        progress.stopSpinning();
        progress.setVisibility(View.GONE);
    }

    /**
     * Continuar shows a six-page onboarding sheet, and finishing it calls openTelemedicina. Pages
     * use drawables 1, 2, 3, 6, 4, 5 in that order.
     */
    private void setButtonContinue() {
        mBtnContinuar.setText(getString(R.string.prosseguir));
        mBtnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem> listaItens = new ArrayList<>();
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding1, getString(R.string.onboarding_titulo_1), getString(R.string.onboarding_descricao_1)));
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding2, getString(R.string.onboarding_titulo_2), getString(R.string.onboarding_descricao_2)));
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding3, getString(R.string.onboarding_titulo_3), getString(R.string.onboarding_descricao_3)));
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding6, getString(R.string.onboarding_titulo_6), getString(R.string.onboarding_descricao_6)));
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding4, getString(R.string.onboarding_titulo_4), getString(R.string.onboarding_descricao_4)));
                listaItens.add(new BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem(R.drawable.onboarding5, getString(R.string.onboarding_titulo_5), getString(R.string.onboarding_descricao_5)));
                BottomSheetOnboardingFragment modal = BottomSheetOnboardingFragment.newInstance(listaItens, 1);
                modal.setmCaller(new BottomSheetOnboardingFragment.iOnboardingDialogCaller() {
                    @Override
                    public void onOnboardingSuccess(int idTela) {
                        openTelemedicina();
                        modal.dismiss();
                    }
                });
                modal.show(getSupportFragmentManager(), "modalOnboarding");
            }
        });
    }

    @Override
    public void onDialogCancel(int requestCode, Object object) {

    }

    /**
     * Request code 4 is the only success code that moves on to the telemedicine screen.
     */
    @Override
    public void onDialogSuccessMessage(int requestCode, Object object) {
        if (requestCode == 4) {

            openTelemedicina();
        }
    }

    /**
     * Records that the check passed, then opens scheduling when mTipoAtendimento is 1 and the
     * urgent-care consultation for any other value. It then finishes this screen so Back does not
     * return here.
     */
    private void openTelemedicina() {
        mGlobals.setTelemedicinaSpeedtestConfirm(true);

        startActivity((mTipoAtendimento == 1) ? getIntentEletiva() : getIntentPa());
        finish();
    }

    private void telemedicinaConsultaPaMk() {
        Intent intent = new Intent(SpeedtestActivity.this, SelecaoCarteiraActivity.class);
        intent.putExtra("idTela", 2200);
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("agendado", mAgendado);
        startActivity(intent);
        finish();
    }

    private void telemedicinaConsultaEletivaMk() {
        Intent intent = new Intent(SpeedtestActivity.this, SelecaoCarteiraActivity.class);
        intent.putExtra("idTela", 2200);
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("telemedicina_reagendar", mReagendar);
        intent.putExtra("telemedicina_specialty_id", mIdEspecialidade);
        intent.putExtra("telemedicina_doctor_id", mIdMedico);
        startActivity(intent);
        finish();
    }

    /**
     * Passes the stored extras on. A beneficiary is added only for a dependent with a non-empty
     * id_responsavel; otherwise no beneficiary extra is set.
     */
    private Intent getIntentPa() {
        mGlobals.setTelemedicinaSpeedtestConfirm(true);
        Intent intent = new Intent(SpeedtestActivity.this, TelemedicinaConsultaActivity.class);
        intent.putExtra("tipoAtendimento", mTipoAtendimento);
        intent.putExtra("acessoPush", mAcessoPush);
        intent.putExtra("appointmentId", mAppointmentId);
        intent.putExtra("clinicaId", mClinicaId);
        intent.putExtra("agendado", mAgendado);
        intent.putExtra("nomeEspecialidade", mNomeEspecialidade);
        intent.putExtra("redirect_webview", mRedirectWebview);
        if (mDependente != null && !TextUtils.isEmpty(mDependente.id_responsavel)) {
            intent.putExtra("beneficiario", new BeneficiarioEntity(mDependente.carteira, mDependente.nome, Globals.getTipoPlanoLogado(), false, false));
        }
        return intent;
    }

    /**
     * Always sets a beneficiary: the selected dependent if there is one, otherwise the logged-in
     * main holder.
     */
    private Intent getIntentEletiva() {
        mGlobals.setTelemedicinaSpeedtestConfirm(true);
        Intent intent = new Intent(SpeedtestActivity.this, AddAgendamentosActivity.class);
        intent.putExtra("telemedicina", true);
        intent.putExtra("beneficiario", mDependente != null
                ? new BeneficiarioEntity(mDependente.carteira, mDependente.nome, Globals.getTipoPlanoLogado(), false, false)
                : Globals.getBeneficiarioTitular());
        intent.putExtra("telemedicina_reagendar", mReagendar);
        intent.putExtra("telemedicina_specialty_id", mIdEspecialidade);
        intent.putExtra("telemedicina_doctor_id", mIdMedico);
        return intent;
    }

    /**
     * Shows the settings prompt at once and rebinds Continuar so it reopens the same prompt.
     * Continuar stays that way until validarItens calls setButtonContinue again.
     */
    private void setButtonRedirect(int requestCode) {
        ArrayList<String> listOpcoes = new ArrayList<>();
        listOpcoes.add(getRequestCodeString(requestCode));
        mBtnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogList(false, listOpcoes);
            }
        });
        openDialogList(false, listOpcoes);
        mBtnContinuar.setEnabled(true);
    }

    /**
     * Same as setButtonRedirect, but the prompt's OK action opens the full-screen notification
     * settings.
     */
    private void setButtonRedirectFullScreen() {
        ArrayList<String> listOpcoes = new ArrayList<>();
        listOpcoes.add(getRequestCodeString(REQUEST_PERMISSIONS_NOTIF_FULLSCREEN));
        mBtnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogList(true, listOpcoes);
            }
        });
        openDialogList(true, listOpcoes);
        mBtnContinuar.setEnabled(true);
    }

    private void openDialogList(boolean fullScreen, ArrayList<String> stringList) {
        // An earlier prompt that is still attached is dismissed first, so prompts do not stack.
        if (mListDialog != null && mListDialog.isAdded()) mListDialog.dismiss();
        mListDialog = BottomSheetListDuplaEscolhaDialog.newInstance(
                getString(R.string.acao_necessaria),
                getString(R.string.acao_necessaria_descricao),
                getString(R.string.acao_ok),
                getString(R.string.acao_cancelar)
        );
        if (fullScreen) {
            mListDialog.setListOpcoes(stringList, R.dimen.text_size_14);
        } else {
            mListDialog.setListOpcoes(stringList);
        }
        mListDialog.setCaller(new BottomSheetListDuplaEscolhaDialog.IBottomSheetListDialogCaller() {
            @Override
            public void onClick(int optionPosition, String s) {
                // No-op
            }

            // Marks the trip to settings so that onResume re-checks the permissions when the user
            // comes back.
            @Override
            public void onClickOk() {
                mWasRedirected = true;
                if (fullScreen) {
                    startFullScreenSettings();
                    mListDialog.dismiss();
                } else {
                    ShowPermissionsDialog.redirectToAppSettings(SpeedtestActivity.this);
                    mListDialog.dismiss();
                }
            }

            // Cancelling the prompt leaves the screen through the normal back navigation.
            @Override
            public void onClickCancelar() {
                onBackPressed();
            }
        });
        mListDialog.showDialog(getSupportFragmentManager(), "bottomSheetList");
    }

    /**
     * Builds the single option label shown in the prompt. The full-screen label depends on the
     * helper's device check, and any unlisted code, such as REQUEST_CODE, falls back to a generic
     * permissions label.
     */
    private String getRequestCodeString(int requestCode) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_NOTIF_FULLSCREEN:
                if (mNotificationPermissionHelper.isXiaomi()) {
                    return getString(R.string.configuracoes_especiais);
                } else {
                    return getString(R.string.alerta_tela_cheia);
                }
            case REQUEST_PERMISSIONS_AUDIO:
                return getString(R.string.ativar_microfone);
            case REQUEST_PERMISSIONS_CAMERA:
                return getString(R.string.ativar_camera);
            case REQUEST_PERMISSIONS_NOTIFICATION:
                return getString(R.string.notificacoes);
        }
        return getString(R.string.permissoes);
    }

    /**
     * Refreshes all three permission rows on every call. Continuar is enabled only with all three
     * held and a score of at least 50. With all held and a lower score, it is disabled.
     */
    private void validarItens() {
        boolean permissaoCamera = validarPermissaoCamera();
        boolean permissaoAudio = validarPermissaoMicrofone();
        boolean permissaoNotificacao = validarPermissaoNotificacao();
        if (permissaoCamera && permissaoAudio && permissaoNotificacao) {
            mBtnSpeedtest.setEnabled(true);
            if (mScoreFinalValue >= 50) {
                setButtonContinue();
                mBtnContinuar.setEnabled(true);
            } else {
                mBtnContinuar.setEnabled(false);
            }
        } else {
            mBtnContinuar.setEnabled(false);
        }
    }

    /**
     * Here enabled means the permission is missing: the button can be tapped and the row shows the
     * off icon and off rectangle. When disabled, the row shows the on icon and the rectangle
     * chosen by getRecOn.
     */
    private void setCampoAtivado(int icone, ButtonCustom button, ImageView iconeCam, ImageView rectangle, boolean enabled) {
        button.setEnabled(enabled);
        iconeCam.setImageResource(enabled ? getIconOff(icone) : getIconOn(icone));
        rectangle.setImageResource(enabled ? R.drawable.ic_speedtest_rectangle_off : getRecOn(icone));
    }

    /**
     * Codes 1, 2 and 5 have their own icons; code 3 and any other value get the wifi icon.
     */
    private int getIconOff(int icone) {
        switch (icone) {
            case 1:
                return R.drawable.ic_speedtest_microfone_off;
            case 2:
                return R.drawable.ic_speedtest_camera_off;
            case 5:
                return R.drawable.ic_speedtest_notification_off;
        }
        return R.drawable.ic_speedtest_wifi_off;
    }

    private int getIconOn(int icone) {
        switch (icone) {
            case 1:
                return R.drawable.ic_speedtest_microfone_on;
            case 2:
                return R.drawable.ic_speedtest_camera_on;
            case 5:
                return R.drawable.ic_speedtest_notification_on;
        }
        return R.drawable.ic_speedtest_wifi_on;
    }

    /**
     * Only code 3 gets the wifi-style rectangle; every other code uses the generic one.
     */
    private int getRecOn(int icone) {
        switch (icone) {
            case 3:
                return R.drawable.ic_speedtest_rectangle_wifi_on;
        }
        return R.drawable.ic_speedtest_rectangle_on;
    }

    /**
     * Besides updating the row, this shows the live preview only while CAMERA is held, and shows
     * the placeholder otherwise.
     */
    private boolean validarPermissaoCamera() {
        if (Globals.checkPermission(this, Manifest.permission.CAMERA)) {
            setCampoAtivado(IC_CAMERA, mBtnCamera, mIconCamera, mRecCamera, false);
            mPlaceholderCamera.setVisibility(View.GONE);
            mCameraPreview.setVisibility(View.VISIBLE);
            return true;
        } else {
            setCampoAtivado(IC_CAMERA, mBtnCamera, mIconCamera, mRecCamera, true);
            mPlaceholderCamera.setVisibility(View.VISIBLE);
            mCameraPreview.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean validarPermissaoMicrofone() {
        if (Globals.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setCampoAtivado(IC_MICROFONE, mBtnMicrofone, mIconMicrofone, mRecMicrofone, false);
            return true;
        } else {
            setCampoAtivado(IC_MICROFONE, mBtnMicrofone, mIconMicrofone, mRecMicrofone, true);
            return false;
        }
    }

    /**
     * Does nothing if the helper has not been created, for example when onCreate returned early on
     * the login check.
     */
    private void startFullScreenSettings() {
        if (mNotificationPermissionHelper != null) {
            mWasRedirected = true;
            mNotificationPermissionHelper.openFullScreenSettings();
        }
    }

    /**
     * Uses the helper's combined hasPermissions() check rather than POST_NOTIFICATIONS alone.
     */
    private boolean validarPermissaoNotificacao() {
        if (mNotificationPermissionHelper.hasPermissions()) {
            setCampoAtivado(IC_NOTIF, mBtnNotificacao, mIconNotificacao, mRecNotificacao, false);
            return true;
        } else {
            setCampoAtivado(IC_NOTIF, mBtnNotificacao, mIconNotificacao, mRecNotificacao, true);
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared first, so ordinary resumes skip the re-check. The status card is
        // hidden so stale advice is not shown.
        if (mWasRedirected) {
            mWasRedirected = false;
            mCardStatus.setVisibility(View.INVISIBLE);
            validarItens();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each permission code: a grant re-checks all rows. A denial with rationale available
        // re-enables the button so the user can ask again. A denial without rationale, which
        // Android reports after "don't ask again", sends the user to settings and disables the
        // button.
        if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            if (Globals.getPermissionGranted(grantResults)) {
                validarItens();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    mBtnCamera.setEnabled(true);
                    mIconCamera.setImageResource(R.drawable.ic_speedtest_camera_off);
                    mRecCamera.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconCamera.setColorFilter(null);
                } else {
                    setButtonRedirect(requestCode);
                    mBtnCamera.setEnabled(false);
                    mIconCamera.setImageResource(R.drawable.ic_speedtest_camera_off);
                    mRecCamera.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconCamera.setColorFilter(null);
                }
            }
        } else if (requestCode == REQUEST_PERMISSIONS_AUDIO) {
            if (Globals.getPermissionGranted(grantResults)) {
                validarItens();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    mBtnMicrofone.setEnabled(true);
                    mIconMicrofone.setImageResource(R.drawable.ic_speedtest_microfone_off);
                    mRecMicrofone.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconMicrofone.setColorFilter(null);
                } else {
                    setButtonRedirect(requestCode);
                    mBtnMicrofone.setEnabled(false);
                    mIconMicrofone.setImageResource(R.drawable.ic_speedtest_microfone_off);
                    mRecMicrofone.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconMicrofone.setColorFilter(null);
                }
            }
        } else if (requestCode == REQUEST_PERMISSIONS_NOTIFICATION) {
            if (Globals.getPermissionGranted(grantResults)) {
                // Notification permission alone is not enough; if either full-screen check fails,
                // the user is sent to the full-screen settings instead of having the rows
                // re-checked.
                if (!mNotificationPermissionHelper.isFullScreenAllowed(null) || !mNotificationPermissionHelper.isXiaomiPopupAllowed()) {
                    setButtonRedirectFullScreen();
                } else {
                    validarItens();
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    mBtnNotificacao.setEnabled(true);
                    mIconNotificacao.setImageResource(R.drawable.ic_speedtest_notification_off);
                    mRecNotificacao.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconNotificacao.setColorFilter(null);
                } else {
                    setButtonRedirect(requestCode);
                    mBtnNotificacao.setEnabled(false);
                    mIconNotificacao.setImageResource(R.drawable.ic_speedtest_notification_off);
                    mRecNotificacao.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                    mIconNotificacao.setColorFilter(null);
                }
            }
        } else if (requestCode == REQUEST_CODE) {
            // A network permission denial that still allows a rationale changes nothing, so the
            // button stays tappable.
            if (Globals.getPermissionGranted(grantResults)) {
                initTesteVelocidade();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
                setButtonRedirect(requestCode);
                mBtnSpeedtest.setEnabled(false);
                mIconSpeedtest.setImageResource(R.drawable.ic_speedtest_wifi_off);
                mRecSpeedtest.setImageResource(R.drawable.ic_speedtest_rectangle_wifi_off);
                mIconSpeedtest.setColorFilter(null);
            }
        }
        if (mListDialog != null && mListDialog.isAdded()) mListDialog.dismiss();
    }

    /**
     * On wifi only the download speed is read, scaled by 1000, and the upload keeps its old value.
     * On other networks both speeds are read. With no connection, both speeds keep earlier values.
     */
    private void initTesteVelocidade() {
        mTipoConexaoValue = mGlobals.getNetworkType(this);
        mStatusConectadoValue = Globals.isConnected(this);
        if (mStatusConectadoValue) {
            if (TextUtils.equals(mTipoConexaoValue, "wifi")) {
                mVelocidadeValueDownload = Globals.getWifiSpeed(this) * 1000l;
            } else {
                mVelocidadeValueDownload = Globals.getConnectionDownloadSpeed(this);
                mVelocidadeValueUpload = Globals.getConnectionUploadSpeed(this);
            }
        }
        // Stops the previous ping's count. The serial executor also runs the new job only after
        // any earlier one has finished.
        if (mPingRunnable != null) {
            mPingRunnable.cancel();
        }
        // The ping is bound to the wifi network when the current type is wifi, so the measured
        // latency belongs to that link.
        AsyncTask.SERIAL_EXECUTOR.execute(mPingRunnable = new PingRunnable(
                PING_URL,
                mGlobals.getNetworkType(this).equals("wifi"),
                InetAddress.class));
    }

    /**
     * This runs once per ping result, on the UI thread. With no connection the score stays 0 and
     * neither the card nor the buttons change. Example: wifi gives 100×10 = 1000; a 1200 download
     * gives 90×7 = 630; a 120 ms ping gives 90×10 = 900. The total 2530 divided by 27 gives 93,
     * which is excellent.
     */
    private void calcularScore() {
        mScoreFinalValue = 0;
        if (!Globals.isConnected(this)) {
            return;
        }

        int scoreTipo = getScoreTipoConexao(mTipoConexaoValue) * WEIGHTED_CONNECTION_TYPE;
        int scoreConexao = getScoreVelocidadeConexao(mVelocidadeValueDownload, mVelocidadeValueUpload, mTipoConexaoValue) * WEIGHTED_CONNECTION_SPEED;
        int scoreLatencia = getScoreLatencia(mLatenciaValue) * WEIGHTED_CONNECTION_LATENCY;
        // Integer division truncates. For example, 4G (800), no speed points (0) and 300 ms (700)
        // give 1500/27 = 55, which is fair, so Continuar becomes enabled.
        mScoreFinalValue = (scoreTipo + scoreConexao + scoreLatencia) / (WEIGHTED_CONNECTION_TYPE + WEIGHTED_CONNECTION_SPEED + WEIGHTED_CONNECTION_LATENCY);

        displayScoreCard(mScoreFinalValue);
        validarItens();
    }

    /**
     * Shows a text-only card, since the status icon is hidden.
     */
    private void displayPermissionsCard(String s, String aguarde) {
        mTitleStatus.setText(s);
        mIconStatus.setVisibility(View.GONE);
        mTextStatus.setText(aguarde);
        mCardStatus.setVisibility(View.VISIBLE);
    }

    private void displayScoreCard(int scoreFinalValue) {
        // The filter is cleared first because only the good and excellent bands tint the icon
        // green; without this, a poor or fair result would keep an earlier tint.
        mIconStatus.setColorFilter(null);
        mIconStatus.setVisibility(View.VISIBLE);
        if (scoreFinalValue < SCORE_RUIM) {
            mTitleStatus.setText(getResources().getString(R.string.RUIM));
            mTitleStatus.setTextColor(getResources().getColor(R.color.text_color_red));
            mCardStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_color_red, getTheme())));
            mIconStatus.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_ruim));
            mIconSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_off));
            mRecSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_rectangle_wifi_off));
            mTextStatus.setText(getResources().getString(R.string.conexao_ruim));
            mCardStatus.setVisibility(View.VISIBLE);
        } else if (scoreFinalValue < SCORE_REGULAR){
            mTitleStatus.setText(getResources().getString(R.string.REGULAR));
            mTitleStatus.setTextColor(getResources().getColor(R.color.background_color_yellow));
            mCardStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_color_yellow, getTheme())));
            mIconStatus.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_regular));
            mIconSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_on));
            mRecSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_rectangle_wifi_on));
            mTextStatus.setText(getResources().getString(R.string.conexao_regular));
            mCardStatus.setVisibility(View.VISIBLE);
        } else if (scoreFinalValue < SCORE_BOM) {
            mTitleStatus.setText(getResources().getString(R.string.BOM));
            mTitleStatus.setTextColor(getResources().getColor(R.color.color_button_green));
            mCardStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_button_green, getTheme())));
            mIconStatus.setColorFilter(ContextCompat.getColor(this, R.color.color_button_green), PorterDuff.Mode.SRC_IN);
            mIconStatus.setImageDrawable(getDrawable(R.drawable.ic_wifi_solid));
            mIconSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_bom));
            mRecSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_rectangle_wifi_good));
            mTextStatus.setText(getResources().getString(R.string.conexao_boa));
            mCardStatus.setVisibility(View.VISIBLE);
        } else {
            mTitleStatus.setText(getResources().getString(R.string.EXCELENTE));
            mTitleStatus.setTextColor(getResources().getColor(R.color.color_button_green));
            mCardStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_button_green, getTheme())));
            mIconStatus.setColorFilter(ContextCompat.getColor(this, R.color.color_button_green), PorterDuff.Mode.SRC_IN);
            mIconStatus.setImageDrawable(getDrawable(R.drawable.ic_wifi_solid));
            mIconSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_wifi_bom));
            mRecSpeedtest.setImageDrawable(getDrawable(R.drawable.ic_speedtest_rectangle_wifi_good));
            mTextStatus.setText(getResources().getString(R.string.conexao_excelente));
            mCardStatus.setVisibility(View.VISIBLE);
        }
        // The card sits at the bottom of the scroll view, so it is scrolled into view.
        scrollDown();
    }

    private void scrollDown() {
        if (mScrollView != null) {
            // Posting waits until the card that was just made visible has been laid out, so the
            // scroll reaches the true bottom.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * The checks run from low to high, and each match overwrites the score. Example: cellular with
     * down 1200 and up 700 compares 700. It passes 300 and 600 but fails 1000, so the score is 60.
     */
    private int getScoreVelocidadeConexao(long velDown, long velUp, String connectionType) {
        int score = 0;
        // On wifi only the download speed is measured, so it stands in for the upload speed
        long compareSpeed = velDown;
        // Requiring velDown in every check as well means the lower of the two speeds decides the
        // band.
        if(!"wifi".equals(connectionType)) {
            compareSpeed = velUp;
        }
        if(compareSpeed >= 300 && velDown >= 300) {
            score = 30;
        }
        if(compareSpeed >= 600 && velDown >= 600) {
            score = 60;
        }
        if(compareSpeed >= 1000 && velDown >= 1000) {
            score = 90;
        }
        if(compareSpeed >= 3500 && velDown >= 3500) {
            score = 100;
        }
        return score;
    }

    /**
     * Null, empty or unlisted types score 0.
     */
    private int getScoreTipoConexao(String type) {
        int score = 0;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "cellular":
                    score = 20;
                    break;
                case "3g":
                    score = 40;
                    break;
                case "4g":
                    score = 80;
                    break;
                case "5g":
                    score = 90;
                    break;
                case "wifi":
                case "ethernet":
                    score = 100;
                    break;
            }
        }
        return score;
    }

    /**
     * A negative value comes from a failed ping (-1) and scores 0, the same as anything over 1000
     * ms. Example: 300 ms falls in the ≤350 band and scores 70.
     */
    private int getScoreLatencia(long ping) {
        if(ping < 0) {
            return 0;
        }
        if(ping <= 50) {
            return 100;
        }
        if(ping <= 150) {
            return 90;
        }
        if(ping <= 250) {
            return 80;
        }
        if(ping <= 350) {
            return 70;
        }
        if(ping <= 600) {
            return 50;
        }
        if(ping <= 1000) {
            return 20;
        }
        return 0;
    }

    /**
     * Default host, which onCreate always overwrites with the host derived from the system
     * property or the fallback.
     */
    private String PING_URL  = "vonage.conexasaude.com.br";

    /**
     * Runs on a background executor. It resolves the host, optionally binds to wifi, sends a
     * single ping, and reports each result through loadLatencia.
     */
    class PingRunnable implements Runnable {
        private Ping mPing;
        private final String mHost;
        private final boolean mWifi;
        private final Class<? extends InetAddress> mInetClass;
        /**
         * Kept as one instance and posted with runOnUiThread, so calcularScore always runs on the
         * main thread.
         */
        private final Runnable calcScores = new Runnable() {
            @Override
            public void run() {
                calcularScore();
            }
        };

        public PingRunnable(final String host, final boolean wifi, final Class<? extends InetAddress> inetClass) {
            mHost = host;
            mWifi = wifi;
            mInetClass = inetClass;
        }

        @Override
        public void run() {
            try {
                // Plain InetAddress is resolved by name; any other class is resolved through the
                // Globals helper.
                InetAddress dest = (mInetClass == InetAddress.class) ? InetAddress.getByName(mHost) :
                        Globals.getInetAddress(mHost, mInetClass);
                Ping ping = new Ping(dest, new Ping.PingListener() {
                    @Override
                    public void onPing(long timeMs, int lineNumber) {
                        Ping.PingEntity result = new Ping.PingEntity(lineNumber, timeMs, dest, null);
                        loadLatencia(result);
                    }

                    @Override
                    public void onPingException(Exception e, int lineNumber) {
                        Ping.PingEntity result = new Ping.PingEntity(lineNumber, -1L, dest, e);
                        loadLatencia(result);
                    }
                });
                if(mWifi) {
                    Network network = Globals.getNetwork(getApplicationContext(), ConnectivityManager.TYPE_WIFI);
                    // With no wifi network found, the job fails as an unknown host, which takes
                    // the same path as a failed DNS lookup and gives latency -1.
                    if(network != null) { ping.setNetwork(network); } else {
                        throw new UnknownHostException("Failed to find a WiFi Network");
                    }
                }
                // Stored before run() so that cancel() from the UI thread can set the count to 0
                // while the ping is in progress.
                mPing = ping;
                ping.setCount(1);
                ping.run();
            } catch(UnknownHostException ex) {
                // A lookup failure is reported as -1 ms, which getScoreLatencia scores as 0.
                loadLatencia(new Ping.PingEntity(0, -1L, null, ex));
            }
        }

        public void cancel() {
            if(mPing != null) { mPing.setCount(0); }
        }

        /**
         * Called from the ping thread. It stores the latency in the activity and then hands the
         * scoring over to the UI thread.
         */
        private void loadLatencia(Ping.PingEntity result) {
            Log.d("Ping", result.getMessage(), result.getException());
            mLatenciaValue = result.getTimeMs();
            runOnUiThread(calcScores);
        }
    }
}
