/*
 * Shows the procedures of one authorization as a list. The factory stores the authorization in the
 * fragment's arguments. onCreateView reads it back, attaches an adapter that starts with an empty
 * list, and then hands the adapter the authorization's procedures.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AutorizacoesProcedimentosAdapter;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;

import java.util.ArrayList;

/**
 * Procedimentos de uma autorização
 */
public class AutorizacaoProcedimentosFragment extends Fragment {

    /**
     * The authorization travels as a Serializable argument under the key "autorizacao", which
     * onCreateView reads back with the same key.
     */
    public static AutorizacaoProcedimentosFragment newInstance(AutorizacaoEntity.Data autorizacao) {
        AutorizacaoProcedimentosFragment fragment = new AutorizacaoProcedimentosFragment();
        Bundle args = new Bundle();
        args.putSerializable("autorizacao", autorizacao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mesma lista das abas vizinhas
        View rootView = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);
        // If no authorization was stored under the key, this yields null and the check below
        // leaves the list empty.
        AutorizacaoEntity.Data autorizacao = (AutorizacaoEntity.Data) getArguments().getSerializable("autorizacao");

        // The adapter is attached before any data is set, so the list view always has an adapter,
        // even when no authorization was passed.
        AutorizacoesProcedimentosAdapter adapter = new AutorizacoesProcedimentosAdapter(getActivity(), new ArrayList<AutorizacaoEntity.Data.Procedimentos>());
        ((ListView) rootView.findViewById(R.id.list_autorizacoes_detalhes)).setAdapter(adapter);

        if (autorizacao != null) {
            adapter.setData(autorizacao.procedimentos);
        }

        return rootView;
    }
}
