/*
 * Shows the check-in appointment history of the beneficiary passed in the intent under
 * "beneficiario". onCreate checks the login, attaches an empty adapter to a vertical list and then
 * calls loadHistoricoAgendamentos. That method asks mSyncService for the entries using the login
 * hash and the beneficiary's carteira. The callback can fill the adapter and show the list, or
 * show a message in its place. It can also renew the login and retry on result 99, or hand off to
 * the default form for other results and network failures. A warning dialog action of 99 logs the
 * user out.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.CheckinAgendamentoRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckinAgendamentoActivity extends ProgressAppCompatActivity implements CheckinAgendamentoRecyclerViewAdapter.ICheckinAgendamentoAdapterCaller, IShowWarningMessageCaller {

    private RecyclerView mRvCheckin;
    private CheckinAgendamentoRecyclerViewAdapter mAdapter;

    /**
     * Alert view that takes the list's place when there is nothing to show; the success callback
     * toggles both views together so only one is visible.
     */
    private AlertScreenCustom mInformacao;
    private SimpleDateFormat mFormatDate;
    /**
     * Read from the intent in onCreate. Its nome labels the adapter and its carteira keys every
     * request, so it must be set before loadHistoricoAgendamentos runs.
     */
    private BeneficiarioEntity mBeneficiario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkin_agendamento, getString(R.string.analytics_checkin_agendamento));

        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        // Returns before any view or request is set up when the login is not valid, so no load
        // starts for a logged-out user.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true );
            return;
        }

        Intent intent = getIntent();
        mBeneficiario = (BeneficiarioEntity) intent.getSerializableExtra("beneficiario");

        mInformacao = (AlertScreenCustom) findViewById(R.id.informacao);
        mRvCheckin = (RecyclerView) findViewById( R.id.rv_list);

        mRvCheckin.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvCheckin.setLayoutManager(linearLayoutManager);

        // Starts empty so the list can be attached at once; the entries arrive later through
        // mAdapter.setData in the request callback.
        List<HistoricoAgendamentoEntity.Data> listData = new ArrayList<>();

        mAdapter = new CheckinAgendamentoRecyclerViewAdapter(this, mBeneficiario.nome, listData,this);
        mRvCheckin.setAdapter( mAdapter );

        // Registra a abertura da página no evento Analytics
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_checkin_agendamento), false, this);

        loadHistoricoAgendamentos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadHistoricoAgendamentos(){
        showProgress();

        // Result 1 with entries shows them. Result 1 with a null or empty Data shows the server
        // Message, or the no-records text when Message is empty. Result 99 renews the login and
        // loads again, and any other result goes to the default form with Message or the HTTP
        // error text.
        mGlobals.mSyncService.getCheckinAgendamento(Globals.hashLogin, mBeneficiario.carteira, new Callback<HistoricoAgendamentoEntity>() {
            @Override
            public void success(HistoricoAgendamentoEntity historicoAgendamentoEntity, Response response) {
                // A null body changes nothing on screen; only the hideProgress call below runs for
                // it.
                if(historicoAgendamentoEntity != null) {
                   if (historicoAgendamentoEntity.Result == 1) {
                       if(historicoAgendamentoEntity.Data != null && historicoAgendamentoEntity.Data.size() > 0){
                           mAdapter.setData(historicoAgendamentoEntity.Data);

                           // Exibe os agendamentos
                           mInformacao.setVisibility(View.GONE);
                           mRvCheckin.setVisibility(View.VISIBLE);
                       }
                       else{
                           mInformacao.setText((!TextUtils.isEmpty(historicoAgendamentoEntity.Message) ? historicoAgendamentoEntity.Message : getString(R.string.nenhum_registro_encontrado)));
                           mInformacao.setVisibility( View.VISIBLE );

                           mRvCheckin.setVisibility( View.GONE );
                       }
                    }
                    else if( historicoAgendamentoEntity.Result == 99){
                        // Atualiza o login
                        atualizaLogin( true, new IAtualizaLoginCaller() {
                            // Repeats the whole load with the renewed login, which calls
                            // showProgress again for the new request.
                            @Override
                            public void success() {
                                // Carrega os agendamentos novamente
                                loadHistoricoAgendamentos();
                            }
                       });
                   }
                    else{
                        encaminhaFormularioPadrao(CheckinAgendamentoActivity.this, (!TextUtils.isEmpty(historicoAgendamentoEntity.Message) ? historicoAgendamentoEntity.Message : getString(R.string.http_error)) );
                    }
                }

                // Reached for every successful response, including a null body and the 99 and
                // error branches.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                // Skips the UI work when the activity is already closing by the time the request
                // fails.
                if (!isFinishing()) {
                    hideProgress();
                    encaminhaFormularioPadrao(CheckinAgendamentoActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onShowWarningShare(int action, Object params) {

    }

    @Override
    public void onShowWarningCopy(int action, Object params) {
    }

    @Override
    public void onShowWarningMessage(int action, Object params) {
        // Only action 99 from a warning dialog signs the user out through the drawer's exit path;
        // every other action is ignored.
        if( action == 99){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true );
        }
    }

    @Override
    public void onClick(HistoricoAgendamentoEntity.Data data, boolean showDesmarcar) {
    }
}
