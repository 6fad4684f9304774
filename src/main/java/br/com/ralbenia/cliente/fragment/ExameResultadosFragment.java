/*
 * Displays one exam result read from the Serializable stored under "Exame": description, service
 * date, result and reference value, each written straight into its TextView with no formatting.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;

/**
 * Página de resultado de um exame: nome, data, resultado e valor de referência.
 */
public class ExameResultadosFragment extends Fragment {

    /**
     * The exam travels in the arguments, which the fragment manager keeps when it recreates the
     * page.
     */
    public static ExameResultadosFragment newInstance(ExamesGuiaEntity.Data.Exames exame) {
        ExameResultadosFragment fragment = new ExameResultadosFragment();
        Bundle args = new Bundle();
        args.putSerializable("Exame", exame);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exame_resultados, container, false);

        // The argument is required; a null exam fails here on the first field read.
        ExamesGuiaEntity.Data.Exames exame = (ExamesGuiaEntity.Data.Exames) getArguments().getSerializable("Exame");
        ((TextView) view.findViewById(R.id.txt_exame)).setText(exame.descricao);
        ((TextView) view.findViewById(R.id.txt_data)).setText(exame.dtAtendimento);
        ((TextView) view.findViewById(R.id.txt_resultado)).setText(exame.resultado);
        ((TextView) view.findViewById(R.id.txt_valor_referencia)).setText(exame.valorReferencia);

        return view;
    }
}
