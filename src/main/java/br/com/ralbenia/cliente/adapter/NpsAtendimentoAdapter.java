/*
 * Displays service records as cards showing place, professional, date and a colored status button.
 * When present, a rating is shown with a face icon and a comment icon. Each bind stores the record
 * as the comment icon's tag, and tapping that icon passes the record to
 * INpsAtendimentoCaller.onClickComment. mClone holds the full list for the Filter, which matches
 * place or professional text and swaps mData for its result, so setData refreshes mClone whenever
 * data changes.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.NpsAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class NpsAtendimentoAdapter extends RecyclerView.Adapter<NpsAtendimentoAdapter.MyViewHolder> implements Filterable {

    private List<NpsAtendimentoEntity.Atendimento> mData;
    private LayoutInflater mInflater;
    private INpsAtendimentoCaller mCaller;
    private Context mContext;
    /**
     * Unfiltered copy searched by the filter and restored for a blank query.
     */
    private List<NpsAtendimentoEntity.Atendimento> mClone;

    // data is passed into the constructor
    public NpsAtendimentoAdapter(Context ai_context, List<NpsAtendimentoEntity.Atendimento> ai_list, INpsAtendimentoCaller ai_caller) {
        this.mData = ai_list;
        this.mCaller = ai_caller;
        this.mContext = ai_context;
        this.mInflater = (LayoutInflater) ai_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list must be an ArrayList for this cast; the shallow clone shares its record objects
        // with mData.
        mClone = (List<NpsAtendimentoEntity.Atendimento>) ((ArrayList<NpsAtendimentoEntity.Atendimento>) mData).clone();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout rl_card;
        public TextView lbl_local;
        public TextView tv_local;
        public TextView lbl_profissional;
        public TextView tv_profissional;
        public TextView lbl_dt_atendimento;
        public TextView tv_dt_atendimento;
        public TextView lbl_nota;
        public TextView tv_nota;
        public ImageView img_face;
        public ImageView img_comment;
        public Button btn_status;


        public MyViewHolder(View view) {
            super(view);
            this.rl_card = view.findViewById(R.id.rl_card);
            this.lbl_local = view.findViewById(R.id.lbl_local);
            this.tv_local = view.findViewById(R.id.tv_local);

            this.lbl_profissional = view.findViewById(R.id.lbl_profissional);
            this.tv_profissional = view.findViewById(R.id.tv_profissional);

            this.lbl_dt_atendimento = view.findViewById(R.id.lbl_dt_atendimento);
            this.tv_dt_atendimento = view.findViewById(R.id.tv_dt_atendimento);

            this.btn_status = view.findViewById(R.id.btn_status);

            this.lbl_nota = view.findViewById(R.id.lbl_nota);
            this.tv_nota = view.findViewById(R.id.tv_nota);
            this.img_face = view.findViewById(R.id.img_face);
            this.img_comment = view.findViewById(R.id.img_comment);

            // Only the comment icon is clickable, so the tag it reads in onClick is the record set
            // in onBindViewHolder.
            this.img_comment.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A null caller makes taps do nothing.
            if (mCaller != null) {
                mCaller.onClickComment((NpsAtendimentoEntity.Atendimento) v.getTag());
            }
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_nps_atendimentos, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NpsAtendimentoEntity.Atendimento atendimento = mData.get(position);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_local, holder.tv_local, atendimento.local);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_profissional, holder.tv_profissional, atendimento.profissional);
        TokenOdontoPendenteEntity.setNomeValor(holder.lbl_dt_atendimento, holder.tv_dt_atendimento, atendimento.dtAtendimento);

        if (atendimento.status != null) {
            // status.valor is parsed as a color string such as "#4CAF50", which Color.parseColor
            // rejects with IllegalArgumentException if malformed. An empty value falls back to
            // grey, and a missing status hides the button.
            Globals.setColorView(mContext, holder.btn_status, (TextUtils.isEmpty(atendimento.status.valor) ? mContext.getResources().getColor(R.color.background_color_grey) : Color.parseColor(atendimento.status.valor)), R.drawable.background_button_green);
            holder.btn_status.setText(atendimento.status.nome);
            holder.btn_status.setVisibility(View.VISIBLE);
        } else {
            holder.btn_status.setVisibility(View.GONE);
        }

        // Set on every bind because holders are recycled, so the icon always refers to the record
        // now shown.
        holder.img_comment.setTag(atendimento);

        if (atendimento.avaliacao != null) {

            holder.lbl_nota.setVisibility(View.VISIBLE);
            holder.tv_nota.setVisibility(View.VISIBLE);
            TokenOdontoPendenteEntity.setNomeValor(holder.lbl_nota, holder.tv_nota, atendimento.avaliacao);

            // A face icon is only shown for a numeric score, chosen by getFace, and the comment
            // icon only when that rating has a comment. A non-numeric score still shows its label
            // and text.
            if (Validacao.isNumeric(atendimento.avaliacao.valor)) {

                holder.img_face.setImageDrawable(mContext.getResources().getDrawable(atendimento.getFace()));
                holder.img_face.setVisibility(View.VISIBLE);
                holder.img_comment.setVisibility((TextUtils.isEmpty(atendimento.avaliacao.comentario) ? View.GONE : View.VISIBLE));

            } else {
                holder.img_face.setVisibility(View.GONE);
                holder.img_comment.setVisibility(View.GONE);
            }
        } else {
            holder.lbl_nota.setVisibility(View.GONE);
            holder.tv_nota.setVisibility(View.GONE);
            // With no rating, the text is cleared as well as hidden, so a recycled holder shows no
            // score from a previous record.
            holder.tv_nota.setText("");
            holder.img_face.setVisibility(View.GONE);
            holder.img_comment.setVisibility(View.GONE);
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<NpsAtendimentoEntity.Atendimento> newData) {
        // A null list is ignored, keeping the current rows; otherwise the rows are copied into
        // mData and mClone is rebuilt for later searches.
        if (newData != null) {
            mData.clear();
            mData.addAll(newData);
            mClone = (List<NpsAtendimentoEntity.Atendimento>) ((ArrayList<NpsAtendimentoEntity.Atendimento>) mData).clone();
            notifyDataSetChanged();
        }
    }

    public NpsAtendimentoEntity.Atendimento getItem(int id) {
        // Returns null instead of throwing for an index outside 0 to size - 1, for example -1 or
        // size itself.
        return (id >= 0) && (id < mData.size()) ? mData.get(id) : null;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // mData is replaced by the result list object, not copied into.
                    mData = (ArrayList<NpsAtendimentoEntity.Atendimento>) filterResults.values;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                if (charSequence == null) {
                    charSequence = "";
                }
                String Strprocura = charSequence.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // A query that is blank after trimming restores every record from mClone.
                if (!TextUtils.isEmpty(Strprocura.trim())) {
                    List<NpsAtendimentoEntity.Atendimento> listRows = new ArrayList<>();

                    for (final NpsAtendimentoEntity.Atendimento atendimento : mClone) {

                        String local = atendimento.local.valor;
                        String profissional = atendimento.profissional.valor;

                        // Each record must have non-null local and profissional values, since they
                        // are dereferenced here. Both are lowercased before being compared with
                        // the lowercased query.
                        if (Validacao.contains(local.toLowerCase(), Strprocura) || Validacao.contains(profissional.toLowerCase(), Strprocura)) {
                            listRows.add(atendimento);
                        }
                    }

                    results.values = listRows;
                    results.count = listRows.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }

                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the record's idAtendimento as its string form.
                return ((NpsAtendimentoEntity.Atendimento) resultValue).idAtendimento;
            }
        };

    }

    public interface INpsAtendimentoCaller {
        void onClickComment(NpsAtendimentoEntity.Atendimento item);
    }

}
