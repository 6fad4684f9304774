/*
 * Shows the times for the day the host activity has already selected, and hands the tapped one
 * back to it. The beneficiary arrives through the fragment arguments set in newInstance and is
 * read in onCreate. The provider and chosen date are pulled from the activity each time loadView
 * runs, so this step relies on earlier steps having stored them. Tapping a row stores the matching
 * Horarios object through setHoraSelecionada and then asks the activity to move the pager forward.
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
import br.com.ralbenia.cliente.adapter.HorariosConsultaAdapter;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Etapa dos horários: lista os horários do dia escolhido; ao tocar um, guarda na activity e avança
 * para a confirmação.
 */
public class AddAgendamentoHorariosFragment extends CustomFragment {

    private static final String ARG_BENEFICIARIO = "arg_beneficiario";
    private AddAgendamentosActivity mActivity;
    private BeneficiarioEntity mBeneficiario;
    private TextView mTvPaciente;
    private TextView mTvPrestador;
    private TextView mTvData;
    private ArrayAdapter<String> mAdapter;
    /**
     * Starts empty, so a tap before loadView has run falls outside its size and is ignored; after
     * loadView it is the very list the selected date holds, in display order.
     */
    private List<HorariosConsultaEntity.Data.Horarios> mHorarios = new ArrayList<>();

    /**
     * The system recreates fragments through a public no-argument constructor, so arguments must
     * come only through newInstance.
     */
    public AddAgendamentoHorariosFragment() {

    }

    public static AddAgendamentoHorariosFragment newInstance(BeneficiarioEntity beneficiario) {
        AddAgendamentoHorariosFragment fragment = new AddAgendamentoHorariosFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BENEFICIARIO, beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is AddAgendamentosActivity; any other host throws
        // ClassCastException here.
        mActivity = (AddAgendamentosActivity) getActivity();

        if (getArguments() != null) {
            mBeneficiario = (BeneficiarioEntity) getArguments().getSerializable(ARG_BENEFICIARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_agendamento_horarios, container, false);

        mTvPaciente = (TextView) view.findViewById(R.id.tv_paciente);
        mTvPrestador = (TextView) view.findViewById(R.id.tv_prestador);
        mTvData = (TextView) view.findViewById(R.id.tv_data);

        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.list_horarios);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows and mHorarios are rebuilt together in loadView, so a position indexes both;
                // the size check drops a tap arriving when they are out of step.
                if (position < mHorarios.size()) {
                    mActivity.setHoraSelecionada(mHorarios.get(position));
                    mActivity.moveNextViewPager();
                }
            }
        });

        return view;
    }

    @Override
    public void loadView() {
        AgendamentoPrestador.Data prestador = mActivity.getPrestador();
        HorariosConsultaEntity.Data dataSelecionada = mActivity.getDataSelecionada();

        // If the activity has no provider or date yet, nothing is touched and the list keeps
        // whatever it showed before.
        if (prestador != null && dataSelecionada != null) {
            mTvPaciente.setText(mBeneficiario != null ? mBeneficiario.nome : "");
            mTvPrestador.setText(prestador.nome);
            mTvData.setText(dataSelecionada.data);

            // A missing horarios list becomes an empty one, so both the loop below and the click
            // guard keep working.
            mHorarios = dataSelecionada.horarios != null ? dataSelecionada.horarios : new ArrayList<HorariosConsultaEntity.Data.Horarios>();
            // With the constant on the left, a null tipo_atendimento simply counts as not
            // ORDEM_CHEGADA instead of throwing.
            boolean ordemChegada = HorariosConsultaEntity.ORDEM_CHEGADA.equals(dataSelecionada.tipo_atendimento);

            // Automatic notification is turned off while rows are rebuilt and a single
            // notification follows; ArrayAdapter.notifyDataSetChanged also turns automatic
            // notification back on.
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
            for (HorariosConsultaEntity.Data.Horarios horario : mHorarios) {
                // Na ordem de chegada o turno vem antes da hora, como na confirmação
                String hora = HorariosConsultaAdapter.returnHora(horario.horarioDisponivelText) + "HS";
                // For example, if returnHora gives 08:00 the row reads 08:00HS, or, for
                // ORDEM_CHEGADA, turno_texto, the a_partir_de text and 08:00HS joined by single
                // spaces.
                mAdapter.add(ordemChegada ? horario.turno_texto + " " + getString(R.string.a_partir_de) + " " + hora : hora);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean salvarDados(boolean voltar) {
        // This step has nothing of its own to save, because the chosen time goes to the activity
        // as soon as it is tapped.
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
