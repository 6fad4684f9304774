/*
 * Binds a list of scheduled appointments to a RecyclerView, one row per appointment, and reports
 * clicks on each row's cancel and confirm buttons to a caller. onBindViewHolder fills the row's
 * text views, hiding optional ones that are empty, styles the status badge from the colors the
 * item carries, and shows and enables each button from the item's own flags. Each button carries
 * its item as a view tag, so the listener reports the item of the row's latest binding. mData is
 * the same list object the constructor receives, so setData changes that list in place.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV2MinhaConsultaEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.StatusCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendamentoV2MinhasConsultasAdapter extends RecyclerView.Adapter<AgendamentoV2MinhasConsultasAdapter.MyViewHolder>{
    private LayoutInflater mInflater;
    private List<AgendamentoV2MinhaConsultaEntity.Data> mData;
    private Context mContext;
    private IAgendamentoV2MinhasConsultasCaller mCaller;
    private final BeneficiarioEntity mPaciente;
    /**
     * Shared formatter whose pattern is changed by the constructor (24-hour "HH") and again by
     * returnData (12-hour "hh"); whichever ran last decides how the next parse reads the hour.
     */
    private SimpleDateFormat mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();

    public AgendamentoV2MinhasConsultasAdapter(Context pContext, List<AgendamentoV2MinhaConsultaEntity.Data> pData, BeneficiarioEntity pPaciente, IAgendamentoV2MinhasConsultasCaller pCaller) {
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
        mData = pData;
        mCaller = pCaller;
        mContext = pContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPaciente = pPaciente;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_agendamento_v2_minhas_consultas, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AgendamentoV2MinhaConsultaEntity.Data item = mData.get(position);

        // Date and time are set as received and, unlike the fields below, are not hidden when
        // empty.
        holder.tv_data.setText(item.atendimentoData);
        holder.tv_hora.setText(item.atendimentoHorario);
        setText(holder.tv_medico, item.doutorNome);
        setText(holder.tv_especialidade, item.doutorEspecialidade);
        setText(holder.tv_local, item.localAtendimento);

        // With no status object the badge shows an empty string, and its colors are only applied
        // when a status exists.
        holder.status_custom.setTextStatus((item.status != null) ? item.status.descricao : "");
        if (item.status != null) {
            holder.status_custom.setBackgroundColor(Utils.parserColor(item.status.CorFundo), Utils.parserColor(item.status.CorBorda), Utils.parserColor(item.status.CorTexto));
        }

        setText(holder.tv_informacoes, item.avisoDescricao);

        // Each listener reads the item back from the button tag rather than from the captured
        // variable, so a recycled holder reports the item it was bound to last.
        holder.btn_cancelar.setTag(item);
        // Visibility and enabled state come from separate flags, so a button can be shown but
        // disabled.
        holder.btn_cancelar.setVisibility((item.exibirCancelarConsulta) ? View.VISIBLE : View.GONE);
        holder.btn_cancelar.setEnabled(item.habilitarCancelarConsulta);
        holder.btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks a cancel request; the confirm button below passes false to the same
                // callback.
                mCaller.onClick((AgendamentoV2MinhaConsultaEntity.Data) view.getTag(), true);
            }
        });

        holder.btn_confirmar.setTag(item);
        holder.btn_confirmar.setVisibility((item.exibirConfirmarPresenca) ? View.VISIBLE : View.GONE);
        holder.btn_confirmar.setEnabled(item.habilitarConfirmarPresenca);
        holder.btn_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaller.onClick((AgendamentoV2MinhaConsultaEntity.Data) view.getTag(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place and the whole list is
     * redrawn.
     */
    public void setData(List<AgendamentoV2MinhaConsultaEntity.Data> values) {
        if (values != null) {
            mData.clear();
            mData.addAll(values);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing.
     */
    public AgendamentoV2MinhaConsultaEntity.Data getItem(int position) {
        if ((position >= 0) && (position < mData.size())) {
            return mData.get(position);
        }
        return null;
    }


    /**
     * Takes the text after the first space, e.g. "dd/MM/yyyy HH:mm" gives "HH:mm"; text with no
     * space gives "".
     */
    private String getHora(String pData) {
        String[] partes = pData.split(" ");
        if ((partes != null) && (partes.length > 1)) {
            return partes[1];
        }
        return "";
    }

    /**
     * Parses text in "dd/MM/yyyy hh:mm" form and rebuilds it as a long date in Portuguese word
     * order; text that does not parse gives "".
     */
    public String returnData(String pData) {
        mFormatDate.applyPattern("dd/MM/yyyy hh:mm");
        Date vData;
        try {
            vData = mFormatDate.parse(pData);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(vData);

            // The day is zero-padded to two digits (day 5 becomes "05"), and the month name is
            // written in full in the device's default locale.
            return String.format("%02d de %s de %d",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                    calendar.get(Calendar.YEAR));

        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both hide the view; any other text is set and
     * the view is made visible again, which a recycled row needs after it was hidden.
     */
    public void setText(TextView pView, String pTexto) {
        if (!TextUtils.isEmpty(pTexto)) {
            pView.setText(pTexto);
            pView.setVisibility(View.VISIBLE);
        } else {
            pView.setVisibility(View.GONE);
        }
    }

    /*   --------   Classe ViewHolder   --------   */

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_data;
        public TextView tv_hora;
        public TextView tv_medico;
        public TextView tv_especialidade;
        public TextView tv_local;
        public StatusCustom status_custom;
        public TextView tv_informacoes;
        public Button btn_cancelar;
        public Button btn_confirmar;

        public MyViewHolder(View view) {
            super(view);
            tv_data = (TextView) view.findViewById(R.id.txt_data);
            tv_hora = (TextView) view.findViewById(R.id.txt_hora);
            tv_medico = (TextView) view.findViewById(R.id.txt_medico);
            tv_especialidade = (TextView) view.findViewById(R.id.txt_especialidade);
            tv_local = (TextView) view.findViewById(R.id.txt_local);
            status_custom = (StatusCustom) view.findViewById(R.id.status_custom);
            tv_informacoes = (TextView) view.findViewById(R.id.tv_informacoes);
            btn_cancelar = (Button) view.findViewById(R.id.btn_cancelar);
            btn_confirmar = (Button) view.findViewById(R.id.btn_confirmar);

            // The row click is routed to this holder's onClick, which does nothing; only the two
            // buttons report to the caller.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Callback for the row buttons: pCancelar is true for the cancel button and false for the
     * confirm button.
     */
    public interface IAgendamentoV2MinhasConsultasCaller {
        void onClick(AgendamentoV2MinhaConsultaEntity.Data pData, boolean pCancelar);
    }
}
