/*
 * Fills a ListView with plan sections, one row per section with a title and a stack of name and
 * value lines. getView reuses recycled rows through a RecordHolder kept in the view's tag, and
 * fillLayout rebuilds the value lines from the section's attributes on every call. Counts and
 * items come from mData, the same list handed to the ArrayAdapter constructor, which setData
 * clears and refills in place.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.PlanoEntity;

import java.util.List;

/**
 * ArrayAdapter que exibe as seções do plano, cada uma com seu título e a lista de atributos (nome e valor).
 */
public class PlanoAdapter extends ArrayAdapter<PlanoEntity.Data.atributos> {

    private List<PlanoEntity.Data.atributos> mData;
    private LayoutInflater mInflater;

    //O construtor desta classe recebe a lista de objetos que popularão a listView.
    public PlanoAdapter(Context context, List<PlanoEntity.Data.atributos> objects) {
        super(context, R.layout.layout_list_plano, objects);

        //O LayoutInflater é usado para inflar as células a partir dos modelos xml (layout_list_plano e layout_list_plano_valor)
        this.mData = objects;
        mInflater =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PlanoEntity.Data.atributos getItem(int position) {
        // Only a null list yields null; a position out of range throws from List.get.
        if(mData != null) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Caches the view lookups of a row so a recycled row skips findViewById.
     */
    static class RecordHolder {
        public TextView      titulo;
        public LinearLayout  container;
        public RelativeLayout container_header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanoEntity.Data.atributos e = getItem(position);
        RecordHolder recordHolder;
        if (convertView == null) {
            //Quando a celula da ListView for nula, então inflamos ela recicladamente
            convertView = mInflater.inflate(R.layout.layout_list_plano, parent, false);
            recordHolder                   = new RecordHolder();
            recordHolder.titulo            = (TextView)convertView.findViewById(R.id.titulo_plano);
            recordHolder.container_header  = (RelativeLayout)convertView.findViewById(R.id.container_header);
            recordHolder.container         = (LinearLayout)convertView.findViewById(R.id.container_valor);
            convertView.setTag(recordHolder);
        } else {
            // A recycled row keeps the RecordHolder that was stored in its tag when it was
            // inflated.
            recordHolder = (RecordHolder) convertView.getTag();
        }

        // A section with no name hides its value lines and blanks the title; the header container
        // is left untouched in both branches.
        if (!TextUtils.isEmpty(e.sectionName)) {
            recordHolder.container.setVisibility(View.VISIBLE);
            recordHolder.titulo.setText(e.sectionName);
            fillLayout(recordHolder.container, e.attrs);
        } else {
            recordHolder.container.setVisibility(View.GONE);
            recordHolder.titulo.setText("");
        }

        return convertView;
    }

    private void fillLayout(LinearLayout linear,  List<FormularioDinamicoEntity.Data.attrs> attrs) {
        // Clearing first is needed because a recycled row still holds the lines of the section it
        // showed before.
        linear.removeAllViews();
        for(FormularioDinamicoEntity.Data.attrs attr : attrs) {
            // Inflated with no parent, so the root's layout attributes are not applied, and
            // addView gives the line the container's default layout params.
            View layout_plano_valor = mInflater.inflate(R.layout.layout_list_plano_valor, null, false);
            TextView label = layout_plano_valor.findViewById(R.id.label);
            TextView valor = layout_plano_valor.findViewById(R.id.valor);
            label.setText(attr.attrName);
            valor.setText(attr.attrValue);
            linear.addView(layout_plano_valor);
        }
    }

    /**
     * Null input is ignored; otherwise the list shared with the superclass is emptied, refilled,
     * and every row is redrawn.
     */
    public void setData(List<PlanoEntity.Data.atributos> data) {
        if(data != null) {
            this.mData.clear();
            this.mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }
}
