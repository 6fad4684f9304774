/*
 * Shows the last step of booking an appointment and sends the booking. loadView copies what the
 * host AddAgendamentosActivity has collected into the labels: the patient, provider, specialty,
 * place, date and time. It also caches the chosen date and slot. The confirm button passes the
 * cached slot to confirmarConsulta, which posts it to the booking service. The server's result
 * code leads to one of three outcomes: a success message whose dismissal calls onBackAgendamento,
 * a login refresh followed by a retry, or an error message. Telemedicine bookings hide the place
 * and send an empty place name.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralbenia.cliente.AddAgendamentosActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaChamadaActivity;
import br.com.ralbenia.cliente.adapter.HorariosConsultaAdapter;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.entity.PostAgendarConsultaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddAgendamentoConfirmacaoFragment extends CustomFragment {

    /**
     * Key under which newInstance stores the beneficiary and onCreate reads it back; going through
     * the arguments Bundle lets the value survive the framework recreating the fragment.
     */
    private static final String ARG_BENEFICIARIO = "arg_beneficiario";
    private AddAgendamentosActivity mActivity;
    private Globals mGlobals;
    private BeneficiarioEntity mBeneficiario;
    private TextView mTvPaciente;
    private TextView mTvPrestador;
    private TextView mTvEspecialidade;
    private TextView mTvLocal;
    private TextView mTvDataSelecionada;
    private TextView mTvHorario;
    private TextView mTvTipoAtendimento;
    private TextView mLblTipoAtendimento;
    /**
     * Date and slot cached by loadView; the confirm button sends mHoraSelecionada, so it uses
     * whatever slot loadView last read from the activity.
     */
    private HorariosConsultaEntity.Data mDataSelecionada;
    private HorariosConsultaEntity.Data.Horarios mHoraSelecionada;

    public AddAgendamentoConfirmacaoFragment() {

    }

    /**
     * Factory that puts the beneficiary into the fragment's arguments instead of a constructor
     * parameter, because the framework recreates fragments through the empty public constructor.
     */
    public static AddAgendamentoConfirmacaoFragment newInstance(BeneficiarioEntity beneficiario) {
        AddAgendamentoConfirmacaoFragment fragment = new AddAgendamentoConfirmacaoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BENEFICIARIO, beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to Globals and the host to AddAgendamentosActivity, so
        // this fragment can only live inside that activity; onCreate runs before onCreateView,
        // which already relies on mActivity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (AddAgendamentosActivity) getActivity();

        if (getArguments() != null) {
            mBeneficiario = (BeneficiarioEntity) getArguments().getSerializable(ARG_BENEFICIARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_agendamento_confirmacao, container, false);

        mTvPaciente = (TextView)view.findViewById(R.id.tv_paciente);
        mTvPrestador = (TextView)view.findViewById(R.id.tv_prestador);
        mTvEspecialidade = (TextView)view.findViewById(R.id.tv_especialidade);
        mTvLocal = (TextView) view.findViewById(R.id.tv_local);
        mLblTipoAtendimento = (TextView) view.findViewById(R.id.lbl_tipo_atendimento);

        // For telemedicine there is no physical place, so both the value and its label are removed
        // from the layout.
        if (mActivity.isTelemedicina()) {
            mTvLocal.setVisibility(View.GONE);
            TextView lblLocal = (TextView) view.findViewById(R.id.lbl_local);
            lblLocal.setVisibility(View.GONE);
        }

        mTvDataSelecionada = (TextView)view.findViewById(R.id.tv_data);
        mTvHorario = (TextView)view.findViewById(R.id.tv_horario);
        mTvTipoAtendimento = (TextView)view.findViewById(R.id.tv_tipo_atendimento);

        view.findViewById(R.id.btn_confirmar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and email go out as empty strings; only the slot chosen in the earlier
                // steps identifies the booking.
                confirmarConsulta(mHoraSelecionada,"", "");
            }
        });

        return view;
    }

    @Override
    public void loadView() {
        // Everything is read again from the activity on each call, so calling loadView after the
        // user changes an earlier step refreshes this screen.
        mDataSelecionada = mActivity.getDataSelecionada();
        mHoraSelecionada = mActivity.getHoraSelecionada();
        AgendamentoPrestador.Data prestador = mActivity.getPrestador();
        GuiaMedicoEntity.Data especialidade = mActivity.getEspecialidade();
        GuiaMedicoEntity.Data local = mActivity.getLocal();

        // Labels are filled only when every selection exists; the place is required only outside
        // telemedicine. If any selection is missing, the labels keep their previous text.
        if (mDataSelecionada != null && mHoraSelecionada != null && prestador != null && especialidade != null && (mActivity.isTelemedicina() || local != null)) {
            // A missing beneficiary leaves the patient name blank instead of failing.
            mTvPaciente.setText(mBeneficiario != null ? mBeneficiario.nome.toUpperCase() : "");
            mTvPrestador.setText(prestador.nome.toUpperCase());
            mTvEspecialidade.setText(especialidade.nome.toUpperCase());
            if (local != null) {
                mTvLocal.setText(local.nome.toUpperCase());
            }
            mTvDataSelecionada.setText(mDataSelecionada.data.toUpperCase());
            // For arrival-order service the time reads as the shift text, the a_partir_de string
            // and the hour, all upper-cased with "HS" appended; other types show only the hour
            // followed by "HS".
            if (mDataSelecionada.tipo_atendimento.equals(HorariosConsultaEntity.ORDEM_CHEGADA)) {
                mTvHorario.setText((mHoraSelecionada.turno_texto + " " + getString(R.string.a_partir_de)  + " " + HorariosConsultaAdapter.returnHora(mHoraSelecionada.horarioDisponivelText)).toUpperCase() + "HS");
            } else {
                mTvHorario.setText((HorariosConsultaAdapter.returnHora(mHoraSelecionada.horarioDisponivelText)).toUpperCase() + "HS");
            }

            // The service-type row appears only when a short description came with the date;
            // otherwise both the value and its label are hidden.
            if (!TextUtils.isEmpty(mDataSelecionada.tipo_atendimento_texto_resumido)) {
                mTvTipoAtendimento.setVisibility(View.VISIBLE);
                mLblTipoAtendimento.setVisibility(View.VISIBLE);
                mTvTipoAtendimento.setText(mDataSelecionada.tipo_atendimento_texto_resumido.toUpperCase());
            } else {
                mTvTipoAtendimento.setVisibility(View.GONE);
                mLblTipoAtendimento.setVisibility(View.GONE);
            }
        }

    }

    private void confirmarConsulta(HorariosConsultaEntity.Data.Horarios reservaConsulta, String celular, String email) {
        // The progress dialog opens before the request and is closed in both the success and
        // failure callbacks.
        mGlobals.openProgressDialog(getActivity(), getString(R.string.agendar_consulta), getString(R.string.aguarde_realizando_agendamento));

        // The request carries the slot's reservation id and text, the beneficiary's card, and the
        // provider id from the activity. The place name is sent empty for telemedicine, and the
        // three deep-link constants come from TelemedicinaChamadaActivity.
        PostAgendarConsultaEntity.Request request = new PostAgendarConsultaEntity.Request(reservaConsulta.reservaAgendaId,
                celular, email, mBeneficiario.carteira, mActivity.getPrestadorId(), (mActivity.isTelemedicina()) ? "" : mActivity.getLocal().nome,
                reservaConsulta.horarioDisponivelText, TelemedicinaChamadaActivity.DEEPLINK_DASHBOARD, TelemedicinaChamadaActivity.DEEPLINK_NPS,
                TelemedicinaChamadaActivity.DEEPLINK_VOLTAR_FILA);

        if (mActivity.isTelemedicina() && mGlobals != null) {
            mGlobals.postTracking(mActivity, "Telemedicina", "telemedicina_confirmacao_de_agendamento", getString(R.string.tracking_telemedicina_confirmacao_de_agendamento));
        }

        // Retrofit delivers the outcome asynchronously: success for a parsed response body,
        // failure for network or conversion errors.
        mGlobals.mSyncService.postAgendarConsulta(Globals.hashLogin, mActivity.isTelemedicina(), request, new Callback<PostAgendarConsultaEntity.Response>() {
            @Override
            public void success(PostAgendarConsultaEntity.Response data, Response response) {

                // A null body skips every branch, so the only effect is closing the progress
                // dialog.
                if (data != null) {
                    // Result 1 means the booking was accepted; telemedicine and regular bookings
                    // log to different analytics events.
                    if (data.Result == 1) {
                        if (mActivity.isTelemedicina()) {
                            if (mGlobals != null) {
                                mGlobals.postTracking(mActivity, "Telemedicina", "telemedicina_agendamento_sucesso", getString(R.string.tracking_telemedicina_agendamento_sucesso));
                            }
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_telemedicina_agendou_atendimento), true, mActivity);
                        }
                        else {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_agendou_consulta), true, mActivity);
                        }

                        // The server's message is shown if present, otherwise a default success
                        // text; dismissing it calls onBackAgendamento on the activity.
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), (!TextUtils.isEmpty(data.Message) ? data.Message : getString(R.string.agendamento_concluido_com_sucesso)), 0, new IShowWarningMessageCaller() {
                            @Override
                            public void onShowWarningMessage(int code, Object dados) {
                                mActivity.onBackAgendamento();
                            }

                            @Override
                            public void onShowWarningCopy(int code, Object dados) {

                            }

                            @Override
                            public void onShowWarningShare(int code, Object dados) {

                            }
                        });

                    } else if (data.Result == 99) {
                        // Result 99 triggers a login refresh; once it succeeds, the same slot,
                        // phone and email are resubmitted, and confirmarConsulta reopens the
                        // progress dialog.
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                confirmarConsulta(reservaConsulta, celular, email);
                            }
                        });
                    } else {
                        // Any other result code counts as a failed booking: an error event is
                        // logged and the server's message is shown.
                        if (mActivity.isTelemedicina()) {
                            if (mGlobals != null) {
                                mGlobals.postTracking(mActivity, "Telemedicina", "telemedicina_agendamento_falha_confirmacao", getString(R.string.tracking_telemedicina_agendamento_falha_confirmacao));
                            }
                            Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_agendou_atendimento), mActivity);
                        }
                        else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivity);
                        }

                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), data.Message);
                    }
                }
                mGlobals.closeProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                if (mActivity.isTelemedicina()) {
                    if (mGlobals != null) {
                        mGlobals.postTracking(mActivity, "Telemedicina", "telemedicina_agendamento_falha_confirmacao", getString(R.string.tracking_telemedicina_agendamento_falha_confirmacao));
                    }
                    Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_agendou_atendimento), mActivity);
                }
                else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivity);
                }
                // The dialog is closed before the service error message is shown, so the message
                // is not covered by the progress dialog.
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    @Override
    public boolean salvarDados(boolean voltar) {
        // Always answers false; this step holds no form input of its own to save.
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
