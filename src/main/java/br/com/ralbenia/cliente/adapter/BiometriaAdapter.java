/*
 * Fills a given LinearLayout directly, adding one inflated row per biometrics record that shows
 * its name, formatted value and unit, rather than serving an Android list view. loadView rebuilds
 * the container on every call, and setData refills the list and then calls it.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.PerfilSaudeDashboardEntity;

import java.util.List;

public class BiometriaAdapter {
    public Context mContext;
    public List<PerfilSaudeDashboardEntity.Data.atividades.biometria> mData;
    public LayoutInflater mInflater;
    public LinearLayout mContainer;

    public BiometriaAdapter(Context context, List<PerfilSaudeDashboardEntity.Data.atividades.biometria> data, LinearLayout container) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContainer = container;
    }

    public void loadView() {
        if (mContainer != null) {
            // Existing rows are removed first, so repeated calls don't stack duplicates; with a
            // null container the call does nothing.
            mContainer.removeAllViews();

            if (mData != null && mData.size() > 0) {
                int index = 0;
                for (PerfilSaudeDashboardEntity.Data.atividades.biometria record : mData) {
                    mContainer.addView(addLayout(index, record));
                    index++;
                }
            }
        }
    }

    private View addLayout(final int index, final PerfilSaudeDashboardEntity.Data.atividades.biometria record) {
        View view = mInflater.inflate(R.layout.layout_list_biometria, null, false);
        // A null record still gets a row, which keeps the layout's default texts.
        if (record != null) {
            TextView tv_nome = (TextView) view.findViewById(R.id.txt_label);
            TextView tv_valor = (TextView) view.findViewById(R.id.txt_valor);
            TextView tv_unidade = (TextView) view.findViewById(R.id.txt_unidade);

            tv_nome.setText(record.nome);
            tv_valor.setText(record.valorFormatado);
            tv_unidade.setText(record.unidade);
        }

        return view;
    }

    /**
     * The list passed at construction is refilled in place before the rows are rebuilt; both that
     * list and data must be non-null here.
     */
    public void setData(List<PerfilSaudeDashboardEntity.Data.atividades.biometria> data) {
        mData.clear();
        mData.addAll(data);

        loadView();
    }
}
