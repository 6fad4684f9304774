/*
 * Runs the patient's side of a telemedicine waiting room: it polls the server once a second for a
 * queue position or an assigned call room, then hands the user to a video call activity. When the
 * host's mTipoAtendimento is not 2, loadView first posts the symptoms to open an appointment.
 * startTimerAtendimento then drives getSalaAtendimento, which either updates the estimated-wait
 * card or, once a chamada arrives, stops that polling, shows IniciarAtendimentoDialogFragment and
 * starts getChamada polling to notice the professional ending the call. The call activity's result
 * code, read in onActivityResult, decides whether to re-queue, reload, offer a return button or
 * show the finished state. The static Globals flags mAguardandoAtendimento, mRedirectTelemedicina
 * and mBloquearRedirectTelemedicina carry waiting and redirect state across lifecycle stops, while
 * mRunning keeps timer ticks from starting a request while another is pending.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.NpsAvaliacaoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaChamadaActivity;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.TelemedicinaMKTermoAceiteActivity;
import br.com.ralbenia.cliente.TelemedicinaZoomActivity;
import br.com.ralbenia.cliente.dialog.IniciarAtendimentoDialogFragment;
import br.com.ralbenia.cliente.dialog.NewDuplaEscolhasDialog;
import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.entity.AtendimentoNpsEntity;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.GetChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendaCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAnexoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFilaOuSalaAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFinalizarChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSalaAtendimentoEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.PushHelper;
import br.com.ralbenia.cliente.helper.ShowPushMessage;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TextViewTitleCustom;

import com.airbnb.lottie.LottieAnimationView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as caller for warning messages, push messages and the start dialog, so those components
 * report taps back through the overridden methods below. The host must be a
 * TelemedicinaConsultaActivity, whose mAppointmentId, mClinicaId, mTipoAtendimento, mAgendado and
 * mRedirectWebview fields this fragment reads and writes.
 */
public class TelemedicinaAtendimentoFragment extends CustomFragment implements IShowWarningMessageCaller, ShowPushMessage.IShowPushMessageCaller, IniciarAtendimentoDialogFragment.IIniciarAtendimentoDialogCaller {

    /**
     * Request code for the call activity. onActivityResult handles it together with
     * REQUEST_CODE_TERMO, so the terms screen's result codes are read with the same meanings as
     * the call's.
     */
    private static final int REQUEST_CODE_ATENDIMENTO = 99;
    private static final int REQUEST_CODE_TERMO = 4;
    /**
     * Tag that onShowPush acts on; the object passed with it must be a
     * TelemedicinaSalaAtendimentoEntity.Sala.
     */
    private static final int TAG_INICIAR_CALL = 100;
    /**
     * Warning tags handed to ShowWarningMessage: onShowWarningMessage maps TAG_SAIR to a plain
     * back and TAG_SAIR_DASH to going back to MainActivity.
     */
    private static final int TAG_SAIR = 101;
    private static final int TAG_SAIR_DASH = 102;

    /**
     * Queue polling timer, null whenever polling is stopped. onStop and onPause test for null to
     * decide whether polling must resume later.
     */
    private Timer mTimerAtendimento = null;
    private Timer mTimerChamada = null;
    /**
     * True from startTimerChamada until cancelTimerChamada. This lets startIniciaAtendimento avoid
     * scheduling a second call-status timer when the chamada is reported again.
     */
    private boolean mRunningChamada = false;
    /**
     * True while a getSalaAtendimento request is pending. Both timer tasks skip their tick while
     * it is set, so ticks never start a queue request while another is pending, and call-status
     * polling waits for it too. The initial true only lasts until startTimerAtendimento clears it.
     */
    private boolean mRunning = true;
    /**
     * When true, the first queue response that carries a protocol id opens the attachment dialog
     * once. loadView arms it after a new appointment is opened.
     */
    private boolean showModalAnexo = false;

    private AlertScreenCustom mAlertMessage;
    private CardView mAlertMessageTemp;
    private TextView mTextMessage;
    private ButtonCustom mButtonAvaliar;
    private ButtonCustom mButtonEncerrar;
    private ConstraintLayout mCvTempoEstimado;
    private LottieAnimationView mLottieTempoEstimado;
    private TextView mTvTempoEstimado;
    private TextView mTvDescricaoTempo;
    private TextViewTitleCustom mTvPrioritario;
    private Button mBtnSair;
    private TextView mLblAguardar;
    private Button mBtnAguardar;
    private ButtonCustom mBtnCancelar;
    private ButtonCustom mBtnRetornar;
    private TextView mLblAguardarTitulo;
    private LinearLayout mLLAnexar;
    private ImageView mIcAnexar;
    private TextViewCustom mTvAnexar;
    /**
     * The single start or attachment dialog currently tracked. Every path that creates a new one
     * dismisses the existing one first, except startIniciaAtendimento, which creates one only when
     * none exists.
     */
    private IniciarAtendimentoDialogFragment mIniciarAtendimentoFagment;

    private TelemedicinaConsultaActivity mActivity;
    public Globals mGlobals;
    /**
     * Set in onResume and cleared in onPause; queue ticks call the server only while it is true.
     */
    private boolean mForeground;

    /**
     * Room of the last call launched by inicializaCall. The return button relaunches it, and while
     * it is set attachments go to its appointment.
     */
    private TelemedicinaSalaAtendimentoEntity.Sala mSala;
    private PickerFile mPickerFile;
    private TakePicture mTakePicture;
    /**
     * Queue protocol id reported by the server; attachments use it before any call room has been
     * launched.
     */
    private String mProtocoloId;
    /**
     * Card number taken from the arguments, then replaced by the value each successful queue
     * response returns.
     */
    private String mCarteira;

    /**
     * Stores the card number in the fragment arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static TelemedicinaAtendimentoFragment newInstance(String carteira) {
        TelemedicinaAtendimentoFragment fragment = new TelemedicinaAtendimentoFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_telemedicina_atendimento, container, false);

        // This cast ties the fragment to TelemedicinaConsultaActivity; any other host throws
        // ClassCastException here.
        mActivity = (TelemedicinaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle params = getArguments();
        if (params != null) {
            mCarteira = params.getString("carteira");
        }

        init(root);
        return root;
    }

    private void init(View root) {

        mAlertMessage = root.findViewById(R.id.alert_message);

        mAlertMessageTemp = root.findViewById(R.id.alert_message_temp);

        mTextMessage = root.findViewById(R.id.txt_alert);

        mButtonAvaliar = root.findViewById(R.id.btn_avaliar);
        mButtonEncerrar = root.findViewById(R.id.btn_encerrar);

        // Avaliar starts the rating flow through getNPS for the host's current appointment id.
        mButtonAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelemedicinaAtendimentoFragment.this.getNPS();
            }
        });

        mButtonEncerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        mCvTempoEstimado = root.findViewById(R.id.card_fila);
        mLottieTempoEstimado = root.findViewById(R.id.animationView);
        mTvTempoEstimado = root.findViewById(R.id.tv_tempo_estimado);
        mTvDescricaoTempo = root.findViewById(R.id.tv_descricao_tempo);
        mTvPrioritario = root.findViewById(R.id.tv_atendimento_prioritario);

        mBtnSair = root.findViewById(R.id.btn_sair);
        mBtnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        mLblAguardarTitulo = root.findViewById(R.id.lbl_aguardar_titulo);
        mLblAguardar = root.findViewById(R.id.lbl_aguardar);

        mBtnAguardar = root.findViewById(R.id.btn_aguardar);
        mBtnAguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike btn_sair, this exit first posts a BackPressedEB flagged true to EventBus
                // subscribers.
                BackPressedEB backPressedEB = new BackPressedEB(true);
                EventBus.getDefault().post(backPressedEB);
                mActivity.onBackPressed();
            }
        });

        mBtnCancelar = root.findViewById(R.id.btn_cancelar);
        mBtnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only the respostaCancelar callback acts: it tracks
                // the exit, then cancels the appointment with a redirect home. respostaOk leaves
                // everything unchanged.
                final NewDuplaEscolhasDialog newPopUpFragment = NewDuplaEscolhasDialog.newInstance(getString(R.string.cancelar_consulta_),
                        getString(R.string.tem_certeza_cancelar_consulta),
                        getString(R.string.sim_cancelar),
                        getString(R.string.nao), true, true);

                newPopUpFragment.setCaller(new NewDuplaEscolhasDialog.iResponse() {
                    @Override
                    public void respostaCancelar() {
                        mGlobals.postTracking(mActivity,"Telemedicina", "telemedicina_sair_sala_de_espera", getString(R.string.tracking_telemedicina_sair_sala_de_espera));
                        onClickCancelar(true);
                    }

                    @Override
                    public void respostaOk() {

                    }
                });
                newPopUpFragment.show(mActivity.getSupportFragmentManager(), "modalSelecaoDependentes");
            }
        });

        mLLAnexar = root.findViewById(R.id.ll_anexo);
        mLLAnexar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A known queue protocol takes precedence, and the attachment dialog opens for it.
                // Without a protocol but with an appointment id, any open dialog is replaced by
                // one built from a Sala holding only the appointment and clinic ids. With neither,
                // the tap does nothing.
                if (!TextUtils.isEmpty(mProtocoloId)) {
                    openAnexarDialogFragment(mProtocoloId, false);
                } else if (mActivity.mAppointmentId != 0) {
                    if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
                        mIniciarAtendimentoFagment.dismiss();
                    }
                    mIniciarAtendimentoFagment = IniciarAtendimentoDialogFragment.newInstance(false, new TelemedicinaSalaAtendimentoEntity.Sala(mActivity.mAppointmentId, mActivity.mClinicaId), mActivity.mTipoAtendimento, TelemedicinaAtendimentoFragment.this);
                    mIniciarAtendimentoFagment.show(getParentFragmentManager(), "iniciarAtendimentoFragment");
                }
            }
        });
        mIcAnexar = root.findViewById(R.id.ic_anexo);
        mTvAnexar = root.findViewById(R.id.tv_anexo);

        mBtnRetornar = root.findViewById(R.id.btn_retornar);
        mBtnRetornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches the last call room. While mSala is still null, inicializaCall only
                // logs the error event and shows the failure warning.
                inicializaCall(mSala);
            }
        });

        // With type 2, the waiting controls show at once and polling starts without requesting an
        // appointment. Every other type goes through loadView first.
        if (mActivity.mTipoAtendimento == 2) {
            mBtnAguardar.setVisibility(View.VISIBLE);
            mBtnCancelar.setVisibility(View.VISIBLE);
            mLblAguardar.setVisibility(View.VISIBLE);
            mLLAnexar.setVisibility(View.VISIBLE);

            showModalAnexo = false;

            // When the flag is already set, onResume, which runs after this view is built, starts
            // the polling instead.
            if (!Globals.mAguardandoAtendimento) {
                startTimerAtendimento();
            }
        } else {
            loadView();
        }


    }

    /**
     * Cancels the current appointment on the server behind the progress screen. Result 1 stops
     * queue polling, clears the waiting flag and leaves only if redirectHome is set. Result 99
     * refreshes the login and repeats the call with the same argument. Any other result, or a
     * network failure, also clears the flag and goes back, showing either the server message or
     * the default error form.
     */
    private void onClickCancelar(final boolean redirectHome) {

        mActivity.showProgressScreen();

        mGlobals.mSyncService.postTelemedicinaCancelar(Globals.hashLogin, mCarteira, mActivity.mAppointmentId, new Callback<TelemedicinaAgendaCancelarEntity.Response>() {
            @Override
            public void success(TelemedicinaAgendaCancelarEntity.Response response, Response response2) {
                mActivity.hideProgressWheel();

                if (response.Result == 1) {
                    cancelTimerAtendimento();
                    Globals.mAguardandoAtendimento = false;

                    if (redirectHome) {
                        mActivity.onBackPressed();
                    }

                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickCancelar(redirectHome);
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                } else {
                    Globals.mAguardandoAtendimento = false;
                    mActivity.onBackPressed();
                    new ShowWarningMessage(mActivity, response.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());

                Globals.mAguardandoAtendimento = false;
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Tells the server that the call with this id has ended. Only result 99 is acted on, by
     * refreshing the login and retrying with the same id; other results and failures are ignored.
     */
    private void postTelemedicinaFinalizarChamada(final long id) {
        TelemedicinaFinalizarChamadaEntity.Request request = new TelemedicinaFinalizarChamadaEntity.Request(id);
        mGlobals.mSyncService.postFinalizarChamada(Globals.hashLogin, request, new Callback<DefaultResponseEntity>() {
            @Override
            public void success(DefaultResponseEntity response, Response response2) {
                if (response.Result == 1) {
                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            postTelemedicinaFinalizarChamada(id);
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onStop() {
        // A running queue timer means the user is still waiting. Setting the flag makes onResume
        // restart polling when the fragment comes back.
        if (mTimerAtendimento != null) {
            Globals.mAguardandoAtendimento = true;
            cancelTimerAtendimento();
        }
        // Dismissal is skipped while the host is finishing, and in that case the reference stays
        // set.
        if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
            mIniciarAtendimentoFagment.dismiss();
            mIniciarAtendimentoFagment = null;
        }

        // Call-status polling stops at every stop. It is only restarted when a later queue
        // response reports the chamada again and reaches startIniciaAtendimento.
        cancelTimerChamada();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
            mIniciarAtendimentoFagment.dismiss();
            mIniciarAtendimentoFagment = null;
        }
    }

    @Override
    public void onResume() {

        mForeground = true;

        // Resumes polling that onStop, onPause or init left to this point. mForeground is set
        // first, so the immediate first tick is allowed to call the server.
        if (Globals.mAguardandoAtendimento) {
            startTimerAtendimento();
        }

        super.onResume();
    }

    private void cancelTimerAtendimento() {
        if (mTimerAtendimento != null) {
            mTimerAtendimento.cancel();
            mTimerAtendimento = null;
        }
    }

    /**
     * Replaces any running queue timer with one that ticks immediately and then every 1000 ms on
     * the Timer's background thread. mRunning is reset so the first tick polls even if an earlier
     * request never cleared it.
     */
    private void startTimerAtendimento() {
        cancelTimerAtendimento();
        mRunning = false;
        mTimerAtendimento = new Timer();
        mTimerAtendimento.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!mRunning) {
                    if (mForeground) {
                        getSalaAtendimento();
                    }
                }
            }
        }, 0, 1000);

    }


    /**
     * Same as the no-argument form, but waits delay ms before the first tick; onActivityResult
     * passes 2000 when a call returns the user to the queue.
     */
    private void startTimerAtendimento(long delay) {
        cancelTimerAtendimento();
        mRunning = false;
        mTimerAtendimento = new Timer();
        mTimerAtendimento.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!mRunning) {
                    if (mForeground) {
                        getSalaAtendimento();
                    }
                }
            }
        }, delay, 1000);

    }

    /**
     * mRunningChamada is reset only when a timer existed, which keeps it in step with
     * mTimerChamada.
     */
    private void cancelTimerChamada() {
        if (mTimerChamada != null) {
            mTimerChamada.cancel();
            mTimerChamada = null;
            mRunningChamada = false;
        }
    }

    /**
     * Polls getChamada for the given appointment 500 ms after start and then every 1000 ms,
     * skipping ticks while a queue request is pending. Unlike the queue timer, it does not check
     * mForeground; onStop cancels it.
     */
    private void startTimerChamada(final long appointmentId) {

        cancelTimerChamada();

        mTimerChamada = new Timer();
        mTimerChamada.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!mRunning) {
                    getChamada(appointmentId);
                }
            }
        }, 500, 1000);

        mRunningChamada = true;
    }

    /**
     * Sends the device's default time zone id, for example America/Sao_Paulo, along with the
     * appointment id. Only result 1 with non-null Data and status and profissionalEncerrouChamada
     * set ends the flow. Result 99 refreshes the login and repeats. Other results and failures are
     * ignored, and the next tick tries again.
     */
    private void getChamada(final long appointmentId) {

        String timezone = TimeZone.getDefault().getID();
        mGlobals.mSyncService.getChamada(Globals.hashLogin, timezone, appointmentId, new Callback<GetChamadaEntity>() {
            @Override
            public void success(GetChamadaEntity response, Response response2) {

                if (response.Result == 1) {
                    if (response.Data != null && response.Data.status != null) {
                        if (response.Data.profissionalEncerrouChamada) {
                            chamadaEncerrada(response.Message);
                        }
                    }
                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getChamada(appointmentId);
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    // Quando o profissional encerra a chamada, avisa o usuário e volta para o dashboard
    private void chamadaEncerrada(String message) {
        // Both timers stop before the warning appears, so neither queue nor call polling can
        // reopen the start dialog behind it; onShowWarningMessage handles TAG_SAIR_DASH.
        if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
            mIniciarAtendimentoFagment.dismiss();
        }
        cancelTimerChamada();
        cancelTimerAtendimento();

        Globals.mBloquearRedirectTelemedicina = true;
        new ShowWarningMessage(mActivity, message, TAG_SAIR_DASH, this);
    }

    /**
     * Runs on the queue timer thread. mRunning is set first, so later ticks skip until the
     * response clears it. Result 1 stores the card number, then does one of two things: if a
     * chamada is present, it records that appointment id and passes the room to
     * startIniciaAtendimento; otherwise it updates the protocol id, the wait card and the
     * description. Result 99 refreshes the login and repeats.
     */
    private void getSalaAtendimento() {
        mRunning = true;

        mGlobals.mSyncService.getTelemedicinaFilaOuSalaAtendimento(Globals.hashLogin, mActivity.mAppointmentId, mActivity.mClinicaId, mActivity.mAgendado, mCarteira, new Callback<TelemedicinaFilaOuSalaAtendimentoEntity>() {
            @Override
            public void success(TelemedicinaFilaOuSalaAtendimentoEntity response, Response response2) {

                if (response.Result == 1) {
                    if (response.Data != null) {
                        mCarteira = response.Data.carteira;
                        mActivity.setCarteira(response.Data.carteira);
                        if (response.Data.chamada != null) {
                            mActivity.mAppointmentId = response.Data.chamada.appointmentId;
                            startIniciaAtendimento(response.Data.chamada);
                        } else {
                            // An empty protocol id in a later response keeps the previously stored
                            // one.
                            if (!TextUtils.isEmpty(response.Data.idProtocolo)) {
                                mProtocoloId = response.Data.idProtocolo;
                            }
                            // An empty estimate hides the card. A non-empty one shows it and
                            // starts the animation only if it is not already running, so repeated
                            // ticks do not restart it.
                            if (!TextUtils.isEmpty(response.Data.tempoEstimado)) {
                                mCvTempoEstimado.setVisibility(View.VISIBLE);
                                mTvTempoEstimado.setText(response.Data.tempoEstimado);
                                if (!mLottieTempoEstimado.isAnimating()) {
                                    mLottieTempoEstimado.playAnimation();
                                }
                            } else {
                                mCvTempoEstimado.setVisibility(View.GONE);
                            }

                            // A null description keeps the previous text, while an empty string
                            // clears it.
                            if (response.Data.descricaoTempo != null) {
                                mTvDescricaoTempo.setText(response.Data.descricaoTempo);
                            }

                            // Fires at most once per loadView, because the flag is cleared after
                            // the first response that has a protocol id.
                            if (showModalAnexo && !TextUtils.isEmpty(mProtocoloId)) {
                                openAnexarDialogFragment(mProtocoloId, true);
                                showModalAnexo = false;
                            }
                        }
                    }

                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getSalaAtendimento();
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                } else if (response.Result == 98) {
                    // On 98, polling continues and only the redirect flag is raised.
                    Globals.mRedirectTelemedicina = true;
                } else {

                    // On any other result, an appointment id is first zeroed so the next tick
                    // queries without it; only an error with no id stops polling and shows the
                    // server message before leaving for MainActivity. For example, with id 1234
                    // the first failing tick sets it to 0, and the second failing tick exits.
                    if (mActivity.mAppointmentId > 0) {
                        mActivity.mAppointmentId = 0;
                    } else {
                        cancelTimerAtendimento();
                        new ShowWarningMessage(mActivity, response.Message, TAG_SAIR_DASH, TelemedicinaAtendimentoFragment.this);
                        Globals.mRedirectTelemedicina = true;
                    }
                }

                // Cleared after every branch, including after startIniciaAtendimento, so the
                // call-status timer can poll once this response has been handled.
                mRunning = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // Any network failure ends the wait: polling stops, and a no-internet warning
                // leads back to MainActivity.
                mRunning = false;
                cancelTimerAtendimento();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_sem_acesso_internet), TAG_SAIR_DASH, TelemedicinaAtendimentoFragment.this);
                Globals.mRedirectTelemedicina = true;
            }
        });

    }

    /**
     * Launches the video call for a room that has a call URL. Provider choice: ELETIVO with
     * getTelemedicinaProviderElective() equal to 2, or PA with getTelemedicinaProvider() equal to
     * 2, opens TelemedicinaChamadaActivity. Every other combination, including any other
     * appointment type, opens TelemedicinaZoomActivity; for example, PA with provider 1 goes to
     * Zoom. A null room or empty URL logs an error event and shows a warning.
     */
    private void inicializaCall(TelemedicinaSalaAtendimentoEntity.Sala sala) {

        if (sala != null && !TextUtils.isEmpty(sala.callUrl)) {

            Intent intent = null;

            if ((TextUtils.equals(sala.appointmentType, "ELETIVO") && Globals.getTelemedicinaProviderElective() == 2) ||
                    (TextUtils.equals(sala.appointmentType, "PA") && Globals.getTelemedicinaProvider() == 2)) {
                intent = getIntentMk(sala);
            } else {
                intent = getIntentZoom(sala);
            }

            // Hides the waiting controls, keeps the room in mSala, and stops queue polling before
            // launching. This way attachments target this appointment and no tick reopens the
            // dialog during the call. The result returns under REQUEST_CODE_ATENDIMENTO.
            mActivity.mAppointmentId = sala.appointmentId;
            mCvTempoEstimado.setVisibility(View.INVISIBLE);
            mBtnCancelar.setVisibility(View.INVISIBLE);
            mBtnAguardar.setVisibility(View.INVISIBLE);
            mLblAguardar.setVisibility(View.INVISIBLE);
            mLLAnexar.setVisibility(View.INVISIBLE);
            Globals.logEventAnalytics(getActivity().getResources().getString(R.string.action_sucess), getActivity().getResources().getString(R.string.action), getActivity().getResources().getString(R.string.analytics_telemedicina_iniciou_atendimento), true, mActivity);
            mSala = sala;
            cancelTimerAtendimento();
            startActivityForResult(intent, REQUEST_CODE_ATENDIMENTO);

        } else {
            Globals.logEventAnalytics(getActivity().getResources().getString(R.string.action_error), getActivity().getResources().getString(R.string.action), getActivity().getResources().getString(R.string.analytics_telemedicina_iniciou_atendimento), true, mActivity);
            new ShowWarningMessage(mActivity, getString(R.string.falha_ao_abrir_sala_de_atendimento));
        }
    }

    /**
     * The Zoom screen receives the session JWT and session name from the room, but not callUrl.
     */
    private Intent getIntentZoom(TelemedicinaSalaAtendimentoEntity.Sala sala){
        Intent intent = new Intent(getActivity(), TelemedicinaZoomActivity.class);
        intent.putExtra("appointmentId", sala.appointmentId);
        intent.putExtra("appointmentType", sala.appointmentType);
        intent.putExtra("carteira", mCarteira);
        intent.putExtra("callId", sala.callId);
        intent.putExtra("tipoAtendimento", mActivity.mTipoAtendimento);
        intent.putExtra("jwt", sala.zoomSessaoJwt);
        intent.putExtra("sessao", sala.zoomSessaoNome);

        return intent;
    }

    /**
     * This screen receives callUrl as salaUrl, but none of the Zoom session data.
     */
    private Intent getIntentMk(TelemedicinaSalaAtendimentoEntity.Sala sala){
        Intent intent = new Intent(getActivity(), TelemedicinaChamadaActivity.class);
        intent.putExtra("salaUrl", sala.callUrl);
        intent.putExtra("appointmentId", sala.appointmentId);
        intent.putExtra("appointmentType", sala.appointmentType);
        intent.putExtra("carteira", mCarteira);
        intent.putExtra("callId", sala.callId);
        intent.putExtra("tipoAtendimento", mActivity.mTipoAtendimento);

        return intent;
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    @Override
    public boolean salvarDados(boolean fechar) {
        return false;
    }


    /**
     * Posts the host's symptoms (an empty list when null) together with the fixed value "2" and
     * three deep links from TelemedicinaChamadaActivity. If Data asks for terms, the terms screen
     * opens and its result returns under REQUEST_CODE_TERMO. Otherwise the waiting controls show,
     * the attachment dialog is armed and queue polling starts. Result 99 refreshes the login and
     * repeats; other results warn with TAG_SAIR, and failures open the default error form.
     */
    @Override
    public void loadView() {

        mActivity.showProgressScreen();

        TelemedicinaAtendimentoEntity.Request request = new TelemedicinaAtendimentoEntity.Request("2", mActivity.mSintomas != null ? mActivity.mSintomas : new ArrayList<>());
        request.carteira = mCarteira;
        request.deepLinkFinalizar = TelemedicinaChamadaActivity.DEEPLINK_NPS;
        request.deepLinkCancelar = TelemedicinaChamadaActivity.DEEPLINK_DASHBOARD;
        request.deepLinkVoltar = TelemedicinaChamadaActivity.DEEPLINK_VOLTAR_FILA;
        mGlobals.mSyncService.postTelemedicinaProntoAtendimento(Globals.hashLogin, request, new Callback<TelemedicinaAtendimentoEntity.Response>() {
            @Override
            public void success(TelemedicinaAtendimentoEntity.Response response, Response response2) {

                mActivity.hideProgressWheel();
                if (response.Result == 1) {

                    Globals.mBloquearRedirectTelemedicina = false;

                    if (response.Data != null && response.Data.exibirTermo) {

                        Intent intent = new Intent(mActivity, TelemedicinaMKTermoAceiteActivity.class);
                        intent.putExtra("termo", response.Data.termo);
                        startActivityForResult(intent, REQUEST_CODE_TERMO);

                    } else {
                        Globals.logEventAnalyticsSucess(mActivity.getString(R.string.analytics_telemedicina_solicitou_atendimento_imedato), false, mActivity);

                        mBtnAguardar.setVisibility(View.VISIBLE);
                        mLblAguardar.setVisibility(View.VISIBLE);
                        mBtnCancelar.setVisibility(View.VISIBLE);
                        mLLAnexar.setVisibility(View.VISIBLE);
                        showModalAnexo = true;
                        Globals.mAguardandoAtendimento = false;
                        startTimerAtendimento();
                    }
                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadView();
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                } else {
                    Globals.logEventAnalyticsError(mActivity.getString(R.string.analytics_telemedicina_solicitou_atendimento_imedato), mActivity);
                    new ShowWarningMessage(mActivity, response.Message, TAG_SAIR, TelemedicinaAtendimentoFragment.this);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(mActivity.getString(R.string.analytics_telemedicina_solicitou_atendimento_imedato), mActivity);
                mActivity.hideProgressWheel();
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
            }
        });
    }

    @Override
    public void onSendSucess() {

    }

    /**
     * Tag 99 calls NavigationDrawerFragment.onClickSair with the shared Globals and the host,
     * while the TAG_ constants only navigate back.
     */
    @Override
    public void onShowWarningMessage(int tag, Object object) {
        if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, mActivity, true);
        } else if (tag == TAG_SAIR) {
            mActivity.onBackPressed();
        } else if (tag == TAG_SAIR_DASH) {
            mActivity.onBackPressed(false, MainActivity.class);
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }

    /**
     * Only TAG_INICIAR_CALL is handled. A null room skips the call, but notifications are cleared
     * either way, through NotificationManager.cancelAll for this app and PushHelper.ClearPushs.
     */
    @Override
    public void onShowPush(int tag, Object object) {

        if (tag == TAG_INICIAR_CALL) {
            TelemedicinaSalaAtendimentoEntity.Sala sala = (TelemedicinaSalaAtendimentoEntity.Sala) object;
            if (sala != null) {
                inicializaCall(sala);
            }
            NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            PushHelper.ClearPushs();
        }
    }

    /**
     * Reacts to a chamada found by queue polling. If mRedirectWebview is set, the call starts at
     * once and the flag is cleared, so later reports show the dialog instead. Otherwise
     * call-status polling starts if it is not running, queue polling stops, and a fresh start
     * dialog is shown. An existing dialog is replaced, unless it is sending an attachment, in
     * which case it is left alone.
     */
    private void startIniciaAtendimento(TelemedicinaSalaAtendimentoEntity.Sala sala) {

        try {
            if (sala != null) {

                if (mActivity.mRedirectWebview) {
                    onClickIniciarAtendimentoDialog(sala);
                    mActivity.mRedirectWebview = false;
                } else {
                    if (mIniciarAtendimentoFagment == null) {
                        if (!mRunningChamada) {
                            startTimerChamada(sala.appointmentId);
                        }
                        cancelTimerAtendimento();
                        mIniciarAtendimentoFagment = IniciarAtendimentoDialogFragment.newInstance(true, true, sala, mActivity.mTipoAtendimento, this);
                        mIniciarAtendimentoFagment.show(getParentFragmentManager(), "iniciarAtendimentoFragment");
                    } else if (!mIniciarAtendimentoFagment.mEnviandoAnexo) {
                        if (!mActivity.isFinishing()) {
                            mIniciarAtendimentoFagment.dismiss();
                        }
                        if (!mRunningChamada) {
                            startTimerChamada(sala.appointmentId);
                        }
                        cancelTimerAtendimento();
                        mIniciarAtendimentoFagment = IniciarAtendimentoDialogFragment.newInstance(true, true, sala, mActivity.mTipoAtendimento, this);
                        mIniciarAtendimentoFagment.show(getParentFragmentManager(), "iniciarAtendimentoFragment");
                    }
                }

            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog drops the reference and restarts
            // queue polling, so a later response can try again.
            Log.d("Telemedicina", "Erro ao instanciar dialog de iniciar atendimento: " + e.getMessage());
            mIniciarAtendimentoFagment = null;
            startTimerAtendimento();
        }

    }

    /**
     * Declining the call cancels the appointment, whose id getSalaAtendimento stored, and leaves
     * the screen.
     */
    @Override
    public void onClickCancelarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {
        mIniciarAtendimentoFagment = null;
        onClickCancelar(true);
    }

    /**
     * A null room is ignored and the dialog reference is kept. Otherwise the call starts, the
     * app's notifications are cleared and the reference is dropped.
     */
    @Override
    public void onClickIniciarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {
        if (sala != null) {
            inicializaCall(sala);
            NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            PushHelper.ClearPushs();
            mIniciarAtendimentoFagment = null;
        }
    }

    @Override
    public void onClickVoltar() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The call and terms screens share these result codes: 2 returns to the queue, 4 opens an
        // appointment again through loadView, and 3 offers the return button. Any other code, such
        // as Activity.RESULT_CANCELED, shows the finished state.
        if (requestCode == REQUEST_CODE_ATENDIMENTO || requestCode == REQUEST_CODE_TERMO) {
            // Back in the queue: the appointment id and dialog are cleared, attachments are
            // enabled again, and polling restarts after 2000 ms.
            if (resultCode == 2) {
                mActivity.mAppointmentId = 0;
                mIniciarAtendimentoFagment = null;
                mLblAguardar.setVisibility(View.VISIBLE);
                mAlertMessageTemp.setVisibility(View.GONE);
                mBtnRetornar.setVisibility(View.GONE);
                mBtnCancelar.setVisibility(View.VISIBLE);
                mBtnAguardar.setVisibility(View.VISIBLE);
                mBtnSair.setVisibility(View.GONE);
                mLLAnexar.setVisibility(View.VISIBLE);
                mLLAnexar.setEnabled(true);
                mTvPrioritario.setVisibility(View.VISIBLE);

                mCvTempoEstimado.setVisibility(View.VISIBLE);

                startTimerAtendimento(2000);

            } else if (resultCode == 4) {
                Globals.mBloquearRedirectTelemedicina = true;

                mLblAguardar.setVisibility(View.VISIBLE);
                mAlertMessageTemp.setVisibility(View.GONE);
                mCvTempoEstimado.setVisibility(View.GONE);
                mBtnSair.setVisibility(View.GONE);
                mBtnAguardar.setVisibility(View.VISIBLE);
                mBtnCancelar.setVisibility(View.VISIBLE);
                mBtnRetornar.setVisibility(View.GONE);
                mLLAnexar.setVisibility(View.VISIBLE);
                mTvPrioritario.setVisibility(View.GONE);

                loadView();

            } else if (resultCode == 3) {
                // Lets the user rejoin later: btn_retornar relaunches mSala, the cancel button
                // reads as abandoning, attachments are greyed and disabled, and the wait card
                // shows a placeholder with its animation stopped. No polling is restarted on this
                // path.
                mLblAguardar.setVisibility(View.VISIBLE);
                mAlertMessageTemp.setVisibility(View.GONE);
                Globals.mBloquearRedirectTelemedicina = true;
                mBtnRetornar.setVisibility(View.VISIBLE);
                mBtnCancelar.setVisibility(View.VISIBLE);
                mBtnAguardar.setVisibility(View.GONE);
                mBtnSair.setVisibility(View.GONE);
                mLLAnexar.setVisibility(View.VISIBLE);
                mBtnCancelar.setText(getText(R.string.abandonar_consulta));
                mIcAnexar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_color_grey)));
                mTvAnexar.setTextColor(getResources().getColor(R.color.background_color_grey));
                mLLAnexar.setEnabled(false);
                mTvPrioritario.setVisibility(View.GONE);

                mCvTempoEstimado.setVisibility(View.VISIBLE);
                mTvTempoEstimado.setText(getResources().getText(R.string.placeholder_fila));
                mLottieTempoEstimado.cancelAnimation();
            } else {
                // Ends the flow: the waiting flag and call-status polling are cleared, and only
                // the exit button and the reconnect message remain visible.
                Globals.mAguardandoAtendimento = false;
                cancelTimerChamada();
                Globals.mBloquearRedirectTelemedicina = true;
                mBtnAguardar.setVisibility(View.GONE);
                mLLAnexar.setVisibility(View.GONE);
                mBtnCancelar.setVisibility(View.GONE);
                mBtnRetornar.setVisibility(View.GONE);
                mTextMessage.setText(mActivity.getString(R.string.atendimento_finalizado_caso_conexao_tenha_caido_utilize_botao_reconectar));
                mAlertMessageTemp.setVisibility(View.VISIBLE);
                mCvTempoEstimado.setVisibility(View.GONE);
                mTvPrioritario.setVisibility(View.GONE);
                mBtnSair.setVisibility(View.VISIBLE);
                mLblAguardarTitulo.setText(mActivity.getString(R.string.atendimento_finalizado));
            }
        } else if (requestCode == 2) {
            // Arquivo escolhido pelo PickerFile
            if (resultCode == Activity.RESULT_OK) {

                // The open dialog is dismissed before the upload, but its reference stays set.
                if (mIniciarAtendimentoFagment != null) {
                    mIniciarAtendimentoFagment.dismiss();
                }

                Uri selectedFileUri = data.getData();

                try {
                    String filePath = mPickerFile.getFilePath(selectedFileUri);
                    String fileName = mPickerFile.getFileName(selectedFileUri);
                    String fileMimeType = mPickerFile.getFileMimeType(filePath);

                    // Path, name and MIME type must all be non-empty; otherwise, or on
                    // IOException, the failure warning shows and nothing is sent.
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileMimeType)) {
                        onEnviarAnexo(filePath);
                    } else {
                        new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                    }
                } catch (IOException e) {
                    new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                }
            }
        } else if (requestCode == 1) {
            // Foto tirada pelo TakePicture
            if (resultCode == Activity.RESULT_OK) {
                if (mIniciarAtendimentoFagment != null) {
                    mIniciarAtendimentoFagment.dismiss();
                }
                // Uploads only when TakePicture holds a photo path and name; the image is resized
                // in place first and then sent from that path.
                if (mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getPhotoPath()) && !TextUtils.isEmpty(mTakePicture.getPhotoName())) {
                    mTakePicture.resizeImage();
                    String filePath = mTakePicture.getPhotoPath();
                    onEnviarAnexo(filePath);
                }
            }
        } else {
            // Any other request code gets the same return-button state as result 3 from the call
            // screen.
            mLblAguardar.setVisibility(View.VISIBLE);
            mAlertMessageTemp.setVisibility(View.GONE);
            Globals.mBloquearRedirectTelemedicina = true;
            mBtnRetornar.setVisibility(View.VISIBLE);
            mBtnCancelar.setVisibility(View.VISIBLE);
            mBtnAguardar.setVisibility(View.GONE);
            mBtnSair.setVisibility(View.GONE);
            mLLAnexar.setVisibility(View.VISIBLE);
            mBtnCancelar.setText(getText(R.string.abandonar_consulta));
            mIcAnexar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_color_grey)));
            mTvAnexar.setTextColor(getResources().getColor(R.color.background_color_grey));
            mLLAnexar.setEnabled(false);
            mTvPrioritario.setVisibility(View.GONE);

            mCvTempoEstimado.setVisibility(View.VISIBLE);
            mTvTempoEstimado.setText(getResources().getText(R.string.placeholder_fila));
            mLottieTempoEstimado.cancelAnimation();
        }
    }

    /**
     * Fetches the rating entry for the host's appointment id. With Data, it opens
     * NpsAvaliacaoActivity for that atendimentoId, flagged as telemedicine, and finishes the host
     * so back does not return here. Without Data, or on any result other than 1 and 99, it shows
     * the server message; 99 refreshes the login and repeats.
     */
    private void getNPS() {
        mGlobals.mSyncService.getNps(Globals.hashLogin, mActivity.mAppointmentId, new Callback<AtendimentoNpsEntity>() {
            @Override
            public void success(AtendimentoNpsEntity response, Response response2) {
                mActivity.hideProgressWheel();

                if (response.Result == 1) {
                    if (response.Data != null) {
                        Intent intent = new Intent(mActivity, NpsAvaliacaoActivity.class);
                        intent.putExtra("id_avaliacao", response.Data.atendimentoId);
                        intent.putExtra("telemedicina", true);
                        startActivity(intent);

                        mActivity.finish();
                    } else {
                        new ShowWarningMessage(mActivity, response.Message);
                    }
                } else if (response.Result == 99) {
                    ProgressAppCompatActivity.IAtualizaLoginCaller caller = new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getNPS();
                        }
                    };
                    mActivity.atualizaLogin(true, caller);
                } else {
                    new ShowWarningMessage(mActivity, response.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure shows its message only when an error object is present.
                if (error != null) {
                    new ShowWarningMessage(mActivity, error.getMessage());
                }
            }
        });
    }

    /**
     * Parcelable hooks: no special contents are reported and nothing is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * mForeground is cleared so queue ticks stop calling the server. The start dialog reference is
     * dropped in every case, but the dialog is dismissed only while the host is not finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mForeground = false;

        if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
            // The start dialog replaced queue polling; onResume polls again to show it anew.
            if (mTimerAtendimento == null && mRunningChamada) {
                Globals.mAguardandoAtendimento = true;
            }
            mIniciarAtendimentoFagment.dismiss();
        }
        mIniciarAtendimentoFagment = null;
    }

    /**
     * Replaces any dialog with an attachment dialog for the given protocol. showModal is true only
     * for the automatic open after loadView. A RuntimeException while creating or showing it is
     * only printed.
     */
    private void openAnexarDialogFragment(String protocoloId, boolean showModal) {
        try {
            if (mIniciarAtendimentoFagment != null && !mActivity.isFinishing()) {
                mIniciarAtendimentoFagment.dismiss();
            }
            mIniciarAtendimentoFagment = IniciarAtendimentoDialogFragment.newInstance(protocoloId, mActivity.mTipoAtendimento, showModal, this);
            mIniciarAtendimentoFagment.show(getParentFragmentManager(), "iniciarAtendimentoFragment");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is added and not already being removed, and does not clear the
     * reference.
     */
    public void dismissIniciarAtendimentoFragment() {
        if (mIniciarAtendimentoFagment != null) {
            if (mIniciarAtendimentoFagment.isAdded() && !mIniciarAtendimentoFagment.isRemoving()) {
                mIniciarAtendimentoFagment.dismiss();
            }
        }
    }

    /**
     * Creates one PickerFile lazily and reuses it for photos and PDFs; the requestCode 2 branch of
     * onActivityResult needs this same instance to resolve the chosen file.
     */
    @Override
    public void pickerPhoto() {
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(mActivity);
        }
        mPickerFile.pickerFileIntent(this, "image/*");
    }

    @Override
    public void pickerFile() {
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(mActivity);
        }
        mPickerFile.pickerFileIntent(this, "application/pdf");
    }

    /**
     * Creates TakePicture lazily. The same instance must still exist in onActivityResult, which
     * reads its photo path and name.
     */
    @Override
    public void takePhoto() {
        if (mTakePicture == null) {
            mTakePicture = new TakePicture(mActivity);
        }
        mTakePicture.dispatchTakePictureIntent(this);
    }

    /**
     * The name is the text after the last '/' and the extension the text after the last '.'; for
     * /storage/a/exame.pdf that gives exame.pdf and pdf. The file is encoded with
     * FileHelper.encodeFileToBase64Binary and sent with the fixed value "1". A launched call room
     * (mSala) takes precedence over a queue protocol; with neither, nothing is sent and no message
     * shows.
     */
    private void onEnviarAnexo(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
            try {
                final TelemedicinaAnexoEntity.Request request = new TelemedicinaAnexoEntity.Request(FileHelper.encodeFileToBase64Binary(filePath), "1", fileName, fileExtension);
                if (mSala != null) {
                    sendAnexoAppointment(request);
                } else if (!TextUtils.isEmpty(mProtocoloId)) {
                    sendAnexoProtocol(request);
                }
            } catch (IOException e) {
                e.printStackTrace();
                new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
            }
        }
    }

    /**
     * Posts to mSala's appointment with its clinic id and a flag that is true only for
     * mTipoAtendimento 1, under a progress dialog closed in every outcome. Result 99 refreshes the
     * login and resends the same already-encoded request.
     */
    private void sendAnexoAppointment(final TelemedicinaAnexoEntity.Request request) {
        mGlobals.openProgressDialog(getActivity(), getString(R.string.anexo), getString(R.string.enviando_anexo));
        mGlobals.mSyncService.postTelemedicinaAnexo(Globals.hashLogin, mSala.appointmentId, request, mSala.clinicaId, mActivity.mTipoAtendimento == 1, new Callback<TelemedicinaAnexoEntity.Response>() {
            @Override
            public void success(TelemedicinaAnexoEntity.Response switchEntity, Response response) {
                mGlobals.closeProgressDialog();
                if (switchEntity.Result == 1) {
                    mGlobals.toastError(getString(R.string.anexo_enviado));
                } else if (switchEntity.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            sendAnexoAppointment(request);
                        }
                    });
                } else {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), switchEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mActivity.encaminhaFormularioPadrao((ProgressAppCompatActivity) getActivity(), error.getMessage());
            }
        });
    }

    /**
     * Same pattern as sendAnexoAppointment, but addressed by mProtocoloId and the host's clinic
     * id; success also calls onSendSucess.
     */
    private void sendAnexoProtocol(final TelemedicinaAnexoEntity.Request request) {
        mGlobals.openProgressDialog(getActivity(), getString(R.string.anexo), getString(R.string.enviando_anexo));
        mGlobals.mSyncService.postAnexarAtendimentoImediato(Globals.hashLogin, mProtocoloId, request, mActivity.mClinicaId, mActivity.mTipoAtendimento == 1, new Callback<TelemedicinaAnexoEntity.Response>() {
            @Override
            public void success(TelemedicinaAnexoEntity.Response switchEntity, Response response) {
                mGlobals.closeProgressDialog();
                if (switchEntity.Result == 1) {
                    mGlobals.toastError(getString(R.string.anexo_enviado));
                    onSendSucess();
                } else if (switchEntity.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            sendAnexoProtocol(request);
                        }
                    });
                } else {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), switchEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mActivity.encaminhaFormularioPadrao((ProgressAppCompatActivity) getActivity(), error.getMessage());
            }
        });
    }
}
