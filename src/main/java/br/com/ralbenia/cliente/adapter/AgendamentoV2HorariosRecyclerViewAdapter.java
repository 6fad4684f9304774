/*
 * Shows selectable time slots in a RecyclerView, each row styled from its item's selecionado flag.
 * Binding stores the item as a tag on the row container. The holder's click listener, set once per
 * holder, reads that tag, so a recycled holder always acts on the item currently bound. A click
 * makes that slot the only selected one, informs the IAgendamentoV2Horarios caller and rebinds all
 * rows.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;

import java.util.ArrayList;
import java.util.List;

public class AgendamentoV2HorariosRecyclerViewAdapter extends RecyclerView.Adapter<AgendamentoV2HorariosRecyclerViewAdapter.MyViewHolder> implements Parcelable {

    private List<AgendamentoV2HorariosEntity.Data> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private final IAgendamentoV2Horarios mCaller;

    public AgendamentoV2HorariosRecyclerViewAdapter(
            Context context,
            List<AgendamentoV2HorariosEntity.Data> data,
            IAgendamentoV2Horarios caller){
        mCaller = caller;
        mData = data;
        mContext = context;
        mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_agendamento_v2_horarios, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AgendamentoV2HorariosEntity.Data item = mData.get(position);
        holder.ll_horario.setTag(item);
        // Selected rows get the filled background and HS_DARKER text; the rest get the outline
        // background and HS_LIGHT text. Both are set on every bind so recycled holders never keep
        // an old style.
        holder.ll_horario.setBackgroundResource(item.selecionado ? R.drawable.background_box_hs_light : R.drawable.background_box_outline_hs_light);
        holder.tv_horario.setText(item.horario);
        holder.tv_horario.setTextColor(ContextCompat.getColor(mContext, item.selecionado ? R.color.HS_DARKER : R.color.HS_LIGHT));
        holder.tv_horario.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored. Otherwise the list given to the constructor is cleared and refilled
     * in place.
     */
    public void setData(List<AgendamentoV2HorariosEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public AgendamentoV2HorariosEntity.Data getItem(int position) {
        if(position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Collects every flagged slot. A click leaves exactly one, but data passed to setData may
     * arrive with several already flagged.
     */
    public List<AgendamentoV2HorariosEntity.Data> getSelecionados() {
        List<AgendamentoV2HorariosEntity.Data> horariosSelecionados = new ArrayList<>();
        if(mData != null && mData.size() > 0) {
            for (AgendamentoV2HorariosEntity.Data item : mData) {
                if (item.selecionado) {
                    horariosSelecionados.add(item);
                }
            }
        }
        return horariosSelecionados;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Parcelable{
        public LinearLayout ll_horario;
        public TextView tv_horario;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_horario = itemView.findViewById(R.id.ll_horario);
            tv_horario = itemView.findViewById(R.id.tv_horario);
            // Only the container listens for clicks, so onClick reads the tag set on ll_horario,
            // not the one on tv_horario.
            ll_horario.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            AgendamentoV2HorariosEntity.Data data = (AgendamentoV2HorariosEntity.Data) v.getTag();
            if(data != null) {
                // seleção única: desmarca todos antes de marcar o clicado
                for (AgendamentoV2HorariosEntity.Data item : mData) {
                    item.selecionado = false;
                }
                // Clicking an already selected slot keeps it selected. The caller runs before
                // notifyDataSetChanged, when the flags are already updated but the rows are not
                // yet redrawn.
                data.selecionado = true;
                if (mCaller != null) {
                    mCaller.onClickHorario(data);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

    }

    public interface IAgendamentoV2Horarios {
        public void onClickHorario(AgendamentoV2HorariosEntity.Data data);
    }
}
