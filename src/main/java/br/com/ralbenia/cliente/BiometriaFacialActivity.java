/*
 * Runs a facial-biometrics screen that either shows an enrollment or validation web page inside a
 * WebView or, when no enrollment is asked for, shows the stored face photo and status. onCreate
 * reads the beneficiary, the biometrics data and the last known coordinates from the launching
 * Intent, starts location tracking through a ViewModel, then calls init, which chooses which panel
 * to show. The web page reports its outcome by navigating to an app-scheme URL, which the
 * WebViewClient parses. That outcome either goes straight to the result panel (initFinalizacao)
 * or, in validation mode, is first posted with coordinates by validarGeolocalizacao. Three panels
 * in one layout (details, result, WebView) are switched purely by visibility, and a server Result
 * of 99 triggers a login refresh followed by a retry of the same call.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.dialog.BiometriaFacialDicasScreen;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.entity.PostValidarBiometriaEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the bottom-sheet caller and the tips-screen callbacks, so button presses in those
 * components come back to the methods below.
 */
public class BiometriaFacialActivity extends ProgressAppCompatActivity implements BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller, BiometriaFacialDicasScreen.IBiometriaFacialDicasScreen {

    private BeneficiarioEntity mBeneficiario;
    /**
     * Two flags on this object drive the whole screen: cadastrar selects the WebView flow over the
     * details panel, and validar selects validation handling of the redirect over enrollment
     * handling.
     */
    private DadosBiometriaEntity.Data mDadosBiometria;
    private WebView mWebView;
    private ConstraintLayout mClDetalhes, mClFinalizacao, mClWebView;
    private BiometriaFacialDicasScreen mBiometriaDicas;

    /**
     * Filled only by the LiveData observers in initLocalizacao, so they stay null until a first
     * non-null fix arrives; validarGeolocalizacao then falls back to mLastLatitude and
     * mLastLongitude.
     */
    private Double mLatitude, mLongitude;
    private LocalizacaoCoordenadaViewModel mViewModel;
    private String mLastLatitude, mLastLongitude;

    /**
     * Matched in onRequestPermissionsResult to resume init once the camera permission is answered.
     */
    private static final int REQUEST_PERMISSIONS_CAMERA = 6;
    /**
     * Kept in a field so the permission result handler rechecks exactly the set that
     * checkPermissions requested.
     */
    private String[] mPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometria_facial, getString(R.string.analytics_biometria_facial));
        TitleCustom.setTitle(this, getString(R.string.biometria_facial));

        // Either extra may be absent; init returns early when either is null, leaving the layout
        // in its default state.
        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
        mDadosBiometria = (DadosBiometriaEntity.Data) getIntent().getSerializableExtra("dadosBiometria");
        mLastLatitude = getIntent().getStringExtra("latitude");
        mLastLongitude = getIntent().getStringExtra("longitude");

        initLocalizacao();
        init();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_biometria_facial), false, this);
    }

    /**
     * On Android 11 (R) and above only CAMERA is required; below that WRITE_EXTERNAL_STORAGE is
     * added. Returns true when every permission is already granted. Otherwise it fires the request
     * and returns false, so the caller stops and onRequestPermissionsResult later reruns init.
     */
    public boolean checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mPermission = new String[]{Manifest.permission.CAMERA};
        } else {
            mPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (!Globals.checkPermission(this, mPermission)) {
            Globals.requestPermissions(this, mPermission, REQUEST_PERMISSIONS_CAMERA);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request is handled here. On grant, init runs again, now passes
        // checkPermissions and loads the page, and coordinates are requested again; on denial the
        // screen is closed.
        if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            if (Globals.checkPermission(this, mPermission)) {
                init();
                if (mViewModel != null)
                    mViewModel.obterCoordenadas(this);
            } else
                onBackPressed();
        }
    }

    /**
     * Can run several times: from onCreate, after the camera permission is granted, and from the
     * retry button of a failed enrollment. Each run re-looks-up the views and reconfigures the
     * panels and the WebView from scratch.
     */
    public void init() {
        if (mBeneficiario == null || mDadosBiometria == null)
            return;

        mClDetalhes = findViewById(R.id.cl_detalhes);
        mClFinalizacao = findViewById(R.id.cl_finalizacao);
        mClWebView = findViewById(R.id.cl_web_view);
        mWebView = findViewById(R.id.web_view);

        // Three outcomes: cadastrar with a URL opens the WebView once the camera is allowed;
        // cadastrar with an empty URL shows an error sheet; no cadastrar shows the stored photo
        // and status.
        if (mDadosBiometria.cadastrar) {
            if (!TextUtils.isEmpty(mDadosBiometria.url)) {
                // When this returns false nothing is switched yet; the panels keep their layout
                // defaults until the permission callback reruns init.
                if (checkPermissions()) {
                    mClDetalhes.setVisibility(View.GONE);
                    mClFinalizacao.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mClWebView.setVisibility(View.VISIBLE);

                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setLoadWithOverviewMode(true);
                    mWebView.getSettings().setUseWideViewPort(true);
                    mWebView.getSettings().setSupportZoom(true);
                    mWebView.getSettings().setBuiltInZoomControls(true);
                    // Lets the page play media without waiting for a tap on the WebView.
                    mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    mWebView.setClickable(true);
                    // Grants every resource the page asks for, so access to the camera from the
                    // page depends only on the app-level CAMERA permission checked above.
                    mWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onPermissionRequest(final PermissionRequest request) {
                            request.grant(request.getResources());
                        }
                    });
                    // Remote WebView debugging is switched on only when the app is built
                    // debuggable.
                    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

                    CookieManager.getInstance().setAcceptCookie(true);
                    // This client intercepts the result redirect; without it the outcome of the
                    // page would never reach the activity.
                    mWebView.setWebViewClient(new BiometriaWebViewClient());

                    mWebView.loadUrl(mDadosBiometria.url);
                    // The tips screen is built after the load starts; its callbacks
                    // onClickNaoConcordo, onClickAceitoTermo and onClickBack land in this
                    // activity.
                    mBiometriaDicas = new BiometriaFacialDicasScreen(this, this, mDadosBiometria, this);
                }
            } else {
                // A single-button sheet; its OK arrives in respostaOk, which closes the screen.
                BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.biometria_nao_configurada), getString(R.string.nao_foi_possivel_inicializar_biometria), getString(R.string.ok), null, 0, true);
                dialog.setCaller(this);
                dialog.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
            }
        } else {
            mClDetalhes.setVisibility(View.VISIBLE);
            mClFinalizacao.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mClWebView.setVisibility(View.GONE);

            ImageView ivFoto = findViewById(R.id.iv_foto);
            // The stored photo arrives as Base64 text and is decoded to bytes and then to a Bitmap
            // for the ImageView.
            byte[] decoded = FileHelper.decodeToBase64Bytes(mDadosBiometria.imageBase64);
            ivFoto.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
            ((TextView) findViewById(R.id.tv_beneficiario)).setText(mDadosBiometria.nome);
            ((TextView) findViewById(R.id.tv_status)).setText(mDadosBiometria.status);
            Globals.setColorView(this, findViewById(R.id.rl_face), getResources().getColor(R.color.HP_LIGHTER), R.drawable.background_box_dark_grey);
            Globals.setColorView(this, findViewById(R.id.rl_status), getResources().getColor(R.color.HP_LIGHTER), R.drawable.background_box_dark_grey);

            findViewById(R.id.btn_voltar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void respostaOk(int codigo) {
        onBackPressed();
    }

    @Override
    public void respostaCancelar(int codigo) {

    }

    /**
     * Switches to the result panel. sucesso picks the background colour (SS_20 or SA_20) and
     * whether the "later" link may show, and the button leaves the screen in validation mode or on
     * success. After a failed enrollment the button reruns init instead, reloading the page as a
     * retry.
     */
    public void initFinalizacao(final boolean sucesso, String titulo, String descricao, String textoBotao, String textoCadastrarDepois, int imagem) {
        mClDetalhes.setVisibility(View.GONE);
        mClFinalizacao.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mClWebView.setVisibility(View.GONE);

        Globals.setColorView(this, findViewById(R.id.rl_finalizacao), getResources().getColor(sucesso ? R.color.SS_20 : R.color.SA_20), R.drawable.background_box_dark_grey);
        ((ImageView) findViewById(R.id.iv_check_accept)).setImageResource(imagem);
        ((TextView) findViewById(R.id.tv_titulo)).setText(titulo);
        ((TextView) findViewById(R.id.tv_descricao)).setText(descricao);
        Button btnVoltar = findViewById(R.id.btn_voltar_finalizacao);
        btnVoltar.setText(textoBotao);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDadosBiometria != null && mDadosBiometria.validar)
                    onBackPressed();
                else if (sucesso)
                    onBackPressed();
                else
                    init();
            }
        });

        TextView tvDepois = findViewById(R.id.tv_cadastrar_depois);
        // The "later" link appears only on failure with non-empty text: failed enrollment passes
        // cadastrar_depois, while every validation outcome passes null, so it stays hidden there.
        if (TextUtils.isEmpty(textoCadastrarDepois))
            tvDepois.setVisibility(View.GONE);
        else
            tvDepois.setVisibility(!sucesso ? View.VISIBLE : View.GONE);

        tvDepois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClickNaoConcordo() {
        onBackPressed();
    }

    /**
     * Sends acceptance of the LGPD term. Result 1 needs no further action. Result 99 refreshes the
     * login (argument true) and then repeats this whole method, while any other Result shows the
     * server message, or the generic HTTP error when the message is empty.
     */
    @Override
    public void onClickAceitoTermo() {
        if (mDadosBiometria == null)
            return;

        mGlobals.mSyncService.getAceitarTermoLGPD(Globals.hashLogin, mDadosBiometria.idTermoLGPD, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                if (postOkEntity.Result == 1) {
                    return;
                } else if (postOkEntity.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickAceitoTermo();
                        }
                    });
                } else {
                    new ShowWarningMessage(BiometriaFacialActivity.this, !TextUtils.isEmpty(postOkEntity.Message) ? postOkEntity.Message : getString(R.string.http_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                new ShowWarningMessage(BiometriaFacialActivity.this, getString(R.string.http_error));
            }
        });
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * Single exit point used by every button and callback on this screen; it only delegates to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Watches the WebView's navigation, keeps the WebView panel visible and turns the page's
     * result redirect into a result panel.
     */
    private class BiometriaWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged; no panel changes, so the user stays on whatever the
            // WebView shows.
            Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - " + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Reasserts WebView visibility after each finished page load.
            mWebView.setVisibility(View.VISIBLE);
            mClWebView.setVisibility(View.VISIBLE);
        }

        // The biometrics page reports its result through a redirect to the app scheme
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("athena://redirectBioDoc")) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String responseStr = uri.getQueryParameter("response");
                    String message = uri.getQueryParameter("message");

                    if (!TextUtils.isEmpty(responseStr)) {
                        int response = Integer.valueOf(responseStr);
                        boolean success = response >= 200 && response <= 201;
                        if (mDadosBiometria.validar) {
                            if (success)
                                validarGeolocalizacao(response, message);
                            else
                                initFinalizacao(false, getString(R.string.falha_validacao), getString(R.string.houve_falha_validacao_biometria_facial), getString(R.string.voltar_a_home), null, R.drawable.vd_restric);
                        } else
                            initFinalizacao(success, getString(success ? R.string.biometria_facial_cadastrada : R.string.falha_cadastramento), getString(success ? R.string.seu_cadastramento_biometrico_foi_realizado_com_sucesso_e_sempre_que_necessario_iremos_validar_sua_biometria : R.string.sua_face_nao_foi_reconhecida_cadastramento_nao_realizado), getString(success ? R.string.ir_para_home : R.string.tentar_novamente), getString(R.string.cadastrar_depois), success ? R.drawable.vd_check_accept : R.drawable.vd_restric);
                    }
                }
            }
            // Returning true for every URL cancels each navigation the page starts itself, not
            // only the app-scheme redirect; only the initial loadUrl actually loads.
            return true;
        }
    }

    /**
     * Posts the validation status and message from the redirect together with coordinates, showing
     * a progress indicator until the reply arrives.
     */
    private void validarGeolocalizacao(final int status, final String mensagem) {
        if (mDadosBiometria == null)
            return;

        showProgress();

        String latitude, longitude;
        // Live coordinates are used only when both are present; otherwise both come from the
        // Intent extras, which may be null.
        if (mLatitude != null && mLongitude != null) {
            latitude = String.valueOf(mLatitude);
            longitude = String.valueOf(mLongitude);
        } else {
            latitude = mLastLatitude;
            longitude = mLastLongitude;
        }

        PostValidarBiometriaEntity.Request request = new PostValidarBiometriaEntity.Request(mDadosBiometria.tokenId, status, mensagem, latitude, longitude);
        mGlobals.mSyncService.postValidacaoBiometria(Globals.hashLogin, request, new Callback<PostValidarBiometriaEntity.Response>() {
            @Override
            public void success(PostValidarBiometriaEntity.Response response, Response response2) {
                hideProgress();

                if (response.Result == 1) {
                    // Full success needs Result 1 and Data.status 200. Result 1 with any other
                    // status shows the "almost complete" panel with the pin icon: the biometrics
                    // passed but the location did not.
                    boolean successFilas = response.Data != null && response.Data.status == 200;
                    initFinalizacao(successFilas, getString(successFilas ? R.string.biometria_facial_realizada : R.string.validacao_quase_completa), getString(successFilas ? R.string.sua_validacao_biometrica_concluida_sucesso : R.string.biometria_validada_com_sucesso_porem_nao_conseguimos_validar_sua_localizacao), getString(R.string.voltar_a_home), null, successFilas ? R.drawable.vd_check_accept : R.drawable.vd_pin_drop);
                } else if (response.Result == 99) {
                    // After the login refresh (argument false) the same status and message are
                    // posted again, and that retry shows its own progress indicator.
                    atualizaLogin(false, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            validarGeolocalizacao(status, mensagem);
                        }
                    });
                } else
                    initFinalizacao(false, getString(R.string.validacao_quase_completa), getString(R.string.biometria_validada_com_sucesso_porem_nao_conseguimos_validar_sua_localizacao), getString(R.string.voltar_a_home), null, R.drawable.vd_pin_drop);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure is shown the same way as an unexpected Result: biometrics
                // treated as passed, location as not validated.
                initFinalizacao(false, getString(R.string.validacao_quase_completa), getString(R.string.biometria_validada_com_sucesso_porem_nao_conseguimos_validar_sua_localizacao), getString(R.string.voltar_a_home), null, R.drawable.vd_pin_drop);
                hideProgress();
            }
        });
    }

    /**
     * Observers ignore null emissions, so the last good coordinate is kept. If location permission
     * is missing it is requested under its own request code; otherwise coordinates are fetched at
     * once.
     */
    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        mViewModel.getLatitudeLiveData().observe(this, latitude -> {
            if (latitude != null)
                mLatitude = latitude;
        });

        mViewModel.getLongitudeLiveData().observe(this, longitude -> {
            if (longitude != null)
                mLongitude = longitude;
        });

        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
}
