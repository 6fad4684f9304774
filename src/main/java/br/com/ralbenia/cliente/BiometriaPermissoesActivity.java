/*
 * Gates the facial biometrics step until three conditions hold: camera permission, fine-location
 * permission and an active device location service. onResume calls validaTodasPermissoes, which
 * sets each field's button and icons, shows the front-camera preview when allowed, and either
 * opens a settings dialog or starts initLocalizacao. The location view model then publishes
 * coordinates, and the first non-null latitude enables the continue button. That button re-checks
 * all three conditions and hands the beneficiary, the biometrics data and the coordinates to
 * BiometriaFacialActivity. Permission results either re-run validation or, when the system offers
 * no rationale, open a dialog that redirects to app settings.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.dialog.BottomSheetListDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class BiometriaPermissoesActivity extends ProgressAppCompatActivity {

    public static final int REQUEST_CODE = 1;
    /**
     * Permission request codes; getRequestCodeString also maps each one to a dialog label, and
     * onRequestPermissionsResult treats the two location codes the same way.
     */
    public static final int REQUEST_PERMISSIONS_CAMERA = 9;
    public static final int REQUEST_PERMISSIONS_LOCATION = 10;
    public static final int REQUEST_PERMISSIONS_LOCATION_GPS = 11;
    /**
     * Keys for getIconOff and getIconOn, which only distinguish IC_CAMERA; any other value gets
     * the location icons.
     */
    private static final int IC_CAMERA = 2;
    private static final int IC_LOCATION = 7;

    ButtonCustom mBtnCamera;
    ButtonCustom mBtnLocalizacao;
    ButtonCustom mBtnContinuar;
    ImageView mIconCamera;
    ImageView mIconLocalizacao;
    ImageView mRecCamera;
    ImageView mRecLocalizacao;
    ImageView mPlaceholderCamera;
    private TextView mTvStatusLocalizacao;
    private ProgressBar mPbStatusLocalizacao;
    PreviewView mCameraPreview;

    /**
     * Both stay null until the view model publishes a value; they are passed on through
     * String.valueOf, so a null Double becomes the text "null".
     */
    private Double mLatitude;
    private Double mLongitude;
    private BeneficiarioEntity mBeneficiario;
    private DadosBiometriaEntity.Data mDadosBiometria;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Set when the user accepts a settings redirect and cleared on the next onResume; the shown
     * code reads it nowhere else.
     */
    private boolean mWasRedirected;
    /**
     * Resolved asynchronously; the listener added in init binds the preview once the provider is
     * ready.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Holds the one bottom sheet currently shown; openDialogList dismisses it before building a
     * replacement, so dialogs never stack.
     */
    BottomSheetListDuplaEscolhaDialog mListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometria_permissoes, "");
        mGlobals = (Globals) getApplicationContext();
        // An invalid session signs out and returns before init, so no views are looked up or
        // listeners set.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        TitleCustom.setTitle(this, getString(R.string.biometria_facial));

        // A wrong extra type clears both fields and leaves the screen, but execution still goes on
        // to init.
        try {
            mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
            mDadosBiometria = (DadosBiometriaEntity.Data) getIntent().getSerializableExtra("dadosBiometria");
        } catch (ClassCastException ce) {
            mBeneficiario = null;
            mDadosBiometria = null;
            onBackPressed();
        }

        // Requested before init so that the listener registered there has a future to attach to.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        init();
    }

    private void init() {

        mCameraPreview = findViewById(R.id.preview_view_bio);

        // Runs on the main executor because CameraX requires bindToLifecycle to be called on the
        // main thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // The preview stays unbound if the camera provider is unavailable.
            }
        }, ContextCompat.getMainExecutor(this));


        mPlaceholderCamera = findViewById(R.id.camera_placeholder);
        mIconCamera = findViewById(R.id.icon_2);
        mRecCamera = findViewById(R.id.rectangle_2);
        mBtnCamera = findViewById(R.id.btn_camera);
        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in onRequestPermissionsResult under
                // REQUEST_PERMISSIONS_CAMERA.
                Globals.requestPermissions(BiometriaPermissoesActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSIONS_CAMERA);
            }
        });

        mTvStatusLocalizacao = findViewById(R.id.tv_status_localizacao);
        mPbStatusLocalizacao = findViewById(R.id.pb_status_localizacao);
        mIconLocalizacao = findViewById(R.id.icon_5);
        mRecLocalizacao = findViewById(R.id.rectangle_5);
        mBtnLocalizacao = findViewById(R.id.btn_localizacao);
        mBtnLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.requestPermissions(BiometriaPermissoesActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSIONS_LOCATION);
            }
        });

        // Gets its click listener only in setButtonContinue, once a latitude has arrived.
        mBtnContinuar = findViewById(R.id.btn_prosseguir);

    }

    /**
     * Reads the three conditions once and uses them for every field. For example, with camera and
     * location granted but the location service off, the camera field shows its on icons with a
     * disabled button. The location field shows its off icons with an enabled button, the GPS
     * settings dialog opens, and continue is disabled.
     */
    private void validaTodasPermissoes() {
        boolean camera = validarPermissaoCamera();
        boolean location = validarPermissaoLocalizacao();
        boolean fsi = validarLocalizacaoAtiva();

        setCampoAtivado(IC_CAMERA, mBtnCamera, mIconCamera, mRecCamera, !camera);

        if (camera) {
            mPlaceholderCamera.setVisibility(View.GONE);
            mCameraPreview.setVisibility(View.VISIBLE);
        } else {
            mPlaceholderCamera.setVisibility(View.VISIBLE);
            mCameraPreview.setVisibility(View.GONE);
        }

        // The location field counts as pending if either the permission or the device service is
        // missing.
        setCampoAtivado(IC_LOCATION, mBtnLocalizacao, mIconLocalizacao, mRecLocalizacao, !location || !fsi);

        // Coordinates are only requested when everything is in place; continue stays disabled here
        // and is enabled later by the latitude observer.
        if (camera && location) {
            if (fsi) {
                initLocalizacao();
            } else {
                setButtonRedirectFSI(REQUEST_PERMISSIONS_LOCATION_GPS);
                mBtnContinuar.setEnabled(false);
            }
        } else {
            mBtnContinuar.setEnabled(false);
        }
        
    }
    /**
     * The click handler checks again because permissions or the location service can change after
     * the button was enabled. On failure, validaTodasPermissoes runs, which resets the buttons and
     * disables continue.
     */
    private void setButtonContinue() {
        mBtnContinuar.setEnabled(true);
        mBtnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validarPermissoes()) {
                    mGlobals.saveUrlBiometria(null);
                    Intent intent = new Intent(getApplicationContext(), BiometriaFacialActivity.class);
                    intent.putExtra("beneficiario", mBeneficiario);
                    intent.putExtra("dadosBiometria", mDadosBiometria);
                    intent.putExtra("latitude", String.valueOf(mLatitude));
                    intent.putExtra("longitude", String.valueOf(mLongitude));
                    startActivity(intent);
                    // Finishing keeps back navigation from returning to this gate.
                    BiometriaPermissoesActivity.this.finish();
                } else
                    validaTodasPermissoes();
            }
        });
    }

    /**
     * Uses the app-settings path (FSI false), for permissions the system will no longer prompt
     * for.
     */
    private void setButtonRedirect(int codigo) {
        ArrayList<String> listText = new ArrayList<>();
        listText.add(getRequestCodeString(codigo));
        openDialogList(false, listText);
    }

    /**
     * Uses the location-source settings path (FSI true), for a device location service that is
     * turned off.
     */
    private void setButtonRedirectFSI(int codigo) {
        ArrayList<String> listText = new ArrayList<>();
        listText.add(getRequestCodeString(codigo));
        openDialogList(true, listText);
    }

    private void openDialogList(final boolean FSI, ArrayList<String> listText) {
        if (mListDialog != null && mListDialog.isAdded())
            mListDialog.dismiss();

        mListDialog = BottomSheetListDuplaEscolhaDialog.newInstance(
                getString(R.string.acao_necessaria),
                getString(R.string.acao_necessaria_descricao),
                getString(R.string.acao_ok),
                getString(R.string.abandonar_validacao)
        );
        mListDialog.setListOpcoes(listText);
        mListDialog.setCaller(new BottomSheetListDuplaEscolhaDialog.IBottomSheetListDialogCaller() {
            @Override
            public void onClickOk() {
                // The user leaves for a settings screen; coming back triggers onResume, which
                // re-validates everything.
                mWasRedirected = true;
                if (FSI) {
                    startFSISettings();
                    mListDialog.dismiss();
                } else {
                    ShowPermissionsDialog.redirectToAppSettings(BiometriaPermissoesActivity.this);
                    mListDialog.dismiss();
                }
            }
            @Override
            public void onClickCancelar() {

                // Declining leaves this screen entirely.
                onBackPressed();
            }

            // Selecting a list item does nothing; only the two buttons act.
            @Override
            public void onClick(int position, String value) {
            }
        });
        mListDialog.showDialog(getSupportFragmentManager(), "bottomSheetList");
    }

    private void startFSISettings() {
        Intent lIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(lIntent);
    }

    /**
     * Requires the front lens and binds the preview to this activity's lifecycle, so CameraX
     * starts and stops the camera along with the activity.
     */
    @SuppressLint("UnsafeOptInUsageError")
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();

        preview.setSurfaceProvider(mCameraPreview.getSurfaceProvider());


        cameraProvider.bindToLifecycle(this, cameraSelector, preview);
    }

    /**
     * Returns the generic label for any code not listed, such as the 98 used in initLocalizacao.
     */
    private String getRequestCodeString(int requestCode) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CAMERA:
                return getString(R.string.ativar_camera);
            case REQUEST_PERMISSIONS_LOCATION:
                return getString(R.string.ativar_geolocalizacao);
            case REQUEST_PERMISSIONS_LOCATION_GPS:
                return getString(R.string.ativar_gps);
            default:
                return getString(R.string.ativar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWasRedirected) {
            mWasRedirected = false;
        }
        // Runs on every resume, so returning from a permission prompt or a settings screen
        // refreshes all fields.
        validaTodasPermissoes();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            // A grant re-runs the full validation rather than updating only the camera field.
            if (Globals.getPermissionGranted(grantResults))
                validaTodasPermissoes();
            else {
                // When a rationale may be shown, the button stays enabled so the user can be asked
                // again. Otherwise the system will not prompt, so the settings redirect is offered
                // and the button is disabled.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                    mBtnCamera.setEnabled(true);
                else {
                    setButtonRedirect(requestCode);
                    mBtnCamera.setEnabled(false);
                }
                mIconCamera.setImageResource(R.drawable.ic_speedtest_camera_off);
                mRecCamera.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                // Removes any tint so the off drawable shows in its own colors.
                mIconCamera.setColorFilter(null);
            }
        } else if (requestCode == REQUEST_PERMISSIONS_LOCATION || requestCode == REQUEST_PERMISSIONS_LOCATION_GPS) {
            if (Globals.getPermissionGranted(grantResults))
                validaTodasPermissoes();
            else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    mBtnLocalizacao.setEnabled(true);
                else {
                    setButtonRedirect(requestCode);
                    mBtnLocalizacao.setEnabled(false);
                }
                mIconLocalizacao.setImageResource(R.drawable.ic_speedtest_location_off);
                mRecLocalizacao.setImageResource(R.drawable.ic_speedtest_rectangle_off);
                mIconLocalizacao.setColorFilter(null);
            }
        }

        if (mListDialog != null && mListDialog.isAdded())
            mListDialog.dismiss();
    }

    /**
     * Used at click time; all three conditions must hold at once.
     */
    private boolean validarPermissoes() {
        boolean cam = validarPermissaoCamera();
        boolean localizacao = validarPermissaoLocalizacao();
        boolean fsi = validarLocalizacaoAtiva();

        return cam && localizacao && fsi;
    }

    private boolean validarPermissaoCamera() {
        if (Globals.checkPermission(this, Manifest.permission.CAMERA)) {
            return true;
        }
        return false;
    }

    private boolean validarPermissaoLocalizacao() {
        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        return false;
    }

    private boolean validarLocalizacaoAtiva() {
        if (isLocationServiceActive()) {
            return true;
        }
        return false;
    }

    /**
     * Counts a missing LocationManager as an inactive service. isLocationEnabled requires API
     * level 28.
     */
    private boolean isLocationServiceActive() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            return lm.isLocationEnabled();
        } else
            return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isGpsOrNetworkProviderEnabled(LocationManager lm) {
        boolean gpsEnabled = false, networkEnabled = false;
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return (gpsEnabled || networkEnabled);
    }

    /**
     * Here "ativado" means the action is still pending: the button is enabled and the off
     * drawables are shown. For example, with the camera permission missing, IC_CAMERA with true
     * enables the camera button and shows camera_off and rectangle_off.
     */
    private void setCampoAtivado(int requestCode, ButtonCustom btn, ImageView ic, ImageView rec, boolean ativado) {
        btn.setEnabled(ativado);
        ic.setImageResource(ativado ? getIconOff(requestCode) : getIconOn(requestCode));
        rec.setImageResource(ativado ? R.drawable.ic_speedtest_rectangle_off : R.drawable.ic_speedtest_rectangle_on);
    }

    @SuppressLint("SetTextI18n")
    private void initLocalizacao() {
        // The 500 ms delay is posted to the main looper, so the observers and view updates all run
        // on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // An activity-scoped ViewModelProvider returns the same view model instance on every
            // call, so repeated resumes share one source of coordinates.
            mViewModel = new ViewModelProvider(BiometriaPermissoesActivity.this).get(LocalizacaoCoordenadaViewModel.class);
            // Only a non-null latitude updates the status and enables continue; longitude is
            // stored separately and does not affect the button.
            mViewModel.getLatitudeLiveData().observe(this, latitude -> {
                if (latitude != null) {
                    mLatitude = latitude;
                    mTvStatusLocalizacao.setText(getString(R.string.localizacao_realizada));
                    mPbStatusLocalizacao.setVisibility(View.GONE);
                    setButtonContinue();
                }
            });
            mViewModel.getLongitudeLiveData().observe(this, longitude -> {
                if (longitude != null) {
                    mLongitude = longitude;
                }
            });
            // The permission is checked again because it may have been revoked during the delay.
            // Code 98 matches none of the branches in onRequestPermissionsResult, so the next
            // onResume's validation picks up the outcome.
            if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Globals.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        98);
            } else {
                mTvStatusLocalizacao.setText(getString(R.string.buscando_localizacao_atual));
                mTvStatusLocalizacao.setVisibility(View.VISIBLE);
                mPbStatusLocalizacao.setVisibility(View.VISIBLE);
                mViewModel.obterCoordenadas(this);
            }
        }, 500);
    }

    private int getIconOff(int requestCode) {
        switch (requestCode) {
            case IC_CAMERA:
                return R.drawable.ic_speedtest_camera_off;
            default:
                return R.drawable.ic_speedtest_location_off;
        }
    }

    private int getIconOn(int requestCode) {
        switch (requestCode) {
            case IC_CAMERA:
                return R.drawable.ic_speedtest_camera_on;
            default:
                return R.drawable.ic_speedtest_location_on;
        }
    }

}
