/*
 * Shows an HTML term passed in the "termo" extra and, when the user accepts, chains two requests:
 * RESPostAceitarTermo, then RESOpcoes. The options are wrapped in a new RESItemEntity sent as
 * "ResponseData" to RESMenuActivity, and this screen finishes. Each request handles Result 99 by
 * refreshing the login and rerunning only itself, so an expired token during the option load does
 * not post the acceptance again.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import br.com.ralbenia.cliente.entity.RESDetalheItensEntity;
import br.com.ralbenia.cliente.entity.RESItemEntity;
import br.com.ralbenia.cliente.entity.RESTermoAceiteEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the RES term (HTML) of the "termo" extra. Once accepted, the RES options are loaded and
 * RESMenuActivity takes this screen's place, as RESValidarActivity does for an accepted term.
 */
public class RESTermoAceiteActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_termo_aceite, getString(R.string.termo_aceite));

        WebView webView = findViewById(R.id.webview_termo);
        // The term is loaded as inline HTML decoded as UTF-8 with an empty base URL, not fetched
        // from an address.
        webView.loadDataWithBaseURL("", getIntent().getStringExtra("termo"), "text/html", "utf-8", null);

        findViewById(R.id.btn_aceitar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aceitar();
            }
        });
    }

    private void aceitar() {
        showProgressWheel();

        // The body is a freshly built Request with no fields set here; the term's text is not sent
        // back.
        mGlobals.mSyncService.RESPostAceitarTermo(Globals.hashLogin, new RESTermoAceiteEntity.Request(), new Callback<RESTermoAceiteEntity.Response>() {
            @Override
            public void success(RESTermoAceiteEntity.Response responseData, Response response) {
                hideProgressWheel();

                // Only Result 1 moves on to loading the options; any other result except 99 warns
                // and leaves the user on the term, where a new tap posts the acceptance again.
                if (responseData.Result == 1) {
                    loadItens();
                } else if (responseData.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            aceitar();
                        }
                    });
                } else {
                    new ShowWarningMessage(RESTermoAceiteActivity.this, responseData.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(RESTermoAceiteActivity.this, error);
                }
            }
        });
    }

    private void loadItens() {
        showProgressWheel();

        mGlobals.mSyncService.RESOpcoes(Globals.hashLogin, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity itensEntity, Response response) {
                hideProgressWheel();

                if (itensEntity.Result == 1) {
                    // With Result 1 but no Data no menu is opened, yet the screen still finishes
                    // and the user lands on the previous screen.
                    if (itensEntity.Data != null) {
                        RESItemEntity resItemEntity = new RESItemEntity();
                        resItemEntity.itens = itensEntity.Data;
                        Intent intent = new Intent(RESTermoAceiteActivity.this, RESMenuActivity.class);
                        intent.putExtra("ResponseData", resItemEntity);
                        startActivity(intent);
                    }
                    // Finishing after startActivity keeps the term out of the back stack, so back
                    // from the menu skips it.
                    finish();
                } else if (itensEntity.Result == 99) {
                    // Only the option load is retried here; the acceptance already went through.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadItens();
                        }
                    });
                } else {
                    // A failed option load leaves the term shown; accepting again posts the
                    // acceptance once more before retrying the options.
                    new ShowWarningMessage(RESTermoAceiteActivity.this, itensEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(RESTermoAceiteActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
