/*
 * Binds ombudsman requests to RecyclerView rows and reports a tapped request to the nested
 * IOuvidoriaCaller. The bound item is stored as the row's tag, and the ViewHolder's click handler
 * casts it back. The date and status lines disappear when empty through setTexto, while the
 * protocol line always shows its label.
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
import br.com.ralbenia.cliente.entity.OuvidoriaEntity;

import java.util.List;

/**
 * Ombudsman requests with protocol, date and status; a tap hands the request to the caller.
 */
public class OuvidoriaAdapter extends RecyclerView.Adapter<OuvidoriaAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; setData clears and refills it in place.
     */
    private final List<OuvidoriaEntity.Lista.Data> mData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final IOuvidoriaCaller mCaller;

    public interface IOuvidoriaCaller {
        void onClickOuvidoria(OuvidoriaEntity.Lista.Data pedido);
    }

    public OuvidoriaAdapter(Context context, List<OuvidoriaEntity.Lista.Data> data, IOuvidoriaCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_ouvidoria, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OuvidoriaEntity.Lista.Data item = mData.get(position);
        holder.itemView.setTag(item);
        // A null protocol leaves just the label and a trailing space instead of the word null.
        holder.protocolo.setText(mContext.getString(R.string.protocolo_dois_pontos) + " " + (item.protocolo != null ? item.protocolo : ""));
        setTexto(holder.data, item.dtSolicitacao);
        setTexto(holder.status, item.status);
    }

    /**
     * Sets the text and hides the view when it is null or empty; both visibility states are set
     * because holders are recycled.
     */
    private static void setTexto(TextView view, String texto) {
        view.setText(texto);
        view.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Refills the shared list without notifying the RecyclerView, so the redraw is left to whoever
     * calls this; a null list keeps the current items.
     */
    public void setData(List<OuvidoriaEntity.Lista.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView protocolo;
        TextView data;
        TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            protocolo = itemView.findViewById(R.id.txt_protocolo);
            data = itemView.findViewById(R.id.txt_data);
            status = itemView.findViewById(R.id.txt_status);
            // One listener per holder, fixed for its lifetime; the item it reports comes from the
            // tag set at each bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder holds the current item of this recycled row.
            mCaller.onClickOuvidoria((OuvidoriaEntity.Lista.Data) v.getTag());
        }
    }
}
