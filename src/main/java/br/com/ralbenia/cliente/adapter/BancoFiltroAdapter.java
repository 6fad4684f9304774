/*
 * Lists bank entries by their description, filters them by text, and reports a tapped entry to a
 * caller. Two lists are kept: mClone holds the full set and is the filter's source, while mData
 * holds the visible set. Filtering replaces mData with a new list of matches, or with mClone
 * itself when the filter is blank. Each tap passes the entry, the last filter text and the
 * adapter's tag to IBancoFiltroCaller, so one caller can serve several adapters. setData refills
 * both lists, while clearData empties only the visible one.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.BancoEntity;

import java.util.ArrayList;
import java.util.List;

public class BancoFiltroAdapter extends ArrayAdapter<String> implements Filterable {
    protected List<BancoEntity.Data> mData;
    /**
     * Shallow copy of the full list; its entries are the same objects as those in mData.
     */
    protected List<BancoEntity.Data> mClone;
    protected LayoutInflater mInflater;
    public IBancoFiltroCaller mCaller;
    /**
     * Raw text of the last filter request, or null when none was given; it is forwarded with each
     * tap.
     */
    public String mFiltro;
    /**
     * Value handed back to the caller unchanged with each tap.
     */
    public int mTag;
    public boolean mIsCheckBox;

    public BancoFiltroAdapter(Context context, List<BancoEntity.Data> objects, int tag, IBancoFiltroCaller caller) {
        // The superclass gets no list, so getCount and getItem read mData instead of
        // ArrayAdapter's own storage.
        super(context, R.layout.layout_list_filtros);
        this.mTag = tag;
        this.mData = objects;
        this.mCaller = caller;
        // The cast requires objects to be an ArrayList, otherwise it throws ClassCastException;
        // clone copies only the references.
        mClone = (List<BancoEntity.Data>) ((ArrayList<BancoEntity.Data>) mData).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mIsCheckBox = false;
    }

    public BancoFiltroAdapter(final Context context, final List<BancoEntity.Data> objects, int tag, final boolean isCheckBox, IBancoFiltroCaller caller) {
        super(context, R.layout.layout_list_filtros);
        this.mTag = tag;
        this.mData = objects;
        this.mCaller = caller;
        this.mIsCheckBox = isCheckBox;
        mClone = (List<BancoEntity.Data>) ((ArrayList<BancoEntity.Data>) mData).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = this.getItem(position);
        final FiltroHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_filtros, parent, false);
            holder = new FiltroHolder();

            holder.container = (LinearLayout) convertView.findViewById(R.id.container_list);
            holder.descricao = (TextView) convertView.findViewById(R.id.descricao);
            holder.chk = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        // The entity is stored on the container itself, so the click handler reads the entity this
        // row was last bound to from the clicked view.
        holder.container.setTag(mData.get(position));
        holder.descricao.setText(item);

        holder.chk.setTag(position);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BancoEntity.Data entity = (BancoEntity.Data) v.getTag();
                if (entity != null) {
                    mCaller.onClick(entity, mFiltro, mTag);
                }
            }
        });

        return convertView;
    }

    public void update(final int pos) {
        BancoEntity.Data data = mData.get(pos);
        if (data != null) {
            mData.set(pos, data);
        }
    }

    public void update(final int pos, boolean newData) {
        BancoEntity.Data data = mData.get(pos);
        if (data != null) {
            mData.set(pos, data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Ids are positions in the visible list, with -1 for a null entry.
     */
    @Override
    public long getItemId(int position) {
        if (mData != null && mData.get(position) != null) {
            return position;
        }
        return -1;
    }

    /**
     * Linear search of the visible list by codigo, returning the first match or null.
     */
    public BancoEntity.Data getBancoCodigo(String codigo) {
        for (BancoEntity.Data lsItem : mData) {
            if (lsItem.codigo.equals(codigo)) {
                return lsItem;
            }
        }
        return null;
    }

    /**
     * Returns the entry's description, or an empty string for a null entry; after filtering, a
     * position refers to the filtered list.
     */
    @Override
    public String getItem(int position) {
        if (mData != null) {
            BancoEntity.Data item = mData.get(position);
            if (item != null) {
                return item.descricao;
            }
        }
        return "";
    }

    public BancoEntity.Data getTag(int pos) {
        if (mData != null) {
            return mData.get(pos);
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence inFiltro) {
                // mFiltro keeps the original text, while matching uses a lowercase copy.
                mFiltro = (inFiltro == null ? null : inFiltro.toString());
                String filtro = (inFiltro == null ? "" : inFiltro.toString().toLowerCase());
                final FilterResults oReturn = new FilterResults();
                // A null, empty or whitespace-only constraint shows all of mClone. Otherwise every
                // entry whose lowercase description contains the lowercase constraint is kept, so
                // "nor" matches "Alfa Norte". The constraint itself is not trimmed for matching.
                if (!TextUtils.isEmpty(filtro.trim())) {
                    final List<BancoEntity.Data> results = new ArrayList<>();
                    for (final BancoEntity.Data g : mClone) {
                        if (g.descricao.toLowerCase().contains(filtro))
                            results.add(g);
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {
                    // The visible list becomes mClone itself rather than a copy, which clearData
                    // checks for.
                    oReturn.values = mClone;
                    oReturn.count = mClone.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults pResults) {
                if (pResults.values != null) {
                    // Swaps in the result list and redraws; results with null values leave the
                    // current list in place.
                    mData = (ArrayList<BancoEntity.Data>) pResults.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((BancoEntity.Data) resultValue).descricao;
            }
        };
    }

    public List<BancoEntity.Data> getData() {
        return mData;
    }

    /**
     * Refills the visible list in place and snapshots it as the new full set, so later filters
     * search the new data; addAll throws on a null argument.
     */
    public void setData(List<BancoEntity.Data> data) {
        this.mData.clear();
        this.mData.addAll(data);

        mClone = (List<BancoEntity.Data>) ((ArrayList<BancoEntity.Data>) mData).clone();
        notifyDataSetChanged();
    }

    /**
     * Compares pItemCodigo with each visible entry's description, ignoring case and surrounding
     * spaces, and returns the first match or null.
     */
    public BancoEntity.Data getItem(String pItemCodigo) {
        for (BancoEntity.Data item : mData) {
            if (item.descricao.toUpperCase().trim().equals(pItemCodigo.toUpperCase().trim())) {
                return item;
            }
        }
        return null;
    }

    public void updateClone(final int position, boolean newData) {
        BancoEntity.Data data = mClone.get(position);
        if (data != null) {
            mClone.set(position, data);
        }
    }

    /**
     * Ends by replacing the visible list with a shallow copy of the full set, which undoes any
     * filtering.
     */
    public void clearCheckBox() {
        for (int pos = 0; pos < mClone.size(); pos++) {
            updateClone(pos, false);
        }

        mData = (List<BancoEntity.Data>) ((ArrayList<BancoEntity.Data>) mClone).clone();

        notifyDataSetChanged();
    }

    /**
     * When mData is mClone, as after a blank filter, clearing it in place would also empty the
     * full set, so a new empty list is assigned instead; otherwise the visible list is cleared in
     * place.
     */
    public void clearData() {
        if (mData != null) {
            if (mData == mClone) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
            notifyDataSetChanged();
        }
    }

    public static class FiltroHolder {

        public LinearLayout container;
        public TextView descricao;
        public CheckBox chk;
        public ImageView imagem;
    }

}
