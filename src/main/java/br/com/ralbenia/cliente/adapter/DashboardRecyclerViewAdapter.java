/*
 * Displays a row of dashboard cards and lets the caller replace or remove one card by servicoId
 * once its data arrives. Each card is stored in its row's tag at bind time, and the holder's click
 * listener reads it back and forwards it only when the card is not loading. The card list is the
 * caller's own, changed in place by setData and updateCard.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity.Card;

import java.util.List;

/**
 * One row of dashboard cards. A card still loading (carregar 1) shows a progress bar and ignores
 * taps; the others show their service icon and title.
 */
public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.ViewHolder> {

    private final List<Card> mData;
    private final LayoutInflater mInflater;
    private final IDashboardCaller mCaller;

    public interface IDashboardCaller {
        void onClickCard(Card card);
    }

    public DashboardRecyclerViewAdapter(Context context, List<Card> data, IDashboardCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_dashboard_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Card card = mData.get(position);
        // Only the value 1 counts as loading; any other value shows the finished card.
        boolean carregando = card.carregar == 1;
        holder.itemView.setTag(card);
        holder.progresso.setVisibility(carregando ? View.VISIBLE : View.GONE);
        holder.titulo.setVisibility(carregando ? View.GONE : View.VISIBLE);
        // The title is set even while it is hidden, so it is ready once the card stops loading.
        holder.titulo.setText(card.titulo);
        int icone = DrawerLayoutEntity.getIconeServicos(card.servicoId, card.formularioDefault);
        // An icon id of 0 means the service has no icon, so the view is hidden, as it also is
        // while loading.
        if (!carregando && icone != 0) {
            holder.icone.setImageResource(icone);
            holder.icone.setVisibility(View.VISIBLE);
        } else {
            holder.icone.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<Card> data) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll; a null list leaves it empty.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the card with servicoId, or removes it when card is null.
     */
    public void updateCard(int servicoId, Card card) {
        // Only the first card with that servicoId is changed; with no match nothing happens and no
        // refresh is sent. Item-level notifications let RecyclerView redraw or animate just that
        // row.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).servicoId == servicoId) {
                if (card != null) {
                    mData.set(i, card);
                    notifyItemChanged(i);
                } else {
                    mData.remove(i);
                    notifyItemRemoved(i);
                }
                return;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icone;
        TextView titulo;
        ProgressBar progresso;

        ViewHolder(View itemView) {
            super(itemView);
            icone = itemView.findViewById(R.id.img_icone);
            titulo = itemView.findViewById(R.id.txt_titulo);
            progresso = itemView.findViewById(R.id.progress_card);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Card card = (Card) v.getTag();
            // Ignores taps on loading cards, on rows with no card, and when no caller was given.
            if (card != null && card.carregar != 1 && mCaller != null) {
                mCaller.onClickCard(card);
            }
        }
    }
}
