/*
 * Shows notifications through an ArrayAdapter and reports taps through the nested
 * INotificacoesCaller. Each row keeps a RecordHolder as its tag, holding its three text views and
 * the item currently bound. The click listener is attached once, when the row is inflated, and
 * reads the item from that holder, so a reused row always reports the entry it shows now. setData
 * replaces the whole content with a single refresh.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;

import java.util.List;

/**
 * The user's notifications, unread ones with a bold title; a tap reports the notification.
 */
public class NotificacoesAdapter extends ArrayAdapter<NotificacoesEntity.Data> {

    private final LayoutInflater mInflater;
    private final INotificacoesCaller mCaller;

    public interface INotificacoesCaller {
        void onClickNotificacao(NotificacoesEntity.Data notificacao);
    }

    public NotificacoesAdapter(Context context, List<NotificacoesEntity.Data> data, INotificacoesCaller caller) {
        super(context, R.layout.item_notificacao, data);
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notificacao, parent, false);
            holder = new RecordHolder();
            holder.titulo = convertView.findViewById(R.id.txt_titulo);
            holder.mensagem = convertView.findViewById(R.id.txt_mensagem);
            holder.data = convertView.findViewById(R.id.txt_data);
            convertView.setTag(holder);
            // Set only on new rows; it must not capture item or position, since the row is later
            // rebound to other entries.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder comes from the clicked row's tag, so this reports whatever item
                    // the last bind stored there.
                    mCaller.onClickNotificacao(((RecordHolder) v.getTag()).item);
                }
            });
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        NotificacoesEntity.Data item = getItem(position);
        // Updating holder.item on every bind keeps the click listener in step with reused rows.
        holder.item = item;
        holder.titulo.setText(item.titulo);
        // Both typefaces are set explicitly so a reused row does not keep the bold of an unread
        // entry.
        holder.titulo.setTypeface(null, item.lido ? Typeface.NORMAL : Typeface.BOLD);
        holder.mensagem.setText(item.mensagem);
        holder.data.setText(item.data);
        return convertView;
    }

    public void setData(List<NotificacoesEntity.Data> data) {
        // Suppresses per-call notifies during clear and addAll; the final notifyDataSetChanged
        // refreshes once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Static view cache stored as the row tag; item is the field the click listener reads.
     */
    static class RecordHolder {
        NotificacoesEntity.Data item;
        TextView titulo;
        TextView mensagem;
        TextView data;
    }
}
