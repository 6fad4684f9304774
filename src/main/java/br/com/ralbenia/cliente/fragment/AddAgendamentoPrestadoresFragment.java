/*
 * Lists the providers the host activity keeps in mListaPrestadores. When one is tapped, it asks
 * the sync service for that provider's times, using the specialty, place and service already
 * stored in the activity. Only a reply with Result 1 and a non-empty Data list stores the provider
 * and times in the activity and moves the pager on, and the activity's progress indicator wraps
 * each call. Header texts and the list are rebuilt from activity state on every loadView, and when
 * isTelemedicina is true the place label and value are hidden.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.AddAgendamentosActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Etapa dos prestadores: lista os prestadores achados pelos filtros; ao escolher um, busca os
 * horários disponíveis e avança para as datas.
 */
public class AddAgendamentoPrestadoresFragment extends CustomFragment {

    private static final String ARG_BENEFICIARIO = "arg_beneficiario";
    private AddAgendamentosActivity mActivity;
    private Globals mGlobals;
    private BeneficiarioEntity mBeneficiario;
    private TextView mTvPaciente;
    private TextView mTvEspecialidade;
    private TextView mTvLocal;
    private ArrayAdapter<String> mAdapter;

    public AddAgendamentoPrestadoresFragment() {

    }

    public static AddAgendamentoPrestadoresFragment newInstance(BeneficiarioEntity beneficiario) {
        AddAgendamentoPrestadoresFragment fragment = new AddAgendamentoPrestadoresFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BENEFICIARIO, beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Application object is cast to Globals, which supplies the sync service used by
        // loadHorarios.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (AddAgendamentosActivity) getActivity();

        if (getArguments() != null) {
            mBeneficiario = (BeneficiarioEntity) getArguments().getSerializable(ARG_BENEFICIARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_agendamento_prestadores, container, false);

        mTvPaciente = (TextView) view.findViewById(R.id.tv_paciente);
        mTvEspecialidade = (TextView) view.findViewById(R.id.tv_especialidade);
        mTvLocal = (TextView) view.findViewById(R.id.tv_local);

        // Decided once when the view is created, so a later change of mode in the activity is not
        // reflected until the view is recreated.
        if (mActivity.isTelemedicina()) {
            mTvLocal.setVisibility(View.GONE);
            view.findViewById(R.id.lbl_local).setVisibility(View.GONE);
        }

        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.list_prestadores);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // List rows mirror mListaPrestadores by position, so the index maps straight back
                // to the provider; the checks skip a tap if the list is null or has shrunk since
                // the last loadView.
                if (mActivity.mListaPrestadores != null && position < mActivity.mListaPrestadores.size()) {
                    loadHorarios(mActivity.mListaPrestadores.get(position));
                }
            }
        });

        return view;
    }

    @Override
    public void loadView() {
        GuiaMedicoEntity.Data especialidade = mActivity.getEspecialidade();
        GuiaMedicoEntity.Data local = mActivity.getLocal();

        mTvPaciente.setText(mBeneficiario != null ? mBeneficiario.nome : "");
        mTvEspecialidade.setText(especialidade != null ? especialidade.nome : "");
        // A null choice shows as empty text, so the header never keeps a stale name.
        mTvLocal.setText(local != null ? local.nome : "");

        // Chamado várias vezes durante a rolagem: a lista é refeita a partir da activity
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (mActivity.mListaPrestadores != null) {
            for (AgendamentoPrestador.Data prestador : mActivity.mListaPrestadores) {
                mAdapter.add(prestador.nome);
            }
        }
        // One notification after the rebuild; ArrayAdapter.notifyDataSetChanged also re-enables
        // automatic notification.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads mBeneficiario.carteira directly, so the fragment must have been created with a
     * beneficiary through newInstance. The provider is stored in the activity only once times are
     * found, so a failed lookup leaves the previous choice in place.
     */
    private void loadHorarios(final AgendamentoPrestador.Data prestador) {
        GuiaMedicoEntity.Data especialidade = mActivity.getEspecialidade();
        GuiaMedicoEntity.Data local = mActivity.getLocal();
        GuiaMedicoEntity.Data servico = mActivity.getServico();

        // A missing specialty, place or service is sent as an empty string rather than null.
        // Progress shows here and every callback path hides it, including the 99 path, which hides
        // it before the retried call shows it again.
        mActivity.showProgress();
        // Ordem do serviço: carteira, especialidadeId, localAtendimentoId, prestadorId, servicoId
        mGlobals.mSyncService.consultarHorarios(Globals.hashLogin, mActivity.isTelemedicina(), mBeneficiario.carteira,
                especialidade != null ? especialidade.id : "", local != null ? local.id : "", prestador.prestadorId,
                servico != null ? servico.id : "", new Callback<HorariosConsultaEntity>() {
                    @Override
                    public void success(HorariosConsultaEntity self, Response response) {
                        // A null body skips every branch but still reaches hideProgress below.
                        if (self != null) {
                            // Result 1 goes ahead, 5 hands the reply's modal data to the activity,
                            // 99 refreshes the login and then repeats this lookup, and any other
                            // value shows the server Message.
                            if (self.Result == 1) {
                                // An empty Data list shows the no-agenda warning instead of
                                // advancing, and leaves the activity's provider unchanged.
                                if (self.Data != null && self.Data.size() > 0) {
                                    mActivity.setPrestador(prestador);
                                    mActivity.setHorariosDisponiveis(self);
                                    mActivity.moveNextViewPager();
                                } else {
                                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.nao_existem_agendas_disponiveis), getString(R.string.no_momento_nao_temos_horarios_disponiveis_para_essa_especialidade));
                                }
                            } else if (self.Result == 5) {
                                // Assumes NavigationData is present whenever Result is 5.
                                mActivity.navigationModalData(self.NavigationData.modalData);
                            } else if (self.Result == 99) {
                                // The retry calls loadHorarios again with the same provider, so
                                // each further 99 reply triggers another refresh and retry.
                                mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                    @Override
                                    public void success() {
                                        loadHorarios(prestador);
                                    }
                                });
                            } else {
                                new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), self.Message);
                            }
                        }
                        mActivity.hideProgress();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network, HTTP and conversion errors arrive here, and the shared Globals
                        // handler turns them into a message.
                        mActivity.hideProgress();
                        mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
                    }
                });
    }

    @Override
    public boolean salvarDados(boolean voltar) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
