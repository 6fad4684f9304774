/*
 * Fills an adapter-backed list with títulos, one row each, reusing row views through a
 * RecordHolder stored as the view's tag. Rows whose tituloId is set show code, due date, value and
 * a coloured status button; rows with a null tituloId show code, date, value and an open-total
 * line instead of the button. A row tap reads the item back from the tag on the due-date TextView
 * and hands it to ITitulosCaller. The liquidados flag removes the compound drawables from the
 * value text.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TituloEntity;

import java.util.List;

public class TitulosAdapter extends ArrayAdapter<TituloEntity.Data.Titulo> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<TituloEntity.Data.Titulo> mData;
    private ITitulosCaller mCaller;
    /**
     * Set only through the second constructor; when true, getView strips the drawables around the
     * value text.
     */
    private boolean mLiquidados;

    public TitulosAdapter(Context context, List<TituloEntity.Data.Titulo> data, ITitulosCaller caller ) {
        super(context, R.layout.layout_list_titulos,data);
        mData = data;
        mCaller = caller;
        mContext = context;
        mLiquidados = false;
        // Both constructors pass the same list to ArrayAdapter, so mData and the superclass share
        // one list object.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TitulosAdapter(Context context, List<TituloEntity.Data.Titulo> data, boolean liquidados, ITitulosCaller caller ) {
        super(context, R.layout.layout_list_titulos,data);
        mData = data;
        mCaller = caller;
        mContext = context;
        mLiquidados = liquidados;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TituloEntity.Data.Titulo getItem(int pos) {
        if (mData != null)
            return mData.get(pos);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TituloEntity.Data.Titulo entidade = getItem(position);
        RecordHolder holder = null;

        // Views and the click listener are set up only when a row view is first inflated; recycled
        // views reuse the holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_titulos, parent, false);
            holder = new RecordHolder();

            holder.titulos_numero = (TextView) convertView.findViewById(R.id.titulos_numero);
            holder.titulos_data_vencimento = (TextView) convertView.findViewById(R.id.titulos_data_vencimento);
            holder.titulos_valor = (TextView) convertView.findViewById(R.id.titulos_valor);

            holder.titulo_total_aberto = (TextView) convertView.findViewById(R.id.titulo_total_aberto);

            holder.titulos_status = (Button) convertView.findViewById(R.id.titulos_situacao);



                    // The item is read from the tag when the click happens, not captured now, so a
                    // recycled view reports the row it currently shows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordHolder recordHolder = (RecordHolder) view.getTag();

                    if (recordHolder != null){
                        TituloEntity.Data.Titulo item = (TituloEntity.Data.Titulo) recordHolder.titulos_data_vencimento.getTag();
                        mCaller.onClick(item);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        // A null tituloId marks a summary row, handled in the else branch.
        if (entidade.tituloId != null) {
            holder.titulo_total_aberto.setVisibility(View.GONE);
            holder.titulos_numero.setText(entidade.tituloCodigo);
            holder.titulos_data_vencimento.setTag(entidade);
            holder.titulos_data_vencimento.setText(entidade.dtVencimento);
            holder.titulos_valor.setText(entidade.valorFormatado);
            // The drawables are only removed, never put back, so this relies on the flag staying
            // fixed for the adapter's life.
            if(mLiquidados){
                holder.titulos_valor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Made visible before the status check because statusId 0 or a summary row may have
            // hidden the button on this recycled view.
            holder.titulos_status.setVisibility(View.VISIBLE);
            holder.titulos_status.setText(entidade.status);
            // statusId 3 gives red, 1 green, 2 and any unlisted value grey, and 0 hides the
            // button.
            if(entidade.statusId == 3){
                holder.titulos_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_red));
            }
            else if(entidade.statusId == 1){
                holder.titulos_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_green));
            }
            else if(entidade.statusId == 2){
                holder.titulos_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_grey));
            }
            else if(entidade.statusId == 0){
                holder.titulos_status.setVisibility(View.GONE);

            }
            else{
                holder.titulos_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_grey));
            }

            return convertView;
        } else{
            holder.titulos_numero.setText(entidade.tituloCodigo);
            holder.titulos_data_vencimento.setTag(entidade);
            holder.titulos_data_vencimento.setText(entidade.dtVencimento);
            holder.titulos_status.setVisibility(View.GONE);
            holder.titulo_total_aberto.setVisibility(View.VISIBLE);
            // The label is the total_aberto string, a space and valorTotal, e.g. label "Total"
            // with valorTotal "R$ 10,00" shows "Total R$ 10,00".
            holder.titulo_total_aberto.setText(mContext.getString(R.string.total_aberto) + " " + entidade.valorTotal);
            holder.titulos_valor.setText(entidade.valorFormatado);
            if(mLiquidados){
                holder.titulos_valor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }

    }

    /**
     * Contents are replaced in place instead of swapping the reference, which keeps the list
     * shared with ArrayAdapter in step; a null lista leaves the rows unchanged.
     */
    public void setData(List<TituloEntity.Data.Titulo> lista, String listaName) {
        if (lista != null) {
            mData.clear();
            mData.addAll(lista);
            notifyDataSetChanged();
        }
    }

    static class RecordHolder {
        public TextView titulos_numero;
        public TextView titulos_data_vencimento;
        public TextView titulos_valor;
        public TextView titulo_total_aberto;

        public Button titulos_status;
    }
}
