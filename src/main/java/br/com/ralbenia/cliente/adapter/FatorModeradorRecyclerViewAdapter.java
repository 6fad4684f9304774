/*
 * Shows procedures and their values in a RecyclerView. mData holds the rows on screen and is
 * rebuilt by filter from mClone. setData swaps in a new base list and clears any filter in one
 * step. Each row shows the text from getTexto, and the filter matches against that same text.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ProcedimentoEntity;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedures with their co-payment factor, narrowed locally by the typed code or name. mClone
 * keeps the full list that every filter starts from.
 */
public class FatorModeradorRecyclerViewAdapter extends RecyclerView.Adapter<FatorModeradorRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor's list itself: filter clears and refills it, so the caller's list changes
     * with it.
     */
    private final List<ProcedimentoEntity.Data> mData;
    /**
     * Separate copy of every procedure; filter never changes it.
     */
    private final List<ProcedimentoEntity.Data> mClone = new ArrayList<>();
    private final LayoutInflater mInflater;

    public FatorModeradorRecyclerViewAdapter(Context context, List<ProcedimentoEntity.Data> data) {
        // The clone must be filled before any filter call, since filter rebuilds mData only from
        // it.
        mData = data;
        mClone.addAll(data);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_fator_moderador, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProcedimentoEntity.Data item = mData.get(position);
        // Shows the same text the filter matches, so what is typed lines up with what is shown.
        holder.procedimento.setText(getTexto(item));
        holder.valor.setText(item.valor);
    }

    /**
     * "codigo - nome", skipping an empty part.
     */
    private static String getTexto(ProcedimentoEntity.Data item) {
        // Example: codigo "123" with nome "Consulta" gives "123 - Consulta"; an empty codigo gives
        // just "Consulta".
        if (TextUtils.isEmpty(item.codigo)) return item.nome;
        return TextUtils.isEmpty(item.nome) ? item.codigo : item.codigo + " - " + item.nome;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the base list, then shows all of it; any text typed before is not applied again.
     */
    public void setData(List<ProcedimentoEntity.Data> data) {
        mClone.clear();
        mClone.addAll(data);
        // Empty text takes the show-all branch for every item.
        filter("");
    }

    /**
     * Keeps the procedures whose text contains filtro, ignoring case and accents; empty text
     * shows all.
     */
    public void filter(String filtro) {
        // filtro must not be null, since it is trimmed for each item.
        mData.clear();
        for (ProcedimentoEntity.Data item : mClone) {
            // Because it matches the joined code and name, typing either part finds the row.
            if (TextUtils.isEmpty(filtro.trim()) || Validacao.contains(getTexto(item), filtro.trim())) {
                mData.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView procedimento;
        TextView valor;

        ViewHolder(View itemView) {
            super(itemView);
            procedimento = itemView.findViewById(R.id.txt_procedimento);
            valor = itemView.findViewById(R.id.txt_valor);
        }
    }
}
