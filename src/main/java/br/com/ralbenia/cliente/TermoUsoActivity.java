/*
 * Shows a terms document to be accepted and records the user's answer. onCreate checks the login,
 * reads the term id, wires the accept and decline controls, then downloads the document as a PDF
 * and shows its pages in a RecyclerView. Accepting calls the service and, on success, clears the
 * flag that requests the terms screen. Both outcomes leave through onBackPressed(boolean), which
 * posts a TermoEventBus with the outcome for other components. An expired session during the
 * download renews the login and restarts the download with the new hash.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.PdfImageRecyclerViewAdapter;
import br.com.ralbenia.cliente.domain.TermoEventBus;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.thread.IPDFDownloadCaller;
import br.com.ralbenia.cliente.thread.PDFDownloadThread;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermoUsoActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller {
    private NestedScrollView mScrollTermo;
    private RecyclerView mRvPdf;
    private PdfImageRecyclerViewAdapter mAdapterPdf;
    private PDFDownloadThread mDownloadThread;
    /**
     * Taken from the "termoAceiteId" extra and stays 0 when the extra is absent. It is used both
     * in the PDF URL and in the acceptance call.
     */
    private long mTermoAceiteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos_uso, "");
        TitleCustom.setTitle(this, getString(R.string.termo_aceite));
        Log.i("TermoAceite", "*** start ****");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        Intent intent = getIntent();
        if (intent.hasExtra("termoAceiteId")) {
            // A missing extra triggers onBackPressed(true), which posts an error event, but
            // onCreate keeps running with an id of 0.
            mTermoAceiteId = intent.getLongExtra("termoAceiteId", 0);
        } else {
            onBackPressed(true);
        }

        Button buttn = findViewById(R.id.btn_aceito_termo);
        buttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aceitarTermoUso();
            }
        });

        TextView nao_aceito_termo = findViewById(R.id.tv_nao_concordo);
        nao_aceito_termo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed(true);
            }
        });
        mScrollTermo = findViewById(R.id.scroll_termo);
        mRvPdf = findViewById(R.id.rv_pdf);
        // The server base comes from the "ralbenia.servidor" system property, with a built-in
        // fallback. The current hashLogin and the term id go in the query string, and
        // onSessionExpired later swaps the hash text in this same URL.
        createPdf(System.getProperty("ralbenia.servidor", "https://app.operadora.example") + "/apps/api/Download/TermoLGPD?hashLogin=" + Globals.hashLogin + "&id=" + mTermoAceiteId);
    }

    @Override
    public void onShowQuestionNo(int id, Object data) {
        aceitarTermoUso();
    }

    @Override
    public void onShowQuestionYes(int  id, Object data) { }

    /**
     * Only a positive id reaches the service. Result 1 sets exibirTermo to false on the first
     * login entry and leaves with onBackPressed(false). Other results show the server message and
     * keep the screen open.
     */
    private void aceitarTermoUso() {
        showProgressWheel();
        if (mTermoAceiteId > 0) {
            mGlobals.mSyncService.getAceitarTermoLGPD(Globals.hashLogin, mTermoAceiteId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity entity, Response response) {
                    hideProgressWheel();
                    if (entity.Result == 1) {
                        Globals.mLogin.Data.get(0).termoAceite.exibirTermo = false;
                        onBackPressed(false);
                    } else {
                        new ShowWarningMessage(TermoUsoActivity.this, entity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressWheel();
                    mGlobals.showMessageService(TermoUsoActivity.this, error);
                }
            });
        }
    }

    @Override
    public void onBackPressed(boolean isError) {
        if (isError && mGlobals.validaLogin()) {
            Globals.mLogin.Data.get(0).termoAceite.startActivityTermo = false;
        }
        TermoEventBus eventBus = new TermoEventBus(isError);
        EventBus.getDefault().post(eventBus);
        super.onBackPressed(true);
    }

    @Override
    public void onBackPressed() {
        if (mGlobals.validaLogin()) {
            Globals.mLogin.Data.get(0).termoAceite.startActivityTermo = false;
        }
        super.onBackPressed(true);
    }

    /**
     * Lays the pages out vertically with an adapter built from the file path, then reveals the
     * scroll view that holds the list.
     */
    public void openPdf(String filePath) throws IOException {
        mRvPdf.setLayoutManager(new LinearLayoutManager(this,  RecyclerView.VERTICAL, false));
        mAdapterPdf = new PdfImageRecyclerViewAdapter(this, filePath);
        mRvPdf.setAdapter(mAdapterPdf);
        mScrollTermo.setVisibility(View.VISIBLE);
    }

    /**
     * An empty url does nothing. On error the thread reference is dropped and the message is
     * shown.
     */
    public void createPdf(String url) {
        if (!TextUtils.isEmpty(url)) {
            showProgressWheel();
            mDownloadThread = new PDFDownloadThread();
            // Progress stays visible until one of the callbacks below runs. Only the cancel, error
            // and session paths drop mDownloadThread.
            mDownloadThread.pdfDownload(new IPDFDownloadCaller() {
                @Override
                public void pdfDownloadOK(String filePath) {
                    hideProgressWheel();
                    // An empty path only hides the wheel. The IOException from openPdf is rethrown
                    // unchecked because this callback declares no checked exceptions.
                    if (!TextUtils.isEmpty(filePath)) {
                        try {
                            openPdf(filePath);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                @Override
                public void pdfDownloadCanceled() {
                    mDownloadThread = null;
                    hideProgressWheel();
                }

                @Override
                public void pdfDownloadError(String mensagem) {
                    mDownloadThread = null;
                    hideProgressWheel();
                    new ShowWarningMessage(TermoUsoActivity.this, mensagem);
                }

                // The url carries the old hashLogin, swapped for the renewed one on retry
                @Override
                public void onSessionExpired() {
                    // The hash must be read before atualizaLogin replaces Globals.hashLogin. For
                    // example, "hashLogin=abc&id=7" becomes "hashLogin=xyz&id=7" once the renewed
                    // hash is xyz.
                    final String hashAntigo = Globals.hashLogin;
                    mDownloadThread = null;
                    hideProgressWheel();
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            createPdf(url.replace(hashAntigo, Globals.hashLogin));
                        }
                    });
                }
                @Override
                public Context getContext() {
                    return TermoUsoActivity.this;
                }
            }, url);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
