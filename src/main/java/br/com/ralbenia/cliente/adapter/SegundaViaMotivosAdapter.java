/*
 * Backs a ListView of radio buttons, one per reason, and reuses row views as they scroll. Each
 * bind puts the row's current reason on its radio button as the tag. A tap reads that tag, records
 * it as the single selection, reports it to the caller and redraws. getView then checks only the
 * row whose text matches the selection. setData swaps the reasons but keeps the selection.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.SegundaViaMotivoEntity;

import java.util.List;

/**
 * Reasons for a card copy, one selectable at a time; a tap selects and reports the reason.
 */
public class SegundaViaMotivosAdapter extends ArrayAdapter<SegundaViaMotivoEntity.Data> {

    private final LayoutInflater mInflater;
    private final ISegundaViaMotivosCaller mCaller;
    /**
     * Last tapped reason. It is null until the first tap, and setData does not reset it.
     */
    private SegundaViaMotivoEntity.Data mSelecionado;

    public SegundaViaMotivosAdapter(Context context, List<SegundaViaMotivoEntity.Data> data, ISegundaViaMotivosCaller caller) {
        super(context, R.layout.item_segunda_via_motivo, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_segunda_via_motivo, parent, false);
            // Attached only when a row is first inflated. getView rewrites the tag on every bind,
            // so a reused row reports the reason it shows now, not the one it was inflated for.
            convertView.findViewById(R.id.rb_motivo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelecionado = (SegundaViaMotivoEntity.Data) v.getTag();
                    mCaller.onClick(mSelecionado);
                    // Redraws every row so the previously checked button is unchecked, since no
                    // group ties the radio buttons of separate rows together.
                    notifyDataSetChanged();
                }
            });
        }
        SegundaViaMotivoEntity.Data item = getItem(position);
        RadioButton motivo = convertView.findViewById(R.id.rb_motivo);
        motivo.setTag(item);
        motivo.setText(item.motivo);
        // Matched by text, so the choice survives a reload of the list.
        motivo.setChecked(mSelecionado != null && TextUtils.equals(item.motivo, mSelecionado.motivo));
        return convertView;
    }

    public void setData(List<SegundaViaMotivoEntity.Data> data) {
        // Pauses ArrayAdapter's per-change notifications so clear and addAll cause a single
        // redraw. ArrayAdapter's notifyDataSetChanged turns auto-notify back on. data must not be
        // null.
        setNotifyOnChange(false);
        clear();
        addAll(data);
        notifyDataSetChanged();
    }
}
