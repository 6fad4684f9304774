/*
 * Fills a ListView with the waiting periods (Carencias) of a plan, one row per item. getView
 * reuses recycled rows through a RecordHolder stored in the row tag. The text colour and the
 * visibility of the days field depend on whether diasCarencia is a positive number. The list given
 * to the constructor is also given to the ArrayAdapter and is used directly by getCount, getItem
 * and setData.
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
import br.com.ralbenia.cliente.entity.PlanoEntity;
import br.com.ralbenia.cliente.entity.PlanoEntity.Data.Carencias;

import java.util.List;

public class CarenciaAdapter extends ArrayAdapter<Carencias> {

    private List<Carencias> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    public CarenciaAdapter(Context context, List<Carencias> carencias) {
        super(context, R.layout.layout_list_carencia, carencias);

        mContext = context;
        mData = carencias;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Carencias getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        Carencias item = getItem(position);

        // A new row is inflated only when no recycled view is given, and its view lookups are
        // cached in the tag so later binds skip findViewById.
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_carencia, parent, false);

            holder = new RecordHolder();
            holder.modulo = row.findViewById(R.id.modulo_label);
            holder.dias = row.findViewById(R.id.dias);
            holder.descricao = row.findViewById(R.id.descricao_carencia);
            holder.lbl_carencia = row.findViewById(R.id.lbl_carencia);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // For example, "15" counts as a waiting period: the description turns red and the days
        // field shows "15" followed by the days string. "0", an empty string or null count as
        // none: the description turns green, the days field is hidden and the no-waiting-period
        // label is shown.
        boolean isCarencia = isCarencia(item.diasCarencia);

        holder.descricao.setTextColor(mContext.getResources().getColor(isCarencia ? R.color.text_color_red : R.color.text_color_green));
        holder.descricao.setText(item.descricaoCarencia);
        holder.modulo.setText(item.modulo);

        if (isCarencia) {
            holder.dias.setVisibility(View.VISIBLE);
            holder.dias.setText(item.diasCarencia + " " + mContext.getString(R.string.dias));
            holder.lbl_carencia.setText(mContext.getString(R.string.carencia_dias_));
        } else {
            holder.dias.setVisibility(View.GONE);
            holder.lbl_carencia.setText(mContext.getString(R.string.sem_carencia));
        }

        return row;
    }

    /**
     * The string is parsed with Integer.valueOf, so a non-empty value that is not an integer
     * throws NumberFormatException instead of returning false.
     */
    private boolean isCarencia(String diasCarencia) {
        return (!TextUtils.isEmpty(diasCarencia) && Integer.valueOf(diasCarencia) > 0);
    }

    static class RecordHolder {
        public TextView modulo;
        public TextView dias;
        public TextView descricao;
        public TextView lbl_carencia;

    }

    /**
     * A null list leaves the rows unchanged. Otherwise the backing list is cleared and refilled in
     * place.
     */
    public void setData(List<PlanoEntity.Data.Carencias> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

}
