/*
 * Turns the beneficiary's appointment entries into cards that all carry the same patient name, and
 * forwards taps with a flag saying whether cancelling is offered. Every text goes through
 * setTexto, which hides the view when its text is empty, so missing fields take no space. Each
 * entry is stored in its row's tag at bind time and read back by the holder's click listener.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

import java.util.List;

/**
 * The beneficiary's appointments for check-in. A tap reports the appointment and whether it may
 * still be cancelled.
 */
public class CheckinAgendamentoRecyclerViewAdapter extends RecyclerView.Adapter<CheckinAgendamentoRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference; setData clears and refills it in place.
     */
    private final List<HistoricoAgendamentoEntity.Data> mData;
    private final String mNomeBeneficiario;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ICheckinAgendamentoAdapterCaller mCaller;

    public interface ICheckinAgendamentoAdapterCaller {
        void onClick(HistoricoAgendamentoEntity.Data data, boolean showDesmarcar);
    }

    public CheckinAgendamentoRecyclerViewAdapter(Context context, String nomeBeneficiario, List<HistoricoAgendamentoEntity.Data> data, ICheckinAgendamentoAdapterCaller caller) {
        mContext = context;
        mNomeBeneficiario = nomeBeneficiario;
        mData = data;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_checkin_agendamento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoricoAgendamentoEntity.Data item = mData.get(position);
        holder.itemView.setTag(item);
        setTexto(holder.paciente, mNomeBeneficiario);
        // The shift, when present, follows the time text after " - "; when there is no shift, only
        // the time text is shown.
        setTexto(holder.data, !TextUtils.isEmpty(item.turno) ? item.horarioAtendimentoText + " - " + item.turno : item.horarioAtendimentoText);
        // An empty doctor name yields null, so the whole line is hidden rather than showing the
        // title prefix alone.
        setTexto(holder.medico, !TextUtils.isEmpty(item.nome) ? mContext.getString(R.string.dr_dra) + " " + item.nome : null);
        setTexto(holder.especialidade, item.especialidadeNome);
        setTexto(holder.local, item.local);
        setTexto(holder.endereco, item.endereco);
        setTexto(holder.status, item.statusTexto);
    }

    /**
     * Text and visibility are set together on every bind, so a recycled row never keeps a previous
     * entry's hidden or shown state.
     */
    private static void setTexto(TextView view, String texto) {
        view.setText(texto);
        view.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<HistoricoAgendamentoEntity.Data> data) {
        // A null list changes nothing and triggers no refresh. Passing the adapter's own list only
        // refreshes, since clearing it first would empty the source.
        if (data != null) {
            if (data != mData) {
                mData.clear();
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView paciente;
        TextView data;
        TextView medico;
        TextView especialidade;
        TextView local;
        TextView endereco;
        TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            paciente = itemView.findViewById(R.id.txt_paciente);
            data = itemView.findViewById(R.id.txt_data);
            medico = itemView.findViewById(R.id.txt_medico);
            especialidade = itemView.findViewById(R.id.txt_especialidade);
            local = itemView.findViewById(R.id.txt_local);
            endereco = itemView.findViewById(R.id.txt_endereco);
            status = itemView.findViewById(R.id.txt_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            HistoricoAgendamentoEntity.Data item = (HistoricoAgendamentoEntity.Data) v.getTag();
            // Only a podeCancelar of exactly 1 turns the cancel option on; 0 or any other value
            // turns it off.
            mCaller.onClick(item, item.podeCancelar == 1);
        }
    }
}
