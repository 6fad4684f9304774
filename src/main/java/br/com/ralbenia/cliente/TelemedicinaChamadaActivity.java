/*
 * Runs a telemedicine video call in a WebView. The room URL, appointment id, call id and care type
 * come from intent extras, and the page loads only once camera and microphone permission are both
 * held. Permission prompts go through ShowPermissionsDialog: dialog id 1 requests the permissions,
 * and id 2 sends the user to app settings, with onResume re-checking on return. The page ends the
 * call by navigating to app deep links, which set result 0 (dashboard), 1 (NPS) or 2 (back to
 * queue), tell the server the call is finished and leave. A plain back press sets result 3 unless
 * a deep link already set one.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import br.com.ralbenia.cliente.dialog.AlertFullScreen;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaEncerraAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFinalizarChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSolicitarAvaliacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelemedicinaChamadaActivity extends ProgressAppCompatActivity implements AlertFullScreen.IAlertFullScreenCaller {
    /**
     * Application object cast to Globals in onCreate; its mSyncService makes every server call
     * here.
     */
    private Globals mGlobals;
    private WebView mWebViewAtendimento;
    private String mSala;

    /**
     * Defaults to 0 when the "appointmentId" extra is missing; it is sent with the finish, NPS and
     * completion-polling requests.
     */
    private Long mAppointmentId;
    private String mCallId;

    /**
     * Matched with endsWith after a prefix check, so a URL must end with the whole constant to
     * pick that branch.
     */
    public static String DEEPLINK_DASHBOARD = "app.cliente://br.com.mobilesaude.santaritasaude/dashboard";
    public static String DEEPLINK_NPS = "app.cliente://br.com.mobilesaude.santaritasaude/nps";
    public static String DEEPLINK_VOLTAR_FILA = "app.cliente://br.com.mobilesaude.santaritasaude/retornar";

    /**
     * mDeeplinkAction stops onBackPressed from replacing a deep link's result with 3.
     * mWasRedirected marks a trip to app settings so onResume retries.
     */
    private boolean mDeeplinkAction;
    private boolean mWasRedirected;

    /**
     * Polls completion every 5000 ms while running; cancelled on back press and when completion is
     * reported.
     */
    private Timer mTimerEncerraAtendimento;

    private int mTipoAtendimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicina_chamada, "");

        mGlobals = (Globals) getApplicationContext();

        mSala = getIntent().getStringExtra("salaUrl");
        mAppointmentId = getIntent().getLongExtra("appointmentId", 0);
        mCallId = getIntent().getStringExtra("callId");
        mTipoAtendimento = getIntent().getIntExtra("tipoAtendimento", 0);

        init();
    }

    private void init() {
        mWebViewAtendimento = (WebView) findViewById(R.id.webview);

        checkPermissionsAndStartWebview();
    }

    /**
     * Already granted: render at once. If neither permission needs a rationale, the disclaimer is
     * shown; otherwise a warning is shown. Both use dialog id 1, which leads to the permission
     * request.
     */
    private void checkPermissionsAndStartWebview() {
        if (ShowPermissionsDialog.checkCameraAndAudioPermission(this)) {
            renderWebView();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)){
                ShowPermissionsDialog.showDialogDisclaimer(1, true, this, this);
            } else {
                ShowPermissionsDialog.showDialogWarning(1, true, this, this);
            }
        }
    }

    /**
     * True only when Globals.checkPermission reports both CAMERA and RECORD_AUDIO granted.
     */
    public Boolean checkCameraAndAudioPermission(){
        return (Globals.checkPermission(this, Manifest.permission.CAMERA) &&
                Globals.checkPermission(this, Manifest.permission.RECORD_AUDIO));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 9 is handled, and rendering needs both grantResults[0] and
        // grantResults[1] granted. On denial, warning id 1 (ask again) is shown only when both
        // permissions still allow a rationale; otherwise id 2 points to app settings.
        if (requestCode == 9) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                renderWebView();
            } else{
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)){
                    ShowPermissionsDialog.showDialogWarning(1, true, this, this);
                } else {
                    ShowPermissionsDialog.showDialogWarning(2, true, this, this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment on the back stack is popped first. Only with an empty stack is the call torn
        // down: polling stops, the waiting flag clears, and the WebView is blanked and hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            cancelTimerEncerraAtendimento();

            Globals.mAguardandoAtendimento = false;
            mWebViewAtendimento.loadUrl("");
            mWebViewAtendimento.setVisibility(View.GONE);

            if (!mDeeplinkAction) {
                setResult(3);
            }

            // super.onBackPressed runs after the result is set, and finish closes the activity.
            super.onBackPressed();
            finish();
        }
    }

    /**
     * JavaScript and DOM storage are on for the call page. File-URL access and mixed content are
     * blocked. Playback without a user gesture lets the incoming stream start on its own, and
     * third-party cookies are accepted for the room's embedded services.
     */
    private void renderWebView() {
        mWebViewAtendimento.setVisibility(View.VISIBLE);
        mWebViewAtendimento.getSettings().setJavaScriptEnabled(true);
        mWebViewAtendimento.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebViewAtendimento.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebViewAtendimento.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebViewAtendimento.getSettings().setDomStorageEnabled(true);
        mWebViewAtendimento.getSettings().setMediaPlaybackRequiresUserGesture(false);

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebViewAtendimento, true);

        mWebViewAtendimento.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs with the app's scheme and host prefix trigger an action. Each branch
                // sets mDeeplinkAction first, so the back path keeps the result chosen here.
                if (url.startsWith("app.cliente://br.com.mobilesaude.santaritasaude")) {
                    mDeeplinkAction = true;

                    if (url.endsWith(DEEPLINK_DASHBOARD)) {
                        setResult(0);
                        postTelemedicinaFinalizarChamada(mAppointmentId);
                        // The dashboard link leaves through the parent's overload aimed at
                        // MainActivity; the NPS link also asks for a rating before finishing the
                        // call.
                        onBackPressed(true, MainActivity.class);
                    } else if (url.endsWith(DEEPLINK_NPS)) {
                        setResult(1);
                        solicitarNps(mAppointmentId);
                        postTelemedicinaFinalizarChamada(mAppointmentId);
                        onBackPressed(true);
                    } else if (url.endsWith(DEEPLINK_VOLTAR_FILA)) {
                        setResult(2);
                        postTelemedicinaFinalizarChamada(mAppointmentId);
                        onBackPressed(true);
                    } else {
                        // An unknown app link sets RESULT_OK, and onBackPressed keeps it because
                        // mDeeplinkAction is already true.
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                }
                return super.shouldOverrideUrlLoading(view, "");
            }
        });

        mWebViewAtendimento.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants only video and audio capture out of what the page asks for. For example,
                // a request for video plus another resource grants just video, and a request with
                // neither is denied.
                List<String> recursos = new ArrayList<>();
                for (String recurso : request.getResources()) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(recurso)
                            || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(recurso)) {
                        recursos.add(recurso);
                    }
                }
                if (recursos.isEmpty()) {
                    request.deny();
                } else {
                    request.grant(recursos.toArray(new String[0]));
                }
            }

        });

        // Logged each time renderWebView runs, including the re-render after returning from
        // settings.
        mGlobals.postTelemedicinaLogAcessoChamada(this, mCallId, "openedVideoCallRoom", null);
        mWebViewAtendimento.clearCache(true);
        // Only http and https URLs load. A null room or any other scheme leaves the WebView empty.
        String schemeSala = mSala != null ? Uri.parse(mSala).getScheme() : null;
        if ("https".equalsIgnoreCase(schemeSala) || "http".equalsIgnoreCase(schemeSala)) {
            mWebViewAtendimento.loadUrl(mSala);
        }
    }

    /**
     * A cancelled Timer cannot be reused, which is why startTimerEncerraAtendimento always creates
     * a new one.
     */
    private void cancelTimerEncerraAtendimento() {
        if (mTimerEncerraAtendimento != null) {
            mTimerEncerraAtendimento.cancel();
        }
    }

    /**
     * Cancels any earlier timer so only one poller runs. It then asks the server right away and
     * every 5000 ms whether the appointment is concluded.
     */
    private void startTimerEncerraAtendimento() {
        cancelTimerEncerraAtendimento();

        mTimerEncerraAtendimento = new Timer();
        mTimerEncerraAtendimento.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                mGlobals.mSyncService.getTelemedicinaAtendimentoConcluido(Globals.hashLogin, mAppointmentId, new Callback<TelemedicinaEncerraAtendimentoEntity>() {
                    @Override
                    public void success(TelemedicinaEncerraAtendimentoEntity entity, Response response) {
                        // Result 1 stops polling, clears the waiting flag, blanks the WebView and
                        // finishes with result 1. Other results keep polling.
                        if (entity.Result == 1) {
                            cancelTimerEncerraAtendimento();

                            Globals.mAguardandoAtendimento = false;
                            mWebViewAtendimento.loadUrl("");
                            mWebViewAtendimento.setVisibility(View.GONE);
                            setResult(1);
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Errors are forwarded to the standard form only while the activity is not
                        // finishing.
                        if (!isFinishing()) {
                            encaminhaFormularioPadrao(TelemedicinaChamadaActivity.this, error.getMessage());
                        }
                    }
                });
            }
        }, 0, 5000);

    }

    private void clearWebView() {
        mWebViewAtendimento.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The redirect flag in Globals is cleared on every resume.
        Globals.mRedirectTelemedicina = false;
        // Acts only after a settings redirect. If permissions are still missing, warning id 2
        // shows again and mWasRedirected stays true for the next resume.
        if (mWasRedirected) {
            if (ShowPermissionsDialog.checkCameraAndAudioPermission(this)) {
                mWasRedirected = false;
                renderWebView();
            } else {
                ShowPermissionsDialog.showDialogWarning(2, true, this, this);
            }
        }
    }

    @Override
    public void onDialogSuccessMessage(int mId, Object data) {
        // Id 1 and any unknown id request the permissions. Id 2 records the redirect before
        // opening settings so onResume can resume rendering.
        switch (mId) {
            case 1:
                ShowPermissionsDialog.requestCameraAndAudioPermission(TelemedicinaChamadaActivity.this);
                break;
            case 2:
                mWasRedirected = true;
                ShowPermissionsDialog.redirectToAppSettings(TelemedicinaChamadaActivity.this);
                break;
            default:
                ShowPermissionsDialog.requestCameraAndAudioPermission(TelemedicinaChamadaActivity.this);
                break;
        }
    }

    @Override
    public void onDialogCancel(int mId, Object data) {
    }

    /**
     * Result 99 renews the login and resends with the same id. Any other non-1 result, and any
     * network failure, is dropped. Each further 99 triggers another renewal and resend, with no
     * limit.
     */
    public void solicitarNps(final long id) {
        final TelemedicinaSolicitarAvaliacaoEntity.Request request = new TelemedicinaSolicitarAvaliacaoEntity.Request(id);
        mGlobals.mSyncService.postSolicitarAvaliacao(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(final DefaultResponseEntity responseEntity, Response response) {
                if (responseEntity.Result != 1) {
                    if (responseEntity.Result == 99) {
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                // Chamada recursiva para reenviar a solicitação após renovar o login
                                solicitarNps(id);
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Same flow as solicitarNps: Result 99 renews the login and resends, while other errors are
     * ignored. The deep link handlers call it without waiting, before leaving the screen.
     */
    private void postTelemedicinaFinalizarChamada(final long id) {
        TelemedicinaFinalizarChamadaEntity.Request request = new TelemedicinaFinalizarChamadaEntity.Request(id);
        mGlobals.mSyncService.postFinalizarChamada(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(final DefaultResponseEntity responseEntity, Response response) {
                if (responseEntity.Result != 1) {
                    if (responseEntity.Result == 99) {
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                // Chamada recursiva para reenviar a finalização após renovar o login
                                postTelemedicinaFinalizarChamada(id);
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

}
