/*
 * Fills a ListView with appointment history entries, one row each, and reuses row views through a
 * holder stored in each view's tag. Each row shows the date, the time or shift, the doctor,
 * specialty, type, place, address and status, and any empty field is hidden. The cancel and
 * confirm buttons appear only according to the entry's podeCancelar and podeConfirmar flags, and
 * their placement follows those flags too. Button clicks hand the entry back to the caller with a
 * boolean that tells cancel from confirm. After an action, updataHistorico patches the matching
 * entry in place and redraws.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendamentosAdapter extends ArrayAdapter<HistoricoAgendamentoEntity.Data>
{
    private List<HistoricoAgendamentoEntity.Data> mData;
    private Context                     mContext;
    private LayoutInflater              mInflater;
    /**
     * A single formatter shared by all rows; returnData reapplies its pattern before each parse,
     * so the pattern set in the constructor is not the one in force at parse time.
     */
    private SimpleDateFormat            mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
    private final BeneficiarioEntity    mPaciente;

    private IHistoricoAgendamentoAdapterCaller mCaller;


    public AgendamentosAdapter(Context context, List<HistoricoAgendamentoEntity.Data> data, BeneficiarioEntity paciente, IHistoricoAgendamentoAdapterCaller caller)
    {
        // The same list goes to the ArrayAdapter base and into mData, so the base class and this
        // adapter read one list and setData changes both.
        super(context, R.layout.layout_list_historico_agendamento, data);
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
        mData               = data;
        mCaller             = caller;
        mContext            = context;
        mInflater           = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPaciente      = paciente;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public HistoricoAgendamentoEntity.Data getItem(int position)
    {
        if(mData != null)
            return mData.get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        final HistoricoAgendamentoEntity.Data data = getItem(position);
        final RecordHolder holder;

        // A null convertView means no row can be recycled, so the layout is inflated, its views
        // are looked up once and cached in a RecordHolder on the view's tag; later binds reuse the
        // holder and skip findViewById.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_list_historico_agendamento, parent, false);
            holder = new RecordHolder();

            holder.data                 = (TextView)  convertView.findViewById(R.id.txt_data);
            holder.hora                 = (TextView)  convertView.findViewById(R.id.txt_hora);
            holder.medico               = (TextView)  convertView.findViewById(R.id.txt_medico);
            holder.especialidade        = (TextView)  convertView.findViewById(R.id.txt_especialidade);
            holder.tipoAtendimento      = (TextView)  convertView.findViewById(R.id.txt_tipo_atendimento);
            holder.local                = (TextView)  convertView.findViewById(R.id.txt_local);
            holder.endereco             = (TextView)  convertView.findViewById(R.id.txt_endereco);
            holder.status               = (TextView)  convertView.findViewById(R.id.txt_status);
            holder.cancelar             = (Button)    convertView.findViewById(R.id.btn_cancelar);
            holder.confirmar            = (Button)    convertView.findViewById(R.id.btn_confirmar);

            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder) convertView.getTag();
        }

        holder.data.setText(returnData(data.horarioAtendimentoText));

        // A shift text, when present, replaces the clock time; otherwise the part after the space
        // in horarioAtendimentoText gets an hs suffix, e.g. a value ending in " 10:00" shows
        // 10:00hs.
        if(!TextUtils.isEmpty(data.turno))
            holder.hora.setText(data.turno);
        else
            holder.hora.setText(getHora(data.horarioAtendimentoText) + "hs");

        // The doctor line is prefixed with the dr_dra string resource, so emptiness is checked on
        // the raw name here; setText alone would see the non-empty prefix and never hide the
        // label.
        if(!TextUtils.isEmpty(data.nome))
        {
            setText(holder.medico, mContext.getString(R.string.dr_dra) + " " + data.nome);
            holder.medico.setVisibility(View.VISIBLE);
        }
        else
            holder.medico.setVisibility(View.GONE);

        setText(holder.especialidade,   data.especialidadeNome);
        setText(holder.tipoAtendimento, data.tipoAtendimento);
        setText(holder.local,           data.local);
        setText(holder.endereco,        data.endereco);
        setText(holder.status,          data.statusTexto);

        // The entry travels on the button's tag and the listener reads it from the clicked view,
        // so a recycled row always reports the entry bound last; true tells the caller this is a
        // cancel.
        holder.cancelar.setTag(data);
        // The flags are ints and only the value 1 shows the button; any other value hides it.
        holder.cancelar.setVisibility(data.podeCancelar == 1  ? View.VISIBLE : View.GONE);
        holder.cancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HistoricoAgendamentoEntity.Data data = (HistoricoAgendamentoEntity.Data) v.getTag();
                mCaller.onClick(data, true);
            }
        });

        // Uses the same tag pattern as cancel, but the caller receives false for a confirm click.
        holder.confirmar.setTag(data);
        holder.confirmar.setVisibility(View.GONE);
        holder.confirmar.setVisibility(data.podeConfirmar ==  1 ? View.VISIBLE : View.GONE);
        holder.confirmar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HistoricoAgendamentoEntity.Data data = (HistoricoAgendamentoEntity.Data) v.getTag();
                mCaller.onClick(data, false);
            }
        });

        // When cancel is the only button, its left alignment is swapped for horizontal centering;
        // when both buttons show, it is aligned to the parent's left edge; rows with cancel hidden
        // keep whatever rules the view already had.
        if(data.podeCancelar == 1 && data.podeConfirmar == 0)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cancelar.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.cancelar.setLayoutParams(params);
        }
        else if(data.podeCancelar == 1 && data.podeConfirmar == 1)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cancelar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.cancelar.setLayoutParams(params);
        }

        return convertView;
    }

    /**
     * Splits on a single space and returns the second piece, so a value with no space yields an
     * empty string and the row shows only hs.
     */
    private String getHora(String date)
    {
        String hora = "";
        String[] splitHora = date.split(" ");
        if(splitHora != null && splitHora.length > 1) hora = splitHora[1];
        return hora;
    }

    /**
     * Converte a data do agendamento para o formato texto
     */
    public String returnData(String date)
    {
        // Reapplies the pattern with a 12-hour hh field before parsing; only the day, month and
        // year of the parsed date are printed below.
        mFormatDate.applyPattern("dd/MM/yyyy hh:mm");

        try
        {
            Date myDate = mFormatDate.parse(date);

            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(myDate);
            // The output is a two-digit day, the short month name in the device's default locale
            // and the full year, separated by spaces; text that does not fit the pattern falls
            // into the catch and yields an empty string.
            return String.format("%02d %s %d", myCalendar.get(Calendar.DAY_OF_MONTH), myCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), myCalendar.get(Calendar.YEAR));
        }
        catch (ParseException e)
        {
            return "";
        }
    }

    public void setText(TextView label, String value)
    {
        // A null or empty value hides the label but leaves its old text in place; because the view
        // is gone, a recycled row still shows nothing stale.
        if(!TextUtils.isEmpty(value))
        {
            label.setText(value);
            label.setVisibility(View.VISIBLE);
        }
        else
            label.setVisibility(View.GONE);
    }

    public List<HistoricoAgendamentoEntity.Data> getData()
    {
        return mData;
    }

    public void setData(List<HistoricoAgendamentoEntity.Data> data)
    {
        // Clears and refills the list shared with the base class; passing the list returned by
        // getData would empty it before addAll and leave no rows.
        if(data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void updataHistorico(HistoricoAgendamentoEntity.Data agenda)
    {
        // Matches entries by agendaId, copies only the status text, status id and the two action
        // flags, and stops at the first match; all other fields keep their old values, and an id
        // with no match changes nothing but still triggers a redraw.
        for(HistoricoAgendamentoEntity.Data a : mData)
        {
            if(a.agendaId == agenda.agendaId)
            {
                a.statusTexto       = agenda.statusTexto;
                a.statusId          = agenda.statusId;
                a.podeConfirmar     = agenda.podeConfirmar;
                a.podeCancelar      = agenda.podeCancelar;
                break;
            }
        }
        notifyDataSetChanged();
    }

    static class RecordHolder
    {
        public TextView data;
        public TextView hora;
        public TextView medico;
        public TextView especialidade;
        public TextView tipoAtendimento;
        public TextView local;
        public TextView endereco;
        public TextView status;
        public Button   cancelar;
        public Button   confirmar;
    }
}
