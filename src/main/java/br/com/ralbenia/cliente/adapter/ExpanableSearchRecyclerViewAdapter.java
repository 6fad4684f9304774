/*
 * Flattens the groups in mData into mLinhas, one header row followed by that group's options
 * unless the group is collapsed, and the RecyclerView draws from mLinhas. Three things rebuild the
 * rows through montaLinhas: a header tap changes mFechados, setData replaces the groups, and the
 * filter publishes a narrowed set taken from mClone. Each rebuild refreshes the view and reports
 * the option count to the caller. Row type is decided by the object's class, so headers and
 * options share one list.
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
import br.com.ralbenia.cliente.dialog.DialogExpanableSearch.DialogExpandableEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searchable options grouped under headers. A header tap collapses or expands its group; the
 * filter keeps the groups that still have matching options. Rows are the headers and options
 * flattened in order.
 */
public class ExpanableSearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TIPO_GRUPO = 0;
    private static final int TIPO_ITEM = 1;

    /**
     * Groups currently shown: either the full list or the filter's last result.
     */
    private List<DialogExpandableEntity> mData;
    /**
     * Full group list that every filter pass starts from; only setData and the constructor replace
     * it.
     */
    private List<DialogExpandableEntity> mClone;
    /**
     * Collapsed groups, keyed by description. Two groups with the same description collapse
     * together, and the state survives filtering and setData.
     */
    private final Set<String> mFechados = new HashSet<>();
    /**
     * Rows as displayed, mixing DialogExpandableEntity headers and GuiaMedicoEntity.Data options.
     */
    private final List<Object> mLinhas = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final ISearchCaller mCaller;

    public interface ISearchCaller {
        void onClick(GuiaMedicoEntity.Data item);

        void setResultados(int count);
    }

    /**
     * The caller is used straight away, because montaLinhas reports a count during construction.
     */
    public ExpanableSearchRecyclerViewAdapter(Context context, List<DialogExpandableEntity> data, ISearchCaller caller) {
        mData = data;
        mClone = new ArrayList<>(data);
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
        // Builds the initial rows and so calls caller.setResultados before the constructor
        // returns.
        montaLinhas();
    }

    /**
     * Example: group A with 3 options, open, and group B with 2, collapsed, give rows [A, a1, a2,
     * a3, B], so 5 rows, and report 5 results.
     */
    private void montaLinhas() {
        mLinhas.clear();
        int resultados = 0;
        for (DialogExpandableEntity grupo : mData) {
            mLinhas.add(grupo);
            // Counts every option, including those hidden in collapsed groups, so collapsing does
            // not change the reported total.
            resultados += grupo.list.size();
            // Only open groups add their options after the header.
            if (!mFechados.contains(grupo.descricao)) {
                mLinhas.addAll(grupo.list);
            }
        }
        // Every change redraws the whole list; the count goes to the caller after the rows are
        // rebuilt.
        notifyDataSetChanged();
        mCaller.setResultados(resultados);
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a group header is treated as an option, and onBindViewHolder casts
        // it that way.
        return mLinhas.get(position) instanceof DialogExpandableEntity ? TIPO_GRUPO : TIPO_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TIPO_GRUPO) {
            return new GrupoHolder(mInflater.inflate(R.layout.item_search_grupo, parent, false));
        }
        return new ItemHolder(mInflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object linha = mLinhas.get(position);
        // The tag carries the row object to the holders' click handlers.
        holder.itemView.setTag(linha);
        if (holder instanceof GrupoHolder) {
            // The chevron points down for a collapsed group and up for an open one.
            DialogExpandableEntity grupo = (DialogExpandableEntity) linha;
            ((GrupoHolder) holder).descricao.setText(grupo.descricao);
            ((GrupoHolder) holder).status.setImageResource(mFechados.contains(grupo.descricao) ? R.drawable.chevron_down : R.drawable.chevron_up);
        } else {
            // The check mark is INVISIBLE, not GONE, so names line up whether or not they are
            // selected.
            GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) linha;
            ((ItemHolder) holder).nome.setText(item.nome);
            ((ItemHolder) holder).check.setVisibility(item.selecionado ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mLinhas.size();
    }

    /**
     * Copies the list so later changes by the caller do not reach the adapter. A null list shows
     * nothing and reports 0.
     */
    public void setData(List<DialogExpandableEntity> data) {
        // mClone gets its own copy, so a filter result stored in mData never replaces the base
        // list.
        mData = data != null ? new ArrayList<>(data) : new ArrayList<DialogExpandableEntity>();
        mClone = new ArrayList<>(mData);
        montaLinhas();
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so rows change only on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null and blank input both mean no filter.
                final String filtro = constraint == null ? "" : constraint.toString().trim();
                final List<DialogExpandableEntity> results = new ArrayList<>();
                for (DialogExpandableEntity grupo : mClone) {
                    // With no filter, the original group objects pass through unchanged.
                    if (TextUtils.isEmpty(filtro)) {
                        results.add(grupo);
                        continue;
                    }
                    // Matches go into a new group with the same description, so the original
                    // groups keep all their options for the next pass.
                    DialogExpandableEntity encontrado = new DialogExpandableEntity(grupo.descricao, new ArrayList<GuiaMedicoEntity.Data>());
                    for (GuiaMedicoEntity.Data item : grupo.list) {
                        if (Validacao.contains(item.nome, filtro)) {
                            encontrado.list.add(item);
                        }
                    }
                    // Groups with no matching option are left out, header included.
                    if (encontrado.list.size() > 0) {
                        results.add(encontrado);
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
                // Only the shown groups change; mClone stays the base for the next filter.
                mData = (List<DialogExpandableEntity>) results.values;
                montaLinhas();
            }
        };
    }

    /**
     * Header row holder; a tap flips the group between collapsed and open.
     */
    class GrupoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView descricao;
        ImageView status;

        GrupoHolder(View itemView) {
            super(itemView);
            descricao = itemView.findViewById(R.id.txt_descricao);
            status = itemView.findViewById(R.id.img_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the group from the tag written in onBindViewHolder.
            String descricao = ((DialogExpandableEntity) v.getTag()).descricao;
            // remove returns false when the group was open, so it is added and becomes collapsed;
            // otherwise removing it opens the group.
            if (!mFechados.remove(descricao)) {
                mFechados.add(descricao);
            }
            montaLinhas();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nome;
        ImageView check;

        ItemHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.txt_nome);
            check = itemView.findViewById(R.id.img_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the tapped option; any selection change is left to the caller.
            mCaller.onClick((GuiaMedicoEntity.Data) v.getTag());
        }
    }
}
