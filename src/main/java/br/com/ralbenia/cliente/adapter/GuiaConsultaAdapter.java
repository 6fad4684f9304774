/*
 * Lists favorite providers in an ArrayAdapter. Each row has two taps: the row opens the provider
 * and the star toggles its favorite. Each inflated row keeps a RecordHolder in its tag. The item
 * is stored on both the name view and the star view, so each listener reads the item that is bound
 * at the moment of the tap.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.GuiaConsultaEntity;

import java.util.List;

/**
 * Favorite providers. A row tap opens the provider and the star toggles the favorite.
 */
public class GuiaConsultaAdapter extends ArrayAdapter<GuiaConsultaEntity.Data> {

    private final LayoutInflater mInflater;
    private final IGuiaConsultaCaller mCaller;

    /**
     * The caller is required; both listeners use it without a null check.
     */
    public GuiaConsultaAdapter(Context context, int resource, List<GuiaConsultaEntity.Data> objects, IGuiaConsultaCaller caller) {
        super(context, resource, objects);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_guia_consulta, parent, false);
            holder = new RecordHolder();
            holder.nome = convertView.findViewById(R.id.txt_nome);
            holder.favorito = convertView.findViewById(R.id.img_favorito);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes from the row's tag to its holder, then to the item stored on the name
                    // view.
                    mCaller.onClick((GuiaConsultaEntity.Data) ((RecordHolder) v.getTag()).nome.getTag());
                }
            });
            // The star gets its own listener, so a tap on it goes to onClickFavorito and not to
            // the row's onClick.
            holder.favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickFavorito((GuiaConsultaEntity.Data) v.getTag());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        final GuiaConsultaEntity.Data item = getItem(position);
        // Both tags are rebound on every call, so recycled views report the current item.
        holder.nome.setTag(item);
        holder.nome.setText(item.nomePrestador);
        holder.favorito.setTag(item);
        // A provider not marked "S" shows a faded star.
        holder.favorito.setAlpha("S".equals(item.favorito) ? 1f : 0.3f);

        return convertView;
    }

    /**
     * data must not be null here: it goes straight to addAll, with one redraw at the end.
     */
    public void setData(List<GuiaConsultaEntity.Data> data) {
        setNotifyOnChange(false);
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

    /**
     * View lookups for one row, kept in the row's tag.
     */
    static class RecordHolder {
        TextView nome;
        ImageView favorito;
    }
}
