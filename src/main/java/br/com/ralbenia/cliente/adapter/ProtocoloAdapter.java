/*
 * Fills item_protocolo rows from a list of protocols: the number after a localized label, the
 * opening date, the status and the subject. Rows are reused and all four fields are reset on each
 * bind. setData replaces the content with a single refresh and treats null as empty.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ProtocoloEntity;

import java.util.List;

/**
 * Protocols found: number, opening date, status and subject.
 */
public class ProtocoloAdapter extends ArrayAdapter<ProtocoloEntity.Data> {

    private final LayoutInflater mInflater;

    public ProtocoloAdapter(Context context, List<ProtocoloEntity.Data> data) {
        super(context, R.layout.item_protocolo, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up on each bind with no holder cache; all four texts are overwritten,
        // so a reused row shows no stale values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_protocolo, parent, false);
        }
        // A null numeroProtocolo would print as the word null after the label, since string
        // concatenation converts it.
        ProtocoloEntity.Data item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_protocolo)).setText(getContext().getString(R.string.protocolo_dois_pontos) + " " + item.numeroProtocolo);
        ((TextView) convertView.findViewById(R.id.txt_data)).setText(item.dataAbertura);
        ((TextView) convertView.findViewById(R.id.txt_status)).setText(item.status);
        ((TextView) convertView.findViewById(R.id.txt_assunto)).setText(item.assunto);
        return convertView;
    }

    public void setData(List<ProtocoloEntity.Data> data) {
        // Stops clear and addAll from each notifying; the final notifyDataSetChanged refreshes
        // once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        // A null list results in an empty adapter.
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
