/*
 * Binds income tax statement entries to item_irpf rows of a list, reusing recycled rows. Each row
 * shows the name, a description that is hidden when empty, and the amount formatted by
 * Globals.formatValor. setData swaps the whole content and redraws once.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.IRPFEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

/**
 * Income tax statement entries of the chosen base year: beneficiary, description and amount.
 */
public class IRPFAdapter extends ArrayAdapter<IRPFEntity.Data> {

    private final LayoutInflater mInflater;

    public IRPFAdapter(Context context, List<IRPFEntity.Data> data) {
        super(context, R.layout.item_irpf, data);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given, so every field below must be set on each
        // call or a reused row would keep the previous entry's values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_irpf, parent, false);
        }
        IRPFEntity.Data item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_nome)).setText(item.nome);
        TextView descricao = convertView.findViewById(R.id.txt_descricao);
        descricao.setText(item.descricao);
        // Visibility is set both ways because a reused row may have hidden the description for an
        // earlier entry.
        descricao.setVisibility(TextUtils.isEmpty(item.descricao) ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.txt_valor)).setText(Globals.formatValor(item.valor));
        return convertView;
    }

    public void setData(List<IRPFEntity.Data> data) {
        // Auto-notify is turned off so clear and addAll do not each redraw; the single
        // notifyDataSetChanged below refreshes once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        // Expects a non-null list, as it is passed straight to addAll.
        addAll(data);
        notifyDataSetChanged();
    }
}
