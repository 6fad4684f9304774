/*
 * Shows a beneficiary's scheduled consultations and lets the user confirm presence, cancel one, or
 * start a new booking. onCreate builds the shimmer list, reads a numeric API version from service
 * configuration (defaulting to 2) and shows the telemedicine entry only for version 3; onResume
 * then loads the list from the sync service. Adapter clicks arrive in onClick, which opens a
 * two-choice bottom sheet; accepting it posts a confirmation or cancellation, and on success the
 * list is reloaded and a full-screen completion dialog is shown. All three server calls treat
 * Result 1 as success and Result 99 as a cue to refresh the login and repeat the same call.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.adapter.AgendamentoV2MinhasConsultasAdapter;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.CompletionFullScreen;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.entity.AgendamentoV2MinhaConsultaEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.PostCancelarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostConfirmarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as both the adapter's click caller and the warning-message caller. mBeneficiario supplies
 * the card number for loading and cancelling, and mVersao selects the endpoint version for those
 * same two calls; confirmation uses neither.
 */
public class AgendamentoV2MinhasConsultasActivity extends ProgressAppCompatActivity implements AgendamentoV2MinhasConsultasAdapter.IAgendamentoV2MinhasConsultasCaller, IShowWarningMessageCaller {
    private AgendamentoV2MinhasConsultasAdapter mAdapter;
    private ShimmerRecyclerViewX mListView;
    private AlertScreenCustom mInformacao;
    /**
     * Holds the most recent completion dialog so its button callbacks can dismiss it; each new
     * alert replaces the reference.
     */
    private CompletionFullScreen mCompletionDialog;
    private LinearLayout mLlTelemedicina;
    /**
     * API version read from service configuration; 3 turns on the telemedicine entry and the
     * plataforma field on cancellation, while a non-numeric value falls back to 2.
     */
    private int mVersao;

    /**
     * Beneficiary taken from the intent extra "beneficiario"; forwarded to the adapter and to the
     * new-booking and telemedicine screens.
     */
    private BeneficiarioEntity mBeneficiario;

    /**
     * Parses appointment strings in the dd/MM/yyyy HH:mm form for getData and getHora.
     */
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agendamento_v2_minhas_consultas, getString(R.string.analytics_agendamento_minhas_consultas));

        TitleCustom.setTitle(this, getString(R.string.minhas_consultas));

        // Replacing the locale's default pattern with a fixed one makes a string such as
        // "10/03/2024 14:30" parse the same way on any device.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        // Without a valid login the user is signed out and the rest of setup is skipped.
        if(!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        // The heading is changed to the beneficiary's first name only when one was passed in.
        if (mBeneficiario != null) {
            TextView tvTitulo = (TextView) findViewById(R.id.tv_titulo);
            tvTitulo.setText(getString(R.string.consultas_de) + " " + Utils.obterPrimeiroNome(mBeneficiario.nome));
        }

        mInformacao = (AlertScreenCustom) findViewById(R.id.alert_screen);

        mListView = (ShimmerRecyclerViewX) findViewById(R.id.list_agendamento);

        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter starts with an empty list and the shimmer placeholder stays on until the
        // first load callback hides it.
        mAdapter = new AgendamentoV2MinhasConsultasAdapter(this, new ArrayList<AgendamentoV2MinhaConsultaEntity.Data>(), mBeneficiario, this);
        mListView.setAdapter(mAdapter);
        mListView.showShimmerAdapter();

        Button btnAgendar = (Button) findViewById(R.id.btn_novo_agendamento);
        btnAgendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNovoAgendamento();
            }
        });

        String resultado = Globals.getValorConfigServico(2020, "versao");
        // A configured value of "3" gives 3; an empty or non-numeric value gives 2.
        mVersao = Validacao.isNumeric(resultado) ? Integer.valueOf(resultado) : 2;

        mLlTelemedicina = (LinearLayout)findViewById(R.id.ll_telemedicina);
        // The telemedicine entry is visible only for version 3 and opens its screen with the same
        // beneficiary.
        mLlTelemedicina.setVisibility(mVersao == 3 ? View.VISIBLE : View.GONE);
        mLlTelemedicina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AgendamentoV2MinhasConsultasActivity.this, TelemedicinaMinhasConsultaMKActivity.class);
                it.putExtra("beneficiario", mBeneficiario);
                startActivity(it);
            }
        });

        Globals.logEventAnalytics(getString(R.string.access_page), getString(R.string.page), getString(R.string.analytics_agendamento_minhas_consultas), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume is also the first load after onCreate, and refreshes the list
        // when the user returns from the booking or telemedicine screens.
        loadHistoricoAgendamentos();
    }

    /**
     * Fetches the consultations for the beneficiary's card. A non-empty Data list replaces the
     * adapter contents and shows the list; an empty or missing list hides the list and shows the
     * server's Message in the alert view instead.
     */
    private void loadHistoricoAgendamentos() {
        mGlobals.mSyncService.getAgendamentoMinhasConsultas(mVersao, Globals.hashLogin, mBeneficiario.carteira,
                new Callback<AgendamentoV2MinhaConsultaEntity>() {
                    @Override
                    public void success(AgendamentoV2MinhaConsultaEntity resposta, Response response) {
                        if (resposta != null) {
                            if (resposta.Result == 1) {
                                if (resposta.Data != null && resposta.Data.size() > 0) {
                                    mAdapter.setData(resposta.Data);
                                    mInformacao.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                } else {
                                    mInformacao.setText(resposta.Message);
                                    mInformacao.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else if (resposta.Result == 99) {
                                // On Result 99 the login is refreshed and this method runs again;
                                // the shimmer is hidden below right away and the retry does not
                                // show it again.
                                atualizaLogin(true, new IAtualizaLoginCaller() {
                                    @Override
                                    public void success() {
                                        loadHistoricoAgendamentos();
                                    }
                                });
                            } else {
                                // Any other Result is handed to encaminhaFormularioPadrao.
                                encaminhaFormularioPadrao(AgendamentoV2MinhasConsultasActivity.this);
                            }
                        }
                        // Runs for every successful response, including a null body, so the
                        // placeholder does not outlive the reply.
                        mListView.hideShimmerAdapter();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Skipped when the activity is finishing, so no views are touched on a
                        // closing screen.
                        if (!isFinishing()) {
                            mListView.hideShimmerAdapter();
                            encaminhaFormularioPadrao(AgendamentoV2MinhasConsultasActivity.this);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action follows the same path as the new-booking button.
        if (item.getItemId() == R.id.action_add) {
            startNovoAgendamento();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the new-booking screen unless service configuration blocks booking; when blocked, a
     * warning shows the configured alert text, and nothing happens if that text is empty.
     */
    private void startNovoAgendamento() {
        if (!Globals.getConfigServicoBloqueia(2020, "bloqueia_agendamento")) {
            Intent it = new Intent(this, AgendamentoV2NovaConsultaActivity.class);
            it.putExtra("beneficiario", mBeneficiario);
            startActivity(it);
        } else {
            String msg = Globals.getValorConfigServico(2020, "alerta");
            if(!TextUtils.isEmpty(msg)) {
                new ShowWarningMessage(this, msg);
            }
        }
    }

    /**
     * Posts a presence confirmation for one appointment. Progress is shown before the call and
     * hidden in each success branch and in a failure that arrives while the activity is still
     * open.
     */
    public void onClickConfirmar(final AgendamentoV2MinhaConsultaEntity.Data hist) {
        showProgress();

        // Sends the item's atendimentoData string as it came from the list, together with its id.
        PostConfirmarConsultaEntity confirmarConsulta = new PostConfirmarConsultaEntity(hist.atendimentoData, hist.id);

        mGlobals.mSyncService.postConfirmarConsulta(Globals.hashLogin, confirmarConsulta,
                new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity resposta, Response response) {
                        hideProgress();

                        if (resposta != null) {
                            if (resposta.Result == 1) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_confirmou_consulta), true, AgendamentoV2MinhasConsultasActivity.this);
                                // The list reload runs behind the success dialog, so the refreshed
                                // list is there once the dialog is dismissed.
                                loadHistoricoAgendamentos();

                                onOpenAlertConfirmacao(true);
                            } else if (resposta.Result == 99) {
                                // Result 99 refreshes the login and repeats the confirmation with
                                // the same appointment, which shows progress again.
                                atualizaLogin(true, new IAtualizaLoginCaller() {
                                    @Override
                                    public void success() {
                                        onClickConfirmar(hist);
                                    }
                                });
                            } else {
                                Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_confirmou_consulta), AgendamentoV2MinhasConsultasActivity.this);
                                onOpenAlertConfirmacao(false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_confirmou_consulta), AgendamentoV2MinhasConsultasActivity.this);

                            hideProgress();
                            onOpenAlertConfirmacao(false);
                        }
                    }
                });
    }

    /**
     * Cancels an appointment by id and card number; for version 3 the request also carries the
     * appointment's plataforma. Result handling mirrors onClickConfirmar: reload and success alert
     * on 1, login refresh and retry on 99, error alert on anything else or on a network failure.
     */
    public void onClickCancelar(final AgendamentoV2MinhaConsultaEntity.Data hist) {
        showProgress();

        PostCancelarConsultaEntity.Request cancelarConsulta = mVersao == 3 ?
                new PostCancelarConsultaEntity.Request(hist.id, mBeneficiario.carteira, hist.plataforma) :
                new PostCancelarConsultaEntity.Request(hist.id, mBeneficiario.carteira);
        // mVersao is passed along so the service call and the request shape stay on the same
        // version.
        mGlobals.mSyncService.postAgendamentoCancelarConsulta(mVersao, Globals.hashLogin, cancelarConsulta,
                new Callback<PostCancelarConsultaEntity.Response>() {
                    @Override
                    public void success(PostCancelarConsultaEntity.Response resposta, Response response) {
                        hideProgress();

                        if (resposta != null) {
                            if (resposta.Result == 1) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_cancelou_consulta), true, AgendamentoV2MinhasConsultasActivity.this);
                                loadHistoricoAgendamentos();

                                onOpenAlertCancelamento(true);
                            } else if (resposta.Result == 99) {
                                atualizaLogin(true, new IAtualizaLoginCaller() {
                                    @Override
                                    public void success() {
                                        onClickCancelar(hist);
                                    }
                                });
                            } else {
                                Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_cancelou_consulta), AgendamentoV2MinhasConsultasActivity.this);
                                onOpenAlertCancelamento(false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_cancelou_consulta), AgendamentoV2MinhasConsultasActivity.this);

                            hideProgress();
                            onOpenAlertCancelamento(false);
                        }
                    }
                });
    }

    /**
     * Turns a dd/MM/yyyy HH:mm string into epoch milliseconds in the device time zone, so an input
     * whose time part is 14:30 yields that local instant; an unparseable string returns 0, which
     * callers cannot tell apart from the epoch itself.
     */
    public long getData(String data) {
        try {
            Date date = mFormatDate.parse(data);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            return cal.getTimeInMillis();
        } catch (ParseException e) {
        }
        return 0;
    }

    /**
     * Uses the same mFormatDate as getData, so both accept exactly the same strings.
     */
    public long getHora(String data) {
        try {
            Date date = mFormatDate.parse(data);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Hour and minute are combined as hour * 100 + minute, so "10/03/2024 14:30"
            // gives 1430 and "10/03/2024 10:15" gives 1015. A string that does not match the
            // pattern gives 0.
            return cal.get(Calendar.HOUR_OF_DAY) * 100L + cal.get(Calendar.MINUTE);
        } catch (ParseException e) {
        }
        return 0;
    }

    /**
     * Adapter callback: isCancelar picks between a confirmation sheet, whose text is filled with
     * the appointment date, place and doctor, and a cancellation sheet tinted with SA_60. Only the
     * positive choice acts; the other choice just closes the sheet. A null item is ignored.
     */
    @Override
    public void onClick(final AgendamentoV2MinhaConsultaEntity.Data hist, boolean isCancelar) {
        if (hist != null) {
            if (!isCancelar) {
                String descCompleta = getString(R.string.voce_esta_confirmar_sua_presenca_em_um_consulta_agendada_para_dia_deseja_seguir_com_confirmacao, hist.atendimentoData, hist.localAtendimento, hist.doutorNome);

                BottomSheetDuplaEscolhaDialog modal = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.confirmacao_presenca_em_consulta_medica),
                        descCompleta, getString(R.string.confirmar), getString(R.string.voltar), 0, true);
                modal.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                    @Override
                    public void respostaOk(int tipo) {
                        onClickConfirmar(hist);
                    }

                    @Override
                    public void respostaCancelar(int tipo) {
                    }
                });
                modal.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
            } else {
                BottomSheetDuplaEscolhaDialog modal = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.deseja_cancelar_agendamento),
                        getString(R.string.imprevistos_acontecem_nos_entendemos_mas_precisamos_que_voce_tenha_certeza_desta_acao),
                        getString(R.string.sim_desejo_cancelar), getString(R.string.nao_quero_manter),
                        ColorStateList.valueOf(getResources().getColor(R.color.SA_60)), null,
                        false, true);
                modal.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                    @Override
                    public void respostaOk(int tipo) {
                        onClickCancelar(hist);
                    }

                    @Override
                    public void respostaCancelar(int tipo) {
                    }
                });
                modal.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
            }
        }
    }

    @Override
    public void onShowWarningMessage(int intentAction, Object outroAction) {
        // Warning action 99 signs the user out; other actions do nothing here.
        if (intentAction == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
    }

    /**
     * Copy and share actions from warnings have no effect on this screen.
     */
    @Override
    public void onShowWarningCopy(int intent, Object outro) {

    }

    @Override
    public void onShowWarningShare(int intent, Object outro) {

    }

    /**
     * Builds the full-screen result for a confirmation. Success offers two buttons, back to the
     * list and then home; failure offers only a home button. Several style arguments switch
     * between 0 for success and 1 for failure.
     */
    private void onOpenAlertConfirmacao(final boolean isSuccess) {
        mCompletionDialog = new CompletionFullScreen(this, isSuccess ? 0 : 1,
                getString(R.string.minhas_consultas), isSuccess ? getString(R.string.presenca_confirmada_com_sucesso) : getString(R.string.falha_na_confirmacao_de_presenca),
                isSuccess ? getString(R.string.sua_presenca_foi_confirmada_com_sucesso_e_voce_sera_notificado_sobre_sua_consulta) : getString(R.string.sua_confirmacao_de_presenca_nao_pode_ser_realizado),
                isSuccess ? getString(R.string.ir_a_minhas_consultas) : getString(R.string.voltar_a_home),
                isSuccess ? getString(R.string.voltar_a_home) : null,
                true, isSuccess ? 0 : 1, null,
                new CompletionFullScreen.ICompletionFullScreenCaller() {
                    @Override
                    public void onDialogAction1(int tipoCall, Object answer) {
                        // tipoCall 0 only closes the dialog; any other value posts VoltarHomeEB
                        // and leaves this screen.
                        if (tipoCall == 0)
                            mCompletionDialog.mAlertDialog.dismiss();
                        else {
                            // Posting VoltarHomeEB(true) before onBackPressed lets any EventBus
                            // subscriber react while this screen closes.
                            VoltarHomeEB voltarHome = new VoltarHomeEB(true);
                            EventBus.getDefault().post(voltarHome);

                            onBackPressed();
                        }
                    }

                    @Override
                    public void onDialogAction2(int tipoCall, Object answer) {
                        VoltarHomeEB voltarHome = new VoltarHomeEB(true);
                        EventBus.getDefault().post(voltarHome);

                        onBackPressed();
                    }
                });
    }

    /**
     * Cancellation result dialog: both outcomes show the same two buttons, while the title, text,
     * icon (vd_calendar or vd_restric) and tint (HP_LIGHTER or SA_20) follow isSuccess.
     */
    private void onOpenAlertCancelamento(final boolean isSuccess) {
        mCompletionDialog = new CompletionFullScreen(this, 3,
                getString(R.string.minhas_consultas), isSuccess ? getString(R.string.seu_cancelamento_foi_concluido) : getString(R.string.desculpe_mas_este_agendamento_nao_pode_ser_cancelado),
                isSuccess ? getString(R.string.sua_consulta_agendada_foi_cancelada_como_solicitado_e_voce_pode_fazer_um_novo_agendamento_de_consultas_pelo_aplicativo)
                        : getString(R.string.por_favor_aguarde_alguns_instantes_e_tente_realizar_o_cancelamento_novamente),
                getString(R.string.voltar_a_minhas_consultas),
                getString(R.string.voltar_a_home),
                true, 0, null,
                isSuccess ? R.drawable.vd_calendar : R.drawable.vd_restric, isSuccess ? R.color.HP_LIGHTER : R.color.SA_20,
                new CompletionFullScreen.ICompletionFullScreenCaller() {
                    @Override
                    public void onDialogAction1(int tipoCall, Object answer) {
                        if (tipoCall == 0) {
                            mCompletionDialog.mAlertDialog.dismiss();
                        } else {
                            VoltarHomeEB voltarHome = new VoltarHomeEB(true);
                            EventBus.getDefault().post(voltarHome);

                            onBackPressed();
                        }
                    }

                    @Override
                    public void onDialogAction2(int tipoCall, Object answer) {
                        // Unlike the confirmation dialog's second action, this one dismisses the
                        // dialog before posting the event and going back.
                        mCompletionDialog.mAlertDialog.dismiss();

                        VoltarHomeEB voltarHome = new VoltarHomeEB(true);
                        EventBus.getDefault().post(voltarHome);

                        onBackPressed();
                    }
                });
    }
}
