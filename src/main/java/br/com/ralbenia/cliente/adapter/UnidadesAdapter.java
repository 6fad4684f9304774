/*
 * Lists service locations with name, address and a joined phone line, reusing row views through a
 * RecordHolder stored as the view's tag. The item shown in a row is kept as the tag of its name
 * TextView, and a row tap reads it back and passes it to IUnidadeCaller. setData swaps the rows in
 * place in the list shared with ArrayAdapter.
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
import br.com.ralbenia.cliente.entity.LocaisAtendimentoEntity;

import java.util.List;

public class UnidadesAdapter extends ArrayAdapter<LocaisAtendimentoEntity.Data> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<LocaisAtendimentoEntity.Data> mData;
    private IUnidadeCaller mCaller;

    public UnidadesAdapter(Context context, List<LocaisAtendimentoEntity.Data> data, IUnidadeCaller caller ) {
        super(context, R.layout.layout_list_unidade,data);
        mData = data;
        mCaller = caller;
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LocaisAtendimentoEntity.Data getItem(int pos) {
        if (mData != null)
            return mData.get(pos);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocaisAtendimentoEntity.Data entidade = getItem(position);
        UnidadesAdapter.RecordHolder holder = null;

        // Inflation, view lookup and the click listener happen once per new row view; recycled
        // views get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_unidade, parent, false);
            holder = new UnidadesAdapter.RecordHolder();

            holder.nome = (TextView) convertView.findViewById(R.id.tv_nome);
            holder.endereco = (TextView) convertView.findViewById(R.id.tv_endereco);
            holder.telefone = (TextView) convertView.findViewById(R.id.tv_telefone);

            // The location is read from the tag at click time, so a recycled row reports the
            // location it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnidadesAdapter.RecordHolder recordHolder = (UnidadesAdapter.RecordHolder) view.getTag();

                    if (recordHolder != null){
                        LocaisAtendimentoEntity.Data item = (LocaisAtendimentoEntity.Data) recordHolder.nome.getTag();
                        mCaller.onClick(item);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (UnidadesAdapter.RecordHolder) convertView.getTag();
        }

        // Tagging on every bind keeps the click handler pointing at the current location.
        holder.nome.setTag(entidade);
        holder.nome.setText(entidade.nome);
        holder.endereco.setText(entidade.endereco);
        holder.telefone.setText(getTelefones(entidade.telefones));

        return convertView;
    }

    /**
     * Joins phones with " / ", e.g. "1111" and "2222" give "1111 / 2222"; a null or empty list
     * gives "", and a leading empty entry adds no separator, so "" and "2222" give "2222".
     */
    private String getTelefones(List<String> telefones){
        String resultado = "";

        if(telefones != null){
            for (String telefone:
                 telefones) {
                resultado = (TextUtils.isEmpty(resultado) ? resultado : (resultado + " / ")) + telefone;
            }
        }

        return resultado;
    }

    /**
     * Copies into the existing list rather than replacing it, since ArrayAdapter holds the same
     * object; a null lista is ignored.
     */
    public void setData(List<LocaisAtendimentoEntity.Data> lista) {
        if (lista != null) {
            mData.clear();
            mData.addAll(lista);
            notifyDataSetChanged();
        }
    }

    static class RecordHolder {
        public TextView nome;
        public TextView endereco;
        public TextView telefone;
    }
}
