/*
 * Feeds a RecyclerView of pending dental tokens, one card per token showing the code and three
 * label/value pairs. Each bind puts the token on the copy link's tag. The holder's click hands
 * that tag to the caller, so a reused card always reports the token it currently shows. setData
 * replaces the list only when given a non-null one.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;

import java.util.List;

/**
 * Pending dental tokens with place, professional and validity; the copy button hands the token to
 * the caller.
 */
public class TokenOdontoAdapter extends RecyclerView.Adapter<TokenOdontoAdapter.ViewHolder> {

    private final List<TokenOdontoPendenteEntity.Token> mData;
    private final LayoutInflater mInflater;
    private final ITokenOdontoCaller mCaller;

    public interface ITokenOdontoCaller {
        void onClickCopy(TokenOdontoPendenteEntity.Token item);
    }

    public TokenOdontoAdapter(Context context, List<TokenOdontoPendenteEntity.Token> data, ITokenOdontoCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_token_odonto, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TokenOdontoPendenteEntity.Token item = mData.get(position);
        holder.token.setText(item.token);
        // Set on every bind because holders are reused. The click listener reads the token back
        // from here.
        holder.copiar.setTag(item);
        // Hands the label view, the value view and the field to
        // TokenOdontoPendenteEntity.setNomeValor. The same call serves place, professional and
        // validity.
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_local, holder.tv_local, item.local);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_profissional, holder.tv_profissional, item.profissional);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_validade, holder.tv_validade, item.validade);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<TokenOdontoPendenteEntity.Token> data) {
        // A null list leaves the current tokens and the view untouched. The other adapters'
        // setData methods empty the list on null or fail instead.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView token;
        TextView lbl_local;
        TextView tv_local;
        TextView lbl_profissional;
        TextView tv_profissional;
        TextView lbl_validade;
        TextView tv_validade;
        TextView copiar;

        ViewHolder(View itemView) {
            super(itemView);
            token = itemView.findViewById(R.id.tv_token);
            lbl_local = itemView.findViewById(R.id.lbl_local);
            tv_local = itemView.findViewById(R.id.tv_local);
            lbl_profissional = itemView.findViewById(R.id.lbl_profissional);
            tv_profissional = itemView.findViewById(R.id.tv_profissional);
            lbl_validade = itemView.findViewById(R.id.lbl_validade);
            tv_validade = itemView.findViewById(R.id.tv_validade);
            copiar = itemView.findViewById(R.id.txt_copiar);
            // One listener per holder, attached once. Which token it sends depends only on the tag
            // the last bind set.
            copiar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mCaller.onClickCopy((TokenOdontoPendenteEntity.Token) v.getTag());
        }
    }
}
