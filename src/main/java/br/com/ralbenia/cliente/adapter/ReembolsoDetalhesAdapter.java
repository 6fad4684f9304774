/*
 * Fills item_reembolso_detalhes rows for reimbursements, one row per entry. Each of the four
 * fields goes through setTexto, which formats a string resource with the value as its argument and
 * hides the line when the value is empty, so a row shows only the fields that are present. setData
 * replaces the whole list with one refresh.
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
import br.com.ralbenia.cliente.entity.ReembolsoEntity;

import java.util.List;

/**
 * The beneficiary's reimbursements: protocol, date and amount of the service, status.
 */
public class ReembolsoDetalhesAdapter extends ArrayAdapter<ReembolsoEntity.Data> {

    private final LayoutInflater mInflater;

    public ReembolsoDetalhesAdapter(Context context, List<ReembolsoEntity.Data> data) {
        super(context, R.layout.item_reembolso_detalhes, data);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; setTexto resets both text and visibility,
        // so reused rows show no stale fields.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reembolso_detalhes, parent, false);
        }
        ReembolsoEntity.Data item = getItem(position);
        // Each call pairs a view id with a label resource that is formatted with the value as its
        // argument.
        setTexto(convertView, R.id.txt_protocolo, R.string.item_reembolso_detalhes_protocolo, item.protocolo);
        setTexto(convertView, R.id.txt_data, R.string.item_reembolso_detalhes_data, item.dtAtendimento);
        // valorAtendimento is a String and is shown as received, without Globals.formatValor.
        setTexto(convertView, R.id.txt_valor, R.string.item_reembolso_detalhes_valor, item.valorAtendimento);
        setTexto(convertView, R.id.txt_status, R.string.item_reembolso_detalhes_status, item.status);
        return convertView;
    }

    /**
     * The label followed by the value; hidden without a value.
     */
    private void setTexto(View row, int id, int label, String valor) {
        TextView view = row.findViewById(id);
        // The text is formatted even for empty values; the line is then hidden, so visibility
        // alone decides what the user sees.
        view.setText(getContext().getString(label, valor));
        view.setVisibility(TextUtils.isEmpty(valor) ? View.GONE : View.VISIBLE);
    }

    public void setData(List<ReembolsoEntity.Data> data) {
        // One refresh after clear and addAll, which also turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        // Expects a non-null list, as it is passed straight to addAll.
        addAll(data);
        notifyDataSetChanged();
    }
}
