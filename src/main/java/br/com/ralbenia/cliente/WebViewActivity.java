/*
 * Opens a page in an embedded WebView with JavaScript and DOM storage on. The address comes
 * straight from "extra_url" or, without it, asynchronously from Globals.loadURLExterna for the
 * service id; the progress wheel is shown before either path and hidden when a page finishes or
 * when no address comes back. Back steps through the WebView's history before leaving.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IURLExternaCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

/**
 * Shows a page of a service inside the app: "extra_url" when given, else the address the server
 * gives for "servico_id". The title is "extra_titulo" or the service's name.
 */
public class WebViewActivity extends ProgressAppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "servico_id" gives 0, which is then used both for the title and for the
        // address lookup.
        int servicoId = getIntent().getIntExtra("servico_id", 0);
        String titulo = getIntent().getStringExtra("extra_titulo");
        setContentView(R.layout.activity_web_view, TextUtils.isEmpty(titulo) ? Globals.getDescricaoServico((Globals) getApplicationContext(), servicoId) : titulo);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView; onPageFinished hides the wheel
        // after each page load.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressWheel();
            }
        });

        String url = getIntent().getStringExtra("extra_url");
        showProgressWheel();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // The service id goes as text, e.g. 12 becomes "12".
            mGlobals.loadURLExterna(String.valueOf(servicoId), new IURLExternaCaller() {
                @Override
                public void onURLExterna(String url, String mimeType, String msgErro) {
                    if (isFinishing()) {
                        return;
                    }
                    if (url != null) {
                        mWebView.loadUrl(url);
                    } else {
                        // No page will finish without an address, so the wheel is hidden here
                        // before the error text is shown.
                        hideProgressWheel();
                        new ShowWarningMessage(WebViewActivity.this, msgErro);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed(true);
        }
    }
}
