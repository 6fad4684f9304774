/*
 * Statement screen: after a login check it loads the current month's statement and, at the same
 * time, the periods that the period field offers in a list dialog. Choosing a period sets mMes and
 * mAno and loads again. buscarPeriodos, buscarExtrato and getAnalytics are the hooks a subclass
 * overrides, while loadPeriodos and loadExtrato keep the progress, token refresh and alert
 * handling around them.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.com.ralbenia.cliente.adapter.ExtratoAdapter;
import br.com.ralbenia.cliente.entity.ExtratoEntity;
import br.com.ralbenia.cliente.entity.PeriodoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowDialogList;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The usage statement, of the current month until another period is chosen.
 */
public class ExtratoActivity extends ProgressAppCompatActivity {

    private AlertScreenCustom mAlertScreen;
    private EditTextCustom mEdtPeriodo;
    private ExtratoAdapter mAdapter;
    /**
     * Null until the periods arrive and still null if that call fails, in which case tapping the
     * field does nothing.
     */
    private List<PeriodoEntity.Data> mPeriodos;
    /**
     * The month as text without padding, for example "3" for March, and later the mes string of
     * the chosen period.
     */
    private String mMes;
    private String mAno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato, getString(getAnalytics()));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        mAdapter = new ExtratoAdapter(this, new ArrayList<ExtratoEntity.Data>());
        ((ListView) findViewById(R.id.list_extrato)).setAdapter(mAdapter);

        Calendar hoje = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March gives 2 + 1 = "3".
        mMes = String.valueOf(hoje.get(Calendar.MONTH) + 1);
        mAno = String.valueOf(hoje.get(Calendar.YEAR));

        mEdtPeriodo = (EditTextCustom) findViewById(R.id.edt_periodo);
        // The field cannot be typed in; taps on its text or on its arrow open the period list
        // instead.
        mEdtPeriodo.setEnable(false);
        mEdtPeriodo.setDown();
        mEdtPeriodo.setText(mMes + "/" + mAno);
        View.OnClickListener onClickPeriodo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPeriodo();
            }
        };
        mEdtPeriodo.getEditText().setOnClickListener(onClickPeriodo);
        mEdtPeriodo.getDown().setOnClickListener(onClickPeriodo);

        // Both requests start together, and the statement does not wait for the periods.
        loadPeriodos();
        loadExtrato();
    }

    protected int getAnalytics() {
        return R.string.analytics_extrato_utilizacao;
    }

    protected void buscarPeriodos(Callback<PeriodoEntity> callback) {
        mGlobals.mSyncService.getPeriodoExtrato(Globals.hashLogin, Globals.hashLogin, callback);
    }

    protected void buscarExtrato(String mes, String ano, Callback<ExtratoEntity> callback) {
        mGlobals.mSyncService.extrato(Globals.hashLogin, mes, ano, callback);
    }

    private void loadPeriodos() {
        mEdtPeriodo.startProgressBar();
        buscarPeriodos(new Callback<PeriodoEntity>() {
            @Override
            public void success(PeriodoEntity entity, Response response) {
                // The field's progress stops on success and on failure alike.
                mEdtPeriodo.stopProgressBar();
                // A non-success answer leaves mPeriodos as it was.
                if (entity != null && entity.Result == Globals.RESULT_SUCCESS) {
                    mPeriodos = entity.Data;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtPeriodo.stopProgressBar();
            }
        });
    }

    private void onClickPeriodo() {
        if (mPeriodos == null || mPeriodos.isEmpty()) {
            return;
        }
        // The items follow the list order, so the dialog's position indexes mPeriodos directly.
        CharSequence[] itens = new CharSequence[mPeriodos.size()];
        for (int i = 0; i < itens.length; i++) {
            itens[i] = mPeriodos.get(i).descricao;
        }
        new ShowDialogList(this, getString(R.string.activity_extrato_periodo), null, 0, null, itens, new ShowDialogList.IShowListCaller() {
            @Override
            public void onShowList(int position, int option, Object obj) {
                PeriodoEntity.Data periodo = mPeriodos.get(position);
                // The chosen period's strings are sent exactly as the server gave them.
                mMes = periodo.mes;
                mAno = periodo.ano;
                mEdtPeriodo.setText(periodo.descricao);
                loadExtrato();
            }
        });
    }

    private void loadExtrato() {
        showProgress();
        buscarExtrato(mMes, mAno, new Callback<ExtratoEntity>() {
            @Override
            public void success(ExtratoEntity entity, Response response) {
                // An answer that arrives once the screen is closing is dropped.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                if (entity == null) {
                    return;
                }
                // An invalid token refreshes the login and reloads, without showing the alert.
                if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadExtrato();
                        }
                    });
                    return;
                }
                // A non-success code, a null list and an empty list all count as empty.
                boolean vazio = entity.Result != Globals.RESULT_SUCCESS || entity.Data == null || entity.Data.isEmpty();
                // When empty, the adapter gets null instead of rows, so no rows from the previous
                // period remain on screen.
                mAdapter.setData(vazio ? null : entity.Data);
                if (vazio) {
                    showAlert(entity.Message);
                } else {
                    // A successful reload hides an alert left over from an earlier empty period.
                    mAlertScreen.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgress();
                    mGlobals.showMessageService(ExtratoActivity.this, error);
                }
            }
        });
    }

    private void showAlert(String message) {
        // An empty server message falls back to the default no-information text.
        mAlertScreen.setText(TextUtils.isEmpty(message) ? getString(R.string.nenhuma_informacao_encontrada) : message);
        mAlertScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
