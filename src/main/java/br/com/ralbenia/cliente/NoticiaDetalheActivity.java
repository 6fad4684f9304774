package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the page of the "link" extra, or the notice in "Noticia": title, date, text and files,
 * images in the screen and the other files as links opened outside the app.
 */
public class NoticiaDetalheActivity extends ProgressAppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticia_detalhe, getString(R.string.noticias));

        String link = getIntent().getStringExtra("link");

        if (!TextUtils.isEmpty(link)) {
            WebView webView = findViewById(R.id.webview_noticia);
            webView.getSettings().setJavaScriptEnabled(true);
            // Links followed inside the page stay in this WebView.
            webView.setWebViewClient(new WebViewClient());
            webView.setVisibility(View.VISIBLE);
            findViewById(R.id.sv_noticia).setVisibility(View.GONE);
            webView.loadUrl(link);
            return;
        }

        NoticiaEntity.Data noticia = (NoticiaEntity.Data) getIntent().getSerializableExtra("Noticia");

        if (noticia != null) {
            ((TextView) findViewById(R.id.txt_titulo)).setText(noticia.titulo);
            ((TextView) findViewById(R.id.txt_data)).setText(noticia.dtNoticia);
            ((TextView) findViewById(R.id.txt_descricao)).setText(noticia.descricao);
        }

        if (noticia != null && noticia.arquivos != null) {
            LinearLayout llArquivos = findViewById(R.id.ll_arquivos);

            for (LoginEntity.Noticias.Arquivos arquivo : noticia.arquivos) {
                if (TextUtils.isEmpty(arquivo.url))
                    continue;

                if (arquivo.contentType != null && arquivo.contentType.startsWith("image")) {
                    ImageView imagem = new ImageView(this);
                    imagem.setAdjustViewBounds(true);
                    llArquivos.addView(imagem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Glide.with(this).load(arquivo.url).into(imagem);
                } else {
                    TextView txtLink = new TextView(this);
                    txtLink.setPadding(0, 24, 0, 24);
                    txtLink.setText(TextUtils.isEmpty(arquivo.nomeOriginal) ? arquivo.url : arquivo.nomeOriginal);
                    txtLink.setTag(arquivo.url);
                    txtLink.setOnClickListener(this);
                    llArquivos.addView(txtLink);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
        } catch (Exception e) {
            // No app on the device opens this kind of file.
            mGlobals.toastError(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
