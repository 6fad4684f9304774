/*
 * Renders each Secao as one RecyclerView row that holds a title view and a column of cards built
 * on the fly. Binding clears and rebuilds both containers, so recycled rows never keep views from
 * an earlier section. createCard inflates one card per Secao.Elemento with a label/value line per
 * Campo, stores the elemento as the card's tag, and reports taps through ISecaoRecyclerViewCaller
 * when one was given. A section without a title is named after the service mServicoId, looked up
 * through Globals.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.Secao;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.TitleNewCustom;

import java.util.List;

/**
 * Sections of a detail screen: a title and one card per elemento, each card listing its campos as
 * label and value. An untitled section takes the name of the service servicoId.
 */
public class SecaoRecyclerViewAdapter extends RecyclerView.Adapter<SecaoRecyclerViewAdapter.ViewHolder> {

    private final List<Secao> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Service id used only to name sections that come without a title.
     */
    private final int mServicoId;
    private final ISecaoRecyclerViewCaller mCaller;

    public interface ISecaoRecyclerViewCaller {
        void onClickSecao(Secao.Elemento elemento);
    }

    public SecaoRecyclerViewAdapter(Context context, List<Secao> data, int servicoId, ISecaoRecyclerViewCaller caller) {
        mData = data;
        mContext = context;
        mServicoId = servicoId;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_secao, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Secao secao = mData.get(position);

        // Cleared first because the holder may come from another section; without this, titles
        // would pile up in the row.
        holder.ll_titulo.removeAllViews();
        // When titulo is null or empty the service name is used instead; the application Context
        // is cast to Globals, so the app's Application class must be Globals.
        View titulo = mInflater.inflate(R.layout.layout_list_secao_titulo, holder.ll_titulo, false);
        ((TitleNewCustom) titulo.findViewById(R.id.titleCustom)).setTitle(!TextUtils.isEmpty(secao.titulo)
                ? secao.titulo : Globals.getDescricaoServico((Globals) mContext.getApplicationContext(), mServicoId));
        holder.ll_titulo.addView(titulo);

        // Cards are likewise removed and rebuilt on every bind; a null elementos list leaves the
        // row with a title and no cards.
        holder.ll_card.removeAllViews();
        if (secao.elementos != null) {
            for (Secao.Elemento elemento : secao.elementos) {
                holder.ll_card.addView(createCard(holder.ll_card, elemento));
            }
        }
    }

    /**
     * Builds one card: each campo becomes a line inside ll_card_itens, the elemento goes in the
     * card's tag, and a click listener reads it back.
     */
    private View createCard(LinearLayout parent, Secao.Elemento elemento) {
        View card = mInflater.inflate(R.layout.layout_list_secao_card, parent, false);
        LinearLayout itens = card.findViewById(R.id.ll_card_itens);
        if (elemento.campos != null) {
            for (Secao.Campo campo : elemento.campos) {
                View linha = mInflater.inflate(R.layout.layout_list_secao_itens, itens, false);
                // The first item is the label and the last one the value.
                if (campo.itens != null && campo.itens.size() > 0) {
                    // A campo with no itens still adds a line, with neither text view changed from
                    // the layout.
                    TextView label = linha.findViewById(R.id.txt_label);
                    label.setText(campo.itens.get(0).valor);
                    label.setVisibility(View.VISIBLE);
                    if (campo.itens.size() > 1) {
                        TextView valor = linha.findViewById(R.id.txt_value);
                        // With itens [A, B, C] the label reads A and the value reads C, and B is
                        // never shown; with just [A] only the label is set.
                        valor.setText(campo.itens.get(campo.itens.size() - 1).valor);
                        valor.setVisibility(View.VISIBLE);
                    }
                }
                itens.addView(linha);
            }
        }
        // The items container is shown unconditionally, even when the card has no campos.
        itens.setVisibility(View.VISIBLE);
        // A new listener is created per card on each bind; it reads the elemento from the tag
        // instead of capturing it.
        card.setTag(elemento);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null caller is allowed; the card then stays clickable but reports nothing.
                if (mCaller != null) {
                    mCaller.onClickSecao((Secao.Elemento) v.getTag());
                }
            }
        });
        return card;
    }

    @Override
    public int getItemCount() {
        // A null section list counts as no rows.
        return mData != null ? mData.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_titulo;
        LinearLayout ll_card;

        ViewHolder(View itemView) {
            super(itemView);
            ll_titulo = itemView.findViewById(R.id.ll_titulo);
            ll_card = itemView.findViewById(R.id.ll_card);
        }
    }
}
