/*
 * Fetches one article by the "id" extra through getViverBemDetalhe and shows its title in
 * txt_titulo and its HTML body in a WebView. An expired token (Result 99) refreshes the login and
 * fetches the same id again.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.ViverBemDetalheEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Article of ViverBemActivity, fetched by the id in the "id" extra. The content is HTML.
 */
public class ViverBemDetalhesActivity extends ProgressAppCompatActivity {

    private TextView mTitulo;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen title is left empty; the article's title is shown inside the layout once
        // loaded.
        setContentView(R.layout.activity_viver_bem_detalhes, "");

        mTitulo = findViewById(R.id.txt_titulo);
        mWebView = findViewById(R.id.webview_artigo);

        // The id is passed on as given; a missing extra reaches the service as null.
        loadArtigo(getIntent().getStringExtra("id"));
    }

    private void loadArtigo(final String id) {
        showProgressWheel();

        mGlobals.mSyncService.getViverBemDetalhe(Globals.hashLogin, id, new Callback<ViverBemDetalheEntity>() {
            @Override
            public void success(ViverBemDetalheEntity dados, Response response) {
                hideProgressWheel();

                // Result 1 with a null Data is not shown: it falls to the warning with the
                // server's message.
                if (dados.Result == 1 && dados.Data != null) {
                    // The title goes to the TextView; the body below is placed as received inside
                    // a minimal HTML page whose style also keeps iframes and videos within the
                    // width.
                    mTitulo.setText(dados.Data.titulo);
                    // Images of the article are kept within the screen width.
                    mWebView.loadDataWithBaseURL("", "<html><head><style>img,iframe,video{max-width:100%;height:auto;}</style></head><body>"
                            + dados.Data.conteudo + "</body></html>", "text/html", "utf-8", null);
                } else if (dados.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadArtigo(id);
                        }
                    });
                } else {
                    new ShowWarningMessage(ViverBemDetalhesActivity.this, dados.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(ViverBemDetalhesActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
