/*
 * Builds a searchable picker dialog from fields the caller sets before showing it. onCreateView
 * drops the title, inflates the layout and runs init. init wires the search box to the adapter's
 * Filter, restores the previous query and scrolls to the current choice. In checkbox mode it also
 * re-ticks saved items and shows the select button. Answers go out only through the adapter's
 * mCaller with its mTag: nulls for a cleared choice, the whole data list for a checkbox selection.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import java.util.Arrays;
import java.util.List;

/**
 * Picker over the caller's list, filtered locally as the user types. The caller must set mAdapter
 * before showing; choices reach the caller through the adapter's caller, which also closes the
 * dialog. mAbsFiltroEntity is the current choice, scrolled into view; mItensSelecionados holds
 * the ";"-separated idAux values already ticked in checkbox mode.
 */
public class FiltrosDialogFragment extends DialogFragment {
    /**
     * Header title; null or empty falls back to the filtros string.
     */
    public String mTituloNome;
    public AbstractFiltroAdapter mAdapter;
    public GuiaMedicoEntity.Data mAbsFiltroEntity = null;
    public String mFiltro;
    public String mItensSelecionados;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, so it is
        // done here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_filtros, container, false);
        init(view);
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    private void init(View view) {
        ((TextView) view.findViewById(R.id.abstract_filtro_nome)).setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

        final EditText search = view.findViewById(R.id.search_filtro);
        // The watcher is attached before setText(mFiltro) below, so restoring the query also runs
        // the filter.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change hands the whole current text to the adapter's Filter, which does
                // its work asynchronously.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The last search comes back filtered.
        search.setText(mFiltro);

        // Only empties the box, which refilters with an empty query; the choice and the dialog
        // stay as they are.
        view.findViewById(R.id.clear_filtro).setOnClickListener(v -> search.setText(""));

        // Clears the choice: the caller gets nulls and the dialog closes.
        view.findViewById(R.id.abstract_filtro_limpar).setOnClickListener(v -> {
            search.setText("");
            if (mAdapter.mIsCheckBox) {
                // Ticks are cleared before the caller receives null, so the adapter's data keeps
                // no leftover selection.
                mAdapter.clearCheckBox();
                mAdapter.mCaller.onClickList(null, null, mAdapter.mTag);
            } else {
                mAdapter.mCaller.onClick(null, null, mAdapter.mTag);
            }
            dismiss();
        });

        ListView listView = view.findViewById(R.id.abstract_filtro_list);
        listView.setAdapter(mAdapter);
        if (mAbsFiltroEntity != null) {
            List<GuiaMedicoEntity.Data> data = mAdapter.getData();
            // Scans for the first non-null item whose id equals the current choice's id;
            // TextUtils.equals also treats two null ids as equal. A match at index 4 calls
            // setSelection(4), which puts that row at the top.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && TextUtils.equals(data.get(i).id, mAbsFiltroEntity.id)) {
                    listView.setSelection(i);
                    break;
                }
            }
        }

        ButtonCustom buttonSelecionar = view.findViewById(R.id.button_selecionar);
        if (mAdapter.mIsCheckBox) {
            if (!TextUtils.isEmpty(mItensSelecionados)) {
                // For "12;7" the ids are ["12", "7"]. Every non-null item's flag is overwritten,
                // so an item with idAux "7" gets ticked and one ticked earlier with idAux "3" gets
                // cleared. A null or empty string leaves existing ticks alone.
                List<String> ids = Arrays.asList(mItensSelecionados.split(";"));
                for (GuiaMedicoEntity.Data item : mAdapter.getData()) {
                    if (item != null) {
                        item.selecionado = ids.contains(item.idAux);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            buttonSelecionar.setVisibility(View.VISIBLE);
            // Sends the whole list with its selecionado flags, plus the adapter's filter and tag;
            // nothing here dismisses the dialog.
            buttonSelecionar.setOnClickListener(v -> mAdapter.mCaller.onClickList(mAdapter.getData(), mAdapter.mFiltro, mAdapter.mTag));
        }
    }
}
