/*
 * Lists one guide's exams in an ArrayAdapter and forwards a tapped exam to the caller. The exam is
 * stored on the row view under the R.id.txt_exame key at bind time, and the click handler reads it
 * back from there.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;

import java.util.List;

/**
 * Exams of one guide, by description; a tap reports the exam.
 */
public class ExameGuiaAdapter extends ArrayAdapter<ExamesGuiaEntity.Data.Exames> {

    private final LayoutInflater mInflater;
    /**
     * Required: the click handler calls it without a null check.
     */
    private final IExameGuiaCaller mCaller;

    /**
     * Implemented by the screen that owns the list; it receives the exam object itself, not its
     * position.
     */
    public interface IExameGuiaCaller {
        void onClick(ExamesGuiaEntity.Data.Exames exame);
    }

    public ExameGuiaAdapter(Context context, List<ExamesGuiaEntity.Data.Exames> data, IExameGuiaCaller caller) {
        super(context, R.layout.item_exame_guia, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view gets the click listener; recycled views keep the one they
        // already have.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_exame_guia, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the keyed tag written in getView, so a recycled view reports the exam
                    // it currently shows.
                    mCaller.onClick((ExamesGuiaEntity.Data.Exames) v.getTag(R.id.txt_exame));
                }
            });
        }
        // A keyed tag is used, so the view's plain tag stays free.
        convertView.setTag(R.id.txt_exame, getItem(position));
        ((TextView) convertView.findViewById(R.id.txt_exame)).setText(getItem(position).descricao);
        return convertView;
    }

    public void setData(List<ExamesGuiaEntity.Data.Exames> data) {
        // Suppresses a redraw after clear and another after addAll. ArrayAdapter's
        // notifyDataSetChanged turns auto-notify back on, so only one redraw happens. A null list
        // leaves the adapter empty.
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
