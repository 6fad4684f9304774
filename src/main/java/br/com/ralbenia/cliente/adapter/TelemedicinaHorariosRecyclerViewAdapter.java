/*
 * Feeds a RecyclerView grid of time slots for one day and tracks one selected slot by object
 * identity. Binding draws the selected slot filled with dark text and the others outlined with
 * light text. The holder's click reads the slot from its tag, updates the selection, redraws every
 * row and then tells the caller the slot and whether it differs from the previous choice. setData
 * replaces the slots and always clears the selection. getHorarioSelecionado exposes the chosen
 * time as text.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;

import java.util.List;

/**
 * Free times of the chosen day, one selectable at a time. A tap selects the time and tells the
 * caller whether the selection changed.
 */
public class TelemedicinaHorariosRecyclerViewAdapter extends RecyclerView.Adapter<TelemedicinaHorariosRecyclerViewAdapter.ViewHolder> {

    private final List<TelemedicinaPrestadorHorariosEntity.Horario> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ITelemedicinaHorariosCaller mCaller;
    /**
     * Compared with ==, so only the exact object held in mData counts as selected. An equal object
     * from another list would not match.
     */
    private TelemedicinaPrestadorHorariosEntity.Horario mSelecionado;

    public interface ITelemedicinaHorariosCaller {
        void onClickHorario(TelemedicinaPrestadorHorariosEntity.Horario horario, boolean isChanged);
    }

    public TelemedicinaHorariosRecyclerViewAdapter(Context context, List<TelemedicinaPrestadorHorariosEntity.Horario> data, ITelemedicinaHorariosCaller caller) {
        mContext = context;
        mData = data;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_list_agendamento_v2_horarios, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TelemedicinaPrestadorHorariosEntity.Horario item = mData.get(position);
        boolean selecionado = item == mSelecionado;
        // The tag lets the holder's click find the slot bound to this row, even after the holder
        // has been reused for another position.
        holder.ll_horario.setTag(item);
        holder.ll_horario.setBackgroundResource(selecionado ? R.drawable.background_box_hs_light : R.drawable.background_box_outline_hs_light);
        holder.tv_horario.setText(item.horario);
        holder.tv_horario.setTextColor(ContextCompat.getColor(mContext, selecionado ? R.color.HS_DARKER : R.color.HS_LIGHT));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * null empties the grid; any call drops the selection.
     */
    public void setData(List<TelemedicinaPrestadorHorariosEntity.Horario> data) {
        // Cleared first because the selection is matched by identity, and the old object will not
        // be in the new list.
        mSelecionado = null;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The selected time, or "" when none is selected.
     */
    public String getHorarioSelecionado() {
        return mSelecionado != null && mSelecionado.horario != null ? mSelecionado.horario : "";
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout ll_horario;
        TextView tv_horario;

        ViewHolder(View itemView) {
            super(itemView);
            ll_horario = itemView.findViewById(R.id.ll_horario);
            tv_horario = itemView.findViewById(R.id.tv_horario);
            ll_horario.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TelemedicinaPrestadorHorariosEntity.Horario horario = (TelemedicinaPrestadorHorariosEntity.Horario) v.getTag();
            // Is false when the slot already selected is tapped again. For example, tapping the
            // same slot twice reports true and then false.
            boolean isChanged = horario != mSelecionado;
            mSelecionado = horario;
            // Redraws all rows before the caller is told, so both the old and the new slot change
            // colour.
            notifyDataSetChanged();
            mCaller.onClickHorario(horario, isChanged);
        }
    }
}
