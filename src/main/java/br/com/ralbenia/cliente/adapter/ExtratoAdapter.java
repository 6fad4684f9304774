/*
 * Lists the services of a statement in an ArrayAdapter, showing five text fields per service. Each
 * inflated row keeps a RecordHolder in its tag, so recycled rows are filled again without looking
 * up their views.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ExtratoEntity;

import java.util.List;

/**
 * Services of a usage or co-payment statement.
 */
public class ExtratoAdapter extends ArrayAdapter<ExtratoEntity.Data> {

    private final LayoutInflater mInflater;

    public ExtratoAdapter(Context context, List<ExtratoEntity.Data> data) {
        super(context, R.layout.item_extrato, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and reused for the life of that view.
        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_extrato, parent, false);
            holder = new RecordHolder();
            holder.procedimento = convertView.findViewById(R.id.txt_procedimento);
            holder.prestador = convertView.findViewById(R.id.txt_prestador);
            holder.beneficiario = convertView.findViewById(R.id.txt_beneficiario);
            holder.data = convertView.findViewById(R.id.txt_data);
            holder.valor = convertView.findViewById(R.id.txt_valor);
            // The tag holds the holder, not the item; getView fills it again for each position.
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a holder, because every inflated view gets one.
            holder = (RecordHolder) convertView.getTag();
        }

        ExtratoEntity.Data item = getItem(position);
        holder.procedimento.setText(item.procedimento);
        holder.prestador.setText(item.nomePrestador);
        holder.beneficiario.setText(item.beneficiario);
        holder.data.setText(item.dataAtendimento);
        holder.valor.setText(item.valor);
        return convertView;
    }

    /**
     * Auto-notify is turned off so clear and addAll redraw only once; ArrayAdapter's
     * notifyDataSetChanged turns it back on. A null list leaves the adapter empty.
     */
    public void setData(List<ExtratoEntity.Data> data) {
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * View lookups for one row, done once at inflation.
     */
    static class RecordHolder {
        TextView procedimento;
        TextView prestador;
        TextView beneficiario;
        TextView data;
        TextView valor;
    }
}
