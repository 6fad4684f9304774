/*
 * Shows a tappable list of GuiaMedicoEntity.Data rows that can be narrowed by typed text, and
 * answers lookups by id or name against the unfiltered list. mClone holds every item, and
 * getFilter builds a new subset of it that publishResults installs as mData, which getView,
 * getCount and getTag read. Both lists hold the same item objects, so a selecionado toggle made in
 * checkbox mode stays on the item when the filter changes. setData, clearCheckBox and clearData
 * reset the two lists together.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker list of GuiaMedicoEntity.Data filtered by typed text. mData is the list shown and mClone
 * the full list that filtering starts from. In checkbox mode a tap only toggles selecionado, and
 * the dialog reports the list; otherwise a tap reports the item with mFiltro and mTag.
 */
public class AbstractFiltroAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows currently shown. It starts as the caller's own list and is replaced by a new list on
     * each published filter, setData or clearCheckBox.
     */
    protected List<GuiaMedicoEntity.Data> mData;
    protected List<GuiaMedicoEntity.Data> mClone;
    protected LayoutInflater mInflater;
    public IAbstractFiltroCaller mCaller;
    /**
     * Last text given to the filter, or null for a null constraint. It is sent with each
     * non-checkbox tap so the caller knows what was typed.
     */
    public String mFiltro;
    public int mTag;
    public boolean mIsCheckBox;
    private String mTitulo;

    public AbstractFiltroAdapter(Context context, List<GuiaMedicoEntity.Data> objects, int tag, String titulo, IAbstractFiltroCaller caller) {
        this(context, objects, tag, false, caller);
        mTitulo = titulo;
    }

    public AbstractFiltroAdapter(Context context, List<GuiaMedicoEntity.Data> objects, int tag, boolean isCheckBox, IAbstractFiltroCaller caller) {
        mTag = tag;
        mData = objects;
        mCaller = caller;
        mIsCheckBox = isCheckBox;
        mClone = new ArrayList<>(mData);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FiltroHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_filtros, parent, false);
            holder = new FiltroHolder();
            holder.container = convertView.findViewById(R.id.container_list);
            holder.descricao = convertView.findViewById(R.id.descricao);
            holder.chk = convertView.findViewById(R.id.checkbox);
            // The listener is attached once per inflated row and reads the item from the
            // container's tag, which every bind overwrites, so a recycled row always reports the
            // item it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final GuiaMedicoEntity.Data entity = (GuiaMedicoEntity.Data) v.getTag();
                    // A null entry binds a null tag, so taps on its row do nothing.
                    if (entity == null) {
                        return;
                    }
                    if (mIsCheckBox) {
                        entity.selecionado = !entity.selecionado;
                        notifyDataSetChanged();
                    } else if (mCaller != null) {
                        mCaller.onClick(entity, mFiltro, mTag);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        final GuiaMedicoEntity.Data item = mData.get(position);
        holder.container.setTag(item);
        holder.descricao.setText(item != null ? item.nome : "");
        holder.chk.setVisibility(mIsCheckBox ? View.VISIBLE : View.GONE);
        holder.chk.setChecked(item != null && item.selecionado);

        return convertView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GuiaMedicoEntity.Data getItem(int position) {
        // Delegates to getTag, so an out-of-range position returns null instead of throwing.
        return getTag(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTitulo() {
        return mTitulo;
    }

    /**
     * Out-of-range positions give null.
     */
    public GuiaMedicoEntity.Data getTag(int pos) {
        if (mData != null && pos >= 0 && pos < mData.size()) {
            return mData.get(pos);
        }
        return null;
    }

    public GuiaMedicoEntity.Data getItemPosition(int pos) {
        return getTag(pos);
    }

    /**
     * Exact id match in the full list, e.g. "SP" for a state; null when nothing matches.
     */
    public GuiaMedicoEntity.Data getItemId(String id) {
        // Searches mClone, so items hidden by the current filter are still found; the first match
        // wins and a null item id never matches.
        for (GuiaMedicoEntity.Data item : mClone) {
            if (item != null && item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Name match in the full list ignoring case and accents, so "sao paulo" finds "São Paulo".
     */
    public GuiaMedicoEntity.Data getItemNome(int nivel, String nome) {
        // Both sides go through the same normalisation and trim before comparing, and a name that
        // is blank after that returns null without scanning.
        final String procurado = Validacao.normalizeString(nome).trim();
        if (TextUtils.isEmpty(procurado)) {
            return null;
        }
        for (GuiaMedicoEntity.Data item : mClone) {
            if (item != null && Validacao.normalizeString(item.nome).trim().equals(procurado)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Android's Filter runs this on a worker thread and hands the result to publishResults
            // on the UI thread, so mData is only swapped there.
            @Override
            protected FilterResults performFiltering(CharSequence inFiltro) {
                mFiltro = (inFiltro == null ? null : inFiltro.toString());
                final String filtro = (inFiltro == null ? "" : inFiltro.toString());
                final FilterResults oReturn = new FilterResults();
                final List<GuiaMedicoEntity.Data> results = new ArrayList<>();
                for (final GuiaMedicoEntity.Data g : mClone) {
                    // A blank or whitespace-only constraint keeps every item of mClone, nulls
                    // included; otherwise null items are skipped and Validacao.contains decides on
                    // the name. For example, "  " gives the full list back.
                    if (TextUtils.isEmpty(filtro.trim()) || (g != null && Validacao.contains(g.nome, filtro))) {
                        results.add(g);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults pResults) {
                if (pResults.values != null) {
                    mData = (List<GuiaMedicoEntity.Data>) pResults.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((GuiaMedicoEntity.Data) resultValue).nome;
            }
        };
    }

    public List<GuiaMedicoEntity.Data> getData() {
        return mData;
    }

    /**
     * Refills the list and rebuilds the full list from it, dropping any active filter.
     */
    public void setData(List<GuiaMedicoEntity.Data> data) {
        // Both lists get their own copies, so later changes to data do not reach the adapter, and
        // mData can be replaced by filtering without losing items.
        mData = new ArrayList<>(data);
        mClone = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void clearCheckBox() {
        // Flags are cleared on the full list so that items hidden by the filter are unchecked too;
        // mData is then rebuilt from mClone, which drops the current filter.
        for (GuiaMedicoEntity.Data item : mClone) {
            if (item != null) {
                item.selecionado = false;
            }
        }
        mData = new ArrayList<>(mClone);
        notifyDataSetChanged();
    }

    public void clearData() {
        // If no filter, setData or clearCheckBox has replaced mData yet, this also empties the
        // list the caller passed to the constructor.
        mData.clear();
        mClone.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views in the row's tag, so findViewById runs only when a row is inflated.
     */
    static class FiltroHolder {
        LinearLayout container;
        TextView descricao;
        CheckBox chk;
    }
}
