/*
 * Lists beneficiaries in item_segunda_via rows with name and card number, and reports a tapped
 * beneficiary to the ISegundaViaCaller. The bound item is kept as a keyed tag under R.id.txt_nome
 * and set on every bind, so the single listener attached at inflation always reads the entry the
 * row currently shows. setData swaps the list with one refresh and treats null as empty.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;

import java.util.List;

/**
 * Beneficiaries who may ask for a card copy; a tap reports the beneficiary.
 */
public class SegundaViaAdapter extends ArrayAdapter<BeneficiarioEntity> {

    private final LayoutInflater mInflater;
    private final ISegundaViaCaller mCaller;

    public SegundaViaAdapter(Context context, List<BeneficiarioEntity> data, ISegundaViaCaller caller) {
        super(context, R.layout.item_segunda_via, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_segunda_via, parent, false);
            // Added only once per new row; it must read the item from the tag, not capture it,
            // because the row is reused for other positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClick((BeneficiarioEntity) v.getTag(R.id.txt_nome));
                }
            });
        }
        BeneficiarioEntity item = getItem(position);
        // The keyed setTag uses a resource id as its key, leaving the plain tag free; it is
        // overwritten on each bind so taps match the shown entry.
        convertView.setTag(R.id.txt_nome, item);
        ((TextView) convertView.findViewById(R.id.txt_nome)).setText(item.nome);
        ((TextView) convertView.findViewById(R.id.txt_carteira)).setText(item.carteira);
        return convertView;
    }

    public void setData(List<BeneficiarioEntity> data) {
        // Suppresses per-call notifies during clear and addAll; the final notifyDataSetChanged
        // refreshes once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
