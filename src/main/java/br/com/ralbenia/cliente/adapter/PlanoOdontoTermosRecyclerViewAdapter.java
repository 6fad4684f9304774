/*
 * Shows a list of term strings in clickable cards, capitalised for display with
 * Utils.primeirasMaiusculas. Tapping a card passes the caller the original string rather than the
 * displayed text. The list may be null; the count then reads as zero.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class PlanoOdontoTermosRecyclerViewAdapter extends RecyclerView.Adapter<PlanoOdontoTermosRecyclerViewAdapter.ViewHolder> {
    /**
     * May be null; getItemCount returns 0 and getItem returns null in that case.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    private IPlanoOdontoTermosRecyclerViewAdapter mCaller;
    private Context mContext;

    public PlanoOdontoTermosRecyclerViewAdapter(Context context, List<String> data, IPlanoOdontoTermosRecyclerViewAdapter caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @Override
    public PlanoOdontoTermosRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_plano_odonto_termo, parent, false);
        return new PlanoOdontoTermosRecyclerViewAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewCustom tvTermo;
        CardView cvCard;

        ViewHolder(View itemView) {
            super(itemView);
            tvTermo = itemView.findViewById(R.id.tv_termo);
            cvCard = itemView.findViewById(R.id.card_termo);
        }
    }

    @Override
    public void onBindViewHolder(final PlanoOdontoTermosRecyclerViewAdapter.ViewHolder holder, int position) {
        final String item = mData.get(position);

        // Only the displayed text is capitalised; item keeps the original string passed to
        // onClickTermo.
        holder.tvTermo.setText(Utils.primeirasMaiusculas(item));

        // A new listener replaces the old one on each bind, so a recycled card reports the term it
        // shows now.
        holder.cvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClickTermo(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null with no list; an id out of range still throws IndexOutOfBoundsException.
     */
    String getItem(int id) {
        if (mData != null) {
            return mData.get(id);
        } else {
            return null;
        }
    }

    /**
     * Takes the list reference without copying; null is ignored.
     */
    public void setData(List<String> list) {
        if (list != null) {
            mData = list;
            notifyDataSetChanged();
        }
    }

    public interface IPlanoOdontoTermosRecyclerViewAdapter {
        void onClickTermo(String termo);
    }
}
