/*
 * Shows a list of authorization requests in a RecyclerView and lets a text search narrow it. Two
 * lists are kept: mData, which is what is displayed, and mClone, a snapshot of the full set that
 * the filter always searches. getFilter computes matches from mClone on the Filter's worker
 * thread, and publishResults swaps the result into mData, redraws and notifies the caller. setData
 * replaces the contents and refreshes the snapshot. Each row takes one of two shapes depending on
 * whether the item has a status, and a tap on a row passes its item to the caller.
 */
package br.com.ralbenia.cliente.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class AutorizacoesAdapter extends RecyclerView.Adapter<AutorizacoesAdapter.RecordHolder> implements Filterable {

    /**
     * Rows currently displayed. It starts as the very list given to the constructor and is later
     * replaced by filter results or, after an empty search, by mClone itself.
     */
    private List<AutorizacaoEntity.Data> mData;
    /**
     * Full unfiltered snapshot that performFiltering searches. It is made with ArrayList.clone, a
     * shallow copy, so it holds the same item objects as mData.
     */
    private List<AutorizacaoEntity.Data> mClone;
    private Context mContext;
    /**
     * May be null; both uses below check it before calling.
     */
    private IAutorizacoesCaller mCaller;

    public AutorizacoesAdapter(Context context, List<AutorizacaoEntity.Data> data, IAutorizacoesCaller caller) {
        mContext = context;
        mCaller = caller;

        // A null list becomes an empty one, so getItemCount and the filter work on zero items
        // instead of failing.
        if (data == null)
            data = new ArrayList<>();

        this.mData = data;
        // Because of this cast, a non-null list passed in must be an ArrayList, otherwise a
        // ClassCastException is thrown here.
        mClone = (List<AutorizacaoEntity.Data>) ((ArrayList<AutorizacaoEntity.Data>) data).clone();
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_autorizacoes, parent, false);
        return new RecordHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        AutorizacaoEntity.Data data = mData.get(position);

        // An item with a status gets the full card with protocol, date, type and status badge. An
        // item without one collapses to the single autorizacao_label view.
        if (data.status != null) {
            // The guide label and value stay hidden even though the guide text is still set below.
            holder.autorizacao_label.setVisibility(GONE);
            holder.lbl_autorizacao_guia.setVisibility(GONE);
            holder.autorizacao_guia.setVisibility(GONE);

            holder.lbl_protocolo.setVisibility(VISIBLE);
            holder.tv_protocolo.setVisibility(VISIBLE);

            holder.lbl_autorizacao_data_solicitacao.setVisibility(VISIBLE);
            holder.autorizacao_data_solicitacao.setVisibility(VISIBLE);

            holder.lbl_autorizacao_tipo.setVisibility(VISIBLE);
            holder.autorizacao_tipo.setVisibility(VISIBLE);

            holder.lbl_autorizacao_medico.setVisibility(VISIBLE);
            holder.autorizacao_medico.setVisibility(VISIBLE);

            holder.cl_ver_detalhes.setVisibility(VISIBLE);

            holder.cl_status.setVisibility(VISIBLE);

            holder.autorizacao_guia.setTag(data);

            holder.autorizacao_guia.setText(data.guia);
            holder.tv_protocolo.setText(data.protocolo);

            setText(holder.lbl_autorizacao_tipo, holder.autorizacao_tipo, data.tipo);
            // Passing null makes setText hide both doctor views, so the doctor never shows in this
            // card.
            setText(holder.lbl_autorizacao_medico, holder.autorizacao_medico, null);

            // The status border and text share one colour. cor is parsed by Color.parseColor (for
            // example "#00AA00"), which throws IllegalArgumentException on a non-empty value it
            // cannot parse. An empty or null cor falls back to the grey colour resource.
            Globals.setColorStrokeView(mContext,
                    holder.cl_status,
                    !TextUtils.isEmpty(data.cor) ? Color.parseColor(data.cor) : mContext.getResources().getColor(R.color.background_color_grey),
                    4,
                    R.drawable.background_status_primary);

            holder.tv_status.setTextColor(!TextUtils.isEmpty(data.cor) ? Color.parseColor(data.cor) : mContext.getResources().getColor(R.color.background_color_grey));
            holder.tv_status.setText(data.status);

            holder.autorizacao_data_solicitacao.setText(data.dtSolicitacao);
        } else {
            // Every view is hidden explicitly because holders are recycled and may still carry the
            // visible state the other branch set for a different item.
            holder.lbl_autorizacao_guia.setVisibility(GONE);
            holder.autorizacao_guia.setVisibility(GONE);

            holder.lbl_protocolo.setVisibility(GONE);
            holder.tv_protocolo.setVisibility(GONE);

            holder.lbl_autorizacao_data_solicitacao.setVisibility(GONE);
            holder.autorizacao_data_solicitacao.setVisibility(GONE);

            holder.lbl_autorizacao_tipo.setVisibility(GONE);
            holder.autorizacao_tipo.setVisibility(GONE);

            holder.lbl_autorizacao_medico.setVisibility(GONE);
            holder.autorizacao_medico.setVisibility(GONE);

            holder.cl_ver_detalhes.setVisibility(GONE);

            holder.cl_status.setVisibility(GONE);

            holder.autorizacao_label.setVisibility(VISIBLE);
        }

        // The lambda captures this bind's item, and the listener is replaced on every bind, so a
        // tap on a recycled holder reports the item now shown.
        holder.itemView.setOnClickListener(view -> {
            if (mCaller != null)
                mCaller.onClick(data);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setData(List<AutorizacaoEntity.Data> data) {
        // After an empty search, mData is the same object as mClone. A fresh list is made first so
        // that clear() does not wipe the snapshot too. Otherwise the current mData is cleared in
        // place, and that may be the list the constructor was given.
        if (mData == mClone)
            mData = new ArrayList<>();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
            // Refreshing the snapshot keeps later searches in step with the new contents. With
            // null data the list is left empty and the snapshot is not touched.
            mClone = (List<AutorizacaoEntity.Data>) ((ArrayList<AutorizacaoEntity.Data>) mData).clone();
        }

        notifyDataSetChanged();
    }

    /**
     * Shows the label and value together only when the text is non-empty and otherwise hides both,
     * so a row never shows a label beside a blank value.
     */
    private void setText(TextView label, TextView tv, String data) {
        if (!TextUtils.isEmpty(data)) {
            label.setVisibility(VISIBLE);
            tv.setVisibility(VISIBLE);

            tv.setText(data);
        } else {
            label.setVisibility(GONE);
            tv.setVisibility(GONE);
        }

    }

    /**
     * Same count as getItemCount, but it returns 0 instead of failing when mData is null.
     */
    public int getCount() {
        if (mData != null)
            return mData.size();

        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Replaces the displayed list with the filter's list. For an empty search this
                    // is mClone itself, which setData later detects by identity. The caller is
                    // notified only after the redraw is requested.
                    mData = (ArrayList<AutorizacaoEntity.Data>) results.values;
                    notifyDataSetChanged();

                    if (mCaller != null)
                        mCaller.onLayoutResult();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint == null) {
                    constraint = "";
                }

                // Upper-casing both the search text and every field makes matching ignore case;
                // for example "joão" becomes "JOÃO". toUpperCase uses the default locale.
                String filtro = constraint.toString().toUpperCase();
                FilterResults results = new FilterResults();

                // Only empty or whitespace-only text counts as no search. Otherwise the untrimmed
                // text is matched, so " AB" keeps its leading space.
                if (!TextUtils.isEmpty(filtro.trim())) {
                    // Itens que atendem ao filtro
                    List<AutorizacaoEntity.Data> filter = new ArrayList<>();

                    // This label lets the procedures loop jump straight to the next item once one
                    // procedure matches.
                    itens:
                    for (AutorizacaoEntity.Data item : mClone) {
                        String nome = !TextUtils.isEmpty(item.medico) ? item.medico.toUpperCase() : "";
                        String especialidade = !TextUtils.isEmpty(item.especialidade) ? item.especialidade.toUpperCase() : "";
                        String guia = !TextUtils.isEmpty(item.guia) ? item.guia.toUpperCase() : "";
                        String status = !TextUtils.isEmpty(item.status) ? item.status.toUpperCase() : "";
                        String protocolo = !TextUtils.isEmpty(item.protocolo) ? item.protocolo.toUpperCase() : "";

                        // Top-level fields are tried first. A match adds the item and skips the
                        // nested lists, so each item is added at most once.
                        if (Validacao.contains(nome, filtro)
                                || Validacao.contains(especialidade, filtro)
                                || Validacao.contains(guia, filtro)
                                || Validacao.contains(status, filtro)
                                || Validacao.contains(protocolo, filtro)) {
                            filter.add(item);
                            continue;
                        }

                        if (item.procedimentos != null && item.procedimentos.size() > 0) {
                            for (AutorizacaoEntity.Data.Procedimentos procedimentos : item.procedimentos) {
                                String nomeProcedimento = !TextUtils.isEmpty(procedimentos.nome) ? procedimentos.nome.toUpperCase() : "";
                                if (Validacao.contains(nomeProcedimento, filtro)) {
                                    filter.add(item);
                                    continue itens;
                                }
                            }
                        }

                        // Authorization ids are checked last, so the break, which ends only this
                        // inner loop, also finishes work on the item.
                        if (item.autorizacoes != null && item.autorizacoes.size() > 0) {
                            for (AutorizacaoEntity.Data.Autorizacao autorizacao : item.autorizacoes) {
                                String autorizacaoId = !TextUtils.isEmpty(autorizacao.autorizacaoId) ? autorizacao.autorizacaoId.toUpperCase() : "";
                                if (Validacao.contains(autorizacaoId, filtro)) {
                                    filter.add(item);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = filter;
                    results.count = filter.size();

                } else {
                    // With no search, the snapshot object itself is returned rather than a copy.
                    results.values = mClone;
                    results.count = mClone.size();
                }

                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                GuiaConsultaEntity.Data data = ((GuiaConsultaEntity.Data) resultValue);
                return data.nomePrestador;
            }

        };
    }

    /**
     * Looks up each row view once at creation, so binding only sets text and visibility. Field
     * names do not always match the layout ids; for example, lbl_autorizacao_tipo reads
     * R.id.lbl_tipo.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {

        public TextView lbl_protocolo, tv_protocolo, lbl_autorizacao_guia, autorizacao_guia, lbl_autorizacao_data_solicitacao, autorizacao_data_solicitacao,
                tv_status, autorizacao_label, lbl_autorizacao_medico, autorizacao_medico, lbl_autorizacao_tipo, autorizacao_tipo;

        public ConstraintLayout cl_ver_detalhes, cl_status;

        public RecordHolder(View itemview) {
            super(itemview);
            lbl_protocolo = itemview.findViewById(R.id.lbl_autorizacao_protocolo);
            tv_protocolo = itemview.findViewById(R.id.autorizacao_protocolo);

            lbl_autorizacao_guia = itemview.findViewById(R.id.lbl_autorizacao_guia);
            autorizacao_guia = itemview.findViewById(R.id.autorizacao_guia);

            lbl_autorizacao_data_solicitacao = itemview.findViewById(R.id.lbl_autorizacao_data_solicitacao);
            autorizacao_data_solicitacao = itemview.findViewById(R.id.autorizacao_data_solicitacao);

            tv_status = itemview.findViewById(R.id.tv_status);
            cl_status = itemview.findViewById(R.id.cl_status);

            autorizacao_label = itemview.findViewById(R.id.autorizacao_label);

            lbl_autorizacao_medico = itemview.findViewById(R.id.lbl_medico);
            autorizacao_medico = itemview.findViewById(R.id.autorizacao_medico);

            lbl_autorizacao_tipo = itemview.findViewById(R.id.lbl_tipo);
            autorizacao_tipo = itemview.findViewById(R.id.tv_tipo);

            cl_ver_detalhes = itemview.findViewById(R.id.cl_ver_detalhes);
        }
    }
}
