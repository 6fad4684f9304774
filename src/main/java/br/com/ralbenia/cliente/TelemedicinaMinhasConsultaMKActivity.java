/*
 * Lists the signed-in user's telemedicine appointments and turns each row action into a dialog or
 * a sync-service call: opening a consultation, cancelling or rescheduling, confirming, check-in,
 * attaching a file, resending prescriptions and opening the rating screen. loadMinhasConsultas
 * fills the adapter and, while the activity is resumed, starts a Timer that polls doctor status
 * for flagged rows every ten seconds. onPause cancels that timer, and onResume restarts it and
 * reloads the list. mCurrentCompromisso carries the chosen appointment across the speedtest
 * disclaimer, the registration-data dialog and the form activity result. Across the service
 * callbacks, Result 1 is treated as success, and Result 99 runs atualizaLogin and then repeats the
 * same call.
 */
package br.com.ralbenia.cliente;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.TelemedicinaCompromissosMKRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.AlertFullScreenTelemedicina;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.BottomSheetOnboardingFragment;
import br.com.ralbenia.cliente.dialog.BottomSheetOnboardingFragment.OnboardingPagerAdapter.OnboardingItem;
import br.com.ralbenia.cliente.dialog.ConfirmaAgendaDialogFragment;
import br.com.ralbenia.cliente.dialog.DadosCadastraisDialogFragment;
import br.com.ralbenia.cliente.dialog.IDadosCadastraisDialogCaller;
import br.com.ralbenia.cliente.dialog.IniciarAtendimentoDialogFragment;
import br.com.ralbenia.cliente.dialog.NewDuplaEscolhasDialog;
import br.com.ralbenia.cliente.dialog.OkDialog;
import br.com.ralbenia.cliente.dialog.TelemedicinaSuporteDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.CheckinResponseEntity;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.MedicoStatusEntity;
import br.com.ralbenia.cliente.entity.ReenvioPrescricaoEntity;
import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendaCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAnexoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaCompromissosEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaCompromissosEntity.Appointment;
import br.com.ralbenia.cliente.entity.TelemedicinaFinalizarChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSalaAtendimentoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowPermissionsDialog;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements several caller interfaces, so the adapter rows, the attachment dialog, the alert
 * screen and the registration-data dialog all report back into this one activity.
 */
public class TelemedicinaMinhasConsultaMKActivity extends ProgressAppCompatActivity implements
        IShowWarningMessageCaller, TelemedicinaCompromissosMKRecyclerViewAdapter.ITelemedicinaCompromissoCaller,
        IniciarAtendimentoDialogFragment.IIniciarAtendimentoDialogCaller,
        AlertFullScreenTelemedicina.IAlertFullScreenCallerTelemedicina,
        IDadosCadastraisDialogCaller {
    /**
     * Shown in place of the list when the server returns no appointments, and hidden again when
     * rows arrive.
     */
    private AlertScreenCustom mAlertScreen;
    private RecyclerView mRvCompromissos;
    private FloatingActionButton btnWhatsapp;

    /**
     * Starts with an empty list in init; setData replaces its rows after each successful load, and
     * the polling snapshot keys rows by their position in it.
     */
    private TelemedicinaCompromissosMKRecyclerViewAdapter mAdapter;
    /**
     * Created in onCreate with the "dd/MM/yyyy HH:mm" pattern and read only by getData.
     */
    private SimpleDateFormat mFormatDate;
    /**
     * Set together with mClinicaId in onClickAnexar, because the picker or camera result arrives
     * later in onActivityResult without them, and sendAnexoAppointment reads both fields then.
     */
    private long mAppointmentId;
    private String mClinicaId;
    /**
     * Created lazily on first use by pickerPhoto or pickerFile and kept, since onActivityResult
     * needs the same instance to resolve the returned Uri.
     */
    private PickerFile mPickerFile;
    /**
     * Created lazily by takePhoto; onActivityResult reads the photo path and name it holds after
     * the camera returns.
     */
    private TakePicture mTakePicture;
    /**
     * Read from the "beneficiario" intent extra and may be null; requests then send an empty
     * carteira string.
     */
    private BeneficiarioEntity mCarteira;
    /**
     * The attachment dialog currently shown, or null; onResume reloads the list only while this is
     * null, and several callbacks dismiss and clear it.
     */
    private IniciarAtendimentoDialogFragment mIniciarAtendimentoFragment;
    /**
     * Becomes true on the first onPause, so onResume restarts polling only after a pause; on the
     * first resume, loadMinhasConsultas starts the timer itself.
     */
    private boolean mWasRedirected;
    /**
     * Appointment held between a prompt and its answer, read by onDialogSuccessMessage and,
     * through getOnReturnParam, by onActivityResult for request code 5.
     */
    private TelemedicinaCompromissosEntity.Appointment mCurrentCompromisso;

    private Timer mTimerAtendimento = null;
    /**
     * True while timerStatusMedico is dispatching requests; a timer tick that finds it true skips
     * its round.
     */
    private boolean mRunning;

    private static final int TAG_FALHOU = 0;
    private static final int TAG_SUCESSO = 1;

    /**
     * Timer.cancel drops all pending ticks and may be called again on an already cancelled timer,
     * so repeated calls from onPause and startTimerStatusMedico are harmless; the field itself is
     * not cleared.
     */
    private void cancelTimerStatusMedico() {
        if (mTimerAtendimento != null) {
            mTimerAtendimento.cancel();
        }
    }

    /**
     * Polls the doctor status of the listed appointments every 10 seconds.
     */
    private void startTimerStatusMedico() {
        // With no rows there is nothing to poll and no Timer is created.
        if (mAdapter.getItemCount() < 1) {
            return;
        }

        // Stops any earlier timer first, so two timers never poll the same rows at once after a
        // reload or resume.
        cancelTimerStatusMedico();
        mRunning = false;

        // Snapshot of adapter position to appointment, taken once per start, so a later setData
        // needs a restart to be polled. For example, with three rows where only rows 0 and 2 have
        // exibirStatusMedico set, the keys are {0, 2}, and notifyItemChanged later targets exactly
        // those rows.
        final Hashtable<Integer, Appointment> itens = new Hashtable<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final Appointment appointment = mAdapter.getItem(i);
            if (appointment != null && appointment.exibirStatusMedico) {
                itens.put(i, appointment);
            }
        }

        // The first round runs 500 ms after scheduling and then every 10,000 ms, on the Timer's
        // own background thread rather than the UI thread.
        mTimerAtendimento = new Timer();
        mTimerAtendimento.schedule(new TimerTask() {
            @Override
            public void run() {
                // The guard skips a tick only while a previous round is still in its dispatch
                // loop.
                if (!mRunning)
                    timerStatusMedico(itens);
            }
        }, 500, 10 * 1000);
    }

    /**
     * Issues one asynchronous status request per snapshot entry. Callback-style Retrofit calls
     * return before their responses arrive, so mRunning covers only the dispatch loop and not the
     * time spent waiting for answers.
     */
    private void timerStatusMedico(Hashtable<Integer, Appointment> itens) {
        mRunning = true;
        for (Enumeration<Integer> key = itens.keys(); key.hasMoreElements(); ) {
            final Integer idx = key.nextElement();
            getStatusMedico(idx, itens.get(idx));
        }

        mRunning = false;
    }

    /**
     * Fetches the status for appointment.doctorId and stores it on the appointment itself; the
     * adapter row at idxAdapter is redrawn only when the stored status actually changes.
     */
    private void getStatusMedico(final int idxAdapter, final Appointment appointment) {
        mGlobals.mSyncService.getStatusMedico(mGlobals.hashLogin, appointment.doctorId, new Callback<MedicoStatusEntity>() {
            @Override
            public void success(MedicoStatusEntity medicoStatusEntity, Response response) {
                // Only a null body or Result 1 is acted on; any other result code leaves the last
                // known status in place.
                if (medicoStatusEntity == null || medicoStatusEntity.Result == 1) {
                    // Missing data clears the status, but it returns early when the status is
                    // already null, so an unchanged empty status causes no redraw.
                    if (medicoStatusEntity == null || medicoStatusEntity.Data == null) {
                        if (appointment.statusMedico == null) return;
                        appointment.statusMedico = null;
                        mAdapter.notifyItemChanged(idxAdapter);
                    } else if (!medicoStatusEntity.equals(appointment.statusMedico)) {
                        appointment.statusMedico = medicoStatusEntity;
                        mAdapter.notifyItemChanged(idxAdapter);
                    }
                }
            }

            // Errors are ignored; the next ten-second tick simply asks again.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_telemedicina_minhas_consulta,
                getString(R.string.analytics_telemedicina_minhas_consultas));

        // An invalid login signs out and returns before init, so none of the views, the adapter or
        // the formatter are set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, TelemedicinaMinhasConsultaMKActivity.this, true);
            return;
        }

        // Reuses the default-locale formatter instance with an explicit pattern, so parsing
        // depends on that pattern and on the device's default time zone.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        Intent it = getIntent();
        // The extra is optional; later requests send an empty carteira when it is absent.
        mCarteira = (BeneficiarioEntity) it.getSerializableExtra("beneficiario");

        init();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_telemedicina_minhas_consultas), false, TelemedicinaMinhasConsultaMKActivity.this);
    }

    /**
     * Wires the list to an empty adapter, chooses the support button behaviour from service
     * configuration, then triggers the first load.
     */
    private void init() {
        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        mAdapter = new TelemedicinaCompromissosMKRecyclerViewAdapter(this, new ArrayList<Appointment>(), this);

        mRvCompromissos = (RecyclerView) findViewById(R.id.rv_minhas_consultas);
        // A single-column grid, so the list shows one appointment per row.
        mRvCompromissos.setLayoutManager(new GridLayoutManager(this, 1));
        mRvCompromissos.setAdapter(mAdapter);
        mRvCompromissos.setVisibility(View.VISIBLE);

        btnWhatsapp = findViewById(R.id.btn_whatsapp);
        // A non-empty "webchat_suporte" value turns the button into the in-app support dialog with
        // its own icon and tint. Otherwise the button opens WhatsApp with the configured number
        // and message, keeping the layout's default look.
        if (!TextUtils.isEmpty(Globals.getValorConfigServico(2200, "webchat_suporte"))) {
            btnWhatsapp.setImageDrawable(getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.HS_LIGHT)));
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporte();
                }
            });
        } else {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuporteWpp();
                }
            });
        }

        loadMinhasConsultas();
    }

    /**
     * Row-level support actions reuse the same handlers as the floating button.
     */
    @Override
    public void onClickSuporte() {
        openSuporte();
    }

    @Override
    public void onClickSuporteWpp() {
        openSuporteWpp();
    }

    /**
     * The dialog only shows options; support is started through Globals only when the dialog
     * reports its positive response.
     */
    private void openSuporte() {
        final TelemedicinaSuporteDialog suporteDialog = TelemedicinaSuporteDialog.newInstance();
        suporteDialog.setCaller(new TelemedicinaSuporteDialog.iResponseSuporteTelemedicina() {
            @Override
            public void respostaSuporteTelemedicina() {
                Globals.iniciarSuporteTelemedicina(TelemedicinaMinhasConsultaMKActivity.this);
            }
        });
        suporteDialog.show(getSupportFragmentManager(), "TelemedicinaSuporteDialog");
    }

    /**
     * Number and prefilled message both come from service configuration and are passed through
     * unchanged.
     */
    private void openSuporteWpp() {
        Phone.iniciarWhatsAppWithMessage(TelemedicinaMinhasConsultaMKActivity.this,
                Globals.getValorConfigServico(2200, "whatsapp"),
                Globals.getValorConfigServico(2200, "whatsapp_mensagem"));
    }

    /**
     * Sends the device time-zone ID and the beneficiary carteira, or an empty string when there is
     * none. On success it either shows the alert screen or fills the adapter, and it starts
     * polling only when the activity is at least RESUMED, because a load finishing in the
     * background would otherwise leave a timer running after onPause.
     */
    private void loadMinhasConsultas() {
        showProgressWheel();
        mGlobals.mSyncService.getTelemedicinaMinhasConsultas(mGlobals.hashLogin,
                TimeZone.getDefault().getID(),
                mCarteira == null ? "" : mCarteira.carteira,
                new Callback<TelemedicinaCompromissosEntity>() {
                    @Override
                    public void success(TelemedicinaCompromissosEntity telemedicinaCompromissosEntity, Response response) {
                        // Hidden before any branch, so the early return on null data also leaves
                        // the progress wheel off.
                        hideProgressWheel();
                        if (telemedicinaCompromissosEntity.Result == 1) {
                            // A successful response without data leaves the list and alert screen
                            // exactly as they were.
                            if (telemedicinaCompromissosEntity.Data == null) return;

                            // A server-sent bottom sheet is shown whether or not the appointment
                            // list is empty.
                            if(telemedicinaCompromissosEntity.Data.alertBottomSheet != null){
                                exibirModalBottomSheet(telemedicinaCompromissosEntity.Data.alertBottomSheet);
                            }

                            if (telemedicinaCompromissosEntity.Data.appointments == null ||
                                    telemedicinaCompromissosEntity.Data.appointments.isEmpty()) {
                                // Prefers the server message for the empty state and falls back to
                                // the local "no records" text.
                                String message = telemedicinaCompromissosEntity.Message;
                                if (TextUtils.isEmpty(message)) {
                                    message = getString(R.string.nenhum_registro_encontrado);
                                }

                                mAlertScreen.setText(message);
                                mAlertScreen.setVisibility(View.VISIBLE);
                                mRvCompromissos.setVisibility(View.GONE);
                            } else {
                                mAdapter.setData(telemedicinaCompromissosEntity.Data.appointments);
                                mAlertScreen.setVisibility(View.GONE);
                                mRvCompromissos.setVisibility(View.VISIBLE);
                                // A load that ends while paused skips the timer; onResume starts
                                // it later, because mWasRedirected is true after that pause.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                                    startTimerStatusMedico();
                            }
                        } else if (telemedicinaCompromissosEntity.Result == 99)
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadMinhasConsultas();
                                }
                            });
                        else
                            new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this, telemedicinaCompromissosEntity.Message);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Skips all UI work once the activity is finishing; otherwise the error
                        // text goes to encaminhaFormularioPadrao.
                        if (!isFinishing()) {
                            hideProgressWheel();
                            encaminhaFormularioPadrao(TelemedicinaMinhasConsultaMKActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Opens a check-in sheet for every appointment with enableCheckIn set, so several such
     * appointments open several sheets in turn.
     */
    private void checkCheckin(TelemedicinaCompromissosEntity telemedicinaCompromissosEntity){
        for (Appointment appointment : telemedicinaCompromissosEntity.Data.appointments) {
            if(appointment.enableCheckIn){
                exibirModalCheckinNormal(appointment);
            }
        }
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm" date; returns 0 if it cannot be parsed.
     */
    public long getData(String s) {
        // Zero is the result when parsing fails.
        long data = 0;

        try {
            Date date = mFormatDate.parse(s);
            // Converting through Calendar gives the same instant as the parsed Date, read in the
            // device's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            data = cal.getTimeInMillis();
        } catch (ParseException ignored) {
        }

        return data;
    }

    /**
     * Only warning type 99 acts, by signing the user out; every other type is ignored.
     */
    @Override
    public void onShowWarningMessage(int type, Object param) {
        if (type == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, TelemedicinaMinhasConsultaMKActivity.this, true);
        }
    }

    /**
     * With reagendar set, a confirmation dialog leads to cancel-then-reschedule; without it, the
     * cancel bottom sheet is shown instead.
     */
    @Override
    public void onClickCancel(Appointment appointment, boolean reagendar) {
        // The request only feeds the dialog's display; the confirm callback ignores the request it
        // receives and acts on the captured appointment.
        final TelemedicinaAgendarEntity.Request request = new TelemedicinaAgendarEntity.Request(appointment.id,
                appointment.appointmentDate);

        if (reagendar) {
            // Inside this branch reagendar is true, so each ternary selects the rescheduling
            // texts.
            ConfirmaAgendaDialogFragment.newInstance(request,
                    getString(reagendar ? R.string.deseja_reagendar_consulta : R.string.deseja_cancelar_consulta),
                    getString(R.string.voltar),
                    getString(reagendar ? R.string.reagendar_consulta : R.string.sim_cancelar),
                    new ConfirmaAgendaDialogFragment.IConfirmaAgendaDialogCaller() {

                        @Override
                        public void onClickConfirmar(TelemedicinaAgendarEntity.Request mRequest) {
                            cancelarAgendamento(appointment, reagendar);
                        }

                        // Parcelable methods required by the dialog's caller interface; nothing is
                        // written to the parcel.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(getSupportFragmentManager(), "ConsultaFragment");
        } else {
            exibirModalCancelar(appointment, reagendar);
        }
    }

    /**
     * Asks before cancelling, with a red tint on the action; only the OK answer calls
     * cancelarAgendamento, and the flag is passed through unchanged.
     */
    private void exibirModalCancelar(final Appointment appointment, boolean reagendar){
        final BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.voce_deseja_cancelar_a_consulta),
                getString(R.string.imprevistos_acontecem_e_nos_entendemos),
                getString(R.string.cancelar_o_agendamento),
                getString(R.string.manter_a_consulta),
                ColorStateList.valueOf(getResources().getColor(R.color.color_tickmark_enable_red)),
                null,
                true,
                true);
        dialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaCancelar(int variante) {

            }

            @Override
            public void respostaOk(int variante) {
                cancelarAgendamento(appointment, reagendar);
            }
        });

        dialog.show(getSupportFragmentManager(), "modalCancelar");
    }

    /**
     * Message-only sheet where both answers do nothing; the callers pass icon 1 after a successful
     * cancellation and 0 after a failure.
     */
    private void exibirModalCancelar(String title, String message, String okTitle, int icon, boolean dismissDialog){
        final BottomSheetDuplaEscolhaDialog dialog = BottomSheetDuplaEscolhaDialog.newInstance(title,
                message,
                okTitle,
                icon,
                dismissDialog);
        dialog.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaCancelar(int variante) {

            }

            @Override
            public void respostaOk(int variante) {

            }
        });

        dialog.show(getSupportFragmentManager(), "modalCancelar");
    }

    /**
     * Posts the appointment id and patient id to the appointment's clinic. On Result 1 it either
     * starts rescheduling or shows the success sheet, and it reloads the list in both cases,
     * because the cancelled appointment has changed state on the server.
     */
    private void cancelarAgendamento(final Appointment appointment, final boolean reagendar) {
        showProgressWheel();
        final TelemedicinaAgendaCancelarEntity.Request mRequest = new TelemedicinaAgendaCancelarEntity
                .Request(appointment.id,
                appointment.patientId);

        mGlobals.mSyncService.postTelemedicinaAgendaCancelar(mGlobals.hashLogin,
                mRequest,
                appointment.clinicaId,
                new Callback<TelemedicinaAgendaCancelarEntity.Response>() {
                    @Override
                    public void success(TelemedicinaAgendaCancelarEntity.Response telemedicinaAgendaCancelarResponse, Response response) {
                        hideProgressWheel();
                        if (telemedicinaAgendaCancelarResponse.Result == 1) {
                            if (reagendar) {
                                reagendarConsultaTelemedicina(appointment);
                                // Assigned after the reschedule call, so whatever gate that call
                                // hits, the pending disclaimer or registration-data flow later
                                // finds this appointment in mCurrentCompromisso.
                                mCurrentCompromisso = appointment;
                            } else {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_telemedicina_cancelou_consulta_agendada),
                                        false,
                                        TelemedicinaMinhasConsultaMKActivity.this);
                                exibirModalCancelar(getString(R.string.seu_cancelamento_foi_concluido),
                                        getString(R.string.sua_consulta_telemedicina_foi_cancelada_conforme_solicitado),
                                        getString(R.string.ok),
                                        1,
                                        true);
                            }

                            loadMinhasConsultas();
                        } else if (telemedicinaAgendaCancelarResponse.Result == 99) {
                            // Refreshes the login and then retries the same cancellation with the
                            // same flag.
                            atualizaLogin(false, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    cancelarAgendamento(appointment, reagendar);
                                }
                            });
                        } else {
                            // A server-provided bottom sheet takes priority; its OK reloads the
                            // list and its cancel returns to MainActivity. The local failure sheet
                            // is shown only when no sheet data came back.
                            if(telemedicinaAgendaCancelarResponse.AlertData != null &&
                                    telemedicinaAgendaCancelarResponse.AlertData.bottomSheetData != null){
                                exibirModalBottomSheet(telemedicinaAgendaCancelarResponse.AlertData.bottomSheetData.title,
                                        telemedicinaAgendaCancelarResponse.AlertData.bottomSheetData.message,
                                        telemedicinaAgendaCancelarResponse.AlertData.bottomSheetData.okTitle,
                                        telemedicinaAgendaCancelarResponse.AlertData.bottomSheetData.cancelTitle);
                            }else {
                                Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_cancelou_consulta_agendada),
                                        TelemedicinaMinhasConsultaMKActivity.this);
                                exibirModalCancelar(getString(R.string.desculpe_seu_cancelamento_nao_pode_ser_concluido),
                                        getString(R.string.por_favor_aguarde_cancelar),
                                        getString(R.string.ok),
                                        0,
                                        true);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network failures record the same analytics error and show the same
                        // failure sheet as a rejected cancellation, unless the activity is
                        // finishing.
                        if(!isFinishing()) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_cancelou_consulta_agendada), TelemedicinaMinhasConsultaMKActivity.this);
                            hideProgressWheel();
                            exibirModalCancelar(getString(R.string.desculpe_seu_cancelamento_nao_pode_ser_concluido),
                                    getString(R.string.por_favor_aguarde_cancelar),
                                    getString(R.string.ok),
                                    0,
                                    true);
                        }
                    }
                });
    }

    /**
     * When the speedtest disclaimer was confirmed earlier, the consultation opens at once.
     * Otherwise the appointment is parked and disclaimer type 3 is shown, and
     * onDialogSuccessMessage case 3 opens it once the user accepts.
     */
    @Override
    public void onClick(final Appointment appointment) {
        if (mGlobals.isTelemedicinaSpeedtestConfirm()) {
            openConsulta(appointment);
            // Cleared because this path needs no parked appointment.
            mCurrentCompromisso = null;
        } else {
            mCurrentCompromisso = appointment;
            ShowPermissionsDialog.showDialogDisclaimerSpeedtest(3, false, this, this);
        }
    }

    /**
     * Starts the consultation through SpeedtestActivity, passing the appointment id, the clinic id
     * and fixed flags as extras; rescheduling uses tipoAtendimento 1 in onDialogSuccessMessage
     * instead of 2.
     */
    private void openConsulta(Appointment appointment) {
        Intent activitySpeedTest = new Intent(TelemedicinaMinhasConsultaMKActivity.this, SpeedtestActivity.class);
        activitySpeedTest.putExtra("tipoAtendimento", 2);
        activitySpeedTest.putExtra("acessoPush", true);
        activitySpeedTest.putExtra("appointmentId", appointment.id);
        activitySpeedTest.putExtra("clinicaId", appointment.clinicaId);
        activitySpeedTest.putExtra("agendado", true);

        startActivity(activitySpeedTest);
    }

    /**
     * Stores the id and clinic for the later upload, then opens the attachment dialog; a null
     * appointment does nothing.
     */
    @Override
    public void onClickAnexar(Appointment appointment) {
        if (appointment != null) {
            mAppointmentId = appointment.id;
            mClinicaId = appointment.clinicaId;
            startIniciaAtendimento(appointment.id, appointment.clinicaId);
        }
    }

    /**
     * Asks the server to resend the appointment's prescriptions. Result 1 shows a fixed success
     * text, while Result 99 and any other code both just show the server message, with no login
     * refresh or retry.
     */
    @Override
    public void onClickReenviarPrescricoes(Appointment appointment) {
        if (appointment != null) {
            showProgressWheel();
            mGlobals.mSyncService.getResendPrescricao(mGlobals.hashLogin,
                    appointment.id,
                    appointment.clinicaId,
                    new Callback<ReenvioPrescricaoEntity>() {
                        @Override
                        public void success(ReenvioPrescricaoEntity reenvioPrescricaoEntity, Response response) {
                            hideProgressWheel();

                            if (reenvioPrescricaoEntity.Result == 1) {
                                final String warning = getString(R.string.prescricao_enviada);
                                new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                                        warning);
                            } else if (reenvioPrescricaoEntity.Result == 99) {
                                final String warning = reenvioPrescricaoEntity.Message;
                                new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                                        warning);
                            } else {
                                final String warning = reenvioPrescricaoEntity.Message;
                                new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                                        warning);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(!isFinishing()) {
                                hideProgressWheel();
                                encaminhaFormularioPadrao(TelemedicinaMinhasConsultaMKActivity.this, error.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Passes the NPS attendance id as a long "id_avaliacao" extra. Any exception, such as one
     * thrown when NPS is absent, is only logged, and no screen opens.
     */
    @Override
    public void onClickAbrirAvaliacao(Appointment appointment) {
        Intent intent = new Intent(this, NpsAvaliacaoActivity.class);
        try {
            intent.putExtra("id_avaliacao", (long)appointment.NPS.atendimentoId);
            intent.putExtra("telemedicina",true);
            startActivity(intent);
        } catch (Exception e) {
            Log.d("Telemedicina", e.getMessage());
        }
    }

    /**
     * Only the "yes, confirm" answer posts the confirmation; "not sure yet" closes without a
     * request.
     */
    @Override
    public void onClickConfirmar(Appointment appointment) {
        final NewDuplaEscolhasDialog dialCancelar = NewDuplaEscolhasDialog.newInstance(
                getString(R.string.confirmar_presenca),
                getString(R.string.cancelar_atendimento),
                getString(R.string.ainda_nao_sei),
                getString(R.string.sim_quero_confirmar),
                true);
        dialCancelar.setCaller(new NewDuplaEscolhasDialog.iResponse() {
            @Override
            public void respostaOk() {
                confirmarAgendamento(appointment);
            }

            @Override
            public void respostaCancelar() {
            }
        });
        dialCancelar.show(getSupportFragmentManager(), "modalSelecaoDependentes");
    }

    /**
     * Posts the appointment id with the device time zone. On Result 1 it shows the server message
     * and reloads the list, so the confirmed state shows in the rows.
     */
    private void confirmarAgendamento(final Appointment pAppointment) {
        showProgressWheel();
        TelemedicinaFinalizarChamadaEntity.Request request = new TelemedicinaFinalizarChamadaEntity.Request(pAppointment.id);
        mGlobals.mSyncService.postConfirmar(mGlobals.hashLogin, TimeZone.getDefault().getID(), request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity response, Response httpResponse) {
                hideProgressWheel();

                if (response.Result == 1) {
                    new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this, response.Message);
                    loadMinhasConsultas();
                } else if (response.Result == 99) {
                    // After the login refresh this reopens the confirmation dialog through
                    // onClickConfirmar, so the user confirms again instead of the request being
                    // resent directly.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickConfirmar(pAppointment);
                        }
                    });
                } else {
                    // Other result codes show the server message in an OK dialog, under the
                    // agenda_confirmada title.
                    showOkDialog(getString(R.string.agenda_confirmada), response.Message, getString(R.string.ok));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    // Unlike the other failure handlers, this one shows the raw error message in a
                    // warning.
                    new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this, error.getMessage());
                }
            }
        });
    }

    /**
     * OK starts the check-in request and then dismisses the sheet; cancel does nothing.
     */
    private void exibirModalCheckinNormal(final Appointment pAppointment){
        final BottomSheetDuplaEscolhaDialog modalCheckin = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.checkin_titulo_2),
                getString(R.string.checkin_text_2),
                getString(R.string.checkin_button_ok_2),
                true);
        modalCheckin.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int variante) {
                checkinAgendamento(pAppointment);
                modalCheckin.dismiss();
            }

            @Override
            public void respostaCancelar(int variante) {}
        });

        modalCheckin.show(getSupportFragmentManager(), "modalCheckin");
    }

    /**
     * Shows server-supplied title, message and button text; both answers are no-ops, so the sheet
     * only informs.
     */
    public void exibirModalBottomSheet(TelemedicinaCompromissosEntity.AlertBottomSheet data) {
        final BottomSheetDuplaEscolhaDialog modal = BottomSheetDuplaEscolhaDialog.newInstance(
                data.title,
                data.message,
                data.okTitle,
                false);
        modal.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int variante) {
            }

            @Override
            public void respostaCancelar(int variante) {
            }
        });

        modal.show(getSupportFragmentManager(), "modalCheckin");
    }

    /**
     * Shown when the row's enableCheckIn is false; it only informs and sends no request.
     */
    private void exibirModalCheckinPrematuro(){
        final BottomSheetDuplaEscolhaDialog modalCheckin = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.checkin_titulo_1),
                getString(R.string.checkin_text_1),
                getString(R.string.ok),
                true);
        modalCheckin.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int variante) {}

            @Override
            public void respostaCancelar(int variante) {}
        });

        modalCheckin.show(getSupportFragmentManager(), "modalCheckin");
    }

    /**
     * Six onboarding pages in the listed order, with the sixth image placed fourth. Finishing the
     * onboarding reloads the list and dismisses the sheet, so the check-in result appears only
     * after that.
     */
    private void exibirModalOnboarding(){
        final List<OnboardingItem> items = new ArrayList<>();
        items.add(new OnboardingItem(R.drawable.onboarding1, getString(R.string.onboarding_titulo_1), getString(R.string.onboarding_descricao_1)));
        items.add(new OnboardingItem(R.drawable.onboarding2, getString(R.string.onboarding_titulo_2), getString(R.string.onboarding_descricao_2)));
        items.add(new OnboardingItem(R.drawable.onboarding3, getString(R.string.onboarding_titulo_3), getString(R.string.onboarding_descricao_3)));
        items.add(new OnboardingItem(R.drawable.onboarding6, getString(R.string.onboarding_titulo_6), getString(R.string.onboarding_descricao_6)));
        items.add(new OnboardingItem(R.drawable.onboarding4, getString(R.string.onboarding_titulo_4), getString(R.string.onboarding_descricao_4)));
        items.add(new OnboardingItem(R.drawable.onboarding5, getString(R.string.onboarding_titulo_5), getString(R.string.onboarding_descricao_5)));

        // The pId passed back to onOnboardingSuccess is not used by the callback.
        final BottomSheetOnboardingFragment modal = BottomSheetOnboardingFragment.newInstance(items, 1);
        modal.setmCaller(new BottomSheetOnboardingFragment.iOnboardingDialogCaller() {
            @Override
            public void onOnboardingSuccess(int pId) {
                loadMinhasConsultas();
                modal.dismiss();
            }
        });

        modal.show(getSupportFragmentManager(), "modalOnboarding");
    }

    /**
     * Used for server-driven and fallback error sheets: OK reloads the list, and cancel leaves
     * through onBackPressed(true, MainActivity.class). The fallback callers pass an empty cancel
     * title.
     */
    private void exibirModalBottomSheet(String title, String message, String okTitle, String cancelTitle){
        final BottomSheetDuplaEscolhaDialog modalCheckin = BottomSheetDuplaEscolhaDialog.newInstance(title, message,
                okTitle,
                cancelTitle,
                true);
        modalCheckin.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int variante) {
                loadMinhasConsultas();
            }

            @Override
            public void respostaCancelar(int variante) {
                onBackPressed(true, MainActivity.class);
            }
        });

        modalCheckin.show(getSupportFragmentManager(), "modalCheckin");
    }

    /**
     * The row's enableCheckIn flag alone decides between the real check-in sheet and the
     * early-check-in notice.
     */
    @Override
    public void onClickCheckin(Appointment mAppointment) {
        if(mAppointment.enableCheckIn){
            exibirModalCheckinNormal(mAppointment);
        }else{
            exibirModalCheckinPrematuro();
        }
    }

    /**
     * The request carries the appointment id, the carteira (empty when mCarteira is null) and
     * three deep-link constants from TelemedicinaChamadaActivity.
     */
    private void checkinAgendamento(final Appointment pAppointment) {
        showProgressWheel();

        TelemedicinaFinalizarChamadaEntity.Request request = new TelemedicinaFinalizarChamadaEntity.Request(pAppointment.id, mCarteira == null ? "" : mCarteira.carteira, TelemedicinaChamadaActivity.DEEPLINK_DASHBOARD,
                TelemedicinaChamadaActivity.DEEPLINK_NPS, TelemedicinaChamadaActivity.DEEPLINK_VOLTAR_FILA);

        mGlobals.mSyncService.postCheckin(mGlobals.hashLogin, TimeZone.getDefault().getID(), request, new Callback<CheckinResponseEntity>() {
            @Override
            public void success(CheckinResponseEntity checkinResponseEntity, Response response) {
                hideProgressWheel();

                // A successful check-in shows onboarding, whose completion reloads the list.
                if (checkinResponseEntity.Result == 1) {
                    exibirModalOnboarding();
                } else if (checkinResponseEntity.Result == 99) {
                    // After the login refresh the same check-in is sent again.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            checkinAgendamento(pAppointment);
                        }
                    });
                } else {
                    // Server-provided sheet text takes priority; otherwise a local error sheet
                    // with an empty cancel title is used, which is the same sheet network failures
                    // show.
                    if(checkinResponseEntity.AlertData != null &&
                            checkinResponseEntity.AlertData.bottomSheetData != null){
                        exibirModalBottomSheet(checkinResponseEntity.AlertData.bottomSheetData.title,
                                checkinResponseEntity.AlertData.bottomSheetData.message,
                                checkinResponseEntity.AlertData.bottomSheetData.okTitle,
                                checkinResponseEntity.AlertData.bottomSheetData.cancelTitle);
                    }else {
                        exibirModalBottomSheet(getString(R.string.erro_ao_realizar_checkin),
                                getString(R.string.ocorreu_um_erro_checkin),
                                getString(R.string.ok),
                                "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isFinishing()) {
                    hideProgressWheel();
                    exibirModalBottomSheet(getString(R.string.erro_ao_realizar_checkin),
                            getString(R.string.ocorreu_um_erro_checkin),
                            getString(R.string.ok),
                            "");
                }
            }
        });
    }

    /**
     * Ignores ids of zero or less. Any previously tracked dialog is dismissed when visible and
     * replaced, so only one attachment dialog is tracked at a time; this activity is passed as its
     * caller.
     */
    private void startIniciaAtendimento(long appointmentId, String clinicaId) {
        if (appointmentId > 0) {
            if (mIniciarAtendimentoFragment != null) {
                if (mIniciarAtendimentoFragment.isVisible())
                    mIniciarAtendimentoFragment.dismiss();

                mIniciarAtendimentoFragment = null;
            }

            mIniciarAtendimentoFragment =
                    IniciarAtendimentoDialogFragment.newInstance(false,
                            new TelemedicinaSalaAtendimentoEntity.Sala(appointmentId, clinicaId),
                            1,
                            TelemedicinaMinhasConsultaMKActivity.this);

            mIniciarAtendimentoFragment.show(getSupportFragmentManager(), "iniciarAtendimentoFragment");
        }
    }
    /**
     * The user's answer is ignored; the dialog only informs.
     */
    private void showOkDialog(String title, String message, String okButton) {
        final OkDialog dialog = OkDialog.newInstance(title, message,
                okButton, true);
        dialog.setCaller(new OkDialog.iResponse() {

            @Override
            public void resposta(boolean ok) {

            }
        });

        dialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Clearing the reference lets the next onResume reload the list.
     */
    @Override
    public void onClickVoltar() {
        mIniciarAtendimentoFragment = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts polling only after a pause has happened; the null check covers an adapter that
        // was never created.
        if (mWasRedirected && mAdapter != null) startTimerStatusMedico();

        // Reloads only a list that already had rows and only when no attachment dialog is tracked,
        // so coming back from the picker or camera with that dialog open does not refresh the list
        // underneath it.
        if (mAdapter.getItemCount() > 0) {
            if (mIniciarAtendimentoFragment == null) {
                loadMinhasConsultas();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Polling stops while paused; marking the flag lets onResume start it again.
        mWasRedirected = true;
        cancelTimerStatusMedico();
    }

    /**
     * Two gates in order: registration data must be confirmed first, then the speedtest
     * disclaimer. Each unmet gate shows its prompt, and that prompt's success path calls back here
     * or into onDialogSuccessMessage case 5.
     */
    private void reagendarConsultaTelemedicina(Appointment appointment) {
        if (mGlobals.getDadosCadastraisConfirm()) {
            if (mGlobals.isTelemedicinaSpeedtestConfirm()) {
                openReagendar(appointment);
            } else {
                mCurrentCompromisso = appointment;
                // Parks the appointment for onDialogSuccessMessage case 5, which reads its
                // specialty and doctor ids.
                ShowPermissionsDialog.showDialogDisclaimerSpeedtest(5, false, this, this);
            }
        } else {
            showDialogDadosCadastrais(appointment);
        }
    }

    /**
     * Reschedules as the titular beneficiary from Globals rather than mCarteira, passing the
     * doctor and, when present, the specialty of the old appointment.
     */
    private void openReagendar(Appointment appointment) {
        BeneficiarioEntity beneficiario = Globals.getBeneficiarioTitular();

        final Intent it = new Intent(TelemedicinaMinhasConsultaMKActivity.this, AddAgendamentosActivity.class);
        it.putExtra("beneficiario", beneficiario);
        it.putExtra("telemedicina", true);
        it.putExtra("telemedicina_reagendar", true);
        if (appointment != null) {
            if (appointment.doctorSpecialtyId != null)
                it.putExtra("telemedicina_specialty_id", appointment.doctorSpecialtyId);
            it.putExtra("telemedicina_doctor_id", appointment.doctorId);
        }

        startActivity(it);
    }

    /**
     * onClickContinuar and onClickAlterar expect this appointment back as their Object argument.
     */
    private void showDialogDadosCadastrais(Appointment it) {
        final DadosCadastraisDialogFragment fragment = DadosCadastraisDialogFragment.newInstance(this, it);
        fragment.show(getSupportFragmentManager(), "ConsultaFragment");
    }

    /**
     * Type 3 opens the parked consultation when one exists. Type 5 starts the rescheduling
     * speedtest with the parked appointment's doctor and specialty, adding a dependent built from
     * mCarteira when present. Both clear mCurrentCompromisso afterwards.
     */
    @Override
    public void onDialogSuccessMessage(int type, Object param) {
        switch (type) {
            case 3:
                if (mCurrentCompromisso != null) {
                    openConsulta(mCurrentCompromisso);
                    mCurrentCompromisso = null;
                }
                break;
            case 5:
                Intent activitySpeedTest = new Intent(TelemedicinaMinhasConsultaMKActivity.this, SpeedtestActivity.class);
                activitySpeedTest.putExtra("tipoAtendimento", 1);
                activitySpeedTest.putExtra("reagendar", true);
                activitySpeedTest.putExtra("telemedicina_specialty_id", mCurrentCompromisso.doctorSpecialtyId);
                activitySpeedTest.putExtra("telemedicina_doctor_id", mCurrentCompromisso.doctorId);
                if (mCarteira != null) {
                    // Data is an inner class, so an outer SelecaoDependenteResponseEntity instance
                    // is created just to build it.
                    SelecaoDependenteResponseEntity.Data dependente = new SelecaoDependenteResponseEntity().new Data();
                    dependente.carteira = mCarteira.carteira;
                    dependente.nome = mCarteira.nome;
                    activitySpeedTest.putExtra("dependente", dependente);
                }

                startActivity(activitySpeedTest);
                mCurrentCompromisso = null;
                break;
        }
    }

    @Override
    public void onClickAlterar(Object type, int alerId) {
        /*Ir para tela de alterar dados cadastrais*/
        Intent it = new Intent(this, FormularioDinamicoActivity.class);
        // putExtra above guarantees non-null extras, so the form is always started with request
        // code 5; onActivityResult handles its OK result.
        it.putExtra("idTela", 2010);

        if (it.getExtras() != null) {
            startActivityForResult(it, 5);
            // Parks the appointment so onActivityResult can resume rescheduling when the form
            // returns.
            setOnReturnParam(type, alerId);
        }
    }

    /**
     * Marks registration data as confirmed, then retries rescheduling, which now passes the first
     * gate.
     */
    @Override
    public void onClickContinuar(Object type, int alerId) {
        mGlobals.setDadosCadastraisConfirm(true);

        if (type instanceof Appointment) reagendarConsultaTelemedicina((Appointment) type);
    }

    @Override
    public void setOnReturnParam(Object data, int type) {
        if (data instanceof Appointment)
            mCurrentCompromisso = (Appointment) data;
    }

    @Override
    public Object getOnReturnParam() {
        return mCurrentCompromisso;
    }

    /**
     * Request code 1 is handled as a camera result and 2 as a file-picker result; both dismiss the
     * attachment dialog before uploading. Request code 5, the registration form, matters only with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (mIniciarAtendimentoFragment != null) {
                mIniciarAtendimentoFragment.dismiss();
            }

            // Uploads only when the camera helper holds both a path and a name; the image is
            // resized in place before it is encoded.
            if (mTakePicture != null &&
                    !TextUtils.isEmpty(mTakePicture.getPhotoPath()) &&
                    !TextUtils.isEmpty(mTakePicture.getPhotoName())) {
                mTakePicture.resizeImage();
                onEnviarAnexo(mTakePicture.getPhotoPath());
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (mIniciarAtendimentoFragment != null) {
                mIniciarAtendimentoFragment.dismiss();
            }

            // Resolves the returned Uri to a path, a file name and a MIME type; an empty value or
            // an IOException shows the same attachment-failure warning.
            final Uri uri = data.getData();
            try {
                String path = mPickerFile.getFilePath(uri);
                String fileName = mPickerFile.getFileName(uri);
                String fileMimeType = mPickerFile.getFileMimeType(path);

                if (!TextUtils.isEmpty(path) &&
                        !TextUtils.isEmpty(fileName) &&
                        !TextUtils.isEmpty(fileMimeType)) {
                    onEnviarAnexo(path);
                } else {
                    new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                            getString(R.string.falha_ao_anexar));
                }
            } catch (IOException ignored) {
                new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                        getString(R.string.falha_ao_anexar));
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 5) {
                if (resultCode == RESULT_OK) {
                    mGlobals.setDadosCadastraisConfirm(true);
                    reagendarConsultaTelemedicina((Appointment) getOnReturnParam());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Broadcasts a back-pressed event on the EventBus before the normal back handling finishes
        // the activity.
        BackPressedEB eb = new BackPressedEB(true);
        EventBus.getDefault().post(eb);
        super.onBackPressed();
    }

    /**
     * The upload finished, so the attachment dialog is closed and its reference cleared.
     */
    @Override
    public void onSendSucess() {
        if (mIniciarAtendimentoFragment != null) {
            mIniciarAtendimentoFragment.dismiss();
            mIniciarAtendimentoFragment = null;
        }
    }

    @Override
    public void pickerPhoto() {
        if (mPickerFile == null)
            mPickerFile = new PickerFile(TelemedicinaMinhasConsultaMKActivity.this);

        // Restricts the picker to images; pickerFile uses the same helper restricted to PDFs.
        mPickerFile.pickerFileIntent(TelemedicinaMinhasConsultaMKActivity.this,
                "image/*");
    }

    @Override
    public void pickerFile() {
        if (mPickerFile == null)
            mPickerFile = new PickerFile(TelemedicinaMinhasConsultaMKActivity.this);

        mPickerFile.pickerFileIntent(TelemedicinaMinhasConsultaMKActivity.this,
                "application/pdf");
    }

    @Override
    public void takePhoto() {
        if (mTakePicture == null)
            mTakePicture = new TakePicture(TelemedicinaMinhasConsultaMKActivity.this);

        // The camera result comes back as request code 1 in onActivityResult.
        mTakePicture.dispatchTakePictureIntent(TelemedicinaMinhasConsultaMKActivity.this);
    }

    /**
     * The base name is what follows the last '/' and the extension what follows the last '.'. For
     * example, "/x/foto.jpg" gives "foto.jpg" and "jpg"; a path without '.' yields the whole path
     * as the extension, because lastIndexOf returns -1.
     */
    private void onEnviarAnexo(String path) {
        final String baseName = path.substring(path.lastIndexOf("/") + 1);
        final String extensao = path.substring(path.lastIndexOf(".") + 1);

        if (!TextUtils.isEmpty(baseName) && !TextUtils.isEmpty(path))
            try {
                // The file is sent Base64-encoded in the request body; an IOException while
                // reading it is only printed, and nothing is uploaded.
                final TelemedicinaAnexoEntity.Request request =
                        new TelemedicinaAnexoEntity.Request(FileHelper.encodeFileToBase64Binary(path),
                                "1",
                                baseName,
                                extensao);

                sendAnexoAppointment(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Uploads against mAppointmentId and mClinicaId, so onClickAnexar must have set them. A
     * blocking progress dialog stays open until a response or failure closes it.
     */
    private void sendAnexoAppointment(final TelemedicinaAnexoEntity.Request request) {
        mGlobals.openProgressDialog(TelemedicinaMinhasConsultaMKActivity.this,
                getString(R.string.anexo),
                getString(R.string.enviando_anexo));

        mGlobals.mSyncService.postTelemedicinaAnexo(mGlobals.hashLogin,
                mAppointmentId,
                request,
                mClinicaId,
                true,
                new Callback<TelemedicinaAnexoEntity.Response>() {
                    @Override
                    public void success(TelemedicinaAnexoEntity.Response telemedicinaAnexoResponse, Response response) {
                        mGlobals.closeProgressDialog();

                        if (telemedicinaAnexoResponse.Result == 1) {
                            // Success is reported through toastError with the "attachment sent"
                            // text.
                            mGlobals.toastError(getString(R.string.anexo_enviado));
                        } else if (telemedicinaAnexoResponse.Result == 99) {
                            // After the login refresh the same encoded request is sent again,
                            // without re-reading the file.
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    sendAnexoAppointment(request);
                                }
                            });
                        } else {
                            new ShowWarningMessage(TelemedicinaMinhasConsultaMKActivity.this,
                                    telemedicinaAnexoResponse.Message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if(!isFinishing()) {
                            mGlobals.closeProgressDialog();
                            encaminhaFormularioPadrao(TelemedicinaMinhasConsultaMKActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Parcelable methods inherited through the implemented types; nothing is written to the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Copy, share and the attachment dialog's start and cancel callbacks need no action on this
     * screen.
     */
    @Override
    public void onShowWarningCopy(int type, Object param) {

    }

    @Override
    public void onShowWarningShare(int type, Object param) {

    }

    @Override
    public void onClickCancelarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {

    }

    @Override
    public void onClickIniciarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {

    }
}
