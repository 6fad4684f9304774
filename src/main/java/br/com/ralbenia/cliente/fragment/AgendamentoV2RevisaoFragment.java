/*
 * Shows the review step of a new-appointment flow and submits the booking. onCreateView takes the
 * hosting AgendamentoV2NovaConsultaActivity and the Globals application object, then init binds
 * the views and initView fills them from the activity's selected beneficiary, provider, specialty,
 * date and time slot. loadView, called by the host, re-checks whether registration data was
 * confirmed and refreshes the fields. The confirm button sends the booking through
 * Globals.mSyncService; success opens a satisfaction survey built just before the request, and
 * failure swaps the review for a status panel whose button either opens the appointment list or
 * steps back. Leaving the screen posts an EventBus event and then calls the activity's
 * backPressed.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import br.com.ralbenia.cliente.AgendamentoV2MinhasConsultasActivity;
import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.FormularioDinamicoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.DadosCadastraisDialogFragment;
import br.com.ralbenia.cliente.dialog.IDadosCadastraisDialogCaller;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoFullScreen;
import br.com.ralbenia.cliente.domain.StartActivityEB;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.AgendarV2Entity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.AgendamentoV2AbsFragment;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Use the {@link AgendamentoV2RevisaoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgendamentoV2RevisaoFragment extends AgendamentoV2AbsFragment implements IDadosCadastraisDialogCaller {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onCreateView. It holds the selections this screen shows and submits,
     * and every navigation call goes through it.
     */
    private AgendamentoV2NovaConsultaActivity mActivityAgendamento;
    /**
     * Application object, cast from the activity's application context. It supplies the
     * registration-confirmed flag, tracking, the sync service and the static login hash.
     */
    private Globals mGlobals;

    /**
     * The review panel and the status panel are alternatives: init makes the review visible, and
     * setLayoutStatus hides it and the confirm button when it shows the status panel after a
     * failure.
     */
    private NestedScrollView mScrollRevisao;
    private ConstraintLayout mClStatus;
    private RelativeLayout mRlStatusIcone;
    private ImageView mIvStatusIcone;
    private TextView mTvStatusTitulo;
    private TextView mTvStatusDetalhes;
    private TextView mTvStatusVoltarHome;
    /**
     * Its tag holds a Boolean set by setLayoutStatus that decides what a click does.
     */
    private Button mBtnStatusAcoes;

    private TextView mTvLblNomeBeneficiario;
    private TextView mTvNomeBeneficiario;
    private TextView mTvLblMedicoEspecialista;
    private TextView mTvMedicoEspecialista;
    private TextView mTvLblEspecialidade;
    private TextView mTvEspecialidade;
    private TextView mTvLblEnderecoAtendimento;
    private TextView mTvEnderecoAtendimento;
    private TextView mTvLblDataAtendimento;
    private TextView mTvDataAtendimento;
    private TextView mTvLblHorarioAtendimento;
    private TextView mTvHorarioAtendimento;
    /**
     * Built by createPesquisaSatisfacao before each booking request and shown only when the
     * booking succeeds.
     */
    private PesquisaSatisfacaoFullScreen mDialogPesquisaSatisfacao;
    private Button mBtnConfirmar;
    private TextView mTvLblNomeClinica;
    private TextView mTvNomeClinica;

    public AgendamentoV2RevisaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AgendamentoV2RevisaoFragment.
     */
    public static AgendamentoV2RevisaoFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle, so the framework restores them with the
        // fragment and onCreate reads them back.
        AgendamentoV2RevisaoFragment fragment = new AgendamentoV2RevisaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_agendamento_v2_revisao, container, false);

        // The fragment must be hosted by AgendamentoV2NovaConsultaActivity, or this cast throws
        // ClassCastException.
        mActivityAgendamento = (AgendamentoV2NovaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        // init must run after mActivityAgendamento is set, because initView reads the selections
        // from it.
        init(v);

        return v;
    }

    /**
     * Binds every view, wires the click handlers, and fills the review fields once through
     * initView.
     */
    public void init(View v) {

        mScrollRevisao = v.findViewById(R.id.scroll_revisao);
        mScrollRevisao.setVisibility(View.VISIBLE);

        mClStatus = v.findViewById(R.id.cl_status);
        mRlStatusIcone = v.findViewById(R.id.rl_status_icone);
        mIvStatusIcone = v.findViewById(R.id.iv_status_icone);
        mTvStatusTitulo = v.findViewById(R.id.tv_status_titulo);
        mTvStatusDetalhes = v.findViewById(R.id.tv_status_detalhes);
        mTvStatusVoltarHome = v.findViewById(R.id.tv_status_voltar_home);
        mBtnStatusAcoes = v.findViewById(R.id.btn_status_acoes);

        mTvStatusVoltarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltarHome();
            }
        });

        mBtnStatusAcoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the Boolean stored by setLayoutStatus. True (the server sent a message)
                // opens the appointment list; false (failure with no message) only steps back so
                // the user can try again.
                if ((Boolean) mBtnStatusAcoes.getTag())
                    voltarMinhasConsultas();
                else
                    tentarNovamente();
            }
        });

        // Each label and value pair is passed to setText together, so a missing value hides both
        // views.
        mTvLblNomeBeneficiario = v.findViewById(R.id.tv_lbl_nome_beneficiario);
        mTvNomeBeneficiario = v.findViewById(R.id.tv_nome_beneficiario);

        mTvLblMedicoEspecialista = v.findViewById(R.id.tv_medico_especialista);
        mTvMedicoEspecialista = v.findViewById(R.id.tv_medico_especialista);

        mTvLblEspecialidade = v.findViewById(R.id.tv_especialida_medica);
        mTvEspecialidade = v.findViewById(R.id.tv_especialida_medica);

        mTvLblEnderecoAtendimento = v.findViewById(R.id.tv_endereco_atendimento);
        mTvEnderecoAtendimento = v.findViewById(R.id.tv_endereco_atendimento);

        mTvLblDataAtendimento = v.findViewById(R.id.tv_data_atendimento);
        mTvDataAtendimento = v.findViewById(R.id.tv_data_atendimento);

        mTvLblHorarioAtendimento = v.findViewById(R.id.tv_horario_atendimento);
        mTvHorarioAtendimento = v.findViewById(R.id.tv_horario_atendimento);

        mTvLblNomeClinica = v.findViewById(R.id.tv_clinica);
        mTvNomeClinica = v.findViewById(R.id.tv_clinica);

        mBtnConfirmar = v.findViewById(R.id.btn_confirmar_agendamento);
        mBtnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agendarConsulta();
            }
        });

        initView();
    }

    /**
     * Método para inicialização dos componentes da view de revisao da consulta
     */
    private void initView() {

        // Without the host activity nothing is filled, and the views keep their layout defaults.
        if (mActivityAgendamento != null) {

            // A null beneficiary, specialty, date or slot gives "" or null. setText treats both as
            // empty and hides that row.
            setText(mTvLblNomeBeneficiario, mTvNomeBeneficiario,
                    mActivityAgendamento.mBeneficiario != null ? mActivityAgendamento.mBeneficiario.nome : "");

            // Provider fields are looked up by display names through getValor. Whatever it returns
            // goes straight to setText, so an empty result hides the row.
            setText(mTvLblMedicoEspecialista, mTvMedicoEspecialista,
                    mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Médico") : null);

            setText(mTvLblEspecialidade, mTvEspecialidade,
                    mActivityAgendamento.mEspecialidade != null ? mActivityAgendamento.mEspecialidade.nome : "");

            setText(mTvLblNomeClinica, mTvNomeClinica,
                    mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Nome da Clínica") : null);

            setText(mTvLblEnderecoAtendimento, mTvEnderecoAtendimento,
                    mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Local de atendimento") : null);

            setText(mTvLblDataAtendimento, mTvDataAtendimento,
                    mActivityAgendamento.mDataReferencia != null ? mActivityAgendamento.mDataReferencia.dataReferencia : null);

            setText(mTvLblHorarioAtendimento, mTvHorarioAtendimento,
                    mActivityAgendamento.mHorario != null ? mActivityAgendamento.mHorario.horario : null);
        }
    }

    // Shows the label and value with the text, or hides both when the text is empty
    private void setText(TextView tvTitulo, TextView tvValor, String text) {
        // Example: text null or "" sets both views to GONE and leaves the old value text in place
        // but hidden; text "Cardiologia" shows both views and sets the value.
        if (!TextUtils.isEmpty(text)) {
            tvTitulo.setVisibility(View.VISIBLE);
            tvValor.setVisibility(View.VISIBLE);
            tvValor.setText(text);
        }
        else {
            tvTitulo.setVisibility(View.GONE);
            tvValor.setVisibility(View.GONE);
        }
    }

    /**
     * If Globals says registration data has not been confirmed, shows
     * DadosCadastraisDialogFragment with this fragment as its IDadosCadastraisDialogCaller and
     * returns false; otherwise returns true without showing anything.
     */
    private boolean checkDadosCadastrais(AgendamentoPrestador.Data prestador) {
        boolean ok = false;
        if (!mGlobals.getDadosCadastraisConfirm()) {
            DadosCadastraisDialogFragment fragment = DadosCadastraisDialogFragment.newInstance(AgendamentoV2RevisaoFragment.this, prestador);
            fragment.show(getFragmentManager(), "ConsultaFragment");
        }
        else {
            ok = true;
        }
        return ok;
    }

    /**
     * Hides the host menu, then opens FormularioDinamicoActivity with idTela 2010 under request
     * code 1.
     */
    @Override
    public void onClickAlterar(Object tag, int requestCode) {
        if (mActivityAgendamento != null)
            mActivityAgendamento.setMenuVisible(false);

        Intent intent = new Intent(getActivity(), FormularioDinamicoActivity.class);
        intent.putExtra("idTela", 2010);

        // putExtra has just added an extra, so getExtras is non-null and the form is launched.
        if (intent.getExtras() != null) {
            startActivityForResult(intent, 1);
            setOnReturnParam(tag, requestCode);
        }
    }

    /**
     * Sets the global flag, so later calls to checkDadosCadastrais return true without showing the
     * dialog again.
     */
    @Override
    public void onClickContinuar(Object tag, int requestCode) {
        if (mActivityAgendamento != null)
            mActivityAgendamento.setMenuVisible(false);

        mGlobals.setDadosCadastraisConfirm(true);
    }

    /**
     * Only hides the host menu; the tag and request code are not stored.
     */
    @Override
    public void setOnReturnParam(Object tag, int requestCode) {
        if (mActivityAgendamento != null)
            mActivityAgendamento.setMenuVisible(false);
    }

    /**
     * Hides the host menu and returns null, so a caller gets no saved parameter back.
     */
    @Override
    public Object getOnReturnParam() {
        if (mActivityAgendamento != null)
            mActivityAgendamento.setMenuVisible(false);
        return null;
    }

    /**
     * Entry point the host calls when this step becomes active. It re-runs the registration check,
     * reloads the fields, and hides the activity's next control and menu.
     */
    @Override
    public void loadView(boolean isTutorialOverlay) {

        // The boolean result is not used; the check matters only for the dialog it may show.
        checkDadosCadastrais(null);

        // Refreshes the fields, since the selections in the activity may have changed after the
        // view was created.
        initView();

        mActivityAgendamento.setProximoVisibility(View.GONE);

        if (mActivityAgendamento != null) {
            mActivityAgendamento.setMenuVisible(false);
        }
    }


    /**
     * Método para envio do agendamento para o cliente
     */
    public void agendarConsulta() {

        // Both a beneficiary and a time slot are needed. Without either, the method returns with
        // no progress indicator and no request.
        if (mActivityAgendamento != null && mActivityAgendamento.mBeneficiario != null && mActivityAgendamento.mHorario != null) {

            mActivityAgendamento.showProgress();

            // Built before the request so the success callback has a dialog to show.
            createPesquisaSatisfacao();

            // The request carries only the beneficiary's carteira and the slot id; the rest of the
            // review data is display only.
            AgendarV2Entity.Request request = new AgendarV2Entity.Request(mActivityAgendamento.mBeneficiario.carteira, mActivityAgendamento.mHorario.id);

            //tracking
            if (mGlobals != null)
                mGlobals.postTracking(mActivityAgendamento, "Agendamento", "agendamento_confirmacao", getString(R.string.tracking_agendamento_confirmacao));

            mGlobals.mSyncService.postAgendarV2(Globals.hashLogin, request, new Callback<AgendarV2Entity.Response>() {

                @Override
                public void success(AgendarV2Entity.Response response, Response response2) {

                    // The progress indicator is hidden before the isAdded check, so it is cleared
                    // even when the fragment has been detached.
                    mActivityAgendamento.hideProgress();
                    // Once the fragment is detached, no status, tracking or survey is shown.
                    if (!isAdded()) {
                        return;
                    }

                    // Result 1 is the success branch. Result 99 refreshes the login, and any other
                    // value is handled as a server-side refusal.
                    if (response.Result == 1) {

                        setLayoutStatus(true, "");

                        //tracking
                        if (mGlobals != null) {
                            mGlobals.postTracking(mActivityAgendamento, "Agendamento", "agendamento_sucesso", getString(R.string.tracking_agendamento_sucesso));
                        }

                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_agendou_consulta), true, mActivityAgendamento);
                    }
                    else if (response.Result == 99) {
                        // Calls atualizaLogin on the activity; when it reports success,
                        // agendarConsulta runs again from the start, which shows progress again
                        // and builds a new survey and request.
                        mActivityAgendamento.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                agendarConsulta();
                            }
                        });
                    }
                    else {
                        // Passes the server message along, so setLayoutStatus shows it in the
                        // status panel and offers the appointment list.
                        setLayoutStatus(false, response.Message);

                        //tracking
                        if (mGlobals != null) {
                            mGlobals.postTracking(mActivityAgendamento, "Agendamento", "agendamento_falha_confirmacao", getString(R.string.tracking_agendamento_falha_confirmacao));
                        }

                        Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivityAgendamento);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    mActivityAgendamento.hideProgress();
                    if (!isAdded()) {
                        return;
                    }

                    // A network or conversion failure has no message, so the status panel shows
                    // the generic failure text and a retry button.
                    setLayoutStatus(false, "");

                    //tracking
                    if (mGlobals != null) {
                        mGlobals.postTracking(mActivityAgendamento, "Agendamento", "agendamento_falha_confirmacao", getString(R.string.tracking_agendamento_falha_confirmacao));
                    }

                    Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivityAgendamento);
                }
            });
        }
    }

    /**
     * On success it only shows the survey, if one was built, and the review panel stays as it is.
     * On failure it hides the review panel, the confirm button and the activity's step indicator,
     * and shows the status panel.
     */
    private void setLayoutStatus(boolean success, String message) {

        if (success) {
            if (mDialogPesquisaSatisfacao != null)
                mDialogPesquisaSatisfacao.show();
        }
        else {

            mScrollRevisao.setVisibility(View.GONE);
            mBtnConfirmar.setVisibility(View.GONE);
            mClStatus.setVisibility(View.VISIBLE);

            if (mActivityAgendamento != null)
                mActivityAgendamento.setPassosVisibility(View.GONE);

            mRlStatusIcone.setBackgroundResource(success ? R.drawable.background_box_ss_20 : R.drawable.background_box_sa_20);
            mIvStatusIcone.setImageResource(success ? R.drawable.vd_check_accept : R.drawable.vd_restric);
            // Example: with a non-empty message, the title is agendamento_existente, the details
            // are the message, the tag is true, the button reads ir_a_minhas_consultas and the
            // home link is hidden. With an empty message, the title is falha_no_agendamento, the
            // details are the generic text, the tag is false, the button reads tentar_novamente
            // and the home link stays visible.
            mTvStatusTitulo.setText(getString(success ? R.string.agendamento_realizado : !TextUtils.isEmpty(message) ? R.string.agendamento_existente : R.string.falha_no_agendamento));
            mTvStatusDetalhes.setText(success ? getString(R.string.seu_agendamento_foi_realizado_com_sucesso_e_voce_sera_notificado_sobre_atualizacoes_de_sua_consulta)
                    : !TextUtils.isEmpty(message) ? message : getString(R.string.nao_foi_possivel_seguir_com_o_agendamento_tente_novamente_solicitar_o_servico_ou_entre_em_contato_com_a_central_de_atendimento));
            mBtnStatusAcoes.setTag(success || !TextUtils.isEmpty(message));
            mBtnStatusAcoes.setText(getString(success || !TextUtils.isEmpty(message) ? R.string.ir_a_minhas_consultas : R.string.tentar_novamente));

            if (!TextUtils.isEmpty(message))
                mTvStatusVoltarHome.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the survey dialog with fixed values: type 0, the own-network label, empty service
     * code and cancel label, idCarencia 0 and session type agendamentoV2. Both of its closing
     * actions lead home, and the first action does nothing.
     */
    private void createPesquisaSatisfacao() {

        int type = 0;
        String typeClinica = getString(R.string.agendamento_rede_propria);
        String codAtendimento = "";
        String btnCancelar = "";
        String btnEnviar = getString(R.string.enviar_avaliacao);
        String btnOferecidos = getString(R.string.nao_quero_avaliar);
        String SessionType = "agendamentoV2";
        int idCarencia = 0;
        mDialogPesquisaSatisfacao = new PesquisaSatisfacaoFullScreen(mActivityAgendamento, type, typeClinica, codAtendimento, btnCancelar, btnEnviar, btnOferecidos, false, idCarencia, null, SessionType, new PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller() {
            @Override
            public void onDialogAction1(int id, Object object) {
            }

            @Override
            public void onDialogAction2(int id, Object object) {
                voltarHome();
            }

            @Override
            public void onDialogVoltar(int typeTela, Object object) {
                voltarHome();
            }
        });
    }

    /**
     * Posts a StartActivityEB naming the appointment-list activity and carrying the beneficiary,
     * then closes this flow through backPressed(true). Without the activity it throws, since it is
     * not null-guarded.
     */
    private void voltarMinhasConsultas() {
        StartActivityEB startActivityEB = new StartActivityEB(AgendamentoV2MinhasConsultasActivity.class, mActivityAgendamento.mBeneficiario);
        EventBus.getDefault().post(startActivityEB);
        mActivityAgendamento.backPressed(true);
    }

    /**
     * Posts VoltarHomeEB(true) and then closes the flow. It does nothing when there is no host
     * activity.
     */
    private void voltarHome() {
        if (mActivityAgendamento != null) {
            VoltarHomeEB voltarHomeEB = new VoltarHomeEB(true);
            EventBus.getDefault().post(voltarHomeEB);
            mActivityAgendamento.backPressed(true);
        }
    }

    /**
     * Retrying is only a step back through backPressed(true); no request is resent from here.
     */
    private void tentarNovamente() {
        if (mActivityAgendamento != null)
            mActivityAgendamento.backPressed(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no state, so nothing of this fragment is carried in a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {}


    /**
     * This step has no tutorial overlay.
     */
    @Override
    public void openTutorialOverlay() {}
}
