/*
 * Lists news items and routes taps to the detail, comments, likes and link screens. onCreate shows
 * the list cached in mGlobals at once and may open one item straight away from the launching
 * intent. loadNoticias then fetches a fresh list from the sync service, saves it back to mGlobals
 * and replaces the adapter data. Liking or unliking an item calls the service and then reloads the
 * whole list. Service replies carry a Result code where 1 means success; in loadNoticias, 99
 * triggers a login refresh followed by a retry.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.INoticiaAdapterCaller;
import br.com.ralbenia.cliente.adapter.NoticiaAdapter;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoticiaActivity
        extends ProgressAppCompatActivity
        implements INoticiaAdapterCaller {

    /**
     * Starts with the cached list, so something shows before the network reply.
     */
    private NoticiaAdapter mAdapter;
    private RecyclerView mRvNoticia;
    /**
     * Message view shown in place of the list when the service returns no items or an error.
     */
    private TextView mInformacao;

    private SimpleDateFormat mFormatDate;
    /**
     * Navigation target from a notification; its navId selects the single item fetched by
     * loadNoticia.
     */
    private NotificacoesEntity.Data.Navegacao mNavegacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticias, getString(R.string.analytics_noticias));

        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        mInformacao = (TextView) findViewById(R.id.informacao);

        // The activity serves as both context and click callback for the adapter.
        mAdapter = new NoticiaAdapter(this, mGlobals.getNoticia(), this);
        mRvNoticia = (RecyclerView) findViewById(R.id.rv_noticia);
        mRvNoticia.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvNoticia.setAdapter(mAdapter);

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

                NoticiaEntity.Data noticia = (NoticiaEntity.Data) getIntent().getExtras().getSerializable("Noticia");

                // An item passed in with at least one file opens its detail directly. Otherwise
                // the intent is checked for a Navegacao extra, and the item is fetched by its id.
                if (noticia != null && noticia.arquivos != null && noticia.arquivos.size() > 0) {
                    onClickNoticia(noticia);
                }else{
                    NotificacoesEntity.Data.Navegacao navegacao = (NotificacoesEntity.Data.Navegacao) getIntent().getSerializableExtra("Navegacao");

                    if (navegacao != null) {
                        mNavegacao = navegacao;
                        loadNoticia(String.valueOf(mNavegacao.navId));
                    }
                }
            }
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_noticias),
                false,
                this);

        // Runs whichever branch was taken above, so the list behind any opened detail is refreshed
        // too.
        loadNoticias();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the progress indicator first. On Result 1 it caches and shows the items, or shows the
     * server message when the list is empty. Any code other than 1 or 99 logs an analytics error
     * and shows the message.
     */
    private void loadNoticias() {
        showProgress();

        mGlobals.mSyncService.noticias(Globals.hashLogin, "", new Callback<NoticiaEntity.ListNoticias>() {
            @Override
            public void success(NoticiaEntity.ListNoticias obj, Response response) {

                if (obj.Result == 1) {

                    if (obj.Data != null && obj.Data.size() > 0) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_noticias_visualizou), false, NoticiaActivity.this);

                        mGlobals.saveNoticia(obj.Data);
                        mAdapter.setData(obj.Data);
                        mRvNoticia.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(obj.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    }

                } else if (obj.Result == 99) {
                    // login hash expired: refresh it and try again
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadNoticias();
                        }
                    });
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_noticias_visualizou), NoticiaActivity.this);

                    mInformacao.setText(obj.Message);
                    mInformacao.setVisibility(View.VISIBLE);
                    mRvNoticia.setVisibility(View.GONE);
                }

                // Hidden after every branch, including 99, whose retry calls loadNoticias and so
                // shows the progress again.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_noticias_visualizou), NoticiaActivity.this);

                hideProgress();
                mGlobals.showMessageService(NoticiaActivity.this, retrofitError);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Opens the detail screen with the item as the Noticia extra, and ignores null. Called by
     * onCreate and loadNoticia as well as by adapter taps.
     */
    @Override
    public void onClickNoticia(NoticiaEntity.Data data) {
        if (data != null) {
            Intent intent = new Intent(this, NoticiaDetalheActivity.class);
            intent.putExtra("Noticia", data);
            startActivity(intent);
        }
    }

    /**
     * The part after the last slash only decides whether there is a file name. For example,
     * "/files/a.pdf" gives "a.pdf" and proceeds, while "/files/" gives an empty name and nothing
     * opens. The full url is then used as a local file path.
     */
    protected void openFile(String url){
        String ttlName = url.toString();

        if(!TextUtils.isEmpty(ttlName)) {
            int pos = ttlName.lastIndexOf("/");

            if (pos > -1) {
                ttlName = ttlName.substring(pos + 1);
            }
        }

        if(!TextUtils.isEmpty(ttlName)) {
            File file = new File(url);

            // A missing file is skipped without a message; errors from the FileProvider or the
            // launch are shown as a toast.
            if (file.exists()) {
                try {
                    Uri uri = FileProvider.getUriForFile(this,getString(R.string.authorities_file_provider), file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, FileHelper.getMimeType(file.getName()));
                    // Grants the viewing app access to the content uri, since the file is shared
                    // through the FileProvider authority rather than by path.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGlobals.toastError(e);
                }
            }
        }
    }

    @Override
    public void onClickCurtir(NoticiaEntity.Data data) {
        // isMyCurtidas decides the toggle: if the item's likes already include the current user's,
        // the item is unliked, otherwise it is liked. Only Result 1 reloads the list; other codes
        // leave it unchanged.
        if (mAdapter.isMyCurtidas(data.curtidas)) {
            mGlobals.mSyncService.descurtir(Globals.hashLogin, data.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity obj, Response response) {
                    if (obj.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    mGlobals.showMessageService(NoticiaActivity.this, retrofitError);
                }
            });
        } else {
            mGlobals.mSyncService.curtir(Globals.hashLogin, data.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity obj, Response response) {
                    if (obj.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    mGlobals.showMessageService(NoticiaActivity.this, retrofitError);
                }
            });
        }
    }

    @Override
    public void onClickComentar(NoticiaEntity.Data data) {
        // The comments screen receives the whole item under the same Noticia key that the detail
        // screen uses.
        Intent intent = new Intent(this, ComentariosCurtidasActivity.class);
        intent.putExtra("Noticia", data);
        startActivity(intent);
    }

    @Override
    public void onClickLink(String url){
        // Links also open in the detail screen, passed as a link extra instead of an item.
        Intent intent = new Intent(this, NoticiaDetalheActivity.class);
        intent.putExtra("link", url);
        startActivity(intent);
    }

    /**
     * Fetches one item by navigation id without showing progress. A success with data opens its
     * detail; a Result other than 1, or missing data, shows the server message in place of the
     * list. A null body does nothing.
     */
    private void loadNoticia(String navId) {
        mGlobals.mSyncService.getNoticia(Globals.hashLogin, navId, new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia obj, Response response) {
                if (obj != null) {
                    if (obj.Result != 1) {
                        mInformacao.setText(obj.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    } else if (obj.Data != null) {
                        onClickNoticia(obj.Data);
                    } else {
                        mInformacao.setText(obj.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mGlobals.showMessageService(NoticiaActivity.this, retrofitError);
            }
        });
    }

}
