/*
 * Shows the last step of booking a new appointment, where the user reviews the booking and then
 * sends it. It reads the beneficiary, provider, specialty, date and time from public fields of the
 * host AgendamentoV2NovaConsultaActivity and sends the booking through the sync service when the
 * confirm button is tapped. onCreateView must run first: it casts the host activity and the
 * application context, then init binds the views and fills the review rows. A successful reply
 * opens the satisfaction survey, which is built just before the request. A failed reply replaces
 * the review with a status panel whose action button either opens the user's appointments or goes
 * back to retry.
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
 * Agendamento v3 revisão dos dados.
 * <p>
 * Use the {@link AgendamentoV3RevisaoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgendamentoV3RevisaoFragment extends AgendamentoV2AbsFragment implements IDadosCadastraisDialogCaller {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate. Null when the fragment has no arguments or a key is
     * missing.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onCreateView. It holds the booking choices read by initView and
     * agendarConsulta, and provides the progress, step indicator and back-navigation calls used
     * here.
     */
    private AgendamentoV2NovaConsultaActivity mActivityAgendamento;

    /**
     * Application object cast from the context. It gives access to mSyncService and to the
     * registration-confirmed flag set in onClickContinuar.
     */
    private Globals mGlobals;
    /**
     * Built by createPesquisaSatisfacao right before each booking request and shown only when the
     * reply reports success. Null until the first request.
     */
    private PesquisaSatisfacaoFullScreen mDialogPesquisaSatisfacao;

    private NestedScrollView mScrollRevisao;

    /**
     * Views of the status panel that replaces the review after a failed booking. setLayoutStatus
     * fills them.
     */
    private ConstraintLayout mClStatus;
    private RelativeLayout mRlStatusIcone;
    private ImageView mIvStatusIcone;
    private TextView mTvStatusTitulo;
    private TextView mTvStatusDetalhes;
    private TextView mTvStatusVoltarHome;
    private Button mBtnStatusAcoes;

    /**
     * setText shows or hides each label and value pair together, so a row with no data disappears
     * completely.
     */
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
    private TextView mTvLblNomeClinica;
    private TextView mTvNomeClinica;
    private Button mBtnConfirmar;

    public AgendamentoV3RevisaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AgendamentoV3RevisaoFragment.
     */
    public static AgendamentoV3RevisaoFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so they survive fragment recreation.
        // onCreate reads them back under the same keys.
        AgendamentoV3RevisaoFragment fragment = new AgendamentoV3RevisaoFragment();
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
        View view = inflater.inflate(R.layout.fragment_agendamento_v2_revisao, container, false);

        // Throws ClassCastException if the fragment is hosted by any other activity. initView and
        // agendarConsulta depend on this field.
        mActivityAgendamento = (AgendamentoV2NovaConsultaActivity)getActivity();

        mGlobals = (Globals) getActivity().getApplicationContext();

        // init must run after both casts above, because initView reads mActivityAgendamento.
        init(view);
        return view;
    }

    public void init(View view) {
        mScrollRevisao = view.findViewById(R.id.scroll_revisao);
        // The review is made visible on every bind. setLayoutStatus hides it again only on
        // failure.
        mScrollRevisao.setVisibility(View.VISIBLE);

        //layout status
        mClStatus = view.findViewById(R.id.cl_status);
        mRlStatusIcone = view.findViewById(R.id.rl_status_icone);
        mIvStatusIcone = view.findViewById(R.id.iv_status_icone);
        mTvStatusTitulo = view.findViewById(R.id.tv_status_titulo);
        mTvStatusDetalhes = view.findViewById(R.id.tv_status_detalhes);
        mTvStatusVoltarHome = view.findViewById(R.id.tv_status_voltar_home);
        mBtnStatusAcoes = view.findViewById(R.id.btn_status_acoes);

        //listeners layout status
        mTvStatusVoltarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voltarHome();
            }
        });
        mBtnStatusAcoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Boolean written by setLayoutStatus, so that method must have run
                // before this click, since a null tag cannot be unboxed. True leads to the
                // appointments list and false leads back to retry.
                if((Boolean) mBtnStatusAcoes.getTag()) {
                    voltarMinhasConsultas();
                } else {
                    tentarNovamente();
                }
            }
        });

        //labels
        mTvLblNomeBeneficiario = view.findViewById(R.id.tv_lbl_nome_beneficiario);
        mTvNomeBeneficiario = view.findViewById(R.id.tv_nome_beneficiario);
        mTvLblMedicoEspecialista = view.findViewById(R.id.tv_medico_especialista);
        mTvMedicoEspecialista = view.findViewById(R.id.tv_medico_especialista);
        mTvLblEspecialidade = view.findViewById(R.id.tv_especialida_medica);
        mTvEspecialidade = view.findViewById(R.id.tv_especialida_medica);
        mTvLblEnderecoAtendimento = view.findViewById(R.id.tv_endereco_atendimento);
        mTvEnderecoAtendimento = view.findViewById(R.id.tv_endereco_atendimento);
        mTvLblDataAtendimento = view.findViewById(R.id.tv_data_atendimento);
        mTvDataAtendimento = view.findViewById(R.id.tv_data_atendimento);
        mTvLblHorarioAtendimento = view.findViewById(R.id.tv_horario_atendimento);
        mTvHorarioAtendimento = view.findViewById(R.id.tv_horario_atendimento);
        mTvLblNomeClinica = view.findViewById(R.id.tv_clinica);
        mTvNomeClinica = view.findViewById(R.id.tv_clinica);

        mBtnConfirmar = view.findViewById(R.id.btn_confirmar_agendamento);
        mBtnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agendarConsulta();
            }
        });

        initView();
    }

    private void initView() {
        // Does nothing until the host activity is known. loadView calls this again so the rows
        // follow later changes to the choices.
        if(mActivityAgendamento != null) {
            // Beneficiary and specialty fall back to an empty string and the other rows fall back
            // to null; setText hides the row in both cases. Provider rows are looked up by display
            // keys through getValor, for example "Médico" for the doctor row.
            setText(mTvLblNomeBeneficiario, mTvNomeBeneficiario, mActivityAgendamento.mBeneficiario != null ? mActivityAgendamento.mBeneficiario.nome : "");
            setText(mTvLblMedicoEspecialista, mTvMedicoEspecialista, mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Médico") : null);
            setText(mTvLblEspecialidade, mTvEspecialidade, mActivityAgendamento.mEspecialidade != null ? mActivityAgendamento.mEspecialidade.nome : "");
            setText(mTvLblNomeClinica, mTvNomeClinica, mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Nome da Clínica") : null);
            setText(mTvLblEnderecoAtendimento, mTvEnderecoAtendimento, mActivityAgendamento.mPrestador != null ? mActivityAgendamento.mPrestador.getValor("Local de atendimento") : null);
            setText(mTvLblDataAtendimento, mTvDataAtendimento, mActivityAgendamento.mDataReferencia != null ? mActivityAgendamento.mDataReferencia.dataReferencia : null);
            setText(mTvLblHorarioAtendimento, mTvHorarioAtendimento, mActivityAgendamento.mHorario != null ? mActivityAgendamento.mHorario.horario : null);
        }
    }

    /**
     * When text has at least one character, both views are shown and the value is set. For null or
     * "" both views become GONE and the value view keeps whatever text it had before.
     */
    private void setText(TextView label, TextView value, String text) {
        if(!TextUtils.isEmpty(text)) {
            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            value.setText(text);
        } else {
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the registration data dialog with this fragment as its caller, so onClickAlterar or
     * onClickContinuar receive the user's choice. The result is always false.
     */
    private boolean checkDadosCadastrais(AgendamentoPrestador.Data data) {
        DadosCadastraisDialogFragment.newInstance(this, data)
                .show(getFragmentManager(), "ConsultaFragment");
        return false;
    }

    @Override
    public void onClickAlterar(Object param, int p) {
        // Starta activity FormularioDinamicoActivity
        Intent intent = new Intent(getActivity(), FormularioDinamicoActivity.class);
        intent.putExtra("idTela", 2010);

        // putExtra has just added idTela, so getExtras returns a bundle here. The form activity
        // therefore starts with request code 1, and the dialog parameters go to setOnReturnParam,
        // which keeps nothing in this class.
        Bundle args = intent.getExtras();
        if (args != null) {
            startActivityForResult(intent, 1);
            setOnReturnParam(param, p);
        }
    }

    @Override
    public void onClickContinuar(Object param, int p) {
        // Records in the application object that the user accepted the registration data as shown.
        mGlobals.setDadosCadastraisConfirm(true);
    }

    @Override
    public void loadView(boolean refresh) {
        // Each time this step loads, the registration dialog opens again with null data and the
        // rows are refreshed. The host's next button and menu are hidden because confirming
        // happens through this fragment's own button.
        checkDadosCadastrais(null);
        initView();
        mActivityAgendamento.setProximoVisibility(View.GONE);
        mActivityAgendamento.setMenuVisible(false);
    }

    @Override
    public Object getOnReturnParam() {
        return null;
    }

    @Override
    public void setOnReturnParam(Object obj, int x) {

    }

    @Override
    public void openTutorialOverlay() {

    }

    public void agendarConsulta() {
        // Sends nothing unless a beneficiary and a time slot are chosen. The request also reads
        // platform and unit from mPrestador.
        if (mActivityAgendamento != null && mActivityAgendamento.mBeneficiario != null && mActivityAgendamento.mHorario != null) {
            mActivityAgendamento.showProgress();

            // The survey is built before the call so it already exists when a success reply
            // reaches setLayoutStatus.
            createPesquisaSatisfacao();

            AgendarV2Entity.Request request = new AgendarV2Entity.Request(
                    mActivityAgendamento.mBeneficiario.carteira,
                    mActivityAgendamento.mHorario.id,
                    mActivityAgendamento.mPrestador.plataforma,
                    mActivityAgendamento.mPrestador.unidadeId);

            // On Result 99 the host refreshes the login, and once that succeeds this method runs
            // again from the start: it shows the progress, builds a new survey and sends the
            // request again.
            mGlobals.mSyncService.postAgendarV3(Globals.hashLogin, request, new retrofit.Callback<AgendarV2Entity.Response>() {
                @Override
                public void success(AgendarV2Entity.Response response, Response retrofitResponse) {
                    // Progress is hidden before the isAdded check, so it is cleared even after the
                    // fragment has left its activity.
                    mActivityAgendamento.hideProgress();
                    // Once the fragment is detached, no status or survey is shown.
                    if (!isAdded()) {
                        return;
                    }

                    // Result 1 means booked, 99 means the login must be refreshed, and any other
                    // value is a refusal. For a refusal, response.Message decides the status
                    // panel: a non-empty message is shown as the details text.
                    if (response.Result == 1) {
                        setLayoutStatus(true, "");

                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_agendamento_agendou_consulta), true, mActivityAgendamento);
                    } else if (response.Result == 99) {
                        mActivityAgendamento.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                agendarConsulta();
                            }
                        });
                    } else {
                        setLayoutStatus(false, response.Message);
                        Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivityAgendamento);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mActivityAgendamento.hideProgress();
                    if (!isAdded()) {
                        return;
                    }
                    // A network or conversion failure passes an empty message, which selects the
                    // generic failure text and the retry button.
                    setLayoutStatus(false, "");
                    Globals.logEventAnalyticsError(getString(R.string.analytics_agendamento_agendou_consulta), mActivityAgendamento);
                }
            });
        }
    }

    /**
     * On success only the survey dialog opens and the review stays on screen. On failure the
     * review, the confirm button and the host step indicator are hidden and the status panel is
     * shown.
     */
    private void setLayoutStatus(boolean sucesso, String mensagem) {
        if(sucesso) {
            if(mDialogPesquisaSatisfacao != null) {
                mDialogPesquisaSatisfacao.show();
            }
        } else {
            mScrollRevisao.setVisibility(View.GONE);
            mBtnConfirmar.setVisibility(View.GONE);
            mClStatus.setVisibility(View.VISIBLE);

            if(mActivityAgendamento != null) {
                mActivityAgendamento.setPassosVisibility(View.GONE);
            }

            // sucesso is false in this branch, so each ternary takes its failure choice. A
            // non-empty mensagem gives the existing-appointment title, the message as details, tag
            // true and the appointments button, and hides the home link. An empty mensagem gives
            // the failure title, the generic advice text, tag false and the retry button.
            mRlStatusIcone.setBackgroundResource(sucesso ? R.drawable.background_box_ss_20 : R.drawable.background_box_sa_20);
            mIvStatusIcone.setImageResource(sucesso ? R.drawable.vd_check_accept : R.drawable.vd_restric);
            mTvStatusTitulo.setText(getString(sucesso ? R.string.agendamento_realizado : (!TextUtils.isEmpty(mensagem) ? R.string.agendamento_existente : R.string.falha_no_agendamento)));
            mTvStatusDetalhes.setText(
                    sucesso ?
                            getString(R.string.seu_agendamento_foi_realizado_com_sucesso_e_voce_sera_notificado_sobre_atualizacoes_de_sua_consulta) :
                            (!TextUtils.isEmpty(mensagem) ?
                                    mensagem :
                                    getString(R.string.nao_foi_possivel_seguir_com_o_agendamento_tente_novamente_solicitar_o_servico_ou_entre_em_contato_com_a_central_de_atendimento))
            );
            mBtnStatusAcoes.setTag(sucesso || !TextUtils.isEmpty(mensagem));
            mBtnStatusAcoes.setText(getString(sucesso || !TextUtils.isEmpty(mensagem) ? R.string.ir_a_minhas_consultas : R.string.tentar_novamente));

            if(!TextUtils.isEmpty(mensagem)) {
                mTvStatusVoltarHome.setVisibility(View.GONE);
            }
        }
    }

    private void createPesquisaSatisfacao() {
        // Arguments go to the survey dialog by position. The back callback and the second action
        // both return home; the first action does nothing here.
        mDialogPesquisaSatisfacao = new PesquisaSatisfacaoFullScreen(mActivityAgendamento, 0, getString(R.string.agendamento_rede_propria), "", "", getString(R.string.enviar_avaliacao), getString(R.string.nao_quero_avaliar), false, 0, null, "agendamentoV2", new PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller() {
            @Override
            public void onDialogVoltar(int id, Object param) {
                voltarHome();
            }

            @Override
            public void onDialogAction2(int id, Object param) {
                voltarHome();
            }

            @Override
            public void onDialogAction1(int id, Object param) {}
        });
    }

    private void voltarMinhasConsultas() {
        // Posts an event with the appointments activity class and the beneficiary for a subscriber
        // to handle, then closes the booking flow through the host's backPressed(true).
        StartActivityEB start = new StartActivityEB(AgendamentoV2MinhasConsultasActivity.class, mActivityAgendamento.mBeneficiario);
        EventBus.getDefault().post(start);
        mActivityAgendamento.backPressed(true);
    }

    private void voltarHome() {
        if(mActivityAgendamento != null) {
            // Posts VoltarHomeEB(true) on the default EventBus before leaving. Does nothing if the
            // host activity is unknown.
            VoltarHomeEB eb = new VoltarHomeEB(true);
            EventBus.getDefault().post(eb);
            mActivityAgendamento.backPressed(true);
        }
    }

    private void tentarNovamente() {
        if(mActivityAgendamento != null) {
            // Retrying only leaves this step through backPressed(true); nothing is sent again from
            // here.
            mActivityAgendamento.backPressed(true);
        }
    }

    /**
     * This fragment puts nothing in a parcel: describeContents reports no special contents and
     * writeToParcel writes nothing.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
