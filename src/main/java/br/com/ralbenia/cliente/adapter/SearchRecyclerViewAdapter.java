/*
 * Shows a searchable list of GuiaMedicoEntity.Data options in a RecyclerView and filters it by
 * name. It keeps two lists: mClone holds every option and mData holds the rows currently shown.
 * The Filter always searches mClone, so both narrowing and widening a query start from the full
 * set. Construction, setData and each published filter result report the new row count through
 * ISearchCaller.setResultados, and a tapped row reports its item through onClick.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable list of options; the selected one shows a check. Every list change reports the
 * number of rows shown.
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Rows on screen; replaced by a new list after each filter and by a copy in setData.
     */
    private List<GuiaMedicoEntity.Data> mData;
    /**
     * Full option set that the filter searches; rebuilt only in the constructor and in setData.
     */
    private List<GuiaMedicoEntity.Data> mClone;
    private final LayoutInflater mInflater;
    private final ISearchCaller mCaller;

    public interface ISearchCaller {
        void onClick(GuiaMedicoEntity.Data data);

        void setResultados(int count);
    }

    public SearchRecyclerViewAdapter(Context context, List<GuiaMedicoEntity.Data> data, ISearchCaller caller) {
        mData = data;
        // The copy keeps filtering from altering the full set; mData still points at the caller's
        // list until the first filter or setData.
        mClone = new ArrayList<>(data);
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
        // The caller is told the initial count at once, so it must be ready to handle
        // setResultados while this adapter is still being constructed.
        mCaller.setResultados(mData.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuiaMedicoEntity.Data item = mData.get(position);
        holder.itemView.setTag(item);
        holder.nome.setText(item.nome);
        // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not they
        // are selected.
        holder.check.setVisibility(item.selecionado ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<GuiaMedicoEntity.Data> data) {
        // Null becomes an empty list; copying keeps later changes to the caller's list from
        // reaching this adapter.
        mData = data != null ? new ArrayList<>(data) : new ArrayList<GuiaMedicoEntity.Data>();
        // The full set is reset too, so a later filter searches only the new options.
        mClone = new ArrayList<>(mData);
        notifyDataSetChanged();
        mCaller.setResultados(mData.size());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null or blank queries, after trim, match every option; for example, "  " returns
                // all of mClone.
                final String filtro = constraint == null ? "" : constraint.toString().trim();
                final List<GuiaMedicoEntity.Data> results = new ArrayList<>();
                for (GuiaMedicoEntity.Data item : mClone) {
                    // Matching is delegated to Validacao.contains on the name, which decides how
                    // the query is compared.
                    if (TextUtils.isEmpty(filtro) || Validacao.contains(item.nome, filtro)) {
                        results.add(item);
                    }
                }
                FilterResults oReturn = new FilterResults();
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the shown list; Filter calls this on the main thread after
                // performFiltering runs on a worker thread.
                mData = (List<GuiaMedicoEntity.Data>) results.values;
                notifyDataSetChanged();
                // Reports the filtered count; for example, 2 when only two names match the query.
                mCaller.setResultados(mData.size());
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nome;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.txt_nome);
            check = itemView.findViewById(R.id.img_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the item only; changing selecionado and redrawing the check is left to the
            // caller.
            mCaller.onClick((GuiaMedicoEntity.Data) v.getTag());
        }
    }
}
