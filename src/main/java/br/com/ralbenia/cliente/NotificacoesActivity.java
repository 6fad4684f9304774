/*
 * Fetches the signed-in user's notifications from the sync service, fills the list adapter with
 * them and writes the number of unread ones into the shared Globals.notificacoesNaoLidas. The
 * adapter reports taps back through onClickNotificacao, which posts the read mark asynchronously
 * and, without waiting for it, hands the notification's Navegacao to pushAction. An invalid token
 * makes the screen refresh the login and run the whole load again.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.com.ralbenia.cliente.adapter.NotificacoesAdapter;
import br.com.ralbenia.cliente.entity.NotificacaoResponseEntity;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.entity.PushDataEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The user's notifications; loading them also refreshes the unread count of the badge. A tap marks
 * the notification read and opens the service its Navegacao names, as a push would.
 */
public class NotificacoesActivity extends ProgressAppCompatActivity implements NotificacoesAdapter.INotificacoesCaller {

    private AlertScreenCustom mAlertScreen;
    private NotificacoesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes, getString(R.string.analytics_notificacoes));

        // Without a valid login the screen signs out and returns before any view is looked up, so
        // mAlertScreen and mAdapter are left null and no request is made.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        // The adapter starts empty with this activity as its caller; rows appear only once the
        // request succeeds.
        mAdapter = new NotificacoesAdapter(this, new ArrayList<NotificacoesEntity.Data>(), this);
        ((ListView) findViewById(R.id.list_notificacoes)).setAdapter(mAdapter);
        loadNotificacoes();
    }

    private void loadNotificacoes() {
        showProgress();
        mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
            @Override
            public void success(NotificacoesEntity entity, Response response) {
                // A response arriving after the screen began finishing is dropped before any view,
                // the progress included, is touched.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // A null body only hides the progress: the list and the alert stay as they were.
                if (entity == null) {
                    return;
                }
                if (entity.Result == Globals.RESULT_SUCCESS) {
                    // Recounted from scratch on each load, e.g. three items with lido false, true,
                    // false give 2; a null Data gives 0, so the global count is reset rather than
                    // left stale.
                    int naoLidas = 0;
                    if (entity.Data != null) {
                        for (NotificacoesEntity.Data item : entity.Data) {
                            if (!item.lido) {
                                naoLidas++;
                            }
                        }
                    }
                    Globals.notificacoesNaoLidas = naoLidas;
                    mAdapter.setData(entity.Data);
                    // Both a null and an empty list end in the alert, with the server's message or
                    // the default text when that message is empty.
                    if (entity.Data == null || entity.Data.isEmpty()) {
                        showAlert(entity.Message);
                    }
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // When the login refresh succeeds the load restarts from the top, progress
                    // included.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadNotificacoes();
                        }
                    });
                } else {
                    showAlert(entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgress();
                    mGlobals.showMessageService(NotificacoesActivity.this, error);
                }
            }
        });
    }

    private void showAlert(String message) {
        mAlertScreen.setText(TextUtils.isEmpty(message) ? getString(R.string.nenhuma_informacao_encontrada) : message);
        mAlertScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickNotificacao(NotificacoesEntity.Data notificacao) {
        // Only unread items are posted, so tapping a read one sends no request; the navigation
        // below runs at once either way.
        if (!notificacao.lido) {
            marcarLida(notificacao);
        }
        if (notificacao.Navegacao != null) {
            PushDataEntity pushData = new PushDataEntity(null);
            pushData.id = notificacao.Navegacao.id;
            pushData.name = notificacao.Navegacao.name;
            pushData.navId = notificacao.Navegacao.navId;
            pushAction(pushData, null);
        }
    }

    /**
     * A failed mark leaves the notification unread, so the next tap tries again.
     */
    private void marcarLida(final NotificacoesEntity.Data notificacao) {
        mGlobals.mSyncService.postNotificacaoLida(new NotificacaoResponseEntity(Globals.hashLogin, notificacao.notificacaoId), new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                // Checking lido again means two quick taps that each posted still lower the global
                // count only once; the count never goes below zero.
                if (entity != null && entity.Result == Globals.RESULT_SUCCESS && !notificacao.lido) {
                    notificacao.lido = true;
                    if (Globals.notificacoesNaoLidas > 0) {
                        Globals.notificacoesNaoLidas--;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
