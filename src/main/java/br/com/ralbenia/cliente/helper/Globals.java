/*
 * Application subclass that serves as the hub for session state, local persistence, backend calls
 * and app lifecycle handling for the whole process. Static fields hold the session: mLogin is the
 * last successful login response, mDashboard is the last dashboard, and hashLogin is the token
 * sent with every SyncService call. SharedPreferences and cache-directory files keep credentials,
 * per-login lists and card data across restarts. A login runs through iniciaLogin, startLogin and
 * setLogin, then ends in retornoLogin, which posts a LoginEB on EventBus for screens to react to.
 * Menu and dashboard lookups try the logged-in dashboard first, then mDashboard, then the
 * dashboard JSON cached by loadDashboard. A relogin countdown runs while the app is in the
 * foreground, and ProcessLifecycleOwner callbacks stop it on background and may ask for biometric
 * authentication on return.
 */
package br.com.ralbenia.cliente.helper;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.WebViewActivity;
import br.com.ralbenia.cliente.dialog.AlertFullScreen;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.domain.LoginEB;
import br.com.ralbenia.cliente.domain.UrlBiometriaEB;
import br.com.ralbenia.cliente.domain.ValidarBiometriaEB;
import br.com.ralbenia.cliente.entity.AbstractEntity;
import br.com.ralbenia.cliente.entity.AceiteEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.Biometria;
import br.com.ralbenia.cliente.entity.BiometriaStatus;
import br.com.ralbenia.cliente.entity.BiometriaTipo;
import br.com.ralbenia.cliente.entity.CardEntity;
import br.com.ralbenia.cliente.entity.CardsEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.CarteiraTokenEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.entity.DadosHistoricoBiometricosEntity;
import br.com.ralbenia.cliente.entity.DashboardEntity;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.LogoutEntity;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;
import br.com.ralbenia.cliente.entity.PlanoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoContratarEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoRevisaoEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.entity.PostRegistrarDeviceEntity;
import br.com.ralbenia.cliente.entity.PushEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaLogAcessoChamadaEntity;
import br.com.ralbenia.cliente.entity.TrackingEntity;
import br.com.ralbenia.cliente.entity.URLExternaEntity;
import br.com.ralbenia.cliente.entity.UrlBiometriaEntity;
import br.com.ralbenia.cliente.entity.ValidarBiometriaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.sync.SyncService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered with ProcessLifecycleOwner in onCreate, so onAppBackgrounded and onAppForegrounded
 * fire for the process as a whole rather than for each activity. Most session fields are static so
 * code without an instance can read them. Static helpers that take a Globals argument use it to
 * reach instance-only features such as validaLogin() and the cached dashboard file.
 */
public class Globals extends MultiDexApplication implements LifecycleObserver {
    /**
     * Log tag used only for the background and foreground transition messages.
     */
    private static final String TAG_DEBUG_BIOMETRIA = "debug_biometria";
    /**
     * Milliseconds left on the relogin countdown, refreshed on every tick; onAppBackgrounded saves
     * it so the time away can be subtracted on return.
     */
    private long timeExecuted;
    /**
     * Set from outside through setCurrentActivity; onAppForegrounded casts it to
     * ProgressAppCompatActivity to host the biometric prompt.
     */
    private Activity mCurrentActivity;
    /**
     * Null whenever no countdown is running; startReloginTimer and stopReloginTimer are the only
     * writers.
     */
    private CountDownTimer timerRelogin = null;
    private boolean dadosCadastraisConfirm;
    private boolean telemedicinaSpeedtestConfirm;
    /**
     * Login and password of the current session, persisted by savePrefs as "lastMatricula" and
     * "lastSenha"; startReloginTimer only runs when both are non-empty.
     */
    public static String currentLogin = "";
    public static String currentSenha = "";
    /**
     * Sent as the carteira field of the login request and compared against contracts in
     * validaTrocaPlano.
     */
    public static String currentCarteira = "";
    /**
     * Random identifier created once by carregaDeviceUUID and persisted; registerPush and
     * unregisterPush send it to identify this installation.
     */
    public static String deviceUUID = "";
    /**
     * Not restored by LoadPrefs, so it is false after every process start until setLogin runs;
     * startReloginTimer checks it.
     */
    public static boolean loggedIn;
    /**
     * Empty until setLogin copies the token from the login response; logout and a failed login
     * reset it, and validaLogin() returns false while it is empty.
     */
    public static String accessToken = "";
    public static String hashLogin = "";
    public static int LastGcmNotificationId;
    public static String GcmProjectNumber = "";
    /**
     * Created in onCreate before anything else that serializes; every save and get pair in this
     * class writes JSON with it.
     */
    public Gson gson;
    public static boolean IsListeningGcm;
    public static int notificacoesNaoLidas;
    /**
     * Written only through setPessoaID, which also forwards the value to analytics as the user id.
     */
    private static int mPessoaID;
    /**
     * Set true by setLogin and persisted; the static validaLogin(Globals) requires it in addition
     * to a loaded login.
     */
    public static boolean mSouCliente;
    public static boolean cadastro;
    public static boolean isPrepared;

    public static PushEntity push;
    public static final int TAG_PUSH = 999;

    /**
     * Names of files in getCacheDir(); the ones containing %s get currentLogin substituted, so
     * each login has its own copy, and logout(true) deletes them.
     */
    public static String localFileLogo = "file_cache_logo_athena.svg";
    public static String localFileDashboard = "file_cache_athena_dashboard.json";
    public static String localFileExtratoMedico = "file_cache_athena_em_%s.json";
    public static String localFileExtratoPontos = "file_cache_athena_ep_%s.json";
    public static String localFilePesquisaProducao = "file_cache_athena_pp_%s.json";
    public static String localFileInterligando = "file_cache_athena_int_%s.json";
    public static String localFileNotificacoes = "file_cache_athena_not_%s.json";
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Minutes in the relogin countdown: 25 * 60 * 1000 gives 1,500,000 ms in startReloginTimer.
     */
    public static final int TIME_RELOGIN = 25;

    /**
     * Full response of the last successful login; code throughout reads the session holder from
     * Data.get(0).
     */
    public static LoginEntity mLogin;
    /**
     * Dashboard from the login response or from loadDashboard; it is the second source consulted
     * by the menu lookups when no valid login exists.
     */
    public static LoginEntity.Dashboard mDashboard;
    public static CardsEntity mCardsDashboard;

    public static final int TAKE_COUNT = 20;

    /**
     * Values compared against the Result field of backend responses; RESULT_TOKEN_INVALID triggers
     * a token refresh and retry in several wrappers below.
     */
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NAVIGATION = 5;
    public static final int RESULT_NOVA_ATUALIZACAO = 6;
    public static final int RESULT_TROCA_PLANO = 97;

    /**
     * Whether the device can authenticate with strong biometrics or device credentials, as last
     * reported by validaBiometria; persisted by savePrefs.
     */
    public static boolean mIsPermiteBiometria;

    public static final int RESULT_TOKEN_INVALID = 99;

    public static int mImagePerfilDefault = 0;

    public static final String EXIBIR_ABA_QRCODE_TOKEN = "exibir_aba_qrcode_token";
    public static final String EXIBIR_TOKEN = "exibir_token";
    public static final String EXIBIR_BOTAO_SOLLICITAR = "exibir_botao_solicitar";
    public static final String EXIBIR_BOTAO_ACOMPANHAR = "exibir_botao_acompanhar";

    public static final String CANAL_DIGITAL_OUVIDORIA_NUMERO = "ouvidoria_numero";
    public static final String CANAL_DIGITAL_OUVIDORIA_DESCRICAO = "ouvidoria_descricao";
    public static final String CANAL_DIGITAL_WHATSAPP_NUMERO = "whatsapp_numero";
    public static final String CANAL_DIGITAL_WHATSAPP_DESCRICAO = "whatsapp_descricao";
    public static final String CANAL_DIGITAL_TELEFONE_NUMERO = "telefone_numero";
    public static final String CANAL_DIGITAL_TELEFONE_DESCRICAO = "telefone_descricao";

    public static final String CANAL_DIGITAL_FALE_CONOSCO_DESCRICAO = "fale_conosco_descricao";
    public static final String CANAL_DIGITAL_FALE_CONOSCO_URL = "fale_conosco_url";

    public static final String LINK_GUIA_GAMA = "link_gama";
    public static final String LINK_EXTERNO_REEMBOLSO = "link_externo";
    public static final String LINK_GUIA_ODONTO = "link_guia_odonto";

    public static final String AGENDAMENTO_PLATAFORMAS_TELE = "plataformas_telemedicina";

    // vairaveis de configuração do agendamento da telemedicina
    public static final String VERSAO_AGENDAMENTO = "versao";

    /**
     * Defaults to 4 and is replaced by setAnalyticsUserPropertyCoopID from preferences or the
     * login response.
     */
    private static long mCooperativaID = 4;

    public static final String TYPE_FULL_SCREEN = "fullScreen";
    public static final String TYPE_MODAL = "modal";
    /**
     * Null until onCreate runs; every analytics helper below checks it, so analytics calls before
     * that are dropped silently.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static final int APP_ID = 2;
    public static final int DEVICE_TYPE = 3;

    public static GoogleApiClient mClient;
    /**
     * Hold the error dialog currently shown by showMessageService so that a second service error
     * does not open another dialog on top of it.
     */
    public ShowWarningMessage mWarningMessage = null;
    public AlertFullScreen mAlertFullScreen = null;

    public SyncService mSyncService;

    public static final String EVENTO_INCOMING_CALL = "incomingCall";
    public static final String EVENTO_ANSWER_CALL = "answerCall";
    public static final String EVENTO_REJECT_CALL = "rejectCall";
    public static final String EVENTO_RING_TIMEOUT = "ringTimeOut";
    public static final String EVENTO_OPENED_VIDEO_CALL_ROOM = "openedVideoCallRoom";
    public static final String EVENTO_ERROR_OPENED_VIDEO_CALL_ROOM = "errorOpeningVideoCallRoom";

    public static boolean mAguardandoAtendimento;

    public static PesquisaSatisfacaoEntity.Get exibePesquisa;
    public static PesquisaSatisfacaoEntity.Get exibePesquisaNewHome;

    public static final String OBRIGA_CADASTRO_BIOMETRICO = "obriga_cadastro_biometrico";

    public static final String LOGIN_LINK_ALERTA_MEDICINA_PREVENTIVA = "medicina_preventiva_link";
    public static final String LOGIN_DATA_ALERTA_MEDICINA_PREVENTIVA = "medicina_preventiva_validade";

    /**
     * Persisted as "DataHistBiometria" and reset to 0 on logout.
     */
    public static long mDataUtimoHistorico;
    public static DadosHistoricoBiometricosEntity mDadosHistoricoBiometricos;

    public static boolean mRedirectTelemedicina;
    public static boolean mBloquearRedirectTelemedicina = false;

    /**
     * At most one progress dialog exists at a time: non-null means one is open, and
     * closeProgressDialog always resets it to null.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Any exception thrown while creating or showing the Toast is printed and swallowed, so
     * callers never see a failure.
     */
    public static void toastError(final Context context, final String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats in Brazilian Portuguese currency style. The "R$" symbol gets an extra space after
     * it, and a negative value is formatted from its absolute value and prefixed with "- ", so the
     * locale's own minus sign never appears in the output.
     */
    public static String formatValor(final double value) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        if (value < 0) {
            return nf.format(value * -1.0).replace("R$", "- R$ ");
        } else {
            return nf.format(value).replace("R$", "R$ ");
        }
    }

    /**
     * Grouping and decimal separators follow the pt-BR locale, with at most two fraction digits;
     * for example 1234.567f is printed as "1.234,57".
     */
    public static String formatNumero(float value) {
        NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
        nf.setMaximumFractionDigits(2);
        return nf.format(value);
    }

    /**
     * Turns null into "" and returns any other string unchanged, so the result can be used without
     * a null check.
     */
    public static String isEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Data.get(0) is treated as the session holder; returns "" when there is no valid login.
     */
    public String getCarteiraTitular() {
        if (validaLogin()) {
            return Globals.mLogin.Data.get(0).carteira;
        }
        return "";
    }

    public String getNomeTitular() {
        if (validaLogin()) {
            return Globals.mLogin.Data.get(0).nome;
        }
        return "";
    }

    /**
     * A login counts as valid only when a token is present and the response has at least one Data
     * entry; clearing hashLogin alone, as logout(false) does, is enough to make this false.
     */
    public boolean validaLogin() {
        if (!TextUtils.isEmpty(hashLogin) && mLogin != null && mLogin.Data != null && mLogin.Data.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same test as validaLogin() for callers without an instance.
     */
    public static boolean isValidaLogin() {
        if (!TextUtils.isEmpty(hashLogin) && mLogin != null && mLogin.Data != null && mLogin.Data.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only requestCodigo 1 consults the service list; any other code, or a service that is not
     * found, means login is not required and the method returns true.
     */
    public static boolean getExigeLogin(Globals mGlobals, int servicoId, int requestCodigo) {
        boolean exigeLogin = false;
        if (requestCodigo == 1) {
            // o último serviço com o mesmo id define se o login é exigido
            for (LoginEntity.Servicos servico : Globals.getServicosMenu(mGlobals)) {
                if (servicoId == servico.id) {
                    exigeLogin = servico.exigeLogin == 1;
                }
            }
        }

        // When login is required, the answer comes from the static validaLogin(Globals), which
        // also demands mSouCliente.
        if (exigeLogin) {
            return Globals.validaLogin(mGlobals);
        }
        return true;
    }

    /**
     * Searches the service menu first and stops at the first id match. Only when no name was found
     * does it scan the horizontal menu cards, where the break leaves only the inner loop, so a
     * later menu with the same servicoId overwrites the title. Returns "" when nothing matches.
     */
    public static String getDescricaoServico(Globals mGlobals, int servicoId) {
        String btnOpcaoTitulo = "";
        for (LoginEntity.Servicos servico : Globals.getServicosMenu(mGlobals)) {
            if (servicoId == servico.id) {
                btnOpcaoTitulo = servico.nome;
                break;
            }
        }
        if (TextUtils.isEmpty(btnOpcaoTitulo)) {
            for (LoginEntity.MenuHorizontal menuHorizontal : Globals.getDashboardMenusHorizontal(mGlobals)) {
                for (LoginEntity.Card card : menuHorizontal.cards) {
                    if (servicoId == card.servicoId) {
                        btnOpcaoTitulo = card.titulo;
                        break;
                    }
                }
            }
        }
        return btnOpcaoTitulo;
    }

    /**
     * The order matters. Analytics is initialised before PrepareApp, so the cooperative and person
     * ids loaded from preferences reach it. SyncService exists before the push-token callback can
     * call registerPush. loggedIn is still false at this point, so startReloginTimer returns
     * without starting a countdown.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        FirebaseApp.initializeApp(this);
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            if (mFirebaseAnalytics != null) {
                String value = getString(R.string.producao);
                mFirebaseAnalytics.setUserProperty("ambiente_app", value);
            }
        }
        mSyncService = new SyncService(this);
        PrepareApp();
        getPushTokenFireBase();
        validaBiometria();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        startReloginTimer();
    }

    /**
     * Asynchronous: the token arrives later in onComplete. A failed fetch only shows a toast, and
     * a successful one is handed to updatePushTokenFireBase without forcing registration.
     */
    public void getPushTokenFireBase() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                                                             @Override
                                                                             public void onComplete(@NonNull Task<String> task) {
                                                                                 if (!task.isSuccessful()) {
                                                                                     toastError(getApplicationContext(), "Fetching FCM registration token failed");
                                                                                     return;
                                                                                 }
                                                                                 String token = task.getResult();
                                                                                 updatePushTokenFireBase(token, false);
                                                                             }
                                                                         }

        );
    }

    /**
     * Always stores a non-empty token. Registration happens now only when no credentials are saved
     * or the caller forces it; otherwise setLogin calls registerPush after the next login, with
     * the session token attached.
     */
    public void updatePushTokenFireBase(String token, boolean validateBiometria) {
        if (!TextUtils.isEmpty(token)) {
            saveTokenFireBase(token);
            if (TextUtils.isEmpty(currentLogin) || TextUtils.isEmpty(currentSenha) || validateBiometria) {
                registerPush();
            }
        }
    }

    /**
     * Does nothing unless both a push token and a device UUID exist; the server response and any
     * failure are ignored.
     */
    public void registerPush() {
        String tokenFireBase = getTokenFireBase();
        if (!TextUtils.isEmpty(tokenFireBase) && !TextUtils.isEmpty(deviceUUID)) {
            PostRegistrarDeviceEntity.Resquest resquest = new PostRegistrarDeviceEntity.Resquest(deviceUUID, tokenFireBase);
            mSyncService.postRegistrarDevice(Globals.hashLogin, resquest, new Callback<PostRegistrarDeviceEntity.Response>() {
                @Override
                public void success(PostRegistrarDeviceEntity.Response response, Response response2) {

                }

                @Override
                public void failure(RetrofitError error) {

            }
            });
        }
    }

    /**
     * Calls the logout endpoint with the current hashLogin, so logout must call it before clearing
     * the token. The result is ignored.
     */
    public void unregisterPush() {
        if (!TextUtils.isEmpty(Globals.deviceUUID)) {
            mSyncService.logout(Globals.hashLogin, Globals.deviceUUID, new Callback<LogoutEntity>() {
                @Override
                public void success(LogoutEntity logoutEntity, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }
    /**
     * Sends a tipo 2 acceptance for the logged-in holder, carrying the stored value as its date.
     * Only a RESULT_SUCCESS response removes the pending record, so any failure leaves it for the
     * next setLogin to resend.
     */
    private void enviarTermoConsentimento(final String data) {
        if (validaLogin()) {
            AceiteEntity mAceiteEntity = new AceiteEntity();
            AceiteEntity.AceiteRequest request = mAceiteEntity.new AceiteRequest();
            request.tipo = 2;
            request.pessoaId = Globals.mLogin.Data.get(0).pessoaId;
            request.detalhe = Globals.mLogin.Data.get(0).carteira;
            request.data = data;
            mSyncService.postAceiteTermo(Globals.hashLogin, request, new Callback<AceiteEntity>() {
                @Override
                public void success(AceiteEntity aceiteEntity, Response response) {
                    if (aceiteEntity != null && aceiteEntity.Result == RESULT_SUCCESS) {
                        removeTermoCompartilhamentoNaoEnviado(Globals.mLogin.Data.get(0).carteira);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Currently only restores the persisted fields.
     */
    public void PrepareApp() {
        LoadPrefs();
    }

    /**
     * Writes the fields restored by LoadPrefs under the same keys. commit writes synchronously, so
     * the values are on disk when the method returns.
     */
    public void savePrefs() {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.putString("lastMatricula", currentLogin);
        ed.putString("lastSenha", currentSenha);
        ed.putString("lastCarteira", currentCarteira);
        ed.putString("deviceUUID", deviceUUID);
        ed.putInt("LastGcmNotificationId", LastGcmNotificationId);
        ed.putString("GcmProjectNumber", GcmProjectNumber);
        ed.putInt("pessoaId", getPessoaID());
        ed.putBoolean("SouCliente", mSouCliente);
        ed.putLong("DataHistBiometria", mDataUtimoHistorico);
        ed.putInt("imagePerfil", mImagePerfilDefault);
        ed.putLong("cooperativaID", mCooperativaID);
        ed.putBoolean("isPermiteBiometria", mIsPermiteBiometria);
        ed.commit();
    }

    /**
     * Each key falls back to a default when absent: "" for strings, 0 for numbers, false for flags
     * and 4 for the cooperative id. The id goes through setAnalyticsUserPropertyCoopID so
     * analytics is updated as well.
     */
    public void LoadPrefs() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
        currentLogin = prefs.getString("lastMatricula", "");
        currentSenha = prefs.getString("lastSenha", "");
        currentCarteira = prefs.getString("lastCarteira", "");
        deviceUUID = prefs.getString("deviceUUID", "");
        LastGcmNotificationId = prefs.getInt("LastGcmNotificationId", 0);
        GcmProjectNumber = prefs.getString("GcmProjectNumber", "");
        setPessoaID(prefs.getInt("pessoaId", 0));
        mSouCliente = prefs.getBoolean("SouCliente", false);
        mDataUtimoHistorico = prefs.getLong("DataHistBiometria", 0);
        mImagePerfilDefault = prefs.getInt("imagePerfil", 0);
        setAnalyticsUserPropertyCoopID(prefs.getLong("cooperativaID", 4L));
        mIsPermiteBiometria = prefs.getBoolean("isPermiteBiometria", false);
        // Runs last, so a UUID already loaded from preferences is kept and a new one is generated
        // only on first run or after preferences were cleared.
        carregaDeviceUUID();
    }

    /**
     * A new random UUID is persisted immediately through savePrefs, which also rewrites every
     * other session field with its current in-memory value.
     */
    public void carregaDeviceUUID() {
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
            savePrefs();
        }
    }

    /**
     * DateFormat.getInstance() returns a SimpleDateFormat, whose pattern is replaced here; the
     * result is an eight-digit year-month-day string in the default time zone.
     */
    public String getDataYYYYMMDD() {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        return formatter.format(new Date());
    }

    public String getDataHora() {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("dd/MM/yyyy HH:mm");
        return formatter.format(new Date());
    }

    /**
     * Stores "0" when clearing, otherwise today's yyyyMMdd. Because these strings sort by date
     * when read as numbers, loadDataAreaCobertura can compare them numerically.
     */
    public void salvaDataAreaCobertura(boolean clear) {
        String d = "0";
        if (!clear) {
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
            formatter.applyPattern("yyyyMMdd");
            d = formatter.format(new Date());
        }

        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.putString("dataAreaCobertura", d);
        ed.commit();
    }

    /**
     * Parses the stored string as a long; a missing value reads as 0.
     */
    public long loadDataAreaCobertura() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getString("dataAreaCobertura", "0"));
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getAppVersionCode() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return packageInfo.versionCode;
    }

    /**
     * Returns "" on any failure instead of null.
     */
    public String getAppVersionName() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Any existing file is deleted first. The JSON text is written as a serialized Java String
     * through ObjectOutputStream rather than as plain text, so only loadJSONObject can read it
     * back. Errors are printed and swallowed, which can leave a partial file behind.
     */
    public void saveJSONObject(String name, JSONObject jsonObject) {
        FileOutputStream fout = null;
        ObjectOutputStream os = null;
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                file.delete();
            }
            fout = new FileOutputStream(file);
            os = new ObjectOutputStream(fout);
            os.writeObject(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is absent, cannot be deserialized, or does not hold valid JSON;
     * both streams are closed in every case.
     */
    public JSONObject loadJSONObject(String name) {
        FileInputStream fin = null;
        ObjectInputStream is = null;
        JSONObject jsonObject = null;
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                fin = new FileInputStream(file);
                is = new ObjectInputStream(fin);
                jsonObject = new JSONObject((String) is.readObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * A missing file is not an error; failures are printed and swallowed.
     */
    public void deleteJSONObject(String name) {
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same container format as saveJSONObject, holding the array's JSON text.
     */
    public void saveJSONArray(String name, JSONArray jsonArray) {
        FileOutputStream fout = null;
        ObjectOutputStream os = null;
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                file.delete();
            }
            fout = new FileOutputStream(file);
            os = new ObjectOutputStream(fout);
            os.writeObject(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getPessoaID() {
        return mPessoaID;
    }

    public static long getCooperativaID() {
        return mCooperativaID;
    }

    /**
     * Delegates to the holder's entry; null when there is no valid login.
     */
    public static String getTelemedicinaClinicaID(int servicoId) {
        if (Globals.isValidaLogin()) {
            return Globals.mLogin.Data.get(0).getTelemedicinaClinicaID(servicoId);
        }
        return null;
    }

    /**
     * Counterpart of saveJSONArray; null when the file is absent or unreadable.
     */
    public JSONArray loadJSONArray(String name) {
        FileInputStream fin = null;
        ObjectInputStream is = null;
        JSONArray jsonArray = null;
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                fin = new FileInputStream(file);
                is = new ObjectInputStream(fin);
                jsonArray = new JSONArray((String) is.readObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public void deleteJSONArray(String name) {
        try {
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut that shows the message with the application context.
     */
    public void toastError(final String value) {
        toastError(getApplicationContext(), value);
    }

    /**
     * Shows nothing for a null exception or one with no message.
     */
    public void toastError(Exception ex) {
        if (ex != null) {
            if (!TextUtils.isEmpty(ex.getMessage())) {
                toastError(getApplicationContext(), ex.getMessage());
            }
        }
    }

    /**
     * If a dialog is already recorded this call is ignored, so the second title and message are
     * not shown. The context must be able to host a window, as an Activity does. The dialog cannot
     * be cancelled by the user and stays until closeProgressDialog.
     */
    public void openProgressDialog(Context context, String titulo, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context, R.style.AlertDialogStyle);
            mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mProgressDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_round_corners));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(titulo);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    /**
     * The finally block clears the field even when dismiss throws, so the next openProgressDialog
     * always builds a fresh dialog.
     */
    public void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * Wraps the single plan in a one-element array before serializing, matching the array that
     * getPlano reads back. apply writes in the background.
     */
    public void savePlano(PlanoEntity.Data plano, String carteira) {
        List<PlanoEntity.Data> dados = new ArrayList<>();
        dados.add(plano);
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        PlanoEntity.Data[] list = dados.toArray(new PlanoEntity.Data[dados.size()]);
        String json = gson.toJson(list);
        ed.putString("Plano_" + carteira, json);
        ed.apply();
    }

    /**
     * Reads element 0 of the stored array; returns null when nothing is stored or parsing fails.
     */
    public PlanoEntity.Data getPlano(String carteira) {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("Plano_" + carteira, null);
            if (json == null || json.equals("")) {
                return null;
            }
            PlanoEntity.Data[] arrays = gson.fromJson(json, PlanoEntity.Data[].class);
            return Arrays.asList(arrays).get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns early while either error dialog is still showing, so a burst of failed calls
     * produces only one dialog.
     */
    public void showMessageService(final ProgressAppCompatActivity activity, final Exception ex) {
        if (mWarningMessage != null && mWarningMessage.mAlertDialog != null && mWarningMessage.mAlertDialog.isShowing()) {
            return;
        }
        if (mAlertFullScreen != null && mAlertFullScreen.mAlertDialog != null && mAlertFullScreen.mAlertDialog.isShowing()) {
            return;
        }
        // Drops the reference to a warning that is no longer showing so the new one can take its
        // place.
        if (mWarningMessage != null && mWarningMessage.mAlertDialog != null && !mWarningMessage.mAlertDialog.isShowing()) {
            mWarningMessage = null;
        } else if (mAlertFullScreen != null && mAlertFullScreen.mAlertDialog != null && !mAlertFullScreen.mAlertDialog.isShowing()) {
            mWarningMessage = null;
        }
        // With no connection, a full-screen alert is shown whose confirm and cancel both go back
        // from the calling activity. With a connection, a generic HTTP-error warning is shown
        // instead.
        if (!isOnline()) {
            mAlertFullScreen = new AlertFullScreen(activity, getString(R.string.sistema_fora_do_ar), getString(R.string.deculpe_nosso_sistema_esta_com_dificuldade_em_continuar_com_sua_jornada), null,
                    4, 4, 6, null, false, new AlertFullScreen.IAlertFullScreenCaller() {
                @Override
                public void onDialogSuccessMessage(final int servicoID, final Object et) {
                    activity.onBackPressed();
                }

                @Override
                public void onDialogCancel(int servicoID, final Object et) {
                    activity.onBackPressed();
                }
            });
        } else {
            mWarningMessage = new ShowWarningMessage(activity, getString(R.string.http_error));
        }
    }

    /**
     * Chooses between the generic HTTP-error text and the no-internet text based on isOnline.
     */
    public void toastMessageService() {
        if (isOnline()) {
            toastError(getString(R.string.http_error));
        } else {
            toastError(getString(R.string.erro_sem_acesso_internet));
        }
    }

    /**
     * False when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Same preferences file that other methods open directly by R.string.prefs_name.
     */
    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
    }

    /**
     * Key is suffixed with currentLogin, so each login keeps its own list and the list read
     * depends on who is logged in.
     */
    public void saveNoticia(List<NoticiaEntity.Data> data) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();

        NoticiaEntity.Data[] list = data.toArray(new NoticiaEntity.Data[data.size()]);
        String json = gson.toJson(list);
        ed.putString("Noticias_" + currentLogin, json);
        ed.apply();
    }

    /**
     * Never returns null: a missing value or a parse error gives an empty mutable list.
     */
    public List<NoticiaEntity.Data> getNoticia() {
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("Noticias_" + currentLogin, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            NoticiaEntity.Data[] arrays = gson.fromJson(json, NoticiaEntity.Data[].class);
            List<NoticiaEntity.Data> noticia = new ArrayList<>(Arrays.asList(arrays));
            return noticia;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Same per-login storage scheme as saveNoticia, under the "Formulario_" prefix.
     */
    public void saveFormulario(List<FormularioDinamicoEntity.Data> data) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();

        FormularioDinamicoEntity.Data[] list = data.toArray(new FormularioDinamicoEntity.Data[data.size()]);
        String json = gson.toJson(list);
        ed.putString("Formulario_" + currentLogin, json);
        ed.apply();
    }

    public List<FormularioDinamicoEntity.Data> getFormulario() {
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("Formulario_" + currentLogin, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            FormularioDinamicoEntity.Data[] arrays = gson.fromJson(json, FormularioDinamicoEntity.Data[].class);
            List<FormularioDinamicoEntity.Data> formulario = new ArrayList<>(Arrays.asList(arrays));
            return formulario;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Empty tokens are ignored, so an earlier token is never overwritten with "".
     */
    public void saveTokenFireBase(String s) {
        if (!TextUtils.isEmpty(s)) {
            SharedPreferences.Editor ed = getSharedPrefs().edit();
            ed.putString("tokenFireBase", s);
            ed.apply();
        }
    }

    /**
     * "" when no token has been stored yet.
     */
    public String getTokenFireBase() {
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getString("tokenFireBase", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Result ends with a trailing space after the version name.
     */
    public String getVersaoFormatada() {
        return getString(R.string.versao) + " " + getAppVersionName() + " ";
    }

    /**
     * Stores the login as an "in progress" marker; "" clears it. retornoLogin always clears it, so
     * it stays set only while a login request is pending.
     */
    public void setIniciaLogin(String login) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putString("iniciaLogin", TextUtils.isEmpty(login) ? "" : login);
        ed.commit();
    }

    /**
     * getContratos uses this to return an empty list while a login is still running.
     */
    public boolean isLoginIniciado() {
        SharedPreferences pref = getSharedPrefs();
        return !TextUtils.isEmpty(pref.getString("iniciaLogin", ""));
    }

    /**
     * Empty credentials skip the network and immediately post a failed LoginEB through
     * retornoLogin.
     */
    public void iniciaLogin(final ProgressAppCompatActivity activity, final String login, final String senha, final boolean mostrarMsg) {
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(senha)) {
            retornoLogin(false, null);
        } else {
            setIniciaLogin(login);
            startLogin(login, senha, activity, mostrarMsg);
        }
    }

    /**
     * coopId is fixed at 4 and deviceToken is sent empty; the push token is registered separately
     * by registerPush.
     */
    private void startLogin(final String login, final String senha, final ProgressAppCompatActivity activity, final boolean mostrarMsg) {
        LoginEntity.Request loginRequest = new LoginEntity.Request();
        loginRequest.coopId = 4;
        loginRequest.cpfCarteira = login;
        loginRequest.carteira = currentCarteira;
        loginRequest.senha = senha;

        loginRequest.appVersion = getAppVersionName();
        loginRequest.deviceToken = "";
        loginRequest.deviceType = String.valueOf(Globals.DEVICE_TYPE);
        loginRequest.osVersion = Build.VERSION.RELEASE;

        // Every branch reports back through retornoLogin, except a null body, which only clears
        // the in-progress marker and posts no event.
        mSyncService.login(Globals.hashLogin, loginRequest.coopId, loginRequest, new Callback<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity, Response response) {
                if (loginEntity != null) {
                    // On success the analytics label depends on mostrarMsg (false means an
                    // automatic login). setLogin then fills the session before the timer restarts
                    // and the two biometric lookups run with the new token and a null caller.
                    if (loginEntity.Result == RESULT_SUCCESS) {
                        setAnalyticsUserPropertyCoopID(loginEntity.Data.get(0).coopId);
                        setAnalyticsUserPropertyPlano(activity, loginEntity.Data.get(0).isPlanoOdonto);
                        logEventAnalyticsSucess(activity.getString(mostrarMsg == false ? R.string.analytics_login_realizou_login_automatico : R.string.analytics_login_realizou_login), false, activity);
                        setLogin(loginEntity, login, senha);
                        startReloginTimer();
                        getValidacaoBiometria(activity, null);
                        getUrlBiometria(activity, null);
                    } else {
                        // Plan change, navigation and mandatory-update results are handed back
                        // untouched for the screen to handle. Any other result logs an error,
                        // clears the marker and shows the server message.
                        if (loginEntity.Result == RESULT_TROCA_PLANO || loginEntity.Result == RESULT_NAVIGATION || loginEntity.Result == RESULT_NOVA_ATUALIZACAO) {
                            retornoLogin(false, loginEntity);
                        } else {
                            logEventAnalyticsError(activity.getString(mostrarMsg == false ? R.string.analytics_login_realizou_login_automatico : R.string.analytics_login_realizou_login), activity);
                            setIniciaLogin("");
                            retornoLogin(false, loginEntity);
                            new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, loginEntity.Message);
                        }
                    }
                } else {
                    setIniciaLogin("");
                }
            }

            // The session token and login are cleared. The error dialog is skipped only for a
            // silent login (mostrarMsg false) when card data is already cached for the static
            // currentLogin; the login parameter is not used here.
            @Override
            public void failure(RetrofitError error) {
                logEventAnalyticsError(activity.getString(mostrarMsg == false ? R.string.analytics_login_realizou_login_automatico : R.string.analytics_login_realizou_login), activity);
                mLogin = null;
                hashLogin = "";
                if (!isCacheCarteira(currentLogin) || mostrarMsg) {
                    showMessageService(activity, error);
                }
                retornoLogin(false, null);
            }
        });

    }

    /**
     * Assumes Data holds at least one entry. mLogin is assigned first because
     * getQuatidadeNotificacao, the card cache loaders and getListaBeneficiarios all read it.
     */
    public void setLogin(LoginEntity loginEntity, final String currentLogin, final String senha) {
        mLogin = loginEntity;
        mDashboard = loginEntity.Data.get(0).dashboard;
        Globals.currentLogin = currentLogin;
        Globals.currentSenha = senha;
        setPessoaID(loginEntity.Data.get(0).pessoaId);
        notificacoesNaoLidas = getQuatidadeNotificacao();
        // hashLogin is set before registerPush, the card loaders and the consent upload, so those
        // requests carry the new token.
        hashLogin = TextUtils.isEmpty(loginEntity.Data.get(0).hashLogin) ? "" : loginEntity.Data.get(0).hashLogin;
        mSouCliente = true;
        loggedIn = true;
        saveLogoUnimed(loginEntity.Data.get(0).logoOperadora);
        // The holder's own card is requested with its QR code value and keyed by the login, then
        // each dependent's card follows.
        carregaCacheCarteira(Globals.currentLogin, mLogin.Data.get(0).carteira, mLogin.Data.get(0).titular == 1, mLogin.Data.get(0).titularQrCode);
        // Adds or updates this login and password in the list used by getLoginsCache.
        saveLoginCache(new LoginEntity.Cache(Globals.currentLogin, Globals.currentSenha));
        // Persists pessoaId and mSouCliente, which were set just above.
        savePrefs();
        registerPush();
        // The value stored for the holder's card is the pending consent data, not a card number;
        // null or "" means nothing is waiting.
        String carteira = isTermoCompartilhamentoNaoEnviado(loginEntity.Data.get(0).carteira);
        if (!TextUtils.isEmpty(carteira)) {
            enviarTermoConsentimento(carteira);
        }
        // Posted last, so listeners see a fully populated session.
        retornoLogin(true, loginEntity);
    }

    /**
     * Always clears the in-progress marker before posting, so isLoginIniciado is false by the time
     * subscribers run.
     */
    public void retornoLogin(final boolean result, final LoginEntity loginEntity) {
        setIniciaLogin("");
        LoginEB ev = new LoginEB();
        ev.setResult(result, loginEntity);
        EventBus.getDefault().post(ev);
    }

    /**
     * Key is tipo, an underscore and currentLogin, so each type and each login get their own list.
     */
    public void saveGuiaMedico(String tipo, List<GuiaMedicoEntity.Data> data) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();

        GuiaMedicoEntity.Data[] list = data.toArray(new GuiaMedicoEntity.Data[data.size()]);
        String json = gson.toJson(list);
        ed.putString(tipo + "_" + currentLogin, json);
        ed.apply();
    }

    /**
     * Empty mutable list when nothing is stored or parsing fails.
     */
    public List<GuiaMedicoEntity.Data> getGuiaMedico(String tipo) {
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString(tipo + "_" + currentLogin, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            GuiaMedicoEntity.Data[] arrays = gson.fromJson(json, GuiaMedicoEntity.Data[].class);
            List<GuiaMedicoEntity.Data> guiaMedico = new ArrayList<>(Arrays.asList(arrays));
            return guiaMedico;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Records the dashboard's dataTutorial number, or 0 without a valid login, as the last
     * tutorial version seen.
     */
    public void saveTutorialExibido() {
        long data = 0;
        if (isValidaLogin() && Globals.mLogin.Data.get(0).dashboard != null) {
            if (!TextUtils.isEmpty(Globals.mLogin.Data.get(0).dashboard.dataTutorial)) {
                data = Long.valueOf(Globals.mLogin.Data.get(0).dashboard.dataTutorial);
            }
        }
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putLong("TUTORIAL4", data);
        ed.apply();
    }

    /**
     * Assumes termoAceite is present whenever the login is valid.
     */
    public boolean isExibirTermoAceite() {
        if (validaLogin()) {
            return Globals.mLogin.Data.get(0).termoAceite.exibirTermo;
        }
        return false;
    }

    /**
     * Shows the tutorial while the stored value is lower than the current dataTutorial. For
     * example, with stored 0 and a dashboard value of 5 it returns true; after saveTutorialExibido
     * stores 5 it returns false until the server sends a higher number.
     */
    public boolean isExibirTutorial() {
        if (validaLogin() && Globals.mLogin.Data.get(0).dashboard != null) {
            if (!TextUtils.isEmpty(mLogin.Data.get(0).dashboard.dataTutorial)) {
                long data = Long.valueOf(mLogin.Data.get(0).dashboard.dataTutorial);
                if (data > 0) {
                    long valor = 0;
                    try {
                        SharedPreferences pref = getSharedPrefs();
                        valor = pref.getLong("TUTORIAL4", 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return valor < data;
                }
            }
        }
        return false;
    }

    /**
     * logout(true) resets this flag to false.
     */
    public void saveUnimedNaoIntegradaExibido(boolean valor) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putBoolean("unimed_nao_integrada", valor);
        ed.apply();
    }

    public boolean isUnimedNaoIntegradaExibido() {
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getBoolean("unimed_nao_integrada", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The base64 input is decoded and its bytes read as UTF-8 text, which is then written as a
     * serialized String in the same container format as saveJSONObject. Failures are printed and
     * leave any earlier file deleted.
     */
    public void saveLogoUnimed(String base64) {
        FileOutputStream fout = null;
        ObjectOutputStream os = null;
        try {
            File file = new File(getCacheDir(), localFileLogo);
            if (file.exists()) {
                file.delete();
            }
            fout = new FileOutputStream(file);
            os = new ObjectOutputStream(fout);
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            String text = new String(data, "UTF-8");
            os.writeObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the expected path only; it does not check that the file exists.
     */
    public String getLogoUnimed() {
        return this.getCacheDir().getAbsolutePath() + "/" + localFileLogo;
    }

    /**
     * Per-login list of integers, stored as a JSON array.
     */
    public void saveDadosSimuladorPlanos(List<Integer> data) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();

        Integer[] list = data.toArray(new Integer[data.size()]);
        String json = gson.toJson(list);
        ed.putString("Idades_Simuladore_" + currentLogin, json);
        ed.apply();
    }

    public List<Integer> getDadosSimuladorPlanos() {
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("Idades_Simuladore_" + currentLogin, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            Integer[] arrays = gson.fromJson(json, Integer[].class);
            List<Integer> dados = new ArrayList<>(Arrays.asList(arrays));
            return dados;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A valid login whose dashboard has no horizontal menus yields an empty list without
     * consulting mDashboard. The mDashboard menus are used only when there is no login data and no
     * cached card for currentLogin.
     */
    public static List<LoginEntity.MenuHorizontal> getDashboardMenusHorizontal(Globals mGlobals) {
        List<LoginEntity.MenuHorizontal> menusHorizontais = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
                menusHorizontais = Globals.mLogin.Data.get(0).dashboard.menusHorizontais;
            }
        } else {
            if (Globals.mDashboard != null) {
                if (!mGlobals.isCacheCarteira(Globals.currentLogin)) {
                    menusHorizontais = getMenuDashboard(mGlobals);
                }
            }
        }
        return menusHorizontais;
    }

    /**
     * True when the service menu has more than four entries; for example 5 entries give true and 4
     * give false. Empty lists fall through to the next source: the login dashboard, then
     * mDashboard, then the cached dashboard file.
     */
    public static boolean isDashboardServicoMenu(Globals mGlobals) {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.servicosMenu != null && Globals.mLogin.Data.get(0).dashboard.servicosMenu.size() > 0) {
                return Globals.mLogin.Data.get(0).dashboard.servicosMenu.size() > 4;
            }
        }

        if (Globals.mDashboard != null) {
            if (Globals.mDashboard.servicosMenu != null && Globals.mDashboard.servicosMenu.size() > 0) {
                return Globals.mDashboard.servicosMenu.size() > 4;
            }
        }

        JSONObject jsonObject = mGlobals.loadJSONObject(Globals.localFileDashboard);
        if (jsonObject != null) {
            LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
            return dashboard.servicosMenu.size() > 4;
        }

        return false;
    }

    /**
     * Reads only mDashboard; returns a new empty list when it has no menus.
     */
    public static List<LoginEntity.MenuHorizontal> getMenuDashboard(Globals mGlobals) {
        List<LoginEntity.MenuHorizontal> menusHorizontais = new ArrayList<>();
        if (Globals.mDashboard != null) {
            if (Globals.mDashboard.menusHorizontais != null && Globals.mDashboard.menusHorizontais.size() > 0) {
                menusHorizontais = Globals.mDashboard.menusHorizontais;
            }
        }
        return menusHorizontais;
    }

    /**
     * Returns the first matching service's default form, or -1 when the id is absent.
     */
    public static int getFormularioDefault(int servicoId, Globals mGlobals) {
        for (LoginEntity.Servicos servico : Globals.getServicosMenu(mGlobals)) {
            if (servicoId == servico.id) {
                return servico.formularioDefault;
            }
        }
        return -1;
    }

    /**
     * Follows the same fallback order as getServicosMenu: login dashboard, then mDashboard, then
     * the cached dashboard file.
     */
    public static List<LoginEntity.MenuAgrupado> getMenusAgrupados(final Globals mGlobals) {
        List<LoginEntity.MenuAgrupado> menusAgrupados = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard.menusAgrupados != null && Globals.mLogin.Data.get(0).dashboard.menusAgrupados.size() > 0) {
                return Globals.mLogin.Data.get(0).dashboard.menusAgrupados;
            }
        }

        if (Globals.mDashboard != null) {
            if (Globals.mDashboard.menusAgrupados != null && Globals.mDashboard.menusAgrupados.size() > 0) {
                return Globals.mDashboard.menusAgrupados;
            }
        }
        JSONObject jsonObject = mGlobals.loadJSONObject(Globals.localFileDashboard);
        if (jsonObject != null) {
            LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
            return dashboard.menusAgrupados;
        }
        return menusAgrupados;
    }

    /**
     * Every return path yields a non-null list. Once mDashboard is set, its list is returned even
     * when empty, so the cached file is only read when there is neither login data nor mDashboard.
     */
    public static List<LoginEntity.Servicos> getServicosMenu(final Globals mGlobals) {
        List<LoginEntity.Servicos> servicosMenu = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard.servicosMenu != null && Globals.mLogin.Data.get(0).dashboard.servicosMenu.size() > 0) {
                try {
                    return Globals.mLogin.Data.get(0).dashboard.servicosMenu;
                } catch (NullPointerException ex) {
                    Log.e(ex.getMessage(), ex.getStackTrace().toString());
                    return servicosMenu;
                }
            }
        }

        if (Globals.mDashboard != null) {
            try {
                return Globals.mDashboard.servicosMenu != null ? Globals.mDashboard.servicosMenu : servicosMenu;
            } catch (NullPointerException ex) {
                Log.e(ex.getMessage(), ex.getStackTrace().toString());
                return servicosMenu;
            }
        }

        try {
            JSONObject jsonObject = mGlobals != null ? mGlobals.loadJSONObject(Globals.localFileDashboard) : null;
            if (jsonObject != null && mGlobals != null && mGlobals.gson != null) {
                LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
                return dashboard.servicosMenu != null ? dashboard.servicosMenu : servicosMenu;
            }
        } catch (NullPointerException ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
        return servicosMenu;
    }

    /**
     * Requires mSouCliente as well as a valid login. Returns a shallow copy: callers may add or
     * remove entries without touching the dashboard, but the card objects are shared.
     */
    public static List<LoginEntity.Card> getServicosMenuGrade(Globals mGlobals) {
        List<LoginEntity.Card> cards = new ArrayList<>();

        if (validaLogin(mGlobals)) {
            if (mLogin.Data.get(0).dashboard.menuGrade != null
                    && mLogin.Data.get(0).dashboard.menuGrade.cards != null
                    && mLogin.Data.get(0).dashboard.menuGrade.cards.size() > 0) {
                return (ArrayList) ((ArrayList) mLogin.Data.get(0).dashboard.menuGrade.cards).clone();
            }
        }

        if (mDashboard != null) {
            if (mDashboard.menuGrade != null && mDashboard.menuGrade.cards != null && mDashboard.menuGrade.cards.size() > 0) {
                return (ArrayList) ((ArrayList) mDashboard.menuGrade.cards).clone();
            }
        }

        try {
            JSONObject jsonObject = mGlobals != null ? mGlobals.loadJSONObject(Globals.localFileDashboard) : null;
            if (jsonObject != null && mGlobals != null && mGlobals.gson != null) {
                LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
                return (ArrayList) ((ArrayList) dashboard.menuGrade.cards).clone();
            }
        } catch (NullPointerException ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }

        return cards;
    }

    /**
     * Only the cards of the first horizontal menu are returned, as a shallow copy, from the first
     * of the three sources that has any.
     */
    public static List<LoginEntity.Card> getServicosMenuHorizontal(Globals mGlobals) {
        List<LoginEntity.Card> cards = new ArrayList<>();

        if (validaLogin(mGlobals)) {
            if (mLogin.Data.get(0).dashboard.menusHorizontais != null
                    && mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0
                    && mLogin.Data.get(0).dashboard.menusHorizontais.get(0).cards != null
                    && mLogin.Data.get(0).dashboard.menusHorizontais.get(0).cards.size() > 0) {
                return (ArrayList) ((ArrayList) mLogin.Data.get(0).dashboard.menusHorizontais.get(0).cards).clone();
            }
        }

        if (mDashboard != null) {
            if (mDashboard.menusHorizontais != null && mDashboard.menusHorizontais.size() > 0 && mDashboard.menusHorizontais.get(0).cards != null && mDashboard.menusHorizontais.get(0).cards.size() > 0) {
                return (ArrayList) ((ArrayList) mDashboard.menusHorizontais.get(0).cards).clone();
            }
        }

        try {
            JSONObject jsonObject = mGlobals != null ? mGlobals.loadJSONObject(Globals.localFileDashboard) : null;
            if (jsonObject != null && mGlobals != null && mGlobals.gson != null) {
                LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
                if (dashboard != null && dashboard.menusHorizontais != null && dashboard.menusHorizontais.size() > 0 && dashboard.menusHorizontais.get(0).cards != null && dashboard.menusHorizontais.get(0).cards.size() > 0) {
                    return (ArrayList) ((ArrayList) dashboard.menusHorizontais.get(0).cards).clone();
                }
            }
        } catch (NullPointerException ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }

        return cards;
    }

    /**
     * Same three-source fallback as getServicosMenuHorizontal, for the vertical menu cards.
     */
    public static List<LoginEntity.Card> getServicosMenuVertical(Globals mGlobals) {
        List<LoginEntity.Card> cards = new ArrayList<>();

        if (validaLogin(mGlobals)) {
            if (mLogin.Data.get(0).dashboard.menuVertical != null
                    && mLogin.Data.get(0).dashboard.menuVertical.cards != null
                    && mLogin.Data.get(0).dashboard.menuVertical.cards.size() > 0) {
                return (ArrayList) ((ArrayList) mLogin.Data.get(0).dashboard.menuVertical.cards).clone();
            }
        }

        if (mDashboard != null) {
            if (mDashboard.menuVertical != null && mDashboard.menuVertical.cards != null && mDashboard.menuVertical.cards.size() > 0) {
                return (ArrayList) ((ArrayList) mDashboard.menuVertical.cards).clone();
            }
        }

        try {
            JSONObject jsonObject = mGlobals != null ? mGlobals.loadJSONObject(Globals.localFileDashboard) : null;
            if (jsonObject != null && mGlobals != null && mGlobals.gson != null) {
                LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
                if (dashboard != null && dashboard.menuVertical != null && dashboard.menuVertical.cards != null && dashboard.menuVertical.cards.size() > 0) {
                    return (ArrayList) ((ArrayList) dashboard.menuVertical.cards).clone();
                }
            }
        } catch (NullPointerException ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }

        return cards;
    }

    /**
     * Unlike the list lookups there is no emptiness check: a logged-in dashboard without a
     * featured card returns null without trying mDashboard.
     */
    public static LoginEntity.Card getServicosMenuDestaque(Globals mGlobals) {
        if (validaLogin(mGlobals)) {
            return mLogin.Data.get(0).dashboard.cardDestaque;
        }
        if (mDashboard != null) {
            return mDashboard.cardDestaque;
        }
        try {
            JSONObject jsonObject = mGlobals != null ? mGlobals.loadJSONObject(Globals.localFileDashboard) : null;
            if (jsonObject != null && mGlobals != null && mGlobals.gson != null) {
                LoginEntity.Dashboard dashboard = mGlobals.gson.fromJson(jsonObject.toString(), LoginEntity.Dashboard.class);
                if (dashboard != null) {
                    return dashboard.cardDestaque;
                }
            }
        } catch (NullPointerException ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Ids 4 and 2500 are always accepted, and 2505 is accepted when the notification icon is
     * enabled. Any other id, including 2505 without the icon, is looked up in the grid cards.
     */
    public static boolean isServicoMenuGrade(int servicoId, Globals mGlobals) {
        if (servicoId == 4 || servicoId == 2500) {
            return true;
        } else if (servicoId == 2505 && isExibirIconeNotificacao(mGlobals)) {
            return true;
        }
        boolean exibir = false;
        for (LoginEntity.Card card : Globals.getServicosMenuGrade(mGlobals)) {
            if (servicoId == card.servicoId) {
                exibir = true;
                break;
            }
        }
        return exibir;
    }

    /**
     * Checks only the logged-in dashboard. The break leaves the inner loop only, but the flag
     * never goes back to false once set.
     */
    public boolean isMenuHorizontal(int servicoId) {
        boolean exibir = false;
        if (validaLogin()) {
            for (LoginEntity.MenuHorizontal menuHorizontal : Globals.mLogin.Data.get(0).dashboard.menusHorizontais) {
                for (LoginEntity.Card card : menuHorizontal.cards) {
                    if (card.servicoId == servicoId) {
                        exibir = true;
                        break;
                    }
                }
            }
        }
        return exibir;
    }

    /**
     * Same fixed ids as isServicoMenuGrade, then a search of the service menu.
     */
    public static boolean isServicoMenu(int servicoId, Globals mGlobals) {
        if (servicoId == 4 || servicoId == 2500) {
            return true;
        } else if (servicoId == 2505 && isExibirIconeNotificacao(mGlobals)) {
            return true;
        }
        boolean exibir = false;
        for (LoginEntity.Servicos servicos : Globals.getServicosMenu(mGlobals)) {
            if (servicoId == servicos.id) {
                exibir = true;
                break;
            }
        }
        return exibir;
    }

    /**
     * Upstream bandwidth estimate in kbps from the active network's capabilities; 0 when there are
     * none.
     */
    public int getConnectionUploadSpeed() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);

        if (caps != null) {
            return caps.getLinkUpstreamBandwidthKbps();
        }
        return 0;
    }

    /**
     * The dental variant is used only for a valid login on a dental plan.
     */
    public String getPlaceholderGuiaMedico() {
        String titulo = getString(R.string.medico_especialidade_clinica);
        if (validaLogin() && isLoginOdonto()) {
            titulo = getString(R.string.dentista_especialidade_clinica);
        }
        return titulo;
    }

    public String getTitulaMenuGuiaMedico() {
        String titulo = this.getString(R.string.encontre_medicos);
        if (validaLogin() && this.isLoginOdonto()) {
            titulo = this.getString(R.string.encontre_dentistas);
        }
        return titulo;
    }

    /**
     * False without a valid login.
     */
    public boolean isLoginOdonto() {
        if (validaLogin()) {
            return Globals.mLogin.Data.get(0).isPlanoOdonto;
        }
        return false;
    }

    /**
     * mutate() gives this view its own drawable state, so recoloring does not change other views
     * built from the same resource. The resource must be a shape drawable.
     */
    public static void setColorView(Context context, View view, int cor, int id) {
        GradientDrawable bgShape = (GradientDrawable) context.getResources().getDrawable(id);
        bgShape.mutate();

        bgShape.setColor(cor);

        view.setBackground(bgShape);
    }

    /**
     * Does nothing for a null drawable.
     */
    public static void setColorView(Context context, View view, int cor, GradientDrawable gDrawable) {
        if (gDrawable != null) {
            gDrawable.mutate();

            gDrawable.setColor(cor);

            view.setBackground(gDrawable);
        }
    }

    /**
     * Only the stroke changes; the width is in pixels.
     */
    public static void setColorStrokeView(Context context, View view, int cor, int espessura, int id) {
        GradientDrawable bgShape = (GradientDrawable) context.getResources().getDrawable(id);
        bgShape.mutate();

        bgShape.setStroke(espessura, cor);

        view.setBackground(bgShape);
    }

    /**
     * Stores the flag together with today's yyyyMMdd, so isAguardandoAtendimento can expire it at
     * the change of date.
     */
    public void saveAguardandoAtendimento(boolean aguardando) {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putString("dataAtendimento", formatter.format(new Date()));
        ed.putBoolean("aguardandoAtendimento", aguardando);
        ed.apply();
    }

    /**
     * The stored flag counts only when it was saved on the same calendar day; a missing date or
     * any other day gives false.
     */
    public boolean isAguardandoAtendimento() {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        boolean aguardando = false;
        try {
            SharedPreferences pref = getSharedPrefs();
            aguardando = pref.getBoolean("aguardandoAtendimento", false);
            String dataAtendimento = pref.getString("dataAtendimento", "");
            if (!TextUtils.isEmpty(dataAtendimento)) {
                if (!dataAtendimento.equals(formatter.format(new Date()))) {
                    aguardando = false;
                }
            } else {
                aguardando = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return aguardando;
    }

    /**
     * The key suffix goes through Validacao.removeCaracteresEspeciais; getLoginCache and
     * removeLoginCache apply the same transformation, so the three stay in step.
     */
    public void saveLoginCache(LoginEntity loginEntity, String login) {
        List<LoginEntity> dados = new ArrayList<>();
        dados.add(loginEntity);
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        LoginEntity[] list = dados.toArray(new LoginEntity[dados.size()]);
        String json = gson.toJson(list);
        ed.putString("Contratos-" + Validacao.removeCaracteresEspeciais(login), json);
        ed.apply();
    }

    /**
     * null when no entry exists for the login or the stored JSON cannot be parsed.
     */
    public LoginEntity getLoginCache(String login) {
        LoginEntity login2 = null;
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("Contratos-" + Validacao.removeCaracteresEspeciais(login), null);
            if (json == null || json.equals("")) {
                return null;
            }
            LoginEntity[] arrays = gson.fromJson(json, LoginEntity[].class);
            login2 = Arrays.asList(arrays).get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return login2;
    }

    /**
     * logout calls this with currentLogin, so isLoginCPF finds nothing for it afterwards.
     */
    public void removeLoginCache(String login) {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.remove("Contratos-" + Validacao.removeCaracteresEspeciais(login));
        ed.apply();
    }

    /**
     * The flag picks a full or partial logout. Both clear the token and mark the session logged
     * out. Only true also drops mLogin, the password, the per-login cache files and a few stored
     * flags. With false, mLogin is kept but validaLogin() is false because hashLogin is empty.
     */
    public void logout(boolean logout) {
        // Runs before hashLogin is cleared so the logout request still carries the session token.
        unregisterPush();

        loggedIn = false;
        hashLogin = "";
        mDataUtimoHistorico = 0;
        removeLoginCache(currentLogin);

        // currentLogin is deliberately kept so the per-login file names below resolve to the files
        // of the user being logged out.
        if (logout) {
            mLogin = null;
            GcmProjectNumber = "";
            currentSenha = "";
            salvaDataAreaCobertura(true);
            mImagePerfilDefault = 0;
            deleteJSONArray(String.format(localFileExtratoMedico, currentLogin));
            deleteJSONArray(String.format(localFileExtratoPontos, currentLogin));
            deleteJSONArray(String.format(localFilePesquisaProducao, currentLogin));
            deleteJSONArray(String.format(localFileInterligando, currentLogin));
            deleteJSONArray(String.format(localFileNotificacoes, currentLogin));
            saveUnimedNaoIntegradaExibido(false);
        }
        // Persists the cleared values, then stops the countdown, makes sure a device UUID exists,
        // and registers the device again; at this point hashLogin is empty.
        savePrefs();
        stopReloginTimer();
        carregaDeviceUUID();
        registerPush();
        removeCacheCarteira(currentLogin);
        removeCarteiraVerso_(currentLogin);

        // Reloads the dashboard without a session token, so mDashboard matches the logged-out
        // state.
        loadDashboard();
    }

    /**
     * The response is assumed non-null; only RESULT_SUCCESS changes state, and failures are
     * ignored.
     */
    public void loadDashboard() {
        mSyncService.getDashboardV2(Globals.hashLogin, new Callback<DashboardEntity>() {
            @Override
            public void success(DashboardEntity dashboardEntity, Response response) {
                // Replaces mDashboard and, while logged in, the login's own dashboard. The unread
                // count is recomputed only after both are assigned so it reads the new data.
                if (dashboardEntity.Result == RESULT_SUCCESS) {
                    Globals.mDashboard = dashboardEntity.Data;
                    if (validaLogin()) {
                        mLogin.Data.get(0).dashboard = dashboardEntity.Data;
                    }
                    notificacoesNaoLidas = getQuatidadeNotificacao();
                    try {
                        // The dashboard is converted to JSON with Gson and then into a JSONObject
                        // because saveJSONObject takes that type; the file feeds the offline
                        // fallbacks of the menu lookups.
                        String json = gson.toJson(dashboardEntity.Data);
                        JSONObject jsonObject = new JSONObject(json);
                        saveJSONObject(localFileDashboard, jsonObject);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Prefers the logged-in dashboard, then mDashboard; false when neither exists.
     */
    public static boolean isExibirIconeNotificacao(Globals mGlobals) {
        if (Globals.validaLogin(mGlobals)) {
            return Globals.mLogin.Data.get(0).dashboard.iconeNotificacao;
        }

        if (Globals.mDashboard != null) {
            return Globals.mDashboard.iconeNotificacao;
        }

        return false;
    }

    /**
     * The count is stored as a string and is parsed only when Validacao.isNumeric accepts it. The
     * login dashboard is tried first, then mDashboard, and the result is 0 otherwise.
     */
    public static int getQuatidadeNotificacao() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.notificacao != null) {
                if (Validacao.isNumeric(Globals.mLogin.Data.get(0).dashboard.notificacao.qtdNotificacoes)) {
                    return Integer.valueOf(Globals.mLogin.Data.get(0).dashboard.notificacao.qtdNotificacoes);
                }
            }
        }

        if (Globals.mDashboard != null && Globals.mDashboard.notificacao != null) {
            if (Validacao.isNumeric(Globals.mDashboard.notificacao.qtdNotificacoes)) {
                return Integer.valueOf(Globals.mDashboard.notificacao.qtdNotificacoes);
            }
        }

        return 0;
    }

    /**
     * While logged in, the result combines the holder's contracts with the dashboard cards. During
     * a pending login it is an empty list. Otherwise it is built from mDashboard's card list.
     */
    public static List<LoginEntity.Contratos> getContratos(Globals mGlobals) {
        if (Globals.isValidaLogin()) {
            return getContratosMaisCardCarteiras();
        } else {
            if (mGlobals.isLoginIniciado()) {
                return new ArrayList<>();
            } else {
                if (Globals.mDashboard != null && Globals.mDashboard.cardsCarteiras != null) {
                    return getContratosCardCarteiras(Globals.mDashboard.cardsCarteiras);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * The holder's contracts come first, followed by one entry for each dashboard card.
     */
    private static List<LoginEntity.Contratos> getContratosMaisCardCarteiras() {
        List<LoginEntity.Contratos> list = new ArrayList<>();
        if (Globals.isValidaLogin()) {
            list.addAll(Globals.mLogin.Data.get(0).contratos);
        }
        if (mDashboard != null && mDashboard.cardsCarteiras != null && !mDashboard.cardsCarteiras.isEmpty()) {
            list.addAll(getContratosCardCarteiras(mDashboard.cardsCarteiras));
        }
        return list;
    }

    /**
     * Returns null for a null or empty input. Each card becomes a contract whose first constructor
     * flag is true when carregar is greater than zero.
     */
    private static List<LoginEntity.Contratos> getContratosCardCarteiras(List<LoginEntity.CardCarteira> cardsCarteiras) {
        if (cardsCarteiras == null || cardsCarteiras.isEmpty()) {
            return null;
        }

        List<LoginEntity.Contratos> list = new ArrayList<>();
        for (LoginEntity.CardCarteira cardCarteira : cardsCarteiras) {
            list.add(new LoginEntity.Contratos(cardCarteira.carregar > 0, cardCarteira));
        }
        return list;
    }

    /**
     * Stricter than the instance validaLogin(): mSouCliente must also be true.
     */
    public static boolean validaLogin(Globals mGlobals) {
        return mSouCliente && mGlobals.validaLogin();
    }

    /**
     * Looks in the cached login response for a contract whose carteira equals currentLogin,
     * ignoring case; false when there is no cached response.
     */
    public boolean isLoginCPF() {
        boolean isCPF = false;
        LoginEntity loginEntity = getLoginCache(Globals.currentLogin);
        if (loginEntity != null && loginEntity.Data != null && loginEntity.Data.size() > 0) {
            for (LoginEntity.Contratos contratos : loginEntity.Data.get(0).contratos) {
                if (contratos.carteira.equalsIgnoreCase(Globals.currentLogin)) {
                    isCPF = true;
                    break;
                }
            }
        }
        return isCPF;
    }

    /**
     * True when currentCarteira is among the contracts of the given response.
     */
    public boolean validaTrocaPlano(LoginEntity loginEntity) {
        if (loginEntity != null && loginEntity.Data != null && loginEntity.Data.size() > 0) {
            for (LoginEntity.Contratos contratos : loginEntity.Data.get(0).contratos) {
                if (contratos.carteira.equalsIgnoreCase(Globals.currentCarteira)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Caller code must keep this current; onAppForegrounded uses it to show the biometric prompt.
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Stored with commit so it is written before returning.
     */
    public void setAcessoBiometrico(String biometria) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString("acessoBiometrico", biometria);
        editor.commit();
    }

    /**
     * The default is the string form of Biometria.autorizar; onAppForegrounded prompts only when
     * the stored value equals Biometria.autorizado.
     */
    public String getAcessoBiometrico() {
        SharedPreferences pref = getSharedPrefs();
        return pref.getString("acessoBiometrico", String.valueOf(Biometria.autorizar));
    }

    /**
     * Stored as given in the shared preferences file and committed synchronously.
     */
    public void temporariaSenhaBiometria(String senha) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString("temporariaSenhaBiometria", senha);
        editor.commit();
    }

    public String getTemporariaSenhaBiometria() {
        SharedPreferences pref = getSharedPrefs();
        return pref.getString("temporariaSenhaBiometria", "");
    }

    /**
     * Checks run from most to least capable, so a device with both features reports
     * fingerprint_face rather than either one alone.
     */
    public BiometriaTipo getTipoBiometria() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE) && getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return BiometriaTipo.fingerprint_face;
        }  else if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return BiometriaTipo.fingerprint;
        } else if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE)) {
            return BiometriaTipo.face;
        }
        return BiometriaTipo.none;
    }

    /**
     * Accepts strong biometrics or the device credential. Each handled status updates
     * mIsPermiteBiometria and persists it; any other status leaves the previous value in place.
     */
    public void validaBiometria() {
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App pode autenticar usando biometria.");
                mIsPermiteBiometria = true;
                savePrefs();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "Nenhum recurso biométrico disponível neste dispositivo.");
                mIsPermiteBiometria = false;
                savePrefs();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "O usuário não possui nenhuma biometria cadastrada.");
                mIsPermiteBiometria = false;
                savePrefs();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "Os recursos biométricos estão indisponíveis no momento.");
                mIsPermiteBiometria = false;
                savePrefs();
        }
    }

    /**
     * The status name is stored under the key "appBackgrounded".
     */
    public void setAppBiometriaStatus(BiometriaStatus status) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString("appBackgrounded", status.toString());
        editor.commit();
    }

    /**
     * A missing value reads as foregrounded.
     */
    public boolean isAppBiometriaStatus(BiometriaStatus status) {
        SharedPreferences pref = getSharedPrefs();
        return pref.getString("appBackgrounded", BiometriaStatus.foregrounded.toString()).equals(status.toString());
    }

    /**
     * Fires when the process moves to the background. The remaining countdown and the exit time
     * are saved only while a countdown is running, so a logged-out user leaves nothing behind.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        setAppBiometriaStatus(BiometriaStatus.backgrounded);
        Log.i(TAG_DEBUG_BIOMETRIA, "Aplicativo em segundo plano");
        if (timerRelogin != null) {
            Date date = new Date();
            long agora = date.getTime();
            saveTempoRelogin(timeExecuted, agora);
        }
        stopReloginTimer();
    }

    /**
     * Both values are in milliseconds; getTempoRestanteRelogin reads and removes them.
     */
    public void saveTempoRelogin(long tempoRestante, long horaSaida) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putLong("relogin_restante", tempoRestante);
        editor.putLong("relogin_saida", horaSaida);
        editor.commit();
    }

    /**
     * Consumes the stored pair, so only the first call after a return from background sees it. For
     * example, 600,000 ms left and 900,000 ms away give -300,000. Without stored values the result
     * is 999999, which is above zero and so does not trigger a prompt.
     */
    public long getTempoRestanteRelogin(long agora) {
        try {
            SharedPreferences prefs = getSharedPrefs();
            if (prefs.contains("relogin_restante") && prefs.contains("relogin_saida")) {
                long tempo = prefs.getLong("relogin_restante", 0);
                long horaSaida = prefs.getLong("relogin_saida", 0);
                SharedPreferences.Editor editor = getSharedPrefs().edit();
                editor.remove("relogin_restante");
                editor.remove("relogin_saida");
                editor.apply();
                return tempo - (agora - horaSaida);
            }
        } catch (Exception e) {
        }
        return 999999;
    }

    /**
     * Restarts a full countdown first, then decides whether a biometric prompt is needed, and
     * finally marks the app as foregrounded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        startReloginTimer();
        Globals mGlobals = (Globals) getApplicationContext();
        if (mGlobals != null) {
            String acessoBiometrico = mGlobals.getAcessoBiometrico();
            boolean isSolicitaBioemtria = acessoBiometrico.equals(String.valueOf(Biometria.autorizado));
            boolean validaLogin = Globals.validaLogin(mGlobals);
            long agora = new Date().getTime();
            // Computed even when no prompt follows, which still consumes the stored exit data.
            long relogin = getTempoRestanteRelogin(agora);
            // A prompt appears only when the login is valid, the device supports biometrics, the
            // user has authorised them, and the countdown would have run out while the app was
            // away.
            if (validaLogin && mIsPermiteBiometria && isSolicitaBioemtria && relogin <= 0) {
                ProgressAppCompatActivity currentActivity = (ProgressAppCompatActivity) mGlobals.getCurrentActivity();
                if (currentActivity != null) {
                    final ProgressAppCompatActivity mCurrentActivity = currentActivity;
                    BiometricAuthentication biometricAuthentication = new BiometricAuthentication(mCurrentActivity, new BiometricAuthentication.iBiometricAuthentication() {
                        @Override
                        public void authenticationBiometricError(String msg) {
                            Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_LONG).show();
                            mCurrentActivity.finish();
                            // A failed authentication closes the activity and ends the process, so
                            // the user cannot continue without logging in again.
                            System.exit(0);
                        }

                        @Override
                        public void authenticationBiometricSuccess() {
                            // Success refreshes the session through the activity without a
                            // callback.
                            mCurrentActivity.atualizaLogin(false, null);
                        }
                    });
                    biometricAuthentication.authenticate();
                }
            }
        }
        setAppBiometriaStatus(BiometriaStatus.foregrounded);
    }

    /**
     * Safe to call when no timer exists; the field always ends as null.
     */
    public void stopReloginTimer() {
        if (timerRelogin != null) {
            timerRelogin.cancel();
        }
        timerRelogin = null;
    }

    /**
     * Any running countdown is cancelled first. A new one starts only when logged in with both
     * credentials saved, so the onCreate call does nothing.
     */
    public void startReloginTimer() {
        if (timerRelogin != null) {
            timerRelogin.cancel();
        }

        if (!loggedIn || TextUtils.isEmpty(Globals.currentLogin) || TextUtils.isEmpty(Globals.currentSenha)) {
            return;
        }
        // Ticks every second over TIME_RELOGIN minutes; onFinish calls reLogin, which restarts the
        // countdown, so it repeats for as long as the session stays eligible.
        timerRelogin = new CountDownTimer(TIME_RELOGIN * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so onAppBackgrounded can save how long was left.
                timeExecuted = millisUntilFinished;
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                reLogin();
            }
        }.start();
    }

    /**
     * Success and failure both restart the countdown. A success while the app is marked as
     * backgrounded changes the stored status to relogin.
     */
    public void reLogin() {
        mSyncService.getReLogin(Globals.hashLogin, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                if (isAppBiometriaStatus(BiometriaStatus.backgrounded)) {
                    setAppBiometriaStatus(BiometriaStatus.relogin);
                }
                startReloginTimer();
            }

            @Override
            public void failure(RetrofitError error) {
                startReloginTimer();
            }
        });
    }

    /**
     * An existing entry with the same login, compared after removeCaracteresEspeciais and ignoring
     * case, only has its password replaced; otherwise the entry is appended. A null login does
     * nothing.
     */
    public void saveLoginCache(LoginEntity.Cache login) {
        List<LoginEntity.Cache> dados = getLoginsCache();
        if (dados != null && login != null) {
            boolean adicionou = false;
            for (LoginEntity.Cache cache : dados) {
                if (Validacao.removeCaracteresEspeciais(cache.login).equalsIgnoreCase(Validacao.removeCaracteresEspeciais(login.login))) {
                    cache.senha = login.senha;
                    adicionou = true;
                    break;
                }
            }
            if (!adicionou) {
                dados.add(login);
            }
            SharedPreferences.Editor ed = getSharedPrefs().edit();
            LoginEntity.Cache[] list = dados.toArray(new LoginEntity.Cache[dados.size()]);
            String json = gson.toJson(list);
            ed.putString("LOGINS_CACHE", json);
            ed.apply();
        }
    }

    /**
     * An empty list, never null, when nothing is stored or parsing fails; the exception is
     * swallowed.
     */
    public List<LoginEntity.Cache> getLoginsCache() {
        List<LoginEntity.Cache> logins = new ArrayList<>();
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("LOGINS_CACHE", null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            LoginEntity.Cache[] arrays = gson.fromJson(json, LoginEntity.Cache[].class);
            logins = new ArrayList<>(Arrays.asList(arrays));
        } catch (Exception ex) {
        }
        return logins;
    }

    /**
     * True when at least one saved login exists.
     */
    public boolean isLoginsCache() {
        List<LoginEntity.Cache> logins = getLoginsCache();
        if (logins == null || logins.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the first matching entry and stops iterating right away, which avoids modifying the
     * list during a continuing for-each. The list is rewritten even when nothing matched and is
     * returned in its updated form.
     */
    public List<LoginEntity.Cache> deleteLoginCache(LoginEntity.Cache loginCache) {
        List<LoginEntity.Cache> dados = getLoginsCache();
        if (dados != null && loginCache != null) {
            for (LoginEntity.Cache cache : dados) {
                if (Validacao.removeCaracteresEspeciais(cache.login).equalsIgnoreCase(Validacao.removeCaracteresEspeciais(loginCache.login))) {
                    dados.remove(cache);
                    break;
                }
            }
            SharedPreferences.Editor ed = getSharedPrefs().edit();
            LoginEntity.Cache[] list = dados.toArray(new LoginEntity.Cache[dados.size()]);
            String json = gson.toJson(list);
            ed.putString("LOGINS_CACHE", json);
            ed.apply();
        }
        return dados;
    }

    /**
     * Returns "" when neither dashboard provides a logo.
     */
    public String getLogoOperadora() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (Globals.mLogin.Data.get(0).dashboard != null && !TextUtils.isEmpty(Globals.mLogin.Data.get(0).dashboard.logoOperadora)) {
                return Globals.mLogin.Data.get(0).dashboard.logoOperadora;
            }
        }

        if (Globals.mDashboard != null) {
            if (!TextUtils.isEmpty(Globals.mDashboard.logoOperadora)) {
                return Globals.mDashboard.logoOperadora;
            }
        }

        return "";
    }

    /**
     * Only value 12 is looked up in the custom colors. Any other value, or a lookup that gives 0,
     * falls back to R.color.HP_DARKER.
     */
    public int getCorCustomizada(int value) {
        int cor = 0;

        if (value == 12) {
            if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0
                    && Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.cores != null) {
                cor = Globals.mLogin.Data.get(0).dashboard.cores.getColor(value);
            } else {
                if (Globals.mDashboard != null && Globals.mDashboard.cores != null) {
                    cor = Globals.mDashboard.cores.getColor(value);
                }
            }
        }

        if (cor == 0) {
            cor = getResources().getColor(R.color.HP_DARKER);
        }

        return cor;
    }

    /**
     * The caller receives the card list, or null for a failure, an unsuccessful result or an empty
     * list. A null caller is tolerated.
     */
    public void getDashboardCards(int cardStatus, int maximoItens, final IDashboardCardsCaller caller) {
        mSyncService.getDashboardCards(Globals.hashLogin, cardStatus, maximoItens, new Callback<CardEntity>() {
            @Override
            public void success(CardEntity cardEntity, Response response) {
                if (cardEntity.Result == RESULT_SUCCESS && cardEntity.Data != null && cardEntity.Data.size() > 0) {
                    if (caller != null) {
                        caller.sucesso(cardEntity.Data);
                    }
                } else {
                    if (caller != null) {
                        caller.sucesso(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (caller != null) {
                    caller.sucesso(null);
                }
            }
        });
    }

    /**
     * Returns true at once while the request is still running; the result arrives through the
     * caller. The progress indicator is hidden on both success and failure.
     */
    public boolean getDadosBiometricos(final ProgressAppCompatActivity activity, final IDadosBiometricosCaller caller) {
        activity.showProgress();
        mSyncService.getDadosBiometria(Globals.hashLogin, new Callback<DadosBiometriaEntity>() {
            @Override
            public void success(DadosBiometriaEntity dadosBiometriaEntity, Response response) {
                if (dadosBiometriaEntity.Result == RESULT_SUCCESS) {
                    if (caller != null) {
                        caller.onDadosBiometricos(dadosBiometriaEntity);
                    }
                } else {
                    if (caller != null) {
                        caller.onDadosBiometricos(null);
                    }
                }
                activity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgress();
                if (caller != null) {
                    caller.onDadosBiometricos(null);
                }
            }
        });
        return true;
    }

    /**
     * Nothing is requested unless service 2035 is in the service menu. The activity is required,
     * since every response hides its progress.
     */
    public void getUrlBiometria(final ProgressAppCompatActivity activity, final IUrlBiometriaCaller caller) {
        if (Globals.isServicoMenu(2035, Globals.this)) {
            mSyncService.getUrlValidacaoBiometria(Globals.hashLogin, new Callback<UrlBiometriaEntity>() {
                @Override
                public void success(UrlBiometriaEntity urlBiometriaEntity, Response response) {
                    // The URL is accepted only with a non-empty url and an alert whose cardStatus
                    // is greater than 1; for example cardStatus 1 is treated like no URL and
                    // clears the stored value.
                    if (urlBiometriaEntity.Result == RESULT_SUCCESS && urlBiometriaEntity.Data != null && !TextUtils.isEmpty(urlBiometriaEntity.Data.url) && urlBiometriaEntity.Data.alertBottomSheet != null && urlBiometriaEntity.Data.alertBottomSheet.cardStatus > 1) {
                        saveUrlBiometria(urlBiometriaEntity.Data != null ? urlBiometriaEntity.Data : null);
                        UrlBiometriaEB et = new UrlBiometriaEB(true);
                        EventBus.getDefault().post(et);
                        if (caller != null) {
                            caller.onUrlBiometria(urlBiometriaEntity);
                        }
                    } else {
                        UrlBiometriaEB et = new UrlBiometriaEB(false);
                        EventBus.getDefault().post(et);
                        // Passing null stores "", which getUrlBiometria reads as no value.
                        saveUrlBiometria(null);
                        if (caller != null) {
                            caller.onUrlBiometria(null);
                        }
                    }
                    activity.hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    activity.hideProgress();
                    saveUrlBiometria(null);
                    if (caller != null) {
                        caller.onUrlBiometria(null);
                    }
                }
            });
        }
    }

    /**
     * A value is wrapped in a one-element array; null is stored as "" so the getter returns null.
     */
    public void saveUrlBiometria(UrlBiometriaEntity.Data data) {
        if (data != null) {
            List<UrlBiometriaEntity.Data> dados = new ArrayList<>();
            dados.add(data);
            SharedPreferences.Editor ed = getSharedPrefs().edit();
            UrlBiometriaEntity.Data[] list = dados.toArray(new UrlBiometriaEntity.Data[dados.size()]);
            String json = gson.toJson(list);
            ed.putString("urlBiometria", json);
            ed.apply();
        } else {
            SharedPreferences.Editor ed = getSharedPrefs().edit();
            ed.putString("urlBiometria", "");
            ed.apply();
        }
    }

    /**
     * null when nothing or "" is stored, or when parsing fails.
     */
    public UrlBiometriaEntity.Data getUrlBiometria() {
        UrlBiometriaEntity.Data data = null;
        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("urlBiometria", null);
            if (json == null || json.equals("")) {
                return null;
            }
            UrlBiometriaEntity.Data[] arrays = gson.fromJson(json, UrlBiometriaEntity.Data[].class);
            List<UrlBiometriaEntity.Data> dados = new ArrayList<>(Arrays.asList(arrays));
            data = dados.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Nothing is requested unless service 2036 is in the service menu.
     */
    public void getValidacaoBiometria(final ProgressAppCompatActivity activity, final IValidarBiometriaCaller caller) {
        if (Globals.isServicoMenu(2036, Globals.this)) {
            mSyncService.getValidacaoBiometria(Globals.hashLogin, new Callback<ValidarBiometriaEntity>() {
                @Override
                public void success(ValidarBiometriaEntity validarBiometriaEntity, Response response) {
                    if (validarBiometriaEntity.Result == RESULT_SUCCESS && validarBiometriaEntity.Data != null && !TextUtils.isEmpty(validarBiometriaEntity.Data.url)) {
                        // With a caller, the caller receives the data and the event carries false.
                        // Without one, as from startLogin, the event carries true with the data so
                        // subscribers handle it.
                        if (caller != null) {
                            caller.onValidarBiometria(validarBiometriaEntity.Data);
                            ValidarBiometriaEB et = new ValidarBiometriaEB(false, null);
                            EventBus.getDefault().post(et);
                        } else {
                            ValidarBiometriaEB et = new ValidarBiometriaEB(true, validarBiometriaEntity.Data);
                            EventBus.getDefault().post(et);
                        }
                    } else {
                        ValidarBiometriaEB et = new ValidarBiometriaEB(false, null);
                        EventBus.getDefault().post(et);
                        if (caller != null) {
                            caller.onValidarBiometria(null);
                        }
                    }
                    activity.hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    activity.hideProgress();
                    if (caller != null) {
                        caller.onValidarBiometria(null);
                    }
                }
            });
        }
    }

    /**
     * An invalid token refreshes the login and, after success, repeats the whole call. Other
     * errors give the caller null and then either a two-choice sheet built from the server's alert
     * texts or a plain warning with the server message.
     */
    public void getOdonto3cPlanos(final ProgressAppCompatActivity activity, final IPlanosOdontoCaller caller) {
        activity.showProgress();
        mSyncService.getOdonto3cPlanos(Globals.hashLogin, new Callback<PlanoOdontoEntity>() {
            @Override
            public void success(PlanoOdontoEntity retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    if (retorno.Data != null) {
                        caller.onPlanosOdonto(retorno.Data);
                    } else {
                        caller.onPlanosOdonto(null);
                    }
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getOdonto3cPlanos(activity, caller);
                        }
                    });
                } else {
                    caller.onPlanosOdonto(null);

                    // In the sheet, OK leads to onClickWpp and cancel to onClickHome.
                    if (retorno.AlertData != null && retorno.AlertData.bottomSheetData != null) {
                        BottomSheetDuplaEscolhaDialog bottomSheetDialog = BottomSheetDuplaEscolhaDialog.newInstance(retorno.AlertData.bottomSheetData.title, retorno.AlertData.bottomSheetData.message, retorno.AlertData.bottomSheetData.okTitle, retorno.AlertData.bottomSheetData.cancelTitle, false);
                        bottomSheetDialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                            @Override
                            public void respostaCancelar(int reqCode) {
                                caller.onClickHome();
                            }

                            @Override
                            public void respostaOk(int reqCode) {
                                caller.onClickWpp();
                            }
                        });
                        bottomSheetDialog.show(activity.getSupportFragmentManager(), "");
                    } else {
                        new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, retorno.Message);
                    }
                }
                activity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgress();
                if (caller != null) {
                    caller.onPlanosOdonto(null);
                }
                showMessageService(activity, error);
            }
        });
    }

    /**
     * Same result handling as getOdonto3cPlanos, but this method does not show a progress
     * indicator itself; it only hides it.
     */
    public void getOdonto3cPlanoDetalhe(final ProgressAppCompatActivity activity, final long id, final IPlanoOdontoDetalheCaller caller) {
        mSyncService.getOdonto3cPlanoDetalhe(Globals.hashLogin, id, new Callback<PlanoOdontoDetalheEntity>() {
            @Override
            public void success(PlanoOdontoDetalheEntity retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    if (retorno.Data != null) {
                        caller.onPlanoOdontoDetalhe(retorno.Data);
                    } else {
                        caller.onPlanoOdontoDetalhe(null);
                    }
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getOdonto3cPlanoDetalhe(activity, id, caller);
                        }
                    });
                } else {
                    caller.onPlanoOdontoDetalhe(null);
                    if (retorno.AlertData != null && retorno.AlertData.bottomSheetData != null) {
                        BottomSheetDuplaEscolhaDialog bottomSheetDialog = BottomSheetDuplaEscolhaDialog.newInstance(retorno.AlertData.bottomSheetData.title, retorno.AlertData.bottomSheetData.message, retorno.AlertData.bottomSheetData.okTitle, retorno.AlertData.bottomSheetData.cancelTitle, false);
                        bottomSheetDialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                            @Override
                            public void respostaCancelar(int reqCode) {
                                caller.onClickHome();
                            }

                            @Override
                            public void respostaOk(int reqCode) {
                                caller.onClickWpp();
                            }
                        });
                        bottomSheetDialog.show(activity.getSupportFragmentManager(), "");
                    } else {
                        new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, retorno.Message);
                    }
                }
                activity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgress();
                if (caller != null) {
                    caller.onPlanoOdontoDetalhe(null);
                }
                showMessageService(activity, error);
            }
        });
    }

    /**
     * On an invalid token the contract request is repeated after the login refresh; any other
     * failure gives the caller null without an alert sheet.
     */
    public void postOdonto3cPlanoContratar(final ProgressAppCompatActivity activity, final PlanoOdontoContratarEntity.Request request, final IPlanoOdontoContratarCaller caller) {
        activity.showProgress();
        mSyncService.postOdonto3cPlanoContratar(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    caller.onPlanoOdontoContratarCaller(retorno);
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            postOdonto3cPlanoContratar(activity, request, caller);
                        }
                    });
                } else {
                    caller.onPlanoOdontoContratarCaller(null);
                }
                activity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgress();
                if (caller != null) {
                    caller.onPlanoOdontoContratarCaller(null);
                }
                showMessageService(activity, error);
            }
        });
    }

    /**
     * Same result handling as getOdonto3cPlanos, for the plan review request.
     */
    public void postOdonto3cPlanoRevisao(final ProgressAppCompatActivity activity, final PlanoOdontoRevisaoEntity.Request request, final IPlanoOdontoRevisaoCaller caller) {
        activity.showProgress();
        mSyncService.postOdonto3cPlanoRevisao(Globals.hashLogin, request, new Callback<PlanoOdontoRevisaoEntity.Response>() {
            @Override
            public void success(PlanoOdontoRevisaoEntity.Response retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    caller.onPlanoOdontoRevisaoCaller(retorno.Data);
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            postOdonto3cPlanoRevisao(activity, request, caller);
                        }
                    });
                } else {
                    caller.onPlanoOdontoRevisaoCaller(null);
                    if (retorno.AlertData != null && retorno.AlertData.bottomSheetData != null) {
                        BottomSheetDuplaEscolhaDialog bottomSheetDialog = BottomSheetDuplaEscolhaDialog.newInstance(retorno.AlertData.bottomSheetData.title, retorno.AlertData.bottomSheetData.message, retorno.AlertData.bottomSheetData.okTitle, retorno.AlertData.bottomSheetData.cancelTitle, false);
                        bottomSheetDialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                            @Override
                            public void respostaCancelar(int reqCode) {
                                caller.onClickHome();
                            }

                            @Override
                            public void respostaOk(int reqCode) {
                                caller.onClickWpp();
                            }
                        });
                        bottomSheetDialog.show(activity.getSupportFragmentManager(), "");
                    } else {
                        new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, retorno.Message);
                    }
                }
                activity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgress();
                if (caller != null) {
                    caller.onPlanoOdontoRevisaoCaller(null);
                }
                showMessageService(activity, error);
            }
        });
    }

    /**
     * Nothing is sent unless the activity and all three strings are present. A token error
     * refreshes the login and resends the same request through the overload below; network
     * failures are ignored.
     */
    public void postTracking(final ProgressAppCompatActivity activity, String tela, String acao, String detalhe) {
        if (activity != null && !TextUtils.isEmpty(tela) && !TextUtils.isEmpty(acao) && !TextUtils.isEmpty(detalhe)) {
            final TrackingEntity.Request request = new TrackingEntity.Request(tela, acao, detalhe);
            mSyncService.postTracking(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
                @Override
                public void success(DefaultResponseEntity retorno, Response response) {
                    if (retorno.Result == RESULT_TOKEN_INVALID) {
                        activity.atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postTracking(activity, request);
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Resends itself after a token refresh, so each invalid-token response leads to one more
     * attempt.
     */
    public void postTracking(final ProgressAppCompatActivity activity, final TrackingEntity.Request request) {
        if (activity != null && request != null) {
            mSyncService.postTracking(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
                @Override
                public void success(DefaultResponseEntity retorno, Response response) {
                    if (retorno.Result == RESULT_TOKEN_INVALID) {
                        activity.atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postTracking(activity, request);
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * No progress indicator is handled here. An invalid token triggers a refresh followed by a
     * retry, and any other failure gives the caller null.
     */
    public void getCards(final ProgressAppCompatActivity activity, final int servicoId, final int cardId, final IGetCardsCaller caller) {
        mSyncService.getCards(Globals.hashLogin, servicoId, cardId, new Callback<CardsEntity>() {
            @Override
            public void success(CardsEntity retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    caller.onGetCards(retorno);
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    activity.atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getCards(activity, servicoId, cardId, caller);
                        }
                    });
                } else {
                    caller.onGetCards(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                caller.onGetCards(null);
            }
        });
    }

    /**
     * Logs a standard screen_view with the given name and the activity's simple class name as the
     * screen class.
     */
    public static void logGoogleAnalyticsScreenView(final AppCompatActivity activity, final String screenName) {
        if (mFirebaseAnalytics != null) {
            String screenClass = activity.getClass().getSimpleName();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    /**
     * The bundle holds a single parameter whose key is screen and whose value is action.
     */
    private static void logEventAnalytics(final String event, final String screen, String action, final ProgressAppCompatActivity activity) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(screen, action);
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * The static id is updated even when analytics is not initialised yet; savePrefs persists it.
     */
    public static void setAnalyticsUserPropertyCoopID(long idOperadora) {
        mCooperativaID = idOperadora;
        if (mFirebaseAnalytics != null) {
            String coopId = String.valueOf(mCooperativaID);
            mFirebaseAnalytics.setUserProperty("CooperativaId", coopId);
        }
    }

    /**
     * The plan property gets the dental or the medical label from resources.
     */
    public static void setAnalyticsUserPropertyPlano(Context context, boolean isPlanoOdonto) {
        if (mFirebaseAnalytics != null) {
            String plano = context.getString(R.string.analytics_user_property_plano_medico);
            if (isPlanoOdonto) {
                plano = context.getString(R.string.analytics_user_property_plano_odonto);
            }
            mFirebaseAnalytics.setUserProperty("plano", plano);
        }
    }

    /**
     * Also becomes the analytics user id, as a string.
     */
    public static void setPessoaID(int pessoaID) {
        mPessoaID = pessoaID;
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(String.valueOf(pessoaID));
        }
    }

    /**
     * The event is skipped when action is empty, but the satisfaction survey can still be
     * requested.
     */
    public static void logEventAnalytics(final String event, final String screen, String action, final boolean mostrarPesquisa, final ProgressAppCompatActivity activity) {
        if (!TextUtils.isEmpty(action)) {
            logEventAnalytics(event, screen, action, activity);
        }

        if (mostrarPesquisa) {
            activity.getPesquisaSatisfacao(activity, null);
        }
    }

    /**
     * Event name and parameter key come from string resources; action is the parameter value.
     */
    public static void logEventAnalyticsSucess(String action, final boolean mostrarPesquisa, final ProgressAppCompatActivity activity) {
        if (!TextUtils.isEmpty(action)) {
            logEventAnalytics(activity.getString(R.string.action_sucess), activity.getString(R.string.action), action, activity);
        }

        if (mostrarPesquisa) {
            activity.getPesquisaSatisfacao(activity, null);
        }
    }

    /**
     * Same shape as logEventAnalyticsSucess, with the error event name and no survey.
     */
    public static void logEventAnalyticsError(String action, final ProgressAppCompatActivity activity) {
        if (!TextUtils.isEmpty(action)) {
            logEventAnalytics(activity.getString(R.string.action_error), activity.getString(R.string.action), action, activity);
        }
    }

    /**
     * One flag per key; the getter defaults to true, so the tips show until a false is saved.
     */
    public void saveMostrarDicasAgendamentoV3(String chave, boolean mostrar) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putBoolean("dicaAgendV3-" + chave, mostrar);
        ed.apply();
    }

    public boolean isMostrarDicasAgendamentoV3(String chave) {
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getBoolean("dicaAgendV3-" + chave, true);
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Defaults to true in the getter until a false is saved.
     */
    public void saveMostrarAlertaMedicinaPreventiva(boolean mostrar) {
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putBoolean("alertaMedicinaPreventiva", mostrar);
        ed.apply();
    }

    public boolean isMostrarAlertaMedicinaPreventiva() {
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getBoolean("alertaMedicinaPreventiva", true);
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * true stores 0, which makes the next isUltimoAlertaMedicinaPreventiva check return true;
     * false stores today's yyyyMMdd number.
     */
    public void saveUltimoAlertaMedicinaPreventiva(boolean zerar) {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        long data = Long.parseLong(formatter.format(new Date()));
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putLong("ultimoAlertaMedicinaPreventiva", zerar ? 0 : data);
        ed.apply();
    }

    /**
     * yyyyMMdd numbers grow with the date, so this is true at most once per day after a save. For
     * example, a value saved today compares equal and gives false, while the next day's larger
     * number gives true.
     */
    public boolean isUltimoAlertaMedicinaPreventiva() {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        long data = Long.parseLong(formatter.format(new Date()));
        try {
            SharedPreferences pref = getSharedPrefs();
            long dataSalva = pref.getLong("ultimoAlertaMedicinaPreventiva", 0);
            return data > dataSalva;
        } catch (Exception ex) {
            return true;
        }
    }

    public void saveStatusTermoUsoHml() {
    }

    public boolean isStatusTermoUsoHml() {
        return true;
    }

    public boolean isGuiaMedicoPesquisa() {
        return true;
    }

    /**
     * API 34 and up needs the notification permission plus permission for full-screen intents. API
     * 33 needs only the permission. Older versions need notifications enabled with no blocked
     * channel.
     */
    public boolean checkPermissionNotificationTelemedicina() {
        if (Build.VERSION.SDK_INT >= 34) {
            if (Globals.checkPermission(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}) && checkFSI()) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == 33) {
            if (Globals.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT < 33) {
            if (areNotificationsEnabled(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks NotificationManager whether full-screen intents are allowed, which is part of the API
     * 34 branch.
     */
    private boolean checkFSI() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.canUseFullScreenIntent();
    }

    /**
     * Any channel with IMPORTANCE_NONE counts as blocked; with notifications enabled and no
     * channels at all, the result is true.
     */
    private boolean areNotificationsEnabled(@NonNull Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!mNotificationManager.areNotificationsEnabled()) {
            return false;
        }
        List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
        for (NotificationChannel channel : channels) {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires both microphone and camera permissions in addition to the notification checks.
     */
    public boolean isCheckPermissionTelemedicina(final ProgressAppCompatActivity activity) {
        return Globals.checkPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}) && checkPermissionNotificationTelemedicina();
    }

    public void loadLocation() {
    }

    /**
     * Produces text such as "upload: 5000kbps download: 20000kbps" from the active network's
     * estimates; "" for a null context.
     */
    public String getConnectionSpeed(final Context context) {
        if (context != null) {
            return "upload: " + Globals.getConnectionUploadSpeed(context) + "kbps" + " download: " + Globals.getConnectionDownloadSpeed(context) + "kbps";
        } else {
            return "";
        }
    }

    /**
     * On Android 11 and up, opens the all-files-access settings screen for this package. If that
     * intent fails, it opens the general one instead; both use request code 2296. Older versions
     * request the runtime write permission with code 98.
     */
    public static void requestPermissionExternalStorage(ProgressAppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", activity.getApplicationContext().getPackageName())));
                activity.startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, 2296);
            }
        } else {
            Globals.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 98);
        }
    }

    /**
     * Must match the branch used by requestPermissionExternalStorage: the all-files-access state
     * on Android 11 and up, the write permission before that.
     */
    public static boolean checkPermissionExternalStorage(ProgressAppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Single-permission form of the check below.
     */
    public static boolean checkPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? true : false;
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean checkPermission(final Context context, final String[] permissions) {
        boolean temPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                temPermission = false;
                break;
            }
        }
        return temPermission;
    }

    /**
     * Null or empty results count as denied; otherwise every entry must be granted.
     */
    public static boolean getPermissionGranted(int[] grantResults) {
        if (grantResults != null && grantResults.length >= 1) {
            boolean accept = true;
            for (int value : grantResults) {
                if (value != PackageManager.PERMISSION_GRANTED) {
                    accept = false;
                    break;
                }
            }
            return accept;
        } else {
            return false;
        }
    }

    /**
     * The result is delivered to the activity's onRequestPermissionsResult with the given request
     * code.
     */
    public static void requestPermissions(final ProgressAppCompatActivity activity, final String permission, final int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(final ProgressAppCompatActivity activity, final String[] permissions, final int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The caller always receives null, whatever the outcome.
     */
    public void postPesquisaSatisfacao(PesquisaSatisfacaoEntity.Post post, final IGetPesquisaSatisfacao caller) {
        mSyncService.postPesquisaSatisfacao(Globals.hashLogin, post, new Callback<PesquisaSatisfacaoEntity>() {
            @Override
            public void success(PesquisaSatisfacaoEntity entity, Response response) {
                if (entity != null && entity.Result == RESULT_SUCCESS) {
                    caller.onGetPesquisaSatisfacao(null);
                } else {
                    caller.onGetPesquisaSatisfacao(null);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                caller.onGetPesquisaSatisfacao(null);
            }
        });
    }

    /**
     * Success passes the survey and an invalid token passes null; for any other result the caller
     * receives no callback.
     */
    public void getPesquisaSatisfacao(String mensagem, final IGetPesquisaSatisfacao caller) {
        mSyncService.getPesquisaSatisfacao(Globals.hashLogin, mensagem, new Callback<PesquisaSatisfacaoEntity.Get>() {
            @Override
            public void success(PesquisaSatisfacaoEntity.Get get, Response response) {
                if (get.Result == RESULT_SUCCESS) {
                    caller.onGetPesquisaSatisfacao(get);
                } else {
                    if (get.Result == RESULT_TOKEN_INVALID) {
                        caller.onGetPesquisaSatisfacao(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                caller.onGetPesquisaSatisfacao(null);
            }
        });
    }

    /**
     * Spaces are stripped from the card number to form the key, so formatted and unformatted
     * numbers share an entry; setLogin sends the stored data after the next login.
     */
    public void saveTermoCompartilhamentoNaoEnviado(String carteira, String data) {
        String chave = carteira.replace(" ", "");
        SharedPreferences.Editor ed = getSharedPrefs().edit();
        ed.putString("TERMO_COMPARTILHAMENTO_" + chave, data);
        ed.apply();
    }

    public void removeTermoCompartilhamentoNaoEnviado(String carteira) {
        String chave = carteira.replace(" ", "");
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.remove("TERMO_COMPARTILHAMENTO_" + chave);
        ed.apply();
    }

    /**
     * Returns the stored data, null when nothing is pending, and "" only if reading fails.
     */
    public String isTermoCompartilhamentoNaoEnviado(String carteira) {
        String chave = carteira.replace(" ", "");
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getString("TERMO_COMPARTILHAMENTO_" + chave, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the asset as UTF-8 text, or null when it cannot be opened or read.
     */
    public String loadJSONFromAsset(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Consumes the stored "tempo" and "hora_saida" pair and returns the remaining time minus the
     * time away, using the same arithmetic as getTempoRestanteRelogin; without stored values it
     * returns 999999.
     */
    public long getTempoTokenCarteiraVirtual(long agora) {
        try {
            SharedPreferences prefs = getSharedPrefs();
            if (prefs.contains("tempo") && prefs.contains("hora_saida")) {
                long tempo = prefs.getLong("tempo", 0);
                long horaSaida = prefs.getLong("hora_saida", 0);
                SharedPreferences.Editor editor = getSharedPrefs().edit();
                editor.remove("tempo");
                editor.remove("hora_saida");
                editor.apply();
                return tempo - (agora - horaSaida);
            }
        } catch (Exception e) {
        }
        return 999999;
    }

    public boolean isTelemedicinaSpeedtestConfirm() {
        return telemedicinaSpeedtestConfirm;
    }

    public void setTelemedicinaSpeedtestConfirm(boolean telemedicinaSpeedtestConfirm) {
        this.telemedicinaSpeedtestConfirm = telemedicinaSpeedtestConfirm;
    }

    public boolean getDadosCadastraisConfirm() {
        return dadosCadastraisConfirm;
    }

    public void setDadosCadastraisConfirm(boolean dadosCadastraisConfirm) {
        this.dadosCadastraisConfirm = dadosCadastraisConfirm;
    }

    /**
     * Compares the holder's filial with a fixed code; false when there is no login data or the
     * filial is empty. The two methods below follow the same shape with their own codes.
     */
    public boolean isFilialFatima() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 && !TextUtils.isEmpty(Globals.mLogin.Data.get(0).filial)) {
            return Globals.mLogin.Data.get(0).filial.equals("02004003");
        }
        return false;
    }

    public boolean isFilialHumanaSul() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 && !TextUtils.isEmpty(Globals.mLogin.Data.get(0).filial)) {
            return Globals.mLogin.Data.get(0).filial.equals("02004001");
        }
        return false;
    }

    public boolean isFilialSAMP() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 && !TextUtils.isEmpty(Globals.mLogin.Data.get(0).filial)) {
            return Globals.mLogin.Data.get(0).filial.equals("02003001");
        }
        return false;
    }

    /**
     * In each horizontal menu, replaces the first card with the given servicoId, or removes it
     * when cardEntity is null. The break right after keeps the shifted indexes from mattering.
     * Only the logged-in dashboard is changed.
     */
    public static void updateDashboardMenusHorizontal(int servicoId, LoginEntity.Card cardEntity) {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 && Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
            for (LoginEntity.MenuHorizontal menusHorizontais : Globals.mLogin.Data.get(0).dashboard.menusHorizontais) {
                for (int i = 0; i < menusHorizontais.cards.size(); i++) {
                    LoginEntity.Card card = menusHorizontais.cards.get(i);
                    if (card.servicoId == servicoId) {
                        if (cardEntity != null) {
                            menusHorizontais.cards.set(i, cardEntity);
                        } else {
                            menusHorizontais.cards.remove(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the "provider" setting of service 2200. A missing value gives "", parseInt throws, and
     * the default 2 is returned.
     */
    public static int getTelemedicinaProvider() {
        try {
            return Integer.parseInt(getValorConfigServico(2200, "provider"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Same as getTelemedicinaProvider for the "providerElective" setting.
     */
    public static int getTelemedicinaProviderElective() {
        try {
            return Integer.parseInt(getValorConfigServico(2200, "providerElective"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Defaults to true when the service or setting is absent; a present value is true only when it
     * equals "1", ignoring case.
     */
    public static boolean getConfigServico(int servicoId, String config) {
        boolean valor = true;
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            // Lookups use contains and indexOf with a probe object built from the id or name, so
            // matching follows the equals methods of ConfigServico and Config.
            if (Globals.mLogin.Data.get(0).dashboard.configServicos != null && Globals.mLogin.Data.get(0).dashboard.configServicos.contains(new LoginEntity().new ConfigServico(servicoId))) {
                LoginEntity.ConfigServico mConfigServicoEntity = Globals.mLogin.Data.get(0).dashboard.configServicos.get(Globals.mLogin.Data.get(0).dashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servicoId)));
                if (mConfigServicoEntity.config != null && mConfigServicoEntity.config.contains(new LoginEntity().new Config(config))) {
                    LoginEntity.Config configServico = mConfigServicoEntity.config.get(mConfigServicoEntity.config.indexOf(new LoginEntity().new Config(config)));
                    if (configServico != null && !TextUtils.isEmpty(configServico.valor)) {
                        valor = configServico.valor.equalsIgnoreCase("1");
                    }
                }
            }
        }
        return valor;
    }

    /**
     * Same lookup as getConfigServico, but an absent setting gives false.
     */
    public static boolean getConfigServicoBloqueia(int servicoId, String config) {
        boolean valor = false;
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            if (Globals.mLogin.Data.get(0).dashboard.configServicos != null && Globals.mLogin.Data.get(0).dashboard.configServicos.contains(new LoginEntity().new ConfigServico(servicoId))) {
                LoginEntity.ConfigServico mConfigServicoEntity = Globals.mLogin.Data.get(0).dashboard.configServicos.get(Globals.mLogin.Data.get(0).dashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servicoId)));
                if (mConfigServicoEntity.config != null && mConfigServicoEntity.config.contains(new LoginEntity().new Config(config))) {
                    LoginEntity.Config configServico = mConfigServicoEntity.config.get(mConfigServicoEntity.config.indexOf(new LoginEntity().new Config(config)));
                    if (configServico != null && !TextUtils.isEmpty(configServico.valor)) {
                        valor = configServico.valor.equalsIgnoreCase("1");
                    }
                }
            }
        }
        return valor;
    }

    /**
     * Returns the raw setting text, or "" when the service, the setting or its value is missing.
     */
    public static String getValorConfigServico(int servicoId, String config) {
        String valor = "";
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            if (Globals.mLogin.Data.get(0).dashboard.configServicos != null && Globals.mLogin.Data.get(0).dashboard.configServicos.contains(new LoginEntity().new ConfigServico(servicoId))) {
                LoginEntity.ConfigServico mConfigServicoEntity = Globals.mLogin.Data.get(0).dashboard.configServicos.get(Globals.mLogin.Data.get(0).dashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servicoId)));
                if (mConfigServicoEntity.config != null && mConfigServicoEntity.config.contains(new LoginEntity().new Config(config))) {
                    LoginEntity.Config configServico = mConfigServicoEntity.config.get(mConfigServicoEntity.config.indexOf(new LoginEntity().new Config(config)));
                    if (configServico != null && !TextUtils.isEmpty(configServico.valor)) {
                        valor = configServico.valor;
                    }
                }
            }
        }
        return valor;
    }

    /**
     * Each card has its own preferences file, named from R.string.prefs_name_card plus the card
     * number. The save time is kept so loadTokenCarteira can count down from it.
     */
    public void salvaTokenCarteira(String carteira, CarteiraTokenEntity.Data data) {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name_card) + carteira, Context.MODE_PRIVATE).edit();
        ed.putString("tokenCarteira", data.token);
        ed.putString("qrcodeCarteira", data.qrcode);
        ed.putInt("expiraCarteira", data.expira);
        ed.putLong("dateTimeInicialCarteira", new Date().getTime());
        ed.commit();
    }

    /**
     * Counts down from the save time. For example, expira 300 saved 120 s ago gives a token with
     * expira 180. Saved 400 s ago, the token and QR code are not read and expira stays at 300, so
     * callers must check the token rather than expira.
     */
    public CarteiraTokenEntity.Data loadTokenCarteira(String carteira) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_name_card) + carteira, Context.MODE_PRIVATE);
        CarteiraTokenEntity.Data data = new CarteiraTokenEntity.Data();
        Date inicio = new Date(prefs.getLong("dateTimeInicialCarteira", 0));
        // segundos decorridos desde que o token foi salvo
        long decorrido = (new Date().getTime() - inicio.getTime()) / 1000;
        data.expira = prefs.getInt("expiraCarteira", 0);
        if (data.expira - decorrido > 0) {
            data.token = prefs.getString("tokenCarteira", "");
            data.qrcode = prefs.getString("qrcodeCarteira", "");
            data.expira -= (int) decorrido;
        }
        return data;
    }

    /**
     * First loads the given card, then every other beneficiary returned by getListaBeneficiarios,
     * with an empty QR code. The holder's own number is skipped because it was just loaded.
     */
    public void carregaCacheCarteira(String key, String carteira, boolean titular, String titularQrCode) {
        loadCarteira(key, carteira, titular, titularQrCode);
        List<BeneficiarioEntity> listaCarteiras = getListaBeneficiarios(2019);
        if (listaCarteiras != null) {
            for (BeneficiarioEntity beneficiario : listaCarteiras) {
                if (!beneficiario.carteira.equals(Globals.mLogin.Data.get(0).carteira)) {
                    loadCarteira(key, beneficiario.carteira, beneficiario.titular, "");
                }
            }
        }
    }

    /**
     * Only the call that carries a QR code stamps the result with key. getListCacheCarteiras sorts
     * on that stamp, which puts the holder's card first. Failures are ignored.
     */
    public void loadCarteira(final String key, final String carteira, final boolean titular, final String titularQrCode) {
        mSyncService.carteira(Globals.hashLogin, carteira, new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity et, Response response) {
                if (et.Result == RESULT_SUCCESS) {
                    if (!TextUtils.isEmpty(titularQrCode)) {
                        et.Data.titularQrCode = titularQrCode;
                        et.Data.key = key;
                    } else {
                        et.Data.titularQrCode = "";
                        et.Data.key = "";
                    }
                    saveCacheCarteira(et, titular, key);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The caller receives url and mimeType on success; every other case passes nulls with the
     * server or error message.
     */
    public void loadURLExterna(String tipo, final IURLExternaCaller caller) {
        mSyncService.getURLExterna(Globals.hashLogin, tipo, new Callback<URLExternaEntity>() {
            @Override
            public void success(URLExternaEntity retorno, Response response) {
                if (retorno.Result == RESULT_SUCCESS) {
                    if (retorno.Data != null && retorno.Data.url != null && retorno.Data.url.length() > 0) {
                        caller.onURLExterna(retorno.Data.url, retorno.Data.mimeType, null);
                    } else {
                        caller.onURLExterna(null, null, retorno.Message);
                    }
                } else if (retorno.Result == RESULT_TOKEN_INVALID) {
                    caller.onURLExterna(null, null, retorno.Message);
                } else {
                    caller.onURLExterna(null, null, retorno.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                caller.onURLExterna(null, null, error.getMessage());
            }
        });
    }

    /**
     * An entry with the same card number, compared without whitespace, is removed before the new
     * one is appended, so an update moves the card to the end of the stored list.
     */
    public void saveCacheCarteira(CarteiraEntity carteira, boolean titular, String key) {
        if (carteira != null) {
            carteira.Data.titular = titular;
            List<CarteiraEntity> dados = getListCacheCarteiras(key);
            for (int idx = 0; idx < dados.size(); idx++) {
                if (dados.get(idx).Data.carteira.replaceAll("\\s", "").equals(carteira.Data.carteira.replaceAll("\\s", ""))) {
                    dados.remove(idx);
                    break;
                }
            }
            dados.add(carteira);
            SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
            CarteiraEntity[] list = dados.toArray(new CarteiraEntity[dados.size()]);
            String json = gson.toJson(list);
            ed.putString("CarteiraCache_" + key, json);
            ed.apply();
        }
    }

    /**
     * Sorting moves entries whose Data.key equals key to the front; the sort is stable, so the
     * rest keep their stored order.
     */
    public List<CarteiraEntity> getListCacheCarteiras(final String key) {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("CarteiraCache_" + key, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            CarteiraEntity[] arrays = gson.fromJson(json, CarteiraEntity[].class);
            List<CarteiraEntity> dados = new ArrayList<>(Arrays.asList(arrays));
            Collections.sort(dados, new Comparator<CarteiraEntity>() {
                @Override
                public int compare(CarteiraEntity carteira, CarteiraEntity t1) {
                    if (carteira.Data.key.equals(key)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return new ArrayList<>(dados);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * True when the stored list for the key holds at least one card; startLogin and
     * getDashboardMenusHorizontal use this to tell whether cached cards exist.
     */
    public boolean isCacheCarteira(String key) {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("CarteiraCache_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraEntity[] arrays = gson.fromJson(json, CarteiraEntity[].class);
                List<CarteiraEntity> dados = new ArrayList<>(Arrays.asList(arrays));
                if (dados != null && dados.size() > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Matches card numbers with all whitespace removed on both sides; null when there is no match.
     */
    public CarteiraEntity getCacheCarteira(String key, String carteira) {
        CarteiraEntity model = null;
        try {
            carteira = carteira.replaceAll("\\s", "");
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("CarteiraCache_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraEntity[] arrays = gson.fromJson(json, CarteiraEntity[].class);
                List<CarteiraEntity> dados = new ArrayList<>(Arrays.asList(arrays));
                for (CarteiraEntity entity : dados) {
                    if (entity.Data.carteira.replaceAll("\\s", "").equals(carteira)) {
                        return entity;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    /**
     * Removes the whole card list stored for the key.
     */
    public void removeCacheCarteira(String key) {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.remove("CarteiraCache_" + key);
        ed.apply();
    }

    /**
     * Same flow as carregaCacheCarteira, for the back side of the cards.
     */
    public void carregaVersoCarteira_(String key, String carteira) {
        loadCarteiraVerso_(key, carteira);
        List<BeneficiarioEntity> listaCarteiras = getListaBeneficiarios(2019);
        if (listaCarteiras != null) {
            for (BeneficiarioEntity beneficiario : listaCarteiras) {
                if (!beneficiario.carteira.equals(Globals.mLogin.Data.get(0).carteira)) {
                    loadCarteiraVerso_(key, beneficiario.carteira);
                }
            }
        }
    }

    /**
     * Stores the card number without whitespace so later matching is consistent; failures are
     * ignored.
     */
    public void loadCarteiraVerso_(final String key, final String carteira) {
        mSyncService.carteiraVerso(Globals.hashLogin, carteira, new Callback<CarteiraVersoEntity>() {
            @Override
            public void success(CarteiraVersoEntity carteiraVersoEntity, Response response) {
                if (carteiraVersoEntity.Result == RESULT_SUCCESS) {
                    carteiraVersoEntity.Data.carteira = carteira.replaceAll("\\s", "");
                    saveCarteiraVerso_(carteiraVersoEntity, key);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Replaces any entry with the same card number, ignoring whitespace, then appends, under
     * "CarteiraVerso_" plus the key.
     */
    public void saveCarteiraVerso_(CarteiraVersoEntity carteira, String key) {
        List<CarteiraVersoEntity> dados = getCarteirasVerso_(key);
        for (int idx = 0; idx < dados.size(); idx++) {
            if (dados.get(idx).Data.carteira.replaceAll("\\s", "").equals(carteira.Data.carteira.replaceAll("\\s", ""))) {
                dados.remove(idx);
                break;
            }
        }
        dados.add(carteira);
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        CarteiraVersoEntity[] list = dados.toArray(new CarteiraVersoEntity[dados.size()]);
        String json = gson.toJson(list);
        ed.putString("CarteiraVerso_" + key, json);
        ed.apply();
    }

    /**
     * Empty mutable list when nothing is stored or parsing fails.
     */
    public List<CarteiraVersoEntity> getCarteirasVerso_(final String key) {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("CarteiraVerso_" + key, null);
            if (json == null || json.equals("")) {
                return new ArrayList<>();
            }
            CarteiraVersoEntity[] arrays = gson.fromJson(json, CarteiraVersoEntity[].class);
            List<CarteiraVersoEntity> dados = new ArrayList<>(Arrays.asList(arrays));
            return dados;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Whitespace-insensitive match, as in getCacheCarteira; null when no match is found.
     */
    public CarteiraVersoEntity getCarteiraVerso_(String key, String carteira) {
        CarteiraVersoEntity model = null;
        try {
            carteira = carteira.replaceAll("\\s", "");
            SharedPreferences pref = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
            String json = pref.getString("CarteiraVerso_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraVersoEntity[] arrays = gson.fromJson(json, CarteiraVersoEntity[].class);
                List<CarteiraVersoEntity> dados = new ArrayList<>(Arrays.asList(arrays));
                for (CarteiraVersoEntity entity : dados) {
                    if (entity.Data.carteira.replaceAll("\\s", "").equals(carteira)) {
                        return entity;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    public void removeCarteiraVerso_(String key) {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.remove("CarteiraVerso_" + key);
        ed.apply();
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for a package that is not visible.
     */
    public boolean isPackageInstalled(final String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the mandatory-update alert with fixed texts. The success callback acts only when it
     * reports servicoID 6, the same value as RESULT_NOVA_ATUALIZACAO, and then follows the
     * navigation carried in alertData.
     */
    public static void onResultNovaAtualizacao(final ProgressAppCompatActivity activity, final AbstractEntity.AlertData alertData) {
        AlertFullScreen alertFullScreen = new AlertFullScreen(activity, "Atualização necessária!", "O app precisa ser atualizado para a versão mais recente, toque no botão abaixo para continuar utilizando os nossos serviços.", "Atualizar agora", RESULT_NAVIGATION, RESULT_NOVA_ATUALIZACAO, alertData, true, new AlertFullScreen.IAlertFullScreenCaller() {
            @Override
            public void onDialogSuccessMessage(final int servicoID, final Object et) {
                if (servicoID == 6) {
                    AbstractEntity.AlertData alertData = (AbstractEntity.AlertData) et;
                    if (alertData != null && alertData.fullScreenData != null && alertData.fullScreenData.navigation != null) {
                        NavigationDrawerFragment.onClickNavigation(alertData.fullScreenData.navigation.id, ((ProgressAppCompatActivity) activity).mGlobals, activity, "link", alertData.fullScreenData.navigation.navId, 1, -1);
                    }
                }
            }

            @Override
            public void onDialogCancel(int servicoID, final Object et) {
            }
        });
    }

    /**
     * May return null when no network is active; the checks below handle that.
     */
    public static NetworkInfo getNetworkInfo(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork;
    }

    public static boolean isConnected(Context context){
        NetworkInfo activeNetwork = Globals.getNetworkInfo(context);
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * The three type checks below share one shape: connected and with a matching network type.
     */
    public static boolean isConnectedEthernet(Context context) {
        NetworkInfo activeNetwork = Globals.getNetworkInfo(context);
        boolean isConnected =  activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET;
        return isConnected;
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo activeNetwork = Globals.getNetworkInfo(context);
        boolean isConnected =  activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        return isConnected;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo activeNetwork = Globals.getNetworkInfo(context);
        boolean isConnected =  activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        return isConnected;
    }

    /**
     * Link speed of the current Wi-Fi connection in Mbps; 0 when no connection info exists.
     */
    public static int getWifiSpeed(Context context) {
        WifiManager wifiManager = (WifiManager)(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            return wifiInfo.getLinkSpeed();
        }
        return 0;
    }

    /**
     * Static form of the instance upload check; 0 when the active network reports no capabilities.
     */
    public static int getConnectionUploadSpeed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        if (caps != null) {
            return caps.getLinkUpstreamBandwidthKbps();
        }
        return 0;
    }

    /**
     * Downstream bandwidth estimate in kbps; 0 without capabilities.
     */
    public static int getConnectionDownloadSpeed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        if (caps != null) {
            return caps.getLinkDownstreamBandwidthKbps();
        }
        return 0;
    }

    /**
     * Checks run in order: disconnected, then ethernet, then Wi-Fi, then mobile. Any other
     * connected type gives "".
     */
    public String getNetworkType(Context context) {
        if (!isConnected(context)) {
            return "disconnected";
        } else if (isConnectedEthernet(context)) {
            return "ethernet";
        } else if (isConnectedWifi(context)) {
            return "wifi";
        } else  if (isConnectedMobile(context)) {
            // A detailed cellular type is read only when phone-state permission is granted;
            // otherwise the generic "cellular" is returned.
            if (Globals.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return Phone.getConnectionType(context);
            } else {
                return "cellular";
            }
        }
        return "";
    }

    /**
     * Picks the first resolved address whose exact class equals type, for example
     * Inet4Address.class; subclasses do not match. Throws UnknownHostException when none is found.
     */
    public static InetAddress getInetAddress(String host, Class<? extends InetAddress> type) throws UnknownHostException {
        for (InetAddress address : InetAddress.getAllByName(host)) {
            if (type.equals(address.getClass())) {
                return address;
            }
        }
        throw new UnknownHostException("Could not find IP address of type " + type.getSimpleName());
    }

    /**
     * Returns the first network with the given transport that also offers internet access; null if
     * none does.
     */
    public static Network getNetwork(Context context, int transportType) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);

        for (final Network network : connectivityManager.getAllNetworks())
        {
            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

            if (networkCapabilities != null && networkCapabilities.hasTransport(transportType) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            {
                return network;
            }
        }
        return null;
    }

    /**
     * Prefers the analytics title from DrawerLayoutEntity, then the service name from
     * getDescricaoServico.
     */
    public static String getServicoUrlTituloAnalytics(Globals mGlobals, int servicoId) {
        String nomeTracking = DrawerLayoutEntity.getTituloAnalytics(mGlobals, servicoId);
        if (!TextUtils.isEmpty(nomeTracking)) {
            return nomeTracking;
        }
        return getDescricaoServico(mGlobals, servicoId);
    }

    /**
     * Sends a log of the call event with OS, device, app version, network type, speeds and camera
     * and microphone permission state. A null context leaves the network fields empty and reports
     * both permissions as missing.
     */
    public void postTelemedicinaLogAcessoChamada(final Context context, final String appTimeLine, final String chatId, final String evento) {
        TelemedicinaLogAcessoChamadaEntity.Request request = new TelemedicinaLogAcessoChamadaEntity.Request(appTimeLine, chatId, evento,
                "Android", "Versao " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT,
                Build.MANUFACTURER + " " + Build.MODEL, getAppVersionName(), context != null ? getNetworkType(context) : "", context != null ? getConnectionSpeed(context) : "",
                context != null ? checkPermission(context, Manifest.permission.CAMERA) : false,
                context != null ? checkPermission(context, Manifest.permission.RECORD_AUDIO) : false);

        // The outcome is only written to the log.
        mSyncService.postTelemedicinaLogAcessoChamada(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity defaultResponseEntity, Response response) {
                if (defaultResponseEntity != null) {
                    Log.i("telemedicina", defaultResponseEntity.Result + " " + (TextUtils.isEmpty(defaultResponseEntity.Message) ? "" : defaultResponseEntity.Message));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Same fixed ids as isServicoMenu; other ids are searched in every grouped menu. The break
     * leaves only the inner loop, but the flag stays true once set.
     */
    public static boolean isServicoMenuAgrupado(final int servicoId, Globals mGlobals) {
        if (servicoId == 4 || servicoId == 2500) {
            return true;
        } else if (servicoId == 2505 && isExibirIconeNotificacao(mGlobals)) {
            return true;
        }

        boolean exibir = false;

        for (LoginEntity.MenuAgrupado menuAgrupado : Globals.getMenusAgrupados(mGlobals)) {
            for (LoginEntity.MenuAgrupado.Menus menu : menuAgrupado.menus) {
                if (servicoId == menu.id) {
                    exibir = true;
                    break;
                }
            }
        }

        return exibir;
    }

    /**
     * Built from Data.get(0); null when no login is loaded.
     */
    public static BeneficiarioEntity getBeneficiarioTitular() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            return new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).nome, getTipoPlanoLogado(), Validacao.isMenorIdade(Globals.mLogin.Data.get(0).dtNasc), Globals.mLogin.Data.get(0).titular == 1 ? true : false);
        }

        return null;
    }

    /**
     * The first entry is always the session holder, followed by the dependents in response order;
     * empty when mLogin is null.
     */
    public static List<BeneficiarioEntity> getListaBeneficiarios(int controleAcessoID) {
        List<BeneficiarioEntity> beneficiarioEntities = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            beneficiarioEntities.add(new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).nome, getTipoPlanoLogado(), Validacao.isMenorIdade(Globals.mLogin.Data.get(0).dtNasc), Globals.mLogin.Data.get(0).titular == 1 ? true : false));
            for (LoginEntity.Dependentes dependente : Globals.mLogin.Data.get(0).dependentes) {
                beneficiarioEntities.add(new BeneficiarioEntity(dependente.carteira, dependente.nome, getTipoPlanoLogado(), dependente.menor, dependente.titular, dependente.token, dependente.servicesToHide));
            }
        }
        return beneficiarioEntities;
    }

    /**
     * Prefers tipoPlano, then plano, and returns "" otherwise.
     */
    public static String getTipoPlanoLogado() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (!TextUtils.isEmpty(Globals.mLogin.Data.get(0).tipoPlano)) {
                return Globals.mLogin.Data.get(0).tipoPlano;
            } else if (!TextUtils.isEmpty(Globals.mLogin.Data.get(0).plano)) {
                return Globals.mLogin.Data.get(0).plano;
            }
        }
        return "";
    }
    /**
     * Returns "name - card" for the holder or a matching dependent, comparing case-insensitively;
     * an unknown card number is returned unchanged.
     */
    public static String getNomeBeneficiario(String carteira) {
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            if (mLogin.Data.get(0).carteira.equalsIgnoreCase(carteira)) {
                carteira = mLogin.Data.get(0).nome + " - " + mLogin.Data.get(0).carteira;
            } else {
                for (LoginEntity.Dependentes dependentes : mLogin.Data.get(0).dependentes) {
                    if (dependentes.carteira.equalsIgnoreCase(carteira)) {
                        carteira = dependentes.nome + " - " + dependentes.carteira;
                        break;
                    }
                }
            }
        }
        return carteira;
    }

    /**
     * Opens WebViewActivity with service id 2200 and the URL from that service's "webchat_suporte"
     * setting, which is "" when the setting is missing.
     */
    public static void iniciarSuporteTelemedicina(Context context) {
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra("servico_id", 2200);
        it.putExtra("extra_url", Globals.getValorConfigServico(2200, "webchat_suporte"));
        context.startActivity(it);
    }

}
