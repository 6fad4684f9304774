/*
 * Shows one authorization's history in a list. newInstance stores the AutorizacaoEntity.Data in
 * the argument bundle under "historico". onCreateView reads it back and builds an
 * AutorizacoesHistoricoAdapter from an empty list plus the entry's procedimentos, then hands it
 * the history entries when there are any.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AutorizacoesHistoricoAdapter;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;

import java.util.ArrayList;

public class AutorizacaoHistoricosFragment extends Fragment {

    private AutorizacaoEntity.Data mHistoricos;
    private ListView mListView;
    private LinearLayout mContainerUnder;
    private AutorizacoesHistoricoAdapter mAdapter;
    private MainActivity mActivity;

    /**
     * The data is serialized into the arguments, so it is kept when the framework recreates the
     * fragment from its arguments.
     */
    public static AutorizacaoHistoricosFragment newInstance(AutorizacaoEntity.Data historico) {
        AutorizacaoHistoricosFragment fragment = new AutorizacaoHistoricosFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", historico);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);
        mHistoricos = (AutorizacaoEntity.Data) getArguments().getSerializable("historico");
        // The adapter starts with an empty list and gets rows only through setData below, so
        // without history the list stays empty.
        mAdapter = new AutorizacoesHistoricoAdapter(getActivity(), new ArrayList<>(), mHistoricos.procedimentos);
        mListView = (ListView) rootView.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);

        // setData is skipped when the data or its history list is null or empty, which leaves the
        // adapter on its initial empty list.
        if (mHistoricos != null && mHistoricos.historico != null && mHistoricos.historico.size() > 0) {
            mAdapter.setData(mHistoricos.historico);
        }

        return rootView;
    }
}
