/*
 * Shows a terms-acceptance page in a WebView and sends the user's acceptance to the sync service,
 * with the device's location attached when it is known. At startup it checks the login, asks for
 * fine-location permission or reads coordinates at once, then loads the HTML passed in the "termo"
 * extra. A checkbox enables the accept button, and a click sends the request. The service's reply
 * either finishes the screen with result 4, renews the login and repeats the request, or shows a
 * warning whose dismissal comes back through onShowWarningMessage. Leaving the screen always
 * reopens TelemedicinaActivity.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaMkTermoAceiteEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import com.google.android.gms.maps.model.LatLng;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelemedicinaMKTermoAceiteActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    /**
     * TAG_ERRO is the tag given to the error warning in onClickAcessar; onShowWarningMessage
     * handles it and TAG_MESAGEM by going back, and handles TAG_HASHLOGIN by signing out.
     */
    private static final int TAG_ERRO = 0;
    private static final int TAG_MESAGEM= 100;
    private static final int TAG_HASHLOGIN = 99;

    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Stays null until the view model's live data delivers a non-null value; onClickAcessar sends
     * a location only when both coordinates are set.
     */
    private Double mLatitude = null;
    private Double mLongitude = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicina_mktermo_aceite, "");

        // Without a valid login the user is signed out and setup stops here, so no location lookup
        // starts and the terms are never loaded.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }
        // Location lookup starts before the page is built so the coordinates may already be known
        // when the user accepts.
        initLocalizacao();
        init();
        KeyboardHelper.hideKeyboard(this);
    }

    private WebView mWebview;
    private CheckBox mChkAceitar;
    private Button mBtnAceitar;

    private void init() {
        mWebview = findViewById(R.id.webview_termo);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        mChkAceitar = findViewById(R.id.chk_aceito);
        // The listener reads mBtnAceitar only when the box changes state, and by then init has
        // assigned the button below. Checked enables the button with white text; unchecked
        // disables it with dark text.
        mChkAceitar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mBtnAceitar.setEnabled(true);
                    mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_white));
                } else {
                    mBtnAceitar.setEnabled(false);
                    mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_dark_black));
                }
            }
        });
        mBtnAceitar = findViewById(R.id.btn_aceitar);
        // The button starts disabled with dark text to match the unchecked box until the listener
        // above changes it.
        mBtnAceitar.setEnabled(false);
        mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_dark_black));
        mBtnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click path checks the box again and shows a warning instead of sending while
                // it is unchecked.
                if (mChkAceitar.isChecked()) {
                    onClickAcessar();
                } else {
                    new ShowWarningMessage(TelemedicinaMKTermoAceiteActivity.this, getString(R.string.para_aceitar_termo_marque_check));
                }
            }
        });
        // Without the "termo" extra there is nothing to show, so the screen leaves through the
        // overridden onBackPressed, which reopens TelemedicinaActivity.
        if (getIntent().hasExtra("termo")) {
            String termo = getIntent().getStringExtra("termo");
            // The HTML is loaded with an empty base URL and "about:blank" as its history URL,
            // after getHtmlData wraps it in a full document.
            mWebview.loadDataWithBaseURL("", getHtmlData(termo), "text/html", "utf-8", "about:blank");
        } else {
            onBackPressed();
        }
    }

    /**
     * Builds the acceptance request and posts it with the login hash and the clinic id from
     * Globals. Result 1 finishes with result code 4. Result 99 shows the server message, renews
     * the login and calls this method again. Any other result shows a warning tagged TAG_ERRO,
     * which leads back through onShowWarningMessage. A transport failure hides the wheel and hands
     * the error to showMessageService.
     */
    private void onClickAcessar() {
        showProgressWheel();
        // The location stays null if either coordinate has not arrived, for example when
        // permission was denied, and the request is then built with null.
        LatLng local = null;
        if (mLatitude!= null && mLongitude!=null) {
            local = new LatLng(mLatitude, mLongitude);
        }

        TelemedicinaMkTermoAceiteEntity.Request entity = new TelemedicinaMkTermoAceiteEntity.Request(local);
        mGlobals.mSyncService.postTelemedicinaAceiteTermo(Globals.hashLogin, entity, Globals.getTelemedicinaClinicaID(1), new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity entity, Response response) {
                hideProgressWheel();
                if (entity.Result == 1) {
                    setResult(4);
                    finish();
                } else if(entity.Result == 99) {
                    new ShowWarningMessage(TelemedicinaMKTermoAceiteActivity.this, entity.Message);
                    // Each 99 reply renews the login and repeats the whole request, progress wheel
                    // included, so a second 99 leads to another round.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickAcessar();
                        }
                    });
                } else {
                    new ShowWarningMessage(TelemedicinaMKTermoAceiteActivity.this, entity.Message, TAG_ERRO, TelemedicinaMKTermoAceiteActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(TelemedicinaMKTermoAceiteActivity.this, error);
            }
        });

    }

    /**
     * Wraps the body in a minimal HTML document whose CSS caps images, iframes and videos at 100%
     * width with automatic height. For example, a 1200px-wide image in a 400px-wide WebView is
     * scaled to 400px wide rather than overflowing.
     */
    private String getHtmlData(String bodyHTML){
        String css = "<style>img,iframe,video{max-width: 100%; width:auto; height: auto;}</style>";
        String head = "<head>"+css+"<style type=\"text/css\"></style></head>";
        String template = "<html>"+head+"<body>"+bodyHTML+"</body></html>";
        return template;
    }

    /**
     * TAG_HASHLOGIN signs the user out. TAG_MESAGEM falls through to TAG_ERRO, so both go back.
     * Any other id is ignored.
     */
    public void onShowWarningMessage(int id, Object data) {
        if(id == TAG_HASHLOGIN) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            switch (id) {
                case TAG_MESAGEM:
                case TAG_ERRO: {
                    onBackPressed();
                }
            }
        }
    }

    public void onShowWarningShare(int id, Object data) { }
    public void onShowWarningCopy(int id, Object data) { }


    @Override
    public void onBackPressed() {
        // After the normal back handling, TelemedicinaActivity is started with CLEAR_TOP and
        // NEW_TASK, so an instance already in the task is brought forward with the activities
        // above it cleared.
        super.onBackPressed();
        Intent intent = new Intent(this, TelemedicinaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 98 is the request code used in initLocalizacao. Coordinates are read only if fine
        // location was granted. mViewModel is null when onCreate returned early on an invalid
        // login.
        if (requestCode == 98 ) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel!=null) {
                    mViewModel.obterCoordenadas(this);
                }
            }
        }
    }

    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // The observers follow the activity lifecycle and ignore null values, so a later null does
        // not erase a coordinate that is already known.
        mViewModel.getLatitudeLiveData().observe(this, latitude -> {
            if (latitude != null) {
                this.mLatitude = latitude;
            }
        });
        mViewModel.getLongitudeLiveData().observe(this, longitude -> {
            if (longitude != null) {
                this.mLongitude = longitude;
            }
        });

        // Without permission the request goes out and onRequestPermissionsResult reads the
        // coordinates later; with permission they are read at once.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
}
