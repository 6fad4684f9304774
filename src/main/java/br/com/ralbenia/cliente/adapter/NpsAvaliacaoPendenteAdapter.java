/*
 * Lists pending NPS evaluations as cards that show place, professional and service date, plus an
 * optional coloured status button. Tapping the evaluate button hands the bound Avaliacao to
 * INpsAvaliacaoPendenteCaller.onClickAvaliar. The item reaches the click handler through the
 * button's tag, which onBindViewHolder refreshes on every bind, while the listener itself is set
 * once per holder.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.NpsAvaliacoesPendentesEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

public class NpsAvaliacaoPendenteAdapter extends RecyclerView.Adapter<NpsAvaliacaoPendenteAdapter.MyViewHolder> {

    /**
     * The caller's list; setData empties and refills this same object instead of replacing it.
     */
    private List<NpsAvaliacoesPendentesEntity.Avaliacao> mData;
    private LayoutInflater mInflater;
    private INpsAvaliacaoPendenteCaller mCaller;
    private Context mContext;

    public interface INpsAvaliacaoPendenteCaller {
        void onClickAvaliar(NpsAvaliacoesPendentesEntity.Avaliacao v);
    }

    public NpsAvaliacaoPendenteAdapter(Context context, List<NpsAvaliacoesPendentesEntity.Avaliacao> data, INpsAvaliacaoPendenteCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_nps_avaliacao_pendente, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NpsAvaliacoesPendentesEntity.Avaliacao avaliacao = mData.get(position);
        // TokenOdontoPendenteEntity.setNomeValor fills each label and value pair from the matching
        // field of the item.
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_local, holder.tv_local, avaliacao.local);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_profissional, holder.tv_profissional, avaliacao.profissional);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_dt_atendimento, holder.tv_dt_atendimento, avaliacao.dtAtendimento);
        // The tag must be refreshed on each bind because the holder is recycled and onClick reads
        // the item only from this tag.
        holder.btn_avaliar.setTag(avaliacao);
        // A missing status hides the button. With a status, valor is parsed by Color.parseColor
        // (for example "#4CAF50") and an empty valor falls back to the grey resource; a string
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        if(avaliacao.status != null) {
            Globals.setColorView(
                    mContext,
                    holder.btn_status,
                    !TextUtils.isEmpty(avaliacao.status.valor) ? Color.parseColor(avaliacao.status.valor) : mContext.getResources().getColor(R.color.background_color_grey),
                    R.drawable.background_button_green
            );
            holder.btn_status.setText(avaliacao.status.nome);
            // Visibility is set in both branches because a recycled row may come from an item
            // whose status was the opposite case.
            holder.btn_status.setVisibility(View.VISIBLE);
        } else {
            holder.btn_status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null input is ignored; otherwise the rows are replaced and every row is rebound.
     */
    public void setData(List<NpsAvaliacoesPendentesEntity.Avaliacao> data) {
        if(data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions give null instead of an exception.
     */
    public NpsAvaliacoesPendentesEntity.Avaliacao getItem(int position) {
        if(position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout rl_card;
        public TextView lbl_local;
        public TextView tv_local;
        public TextView lbl_profissional;
        public TextView tv_profissional;
        public TextView lbl_dt_atendimento;
        public TextView tv_dt_atendimento;
        public Button btn_status;
        public Button btn_avaliar;

        public MyViewHolder(View itemView) {
            super(itemView);

            rl_card = itemView.findViewById(R.id.rl_card);
            lbl_local = itemView.findViewById(R.id.lbl_local);
            tv_local = itemView.findViewById(R.id.tv_local);
            lbl_profissional = itemView.findViewById(R.id.lbl_profissional);
            tv_profissional = itemView.findViewById(R.id.tv_profissional);
            lbl_dt_atendimento = itemView.findViewById(R.id.lbl_dt_atendimento);
            tv_dt_atendimento = itemView.findViewById(R.id.tv_dt_atendimento);
            btn_status = itemView.findViewById(R.id.btn_status);
            btn_avaliar = itemView.findViewById(R.id.btn_avaliar_atendimento);
            btn_avaliar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mCaller != null) {
                mCaller.onClickAvaliar((NpsAvaliacoesPendentesEntity.Avaliacao)v.getTag());
            }
        }
    }
}
