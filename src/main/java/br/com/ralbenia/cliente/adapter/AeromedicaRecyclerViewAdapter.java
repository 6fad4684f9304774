/*
 * Renders a vertical list of sections where each entry is either a search block or a titled group
 * of cards. onBindViewHolder picks the branch from the section's titulo. insertTitulo, insertCard
 * and insertItens then build child views by inflation into the holder's containers. Every row
 * inflates the same layout, so every holder owns the search fields and the button. A click on that
 * button reads both fields and hands their text to the IAeromedicaRecyclerViewCaller given to the
 * constructor.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.Secao;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.TitleNewCustom;

import java.util.List;

public class AeromedicaRecyclerViewAdapter extends RecyclerView.Adapter<AeromedicaRecyclerViewAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied: setData clears and refills this same list, so the list passed
     * to the constructor changes too.
     */
    private List<Secao> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private IAeromedicaRecyclerViewCaller mCaller;

    public AeromedicaRecyclerViewAdapter(
            Context context,
            List<Secao> data,
            IAeromedicaRecyclerViewCaller caller){
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @NonNull
    @Override
    public AeromedicaRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_aeromedica_cadastro, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AeromedicaRecyclerViewAdapter.MyViewHolder holder, int position) {
        Secao item = mData.get(position);
        // The literal marker "secao_buscar" in titulo turns the row into the search block. The
        // title and card containers are emptied so a recycled holder shows nothing left over from
        // an earlier section.
        if("secao_buscar".equals(item.titulo)){
            holder.ll_busca.setVisibility(View.VISIBLE);
            holder.ll_titulo.removeAllViews();
            holder.ll_card.removeAllViews();
        }else{
            holder.ll_busca.setVisibility(View.GONE);
            //mostra o titulo
            insertTitulo(holder.ll_titulo, item.titulo);

            //mostra os cards
            holder.ll_card.removeAllViews();
            // Cards are rebuilt on every bind, one per elemento, after the clear above; without
            // that clear a recycled holder would pile new cards on top of old ones.
            for (Secao.Elemento elemento : item.elementos) {
                insertCard(holder.ll_card, elemento);
            }
        }

    }

    private void insertTitulo(LinearLayout ll_titulo, String s) {
        ll_titulo.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_list_secao_titulo, null, false);
        TitleNewCustom title = v.findViewById(R.id.titleCustom);
        // An empty or null titulo falls back to the R.string.remocao text instead of a blank
        // title.
        title.setTitle(TextUtils.isEmpty(s) ? mContext.getString(R.string.remocao) : s);
        ll_titulo.addView(v);
    }

    private void insertCard(LinearLayout ll_card, Secao.Elemento elemento) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each card gets a freshly inflated view with no parent, and it is added to ll_card only
        // after its rows are filled.
        View v = inflater.inflate(R.layout.layout_list_secao_card, null, false);
        LinearLayout ll_itens = v.findViewById(R.id.ll_card_itens);
        insertItens(ll_itens, elemento.campos);
        ll_card.addView(v);
    }

    private void insertItens(LinearLayout ll_itens, List<Secao.Campo> campos) {
        for (Secao.Campo item : campos) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.layout_list_secao_itens, null, false);
            TextView txt_label = v.findViewById(R.id.txt_label);
            TextView txt_value = v.findViewById(R.id.txt_value);
            // o primeiro item vira o rótulo, os demais o valor
            boolean preenchido = false;
            // With a Campo whose itens hold three entries, the first becomes the label, then the
            // second and third each overwrite txt_value, so only the third shows. A Campo with no
            // itens leaves both TextViews at their layout defaults.
            for (Secao.Item itemFilho : item.itens) {
                if (!preenchido) {
                    txt_label.setText(itemFilho.valor);
                    txt_label.setVisibility(View.VISIBLE);
                    preenchido = true;
                } else {
                    txt_value.setText(itemFilho.valor);
                    txt_value.setVisibility(View.VISIBLE);
                }
            }
            ll_itens.addView(v);
        }
        // The container is shown even when campos is empty, in which case the card has no rows.
        ll_itens.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored and the current data stays. Otherwise the content is swapped in place
     * and every row is rebound.
     */
    public void setData(List<Secao> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ll_titulo;
        public LinearLayout ll_card;
        public LinearLayout ll_busca;
        private Button btn_acompanha;
        private EditTextCustom edt_codigo_acesso;
        private EditTextCustom edt_numero_atendimento;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_titulo = itemView.findViewById(R.id.ll_titulo);
            ll_card = itemView.findViewById(R.id.ll_card);
            ll_busca = itemView.findViewById(R.id.ll_busca);
            btn_acompanha = itemView.findViewById(R.id.button_acompanhar);
            edt_codigo_acesso = itemView.findViewById(R.id.edt_codigo_acesso);
            edt_numero_atendimento = itemView.findViewById(R.id.edt_numero_atendimento);
            // The two fields are stored on the button as tags keyed by their view ids, so onClick
            // reads them back from the clicked view itself.
            btn_acompanha.setTag(R.id.edt_codigo_acesso, edt_codigo_acesso);
            btn_acompanha.setTag(R.id.edt_numero_atendimento, edt_numero_atendimento);
            btn_acompanha.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a caller. The edt_numero_atendimento text goes in as the
            // first argument and the edt_codigo_acesso text as the second.
            if (mCaller != null) {
                EditTextCustom edt_codigo_acesso = (EditTextCustom) v.getTag(R.id.edt_codigo_acesso);
                EditTextCustom edt_numero_atendimento = (EditTextCustom) v.getTag(R.id.edt_numero_atendimento);
                mCaller.onClickAcompanhar(edt_numero_atendimento.getText(), edt_codigo_acesso.getText());
            }
        }
    }

    public interface IAeromedicaRecyclerViewCaller {
        public void onClickAcompanhar(String edt_codigo_acesso, String edt_numero_atendimento);
    }
}
