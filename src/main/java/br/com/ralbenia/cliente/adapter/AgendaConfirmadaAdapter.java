/*
 * Fills a given LinearLayout directly, without a RecyclerView, with one row per appointment whose
 * statusId is 1 or 2. loadView clears the container, adds a row from addLayout for each such
 * entry, and then hides the divider on the last row. Each row carries its entry as a tag and
 * reports clicks through IAgendaConfirmadaCaller. setData refills the list and calls loadView
 * again.
 */
package br.com.ralbenia.cliente.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

import java.util.List;

public class AgendaConfirmadaAdapter {
    public Context mContext;
    public List<HistoricoAgendamentoEntity.Data> mData;
    public LayoutInflater mInflater;
    public LinearLayout mContainer;
    private IAgendaConfirmadaCaller mCaller;

    public AgendaConfirmadaAdapter(Context context,
                                   List<HistoricoAgendamentoEntity.Data> data,
                                   LinearLayout container,
                                   IAgendaConfirmadaCaller caller) {
        mContext = context;
        mData = data;
        mCaller = caller;
        mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mContainer = container;
    }


    public void loadView() {
        int index = 0;
        if(mContainer != null){
            mContainer.removeAllViews();
            if (mData != null && mData.size() > 0) {
                // A statusId that is not numeric makes Integer.valueOf throw NumberFormatException
                // out of this loop.
                for (HistoricoAgendamentoEntity.Data itemAdicionar : mData) {
                    // apenas os status 1 e 2 são exibidos
                    if (!TextUtils.isEmpty(itemAdicionar.statusId) && (Integer.valueOf(itemAdicionar.statusId) == 1 || Integer.valueOf(itemAdicionar.statusId) == 2)) {
                        // index counts only the rows shown but is compared with the full list
                        // size, so the flag can be true for the last row shown. Example: with
                        // three entries where the third has status 3, the second row gets ++index
                        // = 2 < 3 and keeps its divider until the step below hides it.
                        mContainer.addView(addLayout(index, itemAdicionar, ++index < mData.size()));
                    }
                }
                // the last row shown never has a divider
                if (mContainer.getChildCount() > 0) {
                    mContainer.getChildAt(mContainer.getChildCount() - 1).findViewById(R.id.view_divider).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The row is inflated with no parent and added to mContainer by loadView. A null item gets a
     * row whose text and divider are left as inflated, and a click on it passes null to the
     * caller.
     */
    @SuppressLint("InflateParams")
    private View addLayout(int index, HistoricoAgendamentoEntity.Data item, boolean positionNotLast) {
        View v = mInflater.inflate(R.layout.layout_list_agenda_confirmada, null, false);
        if (item != null) {
            TextView tv_nome_medico = v.findViewById(R.id.txt_nome_medico);
            TextView tv_data_consulta = v.findViewById(R.id.txt_data_consulta);
            tv_nome_medico.setText(item.nome);
            tv_data_consulta.setText(item.horarioAtendimentoText);
            if (positionNotLast) {
                v.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.view_divider).setVisibility(View.GONE);
            }
        }
        v.setTag(item);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickAgenda((HistoricoAgendamentoEntity.Data) v.getTag());
                }
            }
        });
        return v;
    }

    public void setData(List<HistoricoAgendamentoEntity.Data> data) {
        // Clears the list given to the constructor in place before refilling it, then redraws
        // every row.
        mData.clear();
        mData.addAll(data);
        loadView();
    }
}
