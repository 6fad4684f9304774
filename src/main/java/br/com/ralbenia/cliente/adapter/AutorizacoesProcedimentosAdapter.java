/*
 * Shows each procedure of an authorization as a list row with its code, its name, a coloured
 * status button, and the authorized and requested quantities formatted for the default locale.
 * Rows are recycled through a RecordHolder kept in each row's tag.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.text.NumberFormat;
import java.util.List;

public class AutorizacoesProcedimentosAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Procedimentos> {

    private List<AutorizacaoEntity.Data.Procedimentos> mData = null;
    private Context mContext;
    private LayoutInflater mInflater;

    public AutorizacoesProcedimentosAdapter(Context context, List<AutorizacaoEntity.Data.Procedimentos> objects) {
        super(context, R.layout.layout_list_autorizacoes_procedimentos, objects);
        mData = objects;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AutorizacaoEntity.Data.Procedimentos getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AutorizacaoEntity.Data.Procedimentos item = getItem(position);
        RecordHolder holder;

        // Views are looked up only when a row is first inflated, and recycled rows reuse the
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_autorizacoes_procedimentos, parent, false);
            holder = new RecordHolder();

            holder.codigo = (TextView) convertView.findViewById(R.id.txt_codigo);
            holder.nome = (TextView) convertView.findViewById(R.id.txt_nome);
            holder.btnStatus = (Button) convertView.findViewById(R.id.btn_status);
            holder.autorizada = (TextView) convertView.findViewById(R.id.txt_autorizada);
            holder.solicitada = (TextView) convertView.findViewById(R.id.txt_solicitada);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        holder.codigo.setText(item.codigo);
        holder.nome.setText(item.nome);
        setStatus(holder.btnStatus, item.status, item.cor);
        // NumberFormat.getInstance follows the default locale, so in a locale that groups
        // thousands with a comma, 1234 is shown as "1,234".
        holder.autorizada.setText(NumberFormat.getInstance().format(item.qtdAutorizada));
        holder.solicitada.setText(NumberFormat.getInstance().format(item.qtdSolicitada));

        return convertView;
    }

    /**
     * Hides the button when status is null or empty. Otherwise it shows the status text in a
     * colour taken from cor, falling back to the background_color_grey resource when cor is null
     * or empty.
     */
    private void setStatus(Button btnStatus, final String status, final String cor) {
        if (!TextUtils.isEmpty(status)) {
            int _cor;
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for text it cannot parse.
            if (!TextUtils.isEmpty(cor))
                _cor = Color.parseColor(cor);
            else
                _cor = mContext.getResources().getColor(R.color.background_color_grey);

            Globals.setColorView(mContext, btnStatus, _cor, R.drawable.background_button_grey);
            btnStatus.setText(status);
            // Visibility is set on both branches because a recycled row may carry the other state.
            btnStatus.setVisibility(View.VISIBLE);
        } else {
            btnStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the list passed at construction in place and refreshes; null is ignored.
     */
    public void setData(List<AutorizacaoEntity.Data.Procedimentos> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    static class RecordHolder {
        public TextView codigo;
        public TextView nome;
        public Button btnStatus;
        public TextView autorizada;
        public TextView solicitada;
    }
}
