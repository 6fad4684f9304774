/*
 * Shows consultation requests that are waiting for time proposals as cards in a RecyclerView, and
 * filters them by specialty text. mData holds the full set and mDataFiltred holds the rows on
 * screen. Both start as the same list, and a filter with text replaces mDataFiltred with a new
 * result list. Binding, counting and getItem all read mDataFiltred. Taps on a card and on its
 * "cancelar" and "ver" actions report the bound request to IAguardandoCaller, and the card's look
 * depends on its proposal count.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class SolicitacoesAguardandoAdapter extends RecyclerView.Adapter<SolicitacoesAguardandoAdapter.ViewHolder> implements Filterable {

    /**
     * mDataFiltred is the very same object as mData after construction or after an empty filter.
     * It is a separate list only after filtering with non-empty text.
     */
    private List<SolicitacaoConsultaKanbanEntity.Aguardando> mData, mDataFiltred;
    private LayoutInflater mInflater;
    private IAguardandoCaller mCaller;
    private Context mContext;

    public SolicitacoesAguardandoAdapter(Context context, List<SolicitacaoConsultaKanbanEntity.Aguardando> itens, IAguardandoCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = itens;
        this.mDataFiltred = itens;
        mCaller = caller;
        mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_row_solicitacao_aguardando, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The position indexes the filtered list, which matches getItemCount.
        final SolicitacaoConsultaKanbanEntity.Aguardando item = mDataFiltred.get(position);

        // The card tag holds the bound request, and all three listeners read it from the card when
        // tapped.
        holder.cardSolicitacaoAguardando.setTag(item);

        holder.tvTitulo.setText(item.especialidade);
        holder.tvEndereco.setText(item.cidade);
        holder.tvPeriodo.setText(item.periodo);
        holder.tvNumeroHorarios.setText(String.valueOf(item.qtdePropostasAguardando));

        // Listeners are replaced on every bind, so each one reflects the request bound most
        // recently to this holder.
        holder.cardSolicitacaoAguardando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolicitacaoConsultaKanbanEntity.Aguardando item = (SolicitacaoConsultaKanbanEntity.Aguardando) holder.cardSolicitacaoAguardando.getTag();
                if (item != null) {
                    mCaller.onClickSolicitacaoAguardando(item);
                }
            }
        });

        holder.tvCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolicitacaoConsultaKanbanEntity.Aguardando item = (SolicitacaoConsultaKanbanEntity.Aguardando) holder.cardSolicitacaoAguardando.getTag();
                if (item != null) {
                    mCaller.onClickCancelar(item);
                }
            }
        });

        holder.tvVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolicitacaoConsultaKanbanEntity.Aguardando item = (SolicitacaoConsultaKanbanEntity.Aguardando) holder.cardSolicitacaoAguardando.getTag();
                if (item != null) {
                    mCaller.onClickVer(item);
                }
            }
        });

        // A count of zero or less gives a grey background, hides "ver" and the count, and shows
        // the waiting text. Exactly 1 shows the singular available text, and any higher count, for
        // example 3, shows the plural one. Every branch sets the background, both visibilities and
        // the text, so recycled cards are fully reset.
        if (item.qtdePropostasAguardando <= 0) {

            holder.clCard.setBackgroundColor(mContext.getResources().getColor(R.color.background_main_titulo));
            holder.tvVer.setVisibility(View.GONE);
            holder.tvNumeroHorarios.setVisibility(View.GONE);
            holder.tvAguardando.setText(R.string.aguardando_horarios);
        }
        else if (item.qtdePropostasAguardando == 1) {

            holder.clCard.setBackgroundColor(mContext.getResources().getColor(R.color.background_color_white));
            holder.tvVer.setVisibility(View.VISIBLE);
            holder.tvNumeroHorarios.setVisibility(View.VISIBLE);
            holder.tvAguardando.setText(R.string.horario_disponivel);
        }
        else {

            holder.clCard.setBackgroundColor(mContext.getResources().getColor(R.color.background_color_white));
            holder.tvVer.setVisibility(View.VISIBLE);
            holder.tvNumeroHorarios.setVisibility(View.VISIBLE);
            holder.tvAguardando.setText(R.string.horarios_disponiveis);
        }
    }

    // total number of filtered rows
    @Override
    public int getItemCount() {
        return mDataFiltred.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardSolicitacaoAguardando;
        ConstraintLayout clCard;
        TextViewCustom tvTitulo;
        TextViewCustom tvEndereco;
        TextViewCustom tvPeriodo;
        TextViewCustom tvEmissao;
        TextViewCustom tvCancelar;
        TextViewCustom tvVer;
        TextViewCustom tvNumeroHorarios;
        TextViewCustom tvAguardando;


        ViewHolder(View itemView) {
            super(itemView);

            cardSolicitacaoAguardando = itemView.findViewById(R.id.card_solicitacao_aguardando);
            clCard = itemView.findViewById(R.id.cl_card);
            tvTitulo = itemView.findViewById(R.id.tv_titulo);
            tvEndereco = itemView.findViewById(R.id.tv_endereco);
            tvPeriodo = itemView.findViewById(R.id.tv_periodo);
            tvEmissao = itemView.findViewById(R.id.tv_emissao);
            tvCancelar = itemView.findViewById(R.id.tv_cancelar);
            tvVer = itemView.findViewById(R.id.tv_ver);
            tvNumeroHorarios = itemView.findViewById(R.id.tv_numero_horarios);
            tvAguardando = itemView.findViewById(R.id.tv_aguardando);
        }
    }

    // convenience method for getting mData at click position
    SolicitacaoConsultaKanbanEntity.Aguardando getItem(int id) {
        // Reads the filtered list, so id is a position among the rows on screen, not in mData.
        return mDataFiltred.get(id);
    }

    /**
     * A null argument is ignored. When both fields point to one list, clearing mDataFiltred
     * empties that shared list again before it is refilled, so each item appears once. The
     * previous filter is not applied again, so every row shows until the next filter call.
     */
    public void setData(List<SolicitacaoConsultaKanbanEntity.Aguardando> items)
    {
        if(items != null)
        {
            mData.clear();
            mData.addAll(items);

            mDataFiltred.clear();
            mDataFiltred.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Empty text returns mData itself as the result; any other text builds a new list.
                String charString = constraint.toString();
                List<SolicitacaoConsultaKanbanEntity.Aguardando> resultList;
                if (charString.isEmpty()) {
                    resultList = mData;
                } else {
                    List<SolicitacaoConsultaKanbanEntity.Aguardando> filteredList = new ArrayList<>();
                    for (SolicitacaoConsultaKanbanEntity.Aguardando row : mData) {
                        // Case-insensitive substring match on especialidade; for example, "card"
                        // matches "Cardiologia".
                        if (row.especialidade.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The reference is replaced rather than copied, so after an empty filter
                // mDataFiltred and mData become the same list again.
                mDataFiltred = (ArrayList<SolicitacaoConsultaKanbanEntity.Aguardando>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callbacks for card actions; each one receives the request bound to the card that was tapped.
     */
    public interface IAguardandoCaller {

        /**
         * Retorna quando clicado em uma solicitação aguardando
         */
        void onClickSolicitacaoAguardando(SolicitacaoConsultaKanbanEntity.Aguardando item);

        /**
         * Retorna quando clicado em "CANCELAR"
         */
        void onClickCancelar(SolicitacaoConsultaKanbanEntity.Aguardando item);

        /**
         * Retorna quando clicado em "VER"
         */
        void onClickVer(SolicitacaoConsultaKanbanEntity.Aguardando item);
    }

}
