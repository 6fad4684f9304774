/*
 * Fills a list of likes, showing each liker's name and date in a row view that is reused when the
 * list recycles it.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.NoticiaEntity;

import java.util.List;

/**
 * Who liked a news item, and when.
 */
public class CurtidasAdapter extends ArrayAdapter<NoticiaEntity.Data.Curtidas> {

    private final LayoutInflater mInflater;

    public CurtidasAdapter(Context context, List<NoticiaEntity.Data.Curtidas> data) {
        super(context, R.layout.item_curtida, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is cached, so the views are found on every call and a recycled row is simply
        // refilled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_curtida, parent, false);
        }
        NoticiaEntity.Data.Curtidas item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_nome)).setText(item.nome);
        ((TextView) convertView.findViewById(R.id.txt_data)).setText(item.dtCurtida);
        return convertView;
    }

    public void setData(List<NoticiaEntity.Data.Curtidas> data) {
        // Auto-notify is off during clear and addAll, so the list redraws once at the end; a null
        // list leaves it empty.
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
