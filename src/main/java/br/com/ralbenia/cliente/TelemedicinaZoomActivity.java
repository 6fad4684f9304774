/*
 * Runs one video consultation between the patient and the host through the A4bZoomSDK. onCreate
 * reads the session, token and appointment data from the Intent, wires the control buttons and
 * calls initZoom, which builds the SDK config, registers this activity as listener and joins. SDK
 * callbacks then drive the screen: local and host camera and mic badges, the remote video frame,
 * the chat list, the network banner and the host-loss panel. Two Timers, started in onStart and
 * cancelled in onStop, poll connectivity and leave after a long offline spell. Every exit goes
 * through onBackPressed, some after a server post, and the activity result tells the caller which
 * path was taken.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.a4b.a4bzoomsdk.model.A4bZoomSDK;
import br.com.a4b.a4bzoomsdk.model.A4bZoomSDKConfig;
import br.com.a4b.a4bzoomsdk.model.A4bZoomSDKDelegate;
import br.com.a4b.a4bzoomsdk.model.A4bZoomSDKErros;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKAudioStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKFileTransferStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessage;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessageType;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKNetworkStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKUser;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKVideoStatus;
import br.com.ralbenia.cliente.adapter.TelemedicinaZoomChatRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AlertFullScreen;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.ChatZoomDialog;
import br.com.ralbenia.cliente.dialog.TelemedicinaZoomAnexoDialogFragment;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendamentoCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAtendimentoCancelarEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the SDK delegate and as the callback target of the chat dialog, chat adapter,
 * attachment dialog, permission dialogs and two-choice bottom sheets, so most public methods here
 * are entry points called by those components.
 */
public class TelemedicinaZoomActivity extends ProgressAppCompatActivity implements AlertFullScreen.IAlertFullScreenCaller, A4bZoomSDKDelegate, ChatZoomDialog.IChatZoomDialogCaller, TelemedicinaZoomChatRecyclerViewAdapter.IChatZoomAdapterCaller, TelemedicinaZoomAnexoDialogFragment.IZoomAnexoDialogCaller, BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller {

    private Globals mGlobals;
    private String mSessionName;
    private String mToken;
    private String mCarteira;
    /**
     * Stays 0 when the Intent lacks the extra; sent as a decimal string in every re-queue, cancel
     * and evade request.
     */
    private long mAppointmentId;
    /**
     * Tags every access log posted through Globals for this call.
     */
    private String mCallId;
    /**
     * Set when the user is sent to the app settings screen to grant permissions.
     */
    private boolean mWasRedirected;

    /**
     * True while one of the three server posts is in flight; each post returns early while it is
     * set, so a second tap cannot send a duplicate request, and onSessionLeave ignores an offline
     * leave during a post.
     */
    private boolean mRunning;
    /**
     * Set once the host leaves while this device is online; from then on onBackPressed(int) skips
     * stopping local video and audio. Only onCreate clears it.
     */
    private boolean mUserLeave;
    /**
     * Lets both onBackPressed variants run at most once, so a timer tick, a server reply and a
     * user tap racing to exit finish the activity a single time.
     */
    private boolean mExited;

    /**
     * Values stored in the video frames' view tags to record whether a camera is shown; written on
     * join, on video status changes and in setLocalVideoActive.
     */
    private static final String CAMERA_STATUS_ON = "CAMERA_ON";
    private static final String CAMERA_STATUS_OFF = "CAMERA_OFF";

    private A4bZoomSDK mZoomSDK;
    private FrameLayout mCameraViewRemote;
    private FrameLayout mCameraViewLocal;
    private List<A4bZoomSDKMessage> mListChatMessages;
    private TelemedicinaZoomChatRecyclerViewAdapter mChatAdapter;
    private ChatZoomDialog mChatDialog;
    private TelemedicinaZoomAnexoDialogFragment mAnexoDialog;
    private PickerFile mPickerFile;
    private TakePicture mTakePicture;

    private CardView mCvCamera;
    private CardView mCvMicrofone;
    private CardView mCvSair;
    private CardView mCvFlipCamera;
    private CardView mCvChat;
    private ConstraintLayout mBackgroundMicrofone;
    private ConstraintLayout mBackgroundCamera;
    private ImageView mIvCamera;
    private ImageView mIvMicrofone;
    private ImageView mIvCameraMedico;
    private ImageView mIvMicrofoneMedico;
    private ImageView mIvChatMessage;

    private LinearLayout mLlPerdaConexao;
    private TextViewCustom mPerdaConexaoTitulo;
    private TextViewCustom mPerdaConexaoDescricao;

    private ConstraintLayout mPerdaConexaoDescricaoTempo;
    private TextViewCustom mPerdaConexaoTempo;
    private TextViewCustom mNomeMedico;
    /**
     * 0 for the "PA" appointment type, 1 for "ELETIVO", otherwise the tipoAtendimento extra. It
     * picks the timeout config key, which inactivity sheet appears and whether the sheet's end
     * choice posts evade or cancel.
     */
    private int mTipoAtendimento;

    private LinearLayout mLlBanner;
    private TextView mTvBanner;
    private ImageView mIvBanner;
    /**
     * Polls every 5 s while online; a new instance replaces it each time polling restarts.
     */
    private Timer mTimerStatusConexao;
    /**
     * Ticks every second while offline and exits after 40 ticks.
     */
    private Timer mTimerPerdaConexao;
    /**
     * True between onStart and onStop. It is checked under the activity lock before one timer
     * starts the other, so a tick that races with onStop cannot leave a new timer running after
     * stop.
     */
    private boolean mTimersAtivos;

    /**
     * Kept so that onStop, a host rejoin or a cancel answer can dismiss the inactivity sheet.
     */
    private BottomSheetDuplaEscolhaDialog mDialogInactivity;

    /**
     * Becomes true the first time the window gains focus and is never cleared; onSessionJoin
     * restarts the camera only after that point.
     */
    private boolean mWindowFocusChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicina_zoom);
        // Keeps the screen from sleeping for the whole call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mUserLeave = false;

        mCameraViewRemote = findViewById(R.id.frame_zoom_1);
        mCameraViewLocal = findViewById(R.id.frame_zoom_2);
        // The local frame starts tagged off; onSessionJoin flips it once the session is live.
        mCameraViewLocal.setTag(TelemedicinaZoomActivity.CAMERA_STATUS_OFF);

        mCvChat = findViewById(R.id.cv_chat);
        mCvFlipCamera = findViewById(R.id.cv_troca_camera);
        mCvSair = findViewById(R.id.cv_sair);
        mCvMicrofone = findViewById(R.id.cv_microfone);
        mCvCamera = findViewById(R.id.cv_camera);
        mBackgroundMicrofone = findViewById(R.id.cl_microfone);
        mBackgroundCamera = findViewById(R.id.cl_camera);
        mIvMicrofone = findViewById(R.id.iv_microfone);
        mIvCamera = findViewById(R.id.iv_camera);
        mIvMicrofoneMedico = findViewById(R.id.iv_microfone_medico);
        mIvCameraMedico = findViewById(R.id.iv_camera_medico);
        mIvChatMessage = findViewById(R.id.iv_chat_dot);

        mLlPerdaConexao = findViewById(R.id.ll_perda_de_conexao);
        mPerdaConexaoTitulo = findViewById(R.id.tv_perda_conexao_titulo);
        mPerdaConexaoDescricao = findViewById(R.id.tv_perda_conexao_descricao_3);
        mPerdaConexaoDescricaoTempo = findViewById(R.id.cl_perda_de_conexao_tempo);
        mPerdaConexaoTempo = findViewById(R.id.perda_conexao_tempo);
        mNomeMedico = findViewById(R.id.nome_medico);

        mLlBanner = findViewById(R.id.ll_banner);
        mTvBanner = findViewById(R.id.tv_banner);
        mIvBanner = findViewById(R.id.iv_banner);

        mGlobals = (Globals) getApplicationContext();

        Intent intent = getIntent();
        // These extras feed initZoom (token and session name), the server posts (carteira and
        // appointment id) and the access logs (call id). A missing string extra leaves its field
        // null.
        mAppointmentId = intent.getLongExtra("appointmentId", 0);
        mCarteira = intent.getStringExtra("carteira");
        mToken = intent.getStringExtra("jwt");
        mSessionName = intent.getStringExtra("sessao");
        mCallId = intent.getStringExtra("callId");

        mListChatMessages = new ArrayList<>();
        mChatAdapter = new TelemedicinaZoomChatRecyclerViewAdapter(mListChatMessages, this, this);
        // Built up front with an empty title, so the chat button can reuse it and
        // onMessageStatusChanged can test whether it is showing.
        mChatDialog = new ChatZoomDialog(this, "", mChatAdapter, this);

        // String.format turns a missing extra into the text "null" instead of a null reference, so
        // the switch cannot throw. That value falls to default, which reads the tipoAtendimento
        // extra (0 if absent).
        String appointmentType = String.format("%s", intent.getStringExtra("appointmentType"));
        switch (appointmentType) {
            case "PA":
                mTipoAtendimento = 0;
                break;
            case "ELETIVO":
                mTipoAtendimento = 1;
                break;
            default:
                mTipoAtendimento = intent.getIntExtra("tipoAtendimento", 0);
                break;
        }

        // Toggles the microphone from the SDK's current state; the badge changes later through
        // onAudioStatusChanged, not here.
        mCvMicrofone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomSDK != null) {
                    if (mZoomSDK.isAudioEnabled()) {
                        mZoomSDK.stopAudio();
                    } else {
                        mZoomSDK.startAudio();
                    }
                }
            }
        });

        mCvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the chat clears the unread dot set by onMessageStatusChanged.
                mIvChatMessage.setVisibility(View.INVISIBLE);
                if (mChatDialog != null) {
                    mChatDialog.showDialog();
                } else {
                    mChatDialog = new ChatZoomDialog(TelemedicinaZoomActivity.this, "", mChatAdapter, TelemedicinaZoomActivity.this);
                    mChatDialog.showDialog();
                }
            }
        });

        // Toggles the camera from the SDK's state; frame and icon follow through
        // onVideoStatusChanged.
        mCvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomSDK != null) {
                    if (mZoomSDK.isVideoEnabled()) {
                        mZoomSDK.stopVideo();
                    } else {
                        mZoomSDK.startVideo();
                    }
                }
            }
        });

        mCvFlipCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomSDK != null) {
                    mZoomSDK.switchCamera();
                }
            }
        });

        // Asks before ending, with result code 1: respostaOk does nothing for that code, so the
        // call stays, and respostaCancelar posts evadiuAtendimento.
        mCvSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomSDK != null) {
                    BottomSheetDuplaEscolhaDialog bottomSheetDialog = openDuplaEscolhaBottomSheetDialog(
                            getString(R.string.encerrar_atendimento_medico),
                            getString(R.string.se_voce_encerrar_o_atendimento),
                            getString(R.string.permanecer_no_atendimento),
                            getString(R.string.encerrar_atendimento),
                            1,
                            true
                    );
                    bottomSheetDialog.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                }
            }
        });

        // Hides the banner only until the next network event shows it again.
        mIvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlBanner != null && mLlBanner.getVisibility() == View.VISIBLE) {
                    mLlBanner.setVisibility(View.GONE);
                }
            }
        });

        // initZoom runs last so every view and field the SDK callbacks touch already exists.
        initZoom();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the flag and starts polling under the lock that the timer tasks take before they
        // start each other.
        synchronized (this) {
            mTimersAtivos = true;
            startTimerStatusConexao();
        }
    }

    @Override
    protected void onStop() {
        // A sheet left open while stopped is dropped; only a later onHostInactivity with over set
        // shows a new one.
        if (mDialogInactivity != null && mDialogInactivity.isAdded() && !mDialogInactivity.isRemoving()) {
            mDialogInactivity.dismiss();
            mDialogInactivity = null;
        }

        synchronized (this) {
            // Clearing the flag before the cancel calls stops a running tick from starting the
            // other timer afterwards.
            mTimersAtivos = false;
            if (mTimerStatusConexao != null) {
                mTimerStatusConexao.cancel();
            }

            if (mTimerPerdaConexao != null) {
                mTimerPerdaConexao.cancel();
            }
        }

        super.onStop();
    }

    private void checkPermissionsAndStartWebview() {

        // Joins only when both permissions are held. Otherwise it shows the warning if Android
        // wants a rationale for either permission, or the first-time disclaimer if not, both with
        // code 1, so a positive answer re-requests through onDialogSuccessMessage.
        if (!checkCameraAndAudioPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.RECORD_AUDIO)) {
                ShowPermissionsDialog.showDialogWarning(1, true, this, this);
            } else {
                ShowPermissionsDialog.showDialogDisclaimer(1, true, this, this);
            }
        } else {
            joinSession();
        }
    }

    public Boolean checkCameraAndAudioPermission() {
        Context context = this;
        // Both CAMERA and RECORD_AUDIO must be granted; either one missing returns false.
        return Globals.checkPermission(context, Manifest.permission.CAMERA) && Globals.checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9: {
                // Both results must be granted to join. If Android still wants a rationale for
                // both, the code 1 warning offers another request; otherwise code 2 leads to the
                // app settings through onDialogSuccessMessage.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    joinSession();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.RECORD_AUDIO)) {
                        ShowPermissionsDialog.showDialogWarning(1, true, this, this);
                    } else {
                        ShowPermissionsDialog.showDialogWarning(2, true, this, this);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first pops any fragment on the back stack and leaves the call only when
        // none remains.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        if (mExited)
            return;

        mExited = true;
        // Result 3 marks a plain back exit. onBackPressed(int) sets the others: 1 after ending,
        // cancelling, a host-side session end or the offline timeout, and 2 after re-queueing.
        this.setResult(3);
        super.onBackPressed();
        finish();
    }

    /**
     * Esse método apenas sai da activity, não encerra o atendimento (não faz POST)
     */
    public void onBackPressed(int atendimentoResultCode) {

        if (mExited)
            return;

        mExited = true;
        // Local media is stopped only while the host has not left; after onUserLeave these SDK
        // calls are skipped.
        if ((mZoomSDK != null) && !mUserLeave) {
            mZoomSDK.stopVideo();
            mZoomSDK.stopAudio();
        }
        this.setResult(atendimentoResultCode);
        super.onBackPressed();
        finish();
    }

    private void initZoom() {

        // Defaults to 60 and is replaced by service config 2200, using
        // timeout_perda_conexao_eletivo for elective types and timeout_perda_conexao_pa for the
        // rest. A missing or non-numeric value keeps 60.
        long timeout = 60L;
        try {
            timeout = Long.parseLong(Globals.getValorConfigServico(2200, mTipoAtendimento == 1 ? "timeout_perda_conexao_eletivo" : "timeout_perda_conexao_pa"));
        } catch (Exception e) {
            // mantém o timeout padrão
        }

        // Hands the SDK the remote and local frames that onUserVideoStatusChanged and
        // setLocalVideoActive later show or hide, plus the two flags and the timeout.
        A4bZoomSDKConfig configuration = A4bZoomSDK.createA4bZoomSDKConfig(
                this,
                mToken,
                mSessionName,
                mCameraViewRemote,
                mCameraViewLocal,
                true,
                true,
                timeout
        );

        mZoomSDK = new A4bZoomSDK(this, configuration);
        // setupZoom and addListener both come before joinSession, so callbacks produced by the
        // join reach this activity.
        mZoomSDK.setupZoom();
        mZoomSDK.addListener(this);

        if (mZoomSDK != null) {
            // Logs the room opening under mCallId; failures are logged separately in
            // showErroInitZoom.
            mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaZoomActivity.this, mCallId, "openedVideoCallRoom", null);
        }

        joinSession();
    }

    /**
     * Returns false only when the SDK was never built. It joins under the account holder's name
     * from getNomeTitular unless already in session, so repeated calls do not join twice.
     */
    private boolean joinSession() {
        if (mZoomSDK == null) {
            return false;
        }
        if (!mZoomSDK.isInSession()) {
            mZoomSDK.joinSession(mGlobals.getNomeTitular());
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the global redirect flag each time the call screen returns to the foreground.
        Globals.mRedirectTelemedicina = false;
    }

    @Override
    public void onDialogSuccessMessage(int i, Object object) {
        // Code 1 and any unknown code request camera and microphone again; code 2 opens the app
        // settings and records the redirect in mWasRedirected.
        switch (i) {
            case 1:
                ShowPermissionsDialog.requestCameraAndAudioPermission(this);
                break;
            case 2:
                mWasRedirected = true;
                ShowPermissionsDialog.redirectToAppSettings(this);
                break;
            default:
                ShowPermissionsDialog.requestCameraAndAudioPermission(this);
        }
    }

    @Override
    public void onDialogCancel(int i, Object object) {

    }

    @Override
    public void onSessionJoin() {
        boolean inSession = mZoomSDK.isInSession();
        // Brings the local frame tag, camera and mic controls in line with the SDK's real audio
        // and video state at join.
        mCameraViewLocal.setTag(CAMERA_STATUS_ON);
        setLocalVideoActive(mZoomSDK.isVideoEnabled());
        setLocalAudioActive(mZoomSDK.isAudioEnabled());

        if (mZoomSDK != null && mCameraViewLocal != null) {
            // If the window already has focus, the camera restarts 500 ms later.
            // onWindowFocusChanged does the same restart when focus comes after the join, so one
            // of the two paths covers either order.
            if (inSession && mWindowFocusChanged) {
                mCameraViewLocal.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mZoomSDK.startVideo();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onSessionLeave() {

        // Reads as (offline and a post running) or (leave already handled). An offline drop during
        // a server post is left to that post's callback, and userTapLeave makes the exit below run
        // once; otherwise the leave is marked handled and the activity exits with result 1.
        if (!mGlobals.isOnline() && mRunning || (mZoomSDK != null && mZoomSDK.userTapLeave)) {
            return;
        } else {

            mZoomSDK.userTapLeave = true;
            onBackPressed(1);
            finish();
        }

    }

    @Override
    public void onSendMessage(A4bZoomSDKMessage message, A4bZoomSDKUser member) {

    }

    @Override
    public void onError(A4bZoomSDKErros error) {
        // Every SDK error, whatever its kind, gets the same handling through showErroInitZoom.
        showErroInitZoom();
    }

    @Override
    public void onHostAskUnmute() {

    }

    @Override
    public void onCustomCommand(String command, A4bZoomSDKUser member) {

    }

    @Override
    public void onUserJoin(A4bZoomSDKUser member) {
        // Only the host's join matters: it shows the remote frame and the host name, hides the
        // loss panel and closes a pending inactivity sheet.
        if (member.isHost) {
            mCameraViewRemote.setVisibility(View.VISIBLE);
            mCameraViewRemote.setTag(CAMERA_STATUS_ON);
            mLlPerdaConexao.setVisibility(View.GONE);
            mNomeMedico.setText(member.name);

            if (mChatDialog != null){
                mChatDialog.setNomeMedico(member.name);
            }

            mNomeMedico.setVisibility(View.VISIBLE);

            if(mDialogInactivity != null && mDialogInactivity.isAdded() && !mDialogInactivity.isRemoving()){
                mDialogInactivity.dismiss();
                mDialogInactivity = null;
            }
        }
    }

    @Override
    public void onUserLeave(A4bZoomSDKUser member) {

        // Only the host leaving while this device is online shows the loss panel with its
        // countdown area. While this device is offline, the timers' banner covers the case
        // instead.
        if (mGlobals.isOnline() && member.isHost && mLlPerdaConexao != null && mPerdaConexaoTitulo != null && mPerdaConexaoDescricao != null && mPerdaConexaoDescricaoTempo != null && mPerdaConexaoTempo != null) {
            mUserLeave = true;
            mCameraViewRemote.setVisibility(View.GONE);
            mCameraViewRemote.setTag(CAMERA_STATUS_OFF);
            mLlPerdaConexao.setVisibility(View.VISIBLE);
            mPerdaConexaoDescricaoTempo.setVisibility(View.VISIBLE);
            mPerdaConexaoTitulo.setText(getResources().getText(R.string.perda_de_conexao));
            mPerdaConexaoDescricao.setText(R.string.caso_nao_seja_possivel_reestabelecer);
        }
    }

    @Override
    public void onAudioStatusChanged(A4bZoomSDKAudioStatus status) {
        setLocalAudioActive(status.equals(A4bZoomSDKAudioStatus.enabled));
    }

    @Override
    public void onUserAudioStatusChanged(A4bZoomSDKAudioStatus status, A4bZoomSDKUser member) {
        setUserAudioActive(status == A4bZoomSDKAudioStatus.enabled ? true : false);
    }

    private void setUserAudioActive(boolean active) {
        if (mIvMicrofoneMedico != null) {
            // Swaps the host mic badge between the active and muted icon, tint and background
            // colour pairs.
            mIvMicrofoneMedico.setImageResource(active ? R.drawable.vd_zoom_microfone : R.drawable.vd_zoom_microfone_off);
            mIvMicrofoneMedico.setImageTintList(ColorStateList.valueOf(getResources().getColor(active ? R.color.HP_DARK : R.color.SA_60, getTheme())));
            mIvMicrofoneMedico.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(active ? R.color.HP_LIGHTER : R.color.SA_30, getTheme())));
        }
    }

    @Override
    public void onVideoStatusChanged(A4bZoomSDKVideoStatus status) {
        setLocalVideoActive(status.equals(A4bZoomSDKVideoStatus.enabled));
    }

    @Override
    public void onUserVideoStatusChanged(A4bZoomSDKVideoStatus status, A4bZoomSDKUser member) {

        if (mCameraViewRemote != null) {
            // The remote frame is hidden as INVISIBLE, not GONE, so its layout slot stays; a
            // returning host video also hides the loss panel.
            mCameraViewRemote.setVisibility(status.equals(A4bZoomSDKVideoStatus.enabled) ? View.VISIBLE : View.INVISIBLE);
            mCameraViewRemote.setTag(status.equals(A4bZoomSDKVideoStatus.enabled) ? CAMERA_STATUS_ON : CAMERA_STATUS_OFF);
            if (A4bZoomSDKVideoStatus.enabled.equals(status)) {
                mLlPerdaConexao.setVisibility(View.GONE);
            }
        }
        setUserVideoActive(status == A4bZoomSDKVideoStatus.enabled ? true : false);

    }

    private void setUserVideoActive(boolean active) {
        // Same colour swap as the mic badge, applied to the host camera badge.
        if (mIvCameraMedico != null) {
            mIvCameraMedico.setImageResource(active ? R.drawable.vd_zoom_camera : R.drawable.vd_zoom_camera_off);
            mIvCameraMedico.setImageTintList(ColorStateList.valueOf(getResources().getColor(active ? R.color.HP_DARK : R.color.SA_60, getTheme())));
            mIvCameraMedico.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(active ? R.color.HP_LIGHTER : R.color.SA_30, getTheme())));
        }
    }

    @Override
    public void onMessageStatusChanged(List<A4bZoomSDKMessage> allMessages, A4bZoomSDKMessage message, A4bZoomSDKUser member) {
        // Ignored unless in session. File messages are looked up by id so transfer updates replace
        // their row; every other type gets -1. Example: a file message already at position 4
        // updates row 4, while a text message always adds a row.
        if (mZoomSDK != null && mZoomSDK.isInSession()) {
            if (mChatAdapter == null) {
                // Rebuilt over the same list if the adapter is missing.
                mChatAdapter = new TelemedicinaZoomChatRecyclerViewAdapter(mListChatMessages, this, this);
            }

            int updateIndex = message.type == A4bZoomSDKMessageType.file ?
                    mChatAdapter.getMessagePositionById(message.id) :
                    -1;

            // Any index below 0 appends instead of updating.
            if (updateIndex >= 0) {
                mChatAdapter.updateDataItem(message, updateIndex);
            } else {
                mChatAdapter.addDataItem(message);
            }

            // A file from the other side that has finished transferring opens in the share sheet
            // at once; the user's own uploads do not.
            if (!message.isSelfSend && message.fileStatus == A4bZoomSDKFileTransferStatus.transferDone) {
                shareFile(message);
            }

            // Shows the unread dot while the chat is closed; otherwise keeps the open chat
            // scrolled to the newest message.
            if (mChatDialog == null || mChatDialog.mAlertDialog == null || !mChatDialog.mAlertDialog.isShowing()) {
                mIvChatMessage.setVisibility(View.VISIBLE);
            } else {
                mChatDialog.scrollToBottom();
            }
        }
    }

    private void shareFile(A4bZoomSDKMessage message) {
        // Targets the file named after the message inside the app's external Documents folder.
        File path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File newFile = new File(path, message.fileName);
        if (path != null) {
            try {
                String basePath = path.getCanonicalPath();
                String filePath = newFile.getCanonicalPath();
                // Returns without sharing when the name resolves outside that folder. Example:
                // fileName "../x.pdf" gives a canonical path beside Documents that lacks the
                // base-plus-separator prefix.
                if (!filePath.startsWith(basePath + File.separator)) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }
        // Exposes the file through the app's FileProvider authority as a content URI, which the
        // receiving app reads.
        Uri contentUri = FileProvider.getUriForFile(
                this,
                getString(R.string.authorities_file_provider),
                newFile
        );
        // The MIME type comes from the text after the last dot: "result.pdf" gives "pdf" and
        // application/pdf. With no dot, lastIndexOf gives -1 and the whole name is looked up; an
        // unknown type falls back to image/jpeg.
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(message.fileName.substring(message.fileName.lastIndexOf(".") + 1));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(shareIntent, "Share file"));
    }

    @Override
    public void onNetworkStatusChanged(A4bZoomSDKNetworkStatus status) {

        // For this device's network, none and bad share the red banner with
        // parece_que_sua_conexao_ruim, normal shows parece_que_sua_conexao_instavel on HP_DARK,
        // and good hides it. The host's status below uses the same banner, so the latest event
        // from either side wins.
        switch (status) {
            case none:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.text_color_red));
                mTvBanner.setText(getResources().getText(R.string.parece_que_sua_conexao_ruim));
                break;
            case normal:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.HP_DARK));
                mTvBanner.setText(getResources().getText(R.string.parece_que_sua_conexao_instavel));
                break;
            case good:
                mLlBanner.setVisibility(View.GONE);
                break;
            case bad:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.text_color_red));
                mTvBanner.setText(getResources().getText(R.string.parece_que_sua_conexao_ruim));
                break;
        }
    }

    @Override
    public void onUserNetworkStatusChanged(A4bZoomSDKNetworkStatus status) {
        // Same mapping as onNetworkStatusChanged, using the o_medico_esta_* texts for the host's
        // connection.
        switch (status) {
            case none:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.text_color_red));
                mTvBanner.setText(getResources().getText(R.string.o_medico_esta_conexao_ruim));
                break;
            case normal:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.HP_DARK));
                mTvBanner.setText(getResources().getText(R.string.o_medico_esta_conexao_instavel));
                break;
            case good:
                mLlBanner.setVisibility(View.GONE);
                break;
            case bad:
                mLlBanner.setVisibility(View.VISIBLE);
                mLlBanner.setBackgroundColor(getColor(R.color.text_color_red));
                mTvBanner.setText(getResources().getText(R.string.o_medico_esta_conexao_ruim));
                break;
        }
    }

    @Override
    public void onHostInactivity(long value, boolean over) {
        // value is shown as the countdown inside the loss panel.
        if (mPerdaConexaoTempo != null) {
            mPerdaConexaoTempo.setText(String.format(Long.toString(value)));
        }

        // Once over, the count is pinned to 0 and a sheet opens. Elective types get code 3, where
        // respostaCancelar posts evadiuAtendimento. Other types get code 0, where respostaOk
        // re-queues through voltarParaFila and respostaCancelar posts cancelarAtendimento.
        if (over) {
            mPerdaConexaoTempo.setText(Long.toString(0));

            if (mTipoAtendimento == 1) {
                mDialogInactivity = openDuplaEscolhaBottomSheetDialog(
                        getString(R.string.instabilidade_no_atendimento),
                        getString(R.string.instabilidade_descricao),
                        getString(R.string.permanecer_no_atendimento),
                        getString(R.string.encerrar_atendimento),
                        3,
                        true
                );
            } else {
                mDialogInactivity = openDuplaEscolhaBottomSheetDialog(
                        getString(R.string.voltar_a_fila_com_),
                        getString(R.string.voce_pode_voltar_para_fila),
                        getString(R.string.voltar_a_fila),
                        getString(R.string.sair_do_atendimento),
                        0,
                        true
                );
            }

            mDialogInactivity.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
        }
    }

    @Override
    public void postLogError(String message) {
        // Empty SDK messages are not logged.
        if (!TextUtils.isEmpty(message)) {
            mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaZoomActivity.this, mCallId, message, null);
        }

    }

    private void setLocalVideoActive(boolean active) {
        // Keeps frame visibility and view tag in step with the camera icon and button background;
        // INVISIBLE keeps the preview's layout slot.
        if (mCameraViewLocal != null) {
            mCameraViewLocal.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            mCameraViewLocal.setTag(active ? CAMERA_STATUS_ON : CAMERA_STATUS_OFF);
        }
        if (mIvCamera != null) {
            mIvCamera.setImageResource(active ? R.drawable.vd_zoom_camera : R.drawable.vd_zoom_camera_off);
        }
        if (mBackgroundCamera != null) {
            mBackgroundCamera.setBackgroundColor(getColor(active ? R.color.HN_WHITE : R.color.HP_LIGHTER));
        }
    }

    private void setLocalAudioActive(boolean active) {
        // Swaps the mic icon and button background; unlike video, no frame or tag is involved.
        if (mIvMicrofone != null) {
            mIvMicrofone.setImageResource(active ? R.drawable.vd_zoom_microfone : R.drawable.vd_zoom_microfone_off);
        }
        if (mBackgroundMicrofone != null) {
            mBackgroundMicrofone.setBackgroundColor(getColor(active ? R.color.HN_WHITE : R.color.HP_LIGHTER));
        }
    }

    @Override
    public void sendZoomMessage(String message) {
        mZoomSDK.sendMessage(message);
    }

    @Override
    public void openZoomAttachmentDialog() {
        // Closes any attachment sheet still showing before a fresh one is created and shown.
        if (mAnexoDialog != null && mAnexoDialog.isAdded() && !mAnexoDialog.isRemoving()) {
            mAnexoDialog.dismiss();
        }

        mAnexoDialog = TelemedicinaZoomAnexoDialogFragment.newInstance();
        mAnexoDialog.setmCaller(TelemedicinaZoomActivity.this);
        mAnexoDialog.show(getSupportFragmentManager(), "telemedicinaZoomAexoDialogFragment");
    }

    @Override
    public void onClickAnexo(A4bZoomSDKMessage item) {
        // Only starts the download; when a later onMessageStatusChanged reports transferDone for a
        // received file, shareFile opens it.
        mZoomSDK.downloadFile(item.id);
    }

    @Override
    public void onEnviarAnexo(String mCurrentPhotoPath) {
        // The path comes from the camera or picker result in onActivityResult; the sheet is closed
        // before upload starts.
        if (mAnexoDialog != null && mAnexoDialog.isAdded() && !mAnexoDialog.isRemoving()) {
            mAnexoDialog.dismiss();
        }
        mZoomSDK.sendFile(mCurrentPhotoPath);
    }

    private BottomSheetDuplaEscolhaDialog openDuplaEscolhaBottomSheetDialog(String titulo, String texto, String textoPrimeiro, String textoSegundo, int resultado, boolean cancelable) {

        // Only builds the sheet and sets this activity as its caller. Each caller shows it, and
        // the resultado code comes back in respostaOk or respostaCancelar.
        BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(titulo, texto, textoPrimeiro, textoSegundo, resultado, cancelable);
        dialog.setCaller(this);

        return dialog;
    }

    @Override
    public void respostaCancelar(int resultado) {

        // Closes the inactivity sheet and the loss panel before any post starts.
        if(mDialogInactivity != null && mDialogInactivity.isAdded() && !mDialogInactivity.isRemoving()){
            mDialogInactivity.dismiss();
        }

        if (mLlPerdaConexao != null) {
            mLlPerdaConexao.setVisibility(View.GONE);
        }

        // Code 3 is built only for elective types and code 0 only for the others, so 3 always
        // posts evadiuAtendimento and 0 always posts cancelarAtendimento. Code 1, from the exit
        // sheet, posts evadiuAtendimento for every type.
        switch(resultado){
            case 0:
            case 3:
                if(mTipoAtendimento == 1){
                    evadiuAtendimento();
                } else {
                    cancelarAtendimento();
                }break;
            case 1:
                evadiuAtendimento();break;
        }
    }

    @Override
    public void respostaOk(int resultado) {

        // Codes 1 and 3, "stay" on the exit and inactivity dialogs, do nothing. Any other code,
        // including 4, goes back to MainActivity. That path clears the activities above it and sets
        // the flag that blocks the telemedicine redirect.
        switch(resultado){

            // Code 0 comes only from the non-elective inactivity sheet.
            case 0:
                voltarParaFila();break;
            case 1:
            case 3:
                break;
            default:
                Intent intent = new Intent(TelemedicinaZoomActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Globals.mBloquearRedirectTelemedicina = true;
                startActivity(intent);
        }
    }

    /**
     * Posts the re-queue request and leaves with result 2 on any outcome except Result 99. On 99
     * the login is refreshed and the whole call retried after the refresh succeeds; mRunning is
     * already cleared then, so the guard lets the retry through.
     */
    private void voltarParaFila(){

        if (mRunning)
            return;

        mRunning = true;
        showProgressWheel();

        TelemedicinaAtendimentoCancelarEntity.Request request = new TelemedicinaAtendimentoCancelarEntity.Request(mCarteira, (mAppointmentId + ""));
        mGlobals.mSyncService.postTelemedicinaVoltarParaFila(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity result, Response response) {

                mRunning = false;
                hideProgressWheel();

                if (result.Result == 1) {
                    onBackPressed(2);
                } else if (result.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            voltarParaFila();
                        }
                    });
                } else {
                    onBackPressed(2);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Drops the failure when the activity is already finishing.
                if (isFinishing())
                    return;

                mRunning = false;
                hideProgressWheel();

                onBackPressed(2);
            }
        });
    }

    /**
     * Same flow as voltarParaFila against the cancel endpoint, leaving with result 1 on every
     * outcome except the Result 99 retry.
     */
    private void cancelarAtendimento() {

        if (mRunning)
            return;

        mRunning = true;
        showProgressWheel();

        TelemedicinaAtendimentoCancelarEntity.Request request = new TelemedicinaAtendimentoCancelarEntity.Request(mCarteira, (mAppointmentId + ""));
        mGlobals.mSyncService.postTelemedicinaCancelarAtendimento(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity result, Response response) {

                mRunning = false;
                hideProgressWheel();

                if (result.Result == 1) {
                    onBackPressed(1);
                } else if (result.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            cancelarAtendimento();
                        }
                    });
                } else {
                    onBackPressed(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing())
                    return;

                mRunning = false;
                hideProgressWheel();

                onBackPressed(1);
            }
        });
    }

    /**
     * Same flow against the evade endpoint, built on a TelemedicinaAgendamentoCancelarEntity
     * request and leaving with result 1.
     */
    private void evadiuAtendimento(){

        if (mRunning)
            return;

        mRunning = true;
        showProgressWheel();

        TelemedicinaAgendamentoCancelarEntity.Request request = new TelemedicinaAgendamentoCancelarEntity.Request(mCarteira, (mAppointmentId + ""));
        mGlobals.mSyncService.postTelemedicinaPacienteEvadiu(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity result, Response response) {

                mRunning = false;
                hideProgressWheel();

                if (result.Result == 1) {
                    onBackPressed(1);
                } else if (result.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            evadiuAtendimento();
                        }
                    });
                } else {
                    onBackPressed(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing())
                    return;

                mRunning = false;
                hideProgressWheel();

                onBackPressed(1);
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Leaves the SDK session on every destroy, whichever exit path led here.
        if (mZoomSDK != null) {
            mZoomSDK.leaveSession();
        }

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns during a session, the local camera is stopped and restarted 500
        // ms later through the frame's message queue on the UI thread.
        if (hasFocus) {

            mWindowFocusChanged = true;

            if (mZoomSDK != null && mZoomSDK.isInSession()) {
                if (mCameraViewLocal == null)
                    return;

                mZoomSDK.stopVideo();
                mCameraViewLocal.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mZoomSDK.startVideo();
                    }
                }, 500);

            }
        }
    }

    /**
     * Runs at once and then every 5000 ms on the Timer thread. The first offline reading shows the
     * banner on the UI thread, cancels this timer and, if still between onStart and onStop, starts
     * the 1 s loss timer.
     */
    private void startTimerStatusConexao() {

        mTimerStatusConexao = new Timer();
        mTimerStatusConexao.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!mGlobals.isOnline()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBannerSemConexao(true);
                        }
                    });
                    synchronized (TelemedicinaZoomActivity.this) {
                        mTimerStatusConexao.cancel();
                        if (mTimersAtivos) {
                            startTimerPerdaConexao();
                        }
                    }
                }
            }
        }, 0, 5000L);
    }

    private void startTimerPerdaConexao() {

        // Each loss timer has its own counter, so each offline spell counts from 0.
        AtomicInteger counter = new AtomicInteger(0);

        mTimerPerdaConexao = new Timer();
        mTimerPerdaConexao.schedule(new TimerTask() {
            @Override
            public void run() {
                // Back online: hide the banner and swap back to the 5 s status timer.
                if (mGlobals.isOnline()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBannerSemConexao(false);
                        }
                    });
                    synchronized (TelemedicinaZoomActivity.this) {
                        mTimerPerdaConexao.cancel();
                        if (mTimersAtivos) {
                            startTimerStatusConexao();
                        }
                    }
                }

                // With ticks at 0 s, 1 s, 2 s and so on, the 40th tick lands about 39 s into an
                // offline spell and exits with result 1. Later ticks call onBackPressed(1) again,
                // but mExited makes those calls return at once.
                if (counter.incrementAndGet() >= 40) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed(1);
                        }
                    });
                }
            }
        }, 0, 1000L);
    }

    private void showBannerSemConexao(boolean show) {

        // Hiding here also clears any network-status text, since every banner shares mLlBanner.
        mLlBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mLlBanner.setBackgroundColor(getColor(R.color.text_color_red));
            mTvBanner.setText(getResources().getText(R.string.voce_esta_sem_conexao));
        }
    }

    @Override
    public void pickerPhoto() {
        // PickerFile is created once and reused; images and PDFs go through the same picker with a
        // different MIME filter.
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(this);
        }
        mPickerFile.pickerFileIntent(this, "image/*");
    }

    @Override
    public void pickerFile() {
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(this);
        }
        mPickerFile.pickerFileIntent(this, "application/pdf");
    }

    @Override
    public void takePhoto() {
        // Kept so onActivityResult can read the path and name of the last capture.
        if (mTakePicture == null) {
            mTakePicture = new TakePicture(this);
        }
        mTakePicture.dispatchTakePictureIntent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is read with the TakePicture state and 2 with the PickerFile URI; results
        // other than RESULT_OK are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (mAnexoDialog != null) {
                mAnexoDialog.dismiss();
            }

            // A capture is sent only when both path and name are set, and the image is resized
            // before upload.
            if (mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getPhotoPath()) && !TextUtils.isEmpty(mTakePicture.getPhotoName())) {
                mTakePicture.resizeImage();
                onEnviarAnexo(mTakePicture.getPhotoPath());
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (mAnexoDialog != null) {
                mAnexoDialog.dismiss();
            }

            Uri uri = data.getData();
            try {
                String mCurrentPhotoPath = mPickerFile.getFilePath(uri);
                String mCurrentFileName = mPickerFile.getFileName(uri);
                String mCurrentFileType = mPickerFile.getFileMimeType(mCurrentPhotoPath);

                // Path, name and MIME type must all resolve; otherwise, as on an IOException, the
                // user sees the falha_ao_anexar warning.
                if (!TextUtils.isEmpty(mCurrentPhotoPath) && !TextUtils.isEmpty(mCurrentFileName) && !TextUtils.isEmpty(mCurrentFileType)) {

                    onEnviarAnexo(mCurrentPhotoPath);

                } else {
                    new ShowWarningMessage(this, getString(R.string.falha_ao_anexar));
                }

            } catch (IOException e) {
                new ShowWarningMessage(this, getString(R.string.falha_ao_anexar));
            }

        }
    }

    /**
     * Logs the failure under mCallId, then shows a one-button sheet with code 4, which lands in
     * respostaOk's default branch.
     */
    private void showErroInitZoom() {
        mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaZoomActivity.this, mCallId, "errorOpeningVideoCallRoom", null);

        openDuplaEscolhaBottomSheetDialog(
                getString(R.string.atencao),
                getString(R.string.credeciais_invalidas_nao_foi_possivel_entrar_sala_atendimento),
                getString(R.string.ok),
                null,
                4,
                true
        ).show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so none of the activity's fields travel in a parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
