/*
 * Shows the guias tab of the exam results as a plain text list and opens the exams of a guia when
 * it is tapped. The data belongs to ResultadoExamesActivity. loadView copies it into mGuias and
 * rebuilds the adapter, and both the activity and onCreateView may call it. Row positions in the
 * list match indexes in mGuias, which the click handler relies on.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.ResultadoExamesActivity;
import br.com.ralbenia.cliente.ResultadoExamesGuiaActivity;
import br.com.ralbenia.cliente.entity.ExamesEntity;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Guias tab of the exam results. The activity loads the data and calls loadView; a tap opens the
 * exams of the guia.
 */
public class GuiasFragment extends CustomFragment {

    /**
     * The host must be a ResultadoExamesActivity; the exam data and the carteira are read from it.
     */
    private ResultadoExamesActivity mActivity;
    private ListView mListView;
    private TextView mInformacao;
    /**
     * Copy of the activity's guias in display order; the click handler indexes into it by list
     * position.
     */
    private List<ExamesEntity.Data.Guias> mGuias = new ArrayList<>();

    public static GuiasFragment newInstance() {
        return new GuiasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guias, container, false);
        mActivity = (ResultadoExamesActivity) getActivity();

        mInformacao = view.findViewById(R.id.informacao);
        mListView = view.findViewById(R.id.list_guias);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mActivity, ResultadoExamesGuiaActivity.class);
                intent.putExtra("Carteira", mActivity.getCarteira());
                // Safe to index by position because loadView builds the rows from mGuias in the
                // same order.
                intent.putExtra("Guia", mGuias.get(position));
                startActivity(intent);
            }
        });

        // The first load may have finished before this page existed.
        loadView();

        return view;
    }

    @Override
    public void loadView() {
        // The activity may call this before the view exists; it is then skipped, and onCreateView
        // runs it later.
        if (mListView == null) {
            return;
        }

        // Cleared first so repeated loads replace the list instead of appending duplicates.
        mGuias.clear();
        // A missing entity, Data or guias list all end with an empty list and the information text
        // shown.
        if (mActivity.mExamesEntity != null && mActivity.mExamesEntity.Data != null && mActivity.mExamesEntity.Data.guias != null) {
            mGuias.addAll(mActivity.mExamesEntity.Data.guias);
        }

        List<String> itens = new ArrayList<>();
        for (ExamesEntity.Data.Guias guia : mGuias) {
            itens.add(getString(R.string.fragment_guias_guia, guia.guia));
        }
        mListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, itens));

        // The information text stands in for the list only when there is nothing to show.
        mInformacao.setVisibility(mGuias.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean salvarDados(boolean next) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
