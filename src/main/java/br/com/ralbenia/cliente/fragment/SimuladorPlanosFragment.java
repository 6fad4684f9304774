/*
 * Lists the plans returned by the simulator's first step and passes the chosen one on. Each row
 * shows the plan name, with its description on a second line when it has one. A message is shown
 * only when there are no plans. Tapping a row stores that plan as planoSelecionado in the same
 * response object and hands the object to the activity's openSimuladorPessoasFragment.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SimuladorPlanosActivity;
import br.com.ralbenia.cliente.entity.SimuladorPlanoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans step of the simulator: the plans returned by the first step. The chosen one goes, with
 * the rest of the response, to the people step.
 */
public class SimuladorPlanosFragment extends Fragment {

    private SimuladorPlanoEntity.Response mPlano;

    public static SimuladorPlanosFragment newInstance(SimuladorPlanoEntity.Response plano) {
        SimuladorPlanosFragment fragment = new SimuladorPlanosFragment();
        Bundle args = new Bundle();
        args.putSerializable("plano", plano);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simulador_planos, container, false);
        final SimuladorPlanosActivity activity = (SimuladorPlanosActivity) getActivity();

        if (getArguments() != null) {
            mPlano = (SimuladorPlanoEntity.Response) getArguments().getSerializable("plano");
        }

        // The plans and the row texts are built in the same order, so a clicked position indexes
        // both lists.
        final List<SimuladorPlanoEntity.Plano> planos = new ArrayList<>();
        if (mPlano != null && mPlano.Data != null) {
            planos.addAll(mPlano.Data);
        }

        List<String> itens = new ArrayList<>();
        for (SimuladorPlanoEntity.Plano plano : planos) {
            // Example: name "Plano A" with description "Apartamento" becomes the two-line text
            // "Plano A\nApartamento".
            itens.add(TextUtils.isEmpty(plano.descricao) ? plano.nome : plano.nome + "\n" + plano.descricao);
        }

        TextView tvInformacao = view.findViewById(R.id.informacao);
        tvInformacao.setVisibility(planos.isEmpty() ? View.VISIBLE : View.GONE);

        ListView lvPlanos = view.findViewById(R.id.lv_planos);
        lvPlanos.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, itens));
        lvPlanos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The choice is written into the response from the arguments, so the people step
                // receives it with the rest of the data. Rows exist only when mPlano had plans, so
                // mPlano is not null here.
                mPlano.planoSelecionado = planos.get(position);
                activity.openSimuladorPessoasFragment(mPlano);
            }
        });

        return view;
    }
}
