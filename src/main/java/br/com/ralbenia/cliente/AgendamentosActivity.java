/*
 * Shows a beneficiary's appointment history and lets the user confirm or cancel an appointment, or
 * start a new one. The login check and view setup run in onCreate, and the history is fetched
 * again from the sync service on every resume. Each service call handles the same result codes: 1
 * means success, 99 refreshes the login through atualizaLogin and repeats the same call, and any
 * other code ends in an error path. Confirm and cancel come from the adapter and dialog callbacks,
 * and on success they reload the history.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.AgendamentosAdapter;
import br.com.ralbenia.cliente.adapter.IHistoricoAgendamentoAdapterCaller;
import br.com.ralbenia.cliente.dialog.ConsultaDialogFragment;
import br.com.ralbenia.cliente.dialog.IConsultaDialogCaller;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;
import br.com.ralbenia.cliente.entity.PostCancelarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostConfirmarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AgendamentosActivity extends ProgressAppCompatActivity implements IHistoricoAgendamentoAdapterCaller,IConsultaDialogCaller,IShowWarningMessageCaller {
    private BeneficiarioEntity mBeneficiario;
    private ListView mListView;
    private AgendamentosAdapter mAdapter;
    private AlertScreenCustom mInformacao;
    /**
     * Parser for appointment timestamps in the "dd/MM/yyyy HH:mm" form. getData, getHora and sort
     * all share it.
     */
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agendamentos,getString(R.string.analytics_agendamento_minhas_consultas));
        ((TitleCustom)findViewById(R.id.titleCustom)).setTitle(Globals.getDescricaoServico(mGlobals,2020));

        // The pattern is applied right after the formatter is obtained, so getData and getHora
        // parse strings such as "dd/MM/yyyy 14:30" in that exact form.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        // The check runs before any view is wired. When it fails, the session ends and the return
        // skips the rest of onCreate, which leaves mAdapter, mListView and mBeneficiario null.
        if (!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
            return;
        }
        // Without this extra, no name is shown and loadHistoricoAgendamentos returns at once, so
        // the list stays empty.
        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");
        if (mBeneficiario != null)
            ((TextView)findViewById(R.id.tv_nome_beneficiario)).setText(mBeneficiario.nome);
        mInformacao = (AlertScreenCustom) findViewById(R.id.alert_screen);

        // The adapter starts empty and gets its rows from the success branch of
        // loadHistoricoAgendamentos.
        mAdapter = new AgendamentosAdapter(this,new ArrayList<HistoricoAgendamentoEntity.Data>(), mBeneficiario,this);
        mListView = (ListView) findViewById(R.id.list_agendamento);
        mListView.setAdapter(mAdapter);

        ((Button) findViewById(R.id.btn_novo_agendamento)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNovoAgendamento();
            }
        });

        Globals.logEventAnalytics(getString(R.string.access_page),getString(R.string.page),getString(R.string.analytics_agendamento_minhas_consultas),false,this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list is fresh when the user comes back from
        // AddAgendamentosActivity or a dialog.
        loadHistoricoAgendamentos();
    }

    private void loadHistoricoAgendamentos() {
        if (mBeneficiario == null)
            return;
        // The full progress view appears only while the adapter is still empty, so later reloads
        // refresh rows that are already visible. hideProgress still runs when the response
        // arrives.
        if (mAdapter != null && mAdapter.getCount() == 0)
            showProgress();
        mGlobals.mSyncService.getHistoricoAgendamentos(Globals.hashLogin,
                mBeneficiario.carteira,new Callback<HistoricoAgendamentoEntity>() {
            @Override
            public void success(HistoricoAgendamentoEntity result, Response response) {
                if (result != null) {
                    if (result.Result == 1) {
                        // A result of 1 with rows fills the list. A result of 1 with no rows hides
                        // the list and shows the server's Message in the alert panel.
                        if (result.Data != null && result.Data.size() > 0) {
                            mAdapter.setData(result.Data);
                            mInformacao.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            mInformacao.setText(result.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (result.Result == 99){
                        atualizaLogin(true,new IAtualizaLoginCaller(){
                            @Override
                            public void success() {
                                loadHistoricoAgendamentos();
                            }
                        });
                    } else
                        encaminhaFormularioPadrao(AgendamentosActivity.this);
                }
                // This runs for every successful HTTP response, including a null body. It also
                // hides the progress that onClickConfirmar and onClickCancelar showed before their
                // reload.
                hideProgress();

            }

            @Override
            public void failure(RetrofitError error) {
                // The isFinishing guard keeps the callback from touching the UI or opening the
                // default form once the activity is closing.
                if (!isFinishing()) {
                    hideProgress();
                    encaminhaFormularioPadrao(AgendamentosActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            startNovoAgendamento();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startNovoAgendamento(){
        // Service 2020's "bloqueia_agendamento" setting decides the path. When it does not block,
        // AddAgendamentosActivity opens with the beneficiary and the "minhas_consultas" flag. When
        // it blocks, the "alerta" text is shown, and an empty alert shows nothing.
        if (!Globals.getConfigServicoBloqueia(2020,"bloqueia_agendamento")){
            Intent i = new Intent(this,AddAgendamentosActivity.class);
            i.putExtra("minhas_consultas",true);
            i.putExtra("beneficiario",mBeneficiario);
            startActivity(i);
        }else{
            String alerta = Globals.getValorConfigServico(2020,"alerta");
            if (!TextUtils.isEmpty(alerta))
                new ShowWarningMessage(this,alerta);
        }
    }


    @Override
    public void onClickConfirmar(final HistoricoAgendamentoEntity.Data hist) {
        showProgress();
        // The confirmation is identified by the appointment's ticks value together with its
        // agendaId.
        PostConfirmarConsultaEntity consultaEntity = new PostConfirmarConsultaEntity(hist.horarioAtendimentoTicks, hist.agendaId);
        mGlobals.mSyncService.postConfirmarConsulta(Globals.hashLogin, consultaEntity,
                new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity result, retrofit.client.Response response) {
                        if (result != null) {
                            if (result.Result == 1) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_confirmou_consulta),true,AgendamentosActivity.this);
                                // No hideProgress call is made here. The reload that follows hides
                                // the progress shown above when its response arrives.
                                loadHistoricoAgendamentos();
                            } else if (result.Result == 99){
                                // After the login refresh, the whole method runs again with the
                                // same item, which shows progress and rebuilds the request.
                                atualizaLogin(true,new IAtualizaLoginCaller(){
                                    @Override
                                    public void success() {
                                        onClickConfirmar(hist);
                                    }
                                });
                            } else{
                                Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_confirmou_consulta),AgendamentosActivity.this);
                                hideProgress();
                                new ShowWarningMessage(AgendamentosActivity.this, result.Message);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_confirmou_consulta),AgendamentosActivity.this);
                            hideProgress();
                            mGlobals.showMessageService(AgendamentosActivity.this, error);
                        }
                    }
                });
    }

    @Override
    public void onClickCancelar(final HistoricoAgendamentoEntity.Data hist) {
        showProgress();
        // The cancel request pairs the appointment's agendaId with the beneficiary's carteira.
        // Rows only exist after a load that needed mBeneficiario to be non-null.
        PostCancelarConsultaEntity.Request request = new PostCancelarConsultaEntity.Request(hist.agendaId, mBeneficiario.carteira);
        mGlobals.mSyncService.postCancelarConsulta(Globals.hashLogin, request,
                new Callback<PostCancelarConsultaEntity.Response>() {
                    @Override
                    public void success(PostCancelarConsultaEntity.Response result, retrofit.client.Response response) {
                        if (result != null) {
                            if (result.Result == 1) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_cancelou_consulta),true,AgendamentosActivity.this);
                                // As with confirmation, the reload's response hides the progress
                                // shown at the start of this method.
                                loadHistoricoAgendamentos();
                            } else if (result.Result == 99){
                                atualizaLogin(true,new IAtualizaLoginCaller(){
                                    @Override
                                    public void success() {
                                        onClickCancelar(hist);
                                    }
                                });
                            } else{
                                Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_cancelou_consulta),AgendamentosActivity.this);
                                hideProgress();
                                new ShowWarningMessage(AgendamentosActivity.this, result.Message);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_cancelou_consulta),AgendamentosActivity.this);
                            hideProgress();
                            mGlobals.showMessageService(AgendamentosActivity.this, error);
                        }
                    }
                });
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm" string into epoch milliseconds in the default time zone. An
     * unparseable string gives 0, so it sorts as the oldest possible value.
     */
    public long getData(String s){
        try {
            Date date =  mFormatDate.parse(s);

            Calendar startTime = Calendar.getInstance();
            startTime.setTime(date);
            return startTime.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Packs the time of day as an HHMM number. For example, "…14:30" gives 14 × 100 + 30 = 1430. A
     * parse failure gives 0, the same value as midnight.
     */
    public long getHora(String s){
        try {
            Date date =  mFormatDate.parse(s);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.HOUR_OF_DAY) * 100L + cal.get(Calendar.MINUTE);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The pattern is set again before sorting so the comparator parses with the expected format.
     * Comparing rhs minus lhs puts the latest appointment first.
     */
    private void sort(List<HistoricoAgendamentoEntity.Data> data) {
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
        Collections.sort(data, new Comparator<HistoricoAgendamentoEntity.Data>() {
            @Override
            public int compare(HistoricoAgendamentoEntity.Data lhs, HistoricoAgendamentoEntity.Data rhs) {
                return (int)(getData(rhs.horarioAtendimentoText) - getData(lhs.horarioAtendimentoText));
            }
        });
    }

    @Override
    public void onClick(HistoricoAgendamentoEntity.Data historico, boolean cancelar) {
        // The dialog opens only for items whose statusId is non-empty and numerically non-zero. An
        // empty or "0" status ignores the click.
        if (!TextUtils.isEmpty(historico.statusId) && Integer.valueOf(historico.statusId) != 0) {
            ConsultaDialogFragment consulta = ConsultaDialogFragment.newInstance(historico, cancelar, this);
            consulta.show(getSupportFragmentManager(), "ConsultaFragment");
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object extra) {
        // Warning tag 99 logs the user out. Every other tag is ignored.
        if (tag == 99)
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
    }

    @Override
    public void onShowWarningShare(int tag, Object extra) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object extra) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
