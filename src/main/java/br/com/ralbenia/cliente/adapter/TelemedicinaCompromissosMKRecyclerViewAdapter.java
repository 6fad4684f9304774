/*
 * Shows telemedicine appointments as cards in a RecyclerView and passes each user action on a card
 * to a caller interface. onCreateViewHolder inflates one card layout, and the holder looks up its
 * views once and hides every action control. onBindViewHolder then fills the texts, picks icons
 * and backgrounds, and shows or hides each control from flags on the appointment. Each clickable
 * view gets the bound appointment as its tag, so listeners read the item from the view and not
 * from a position. The doctor-status block is handled by setStatusMedico and two visibility
 * helpers, and date labels come from a shared SimpleDateFormat whose pattern returnData resets on
 * every call.
 */
package br.com.ralbenia.cliente.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaCompromissosEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Classe para criar lista de RecyclerViewAdapter de Compromissos - MK
 */
public class TelemedicinaCompromissosMKRecyclerViewAdapter extends RecyclerView.Adapter<TelemedicinaCompromissosMKRecyclerViewAdapter.MyViewHolder> {

    //region ATTRIBUTES
    private Context mContext;
    /**
     * Fetched from the context in both constructors and used only to inflate card rows.
     */
    private LayoutInflater mInflater;
    /**
     * The list given to the constructor, held by reference and not copied, so setData's changes
     * show up in the caller's list too; getItemCount reports zero while it is null.
     */
    private List<TelemedicinaCompromissosEntity.Appointment> mData;
    /**
     * Shared by every bind; returnData applies its own pattern before each parse, so the pattern
     * set in the constructor is replaced on the first bind.
     */
    private SimpleDateFormat mFormatDate;
    /**
     * False from the three-argument constructor; the four-argument constructor takes it from its
     * caller.
     */
    private boolean mReagendar;

    /**
     * Receives every action from a card: row taps, each button and the attach-file text.
     */
    private ITelemedicinaCompromissoCaller mCaller;
    //endregion

    //region CONSTRUTOR
    public TelemedicinaCompromissosMKRecyclerViewAdapter(Context context, List<TelemedicinaCompromissosEntity.Appointment> data, ITelemedicinaCompromissoCaller caller) {

        mData = data;
        mContext = context;
        mCaller = caller;
        // The inflater comes from the context, so the context must be non-null when the adapter is
        // built.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mReagendar = false;

        // Formata o padrão da Data/Hora
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // getInstance returns a locale-dependent format, and applying an explicit pattern fixes
        // the layout to day/month/year with a 24-hour time.
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
    }

    /**
     * Same setup as the three-argument constructor, except that the reschedule flag comes from the
     * caller.
     */
    public TelemedicinaCompromissosMKRecyclerViewAdapter(Context context, List<TelemedicinaCompromissosEntity.Appointment> data, ITelemedicinaCompromissoCaller caller, boolean reagendar) {

        mData = data;
        mContext = context;
        mCaller = caller;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mReagendar = reagendar;

        // Formata o padrão da Data/Hora
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
    }
    //endregion

    //region MyViewHolder CLASS
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //region ATTRIBUTES
        public TextView data;
        public TextView hora;
        public TextView paciente;
        public TextView medico;
        public TextView local;
        public TextView status;
        public TextView anexar_arquivos;
        public TextView tipo_atendimento;
        public ImageView ic_tipo_atendimento;
        public LinearLayout ll_status;
        public LinearLayout ll_botoes;
        public TextView statusMedicoTitle;
        public TextView statusMedico;
        public TextView statusMedicoDescricao;
        public TextView endereco;
        public View colorStatusMedico;

        // Buttons
        public Button cancelar;
        public Button acessar;
        public Button confirmar;
        public Button checkin;
        public Button reagendar;
        public Button reenviar_prescricao;
        public Button avaliar;

        /**
         * Container for an answered rating, shown only when the appointment's NPS status is
         * respondido.
         */
        public RelativeLayout campo_avaliacao;
        public ImageView icone_avaliacao;
        public TextView score_avaliacao;
        //endregion

        //region CONSTRUCTOR
        public MyViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once per inflated card, so onBindViewHolder reuses these
            // references for every appointment the recycled holder shows.
            data = (TextView) itemView.findViewById(R.id.txt_data);
            hora = (TextView) itemView.findViewById(R.id.txt_hora);
            paciente = (TextView) itemView.findViewById(R.id.txt_paciente);
            medico = (TextView) itemView.findViewById(R.id.txt_medico);
            local = (TextView) itemView.findViewById(R.id.txt_local);
            status = (TextView) itemView.findViewById(R.id.txt_status);
            anexar_arquivos = (TextView) itemView.findViewById(R.id.tv_anexar_arquivo);
            tipo_atendimento = (TextView) itemView.findViewById(R.id.txt_tipo_atendimento);
            ic_tipo_atendimento = (ImageView) itemView.findViewById(R.id.ic_tipo_atendimento);

            ll_status = (LinearLayout) itemView.findViewById(R.id.ll_status);
            ll_botoes = (LinearLayout) itemView.findViewById(R.id.ll_botoes_consulta);

            statusMedicoTitle = (TextView) itemView.findViewById(R.id.txt_status_medico_title);
            statusMedico = (TextView) itemView.findViewById(R.id.txt_status_medico);
            statusMedicoDescricao = (TextView) itemView.findViewById(R.id.txt_descricao_status_medico);
            colorStatusMedico = itemView.findViewById(R.id.status_color);
            endereco = (TextView) itemView.findViewById(R.id.txt_endereco);
            // The address starts hidden, and onBindViewHolder never changes it.
            endereco.setVisibility(GONE);

            cancelar = (Button) itemView.findViewById(R.id.btn_cancelar);
            // Each action control starts hidden, and onBindViewHolder sets the visibility of every
            // one of them on each bind, so a recycled holder does not keep a control from its
            // previous appointment.
            cancelar.setVisibility(GONE);

            acessar = (Button) itemView.findViewById(R.id.btn_acessar);
            acessar.setVisibility(GONE);

            confirmar = (Button) itemView.findViewById(R.id.btn_confirmar);
            confirmar.setVisibility(GONE);

            checkin = (Button) itemView.findViewById(R.id.btn_checkin);
            checkin.setVisibility(GONE);

            reagendar = (Button) itemView.findViewById(R.id.btn_reagendar);
            reagendar.setVisibility(GONE);

            reenviar_prescricao = (Button) itemView.findViewById(R.id.btn_reenviar_prescricao);
            reenviar_prescricao.setVisibility(GONE);

            avaliar = (Button) itemView.findViewById(R.id.btn_avaliar);
            avaliar.setVisibility(GONE);

            campo_avaliacao = (RelativeLayout) itemView.findViewById(R.id.campo_avaliacao);
            campo_avaliacao.setVisibility(GONE);

            icone_avaliacao = (ImageView) itemView.findViewById(R.id.campo_avaliacao_icone);
            score_avaliacao = (TextView) itemView.findViewById(R.id.campo_avaliacao_score);

            // The whole card is clickable, and onClick below finds the appointment from a tagged
            // view inside it.
            itemView.setOnClickListener(this);
        }
        //endregion

        //region OVERRIDE METHODS
        @Override
        public void onClick(View view) {

            // The clicked view is the card itself. The tap reaches the caller only when the card
            // holds a view with id tv_medico whose tag is an Appointment. With no such view or a
            // null tag, the click is ignored.
            TextView tv_medico = (TextView) view.findViewById(R.id.tv_medico);

            if(tv_medico != null) {

                TelemedicinaCompromissosEntity.Appointment active_appointment = (TelemedicinaCompromissosEntity.Appointment) tv_medico.getTag();
                if (active_appointment != null) {
                    mCaller.onClick(active_appointment);
                }
            }
        }
        //endregion

    }
    //endregion

    //region ADAPTER METHODS
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the root's layout params are resolved.
        View itemView = mInflater.inflate(R.layout.layout_list_historico_telemedicina_mk, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A null entry skips all of the binding below.
        TelemedicinaCompromissosEntity.Appointment appointment = mData.get(position);

        if (holder != null && appointment != null) {

            // Both labels come from the same appointmentDate string. returnData reformats the
            // date, and getHora takes the second space-separated token, so a value ending in 14:30
            // shows as 14:30hs.
            holder.data.setText(returnData(appointment.appointmentDate));
            holder.hora.setText(getHora(appointment.appointmentDate) + "hs");
            holder.paciente.setText(appointment.patientName);
            holder.medico.setText(appointment.doctorName);
            holder.local.setText(appointment.doctorSpecialty);
            holder.status.setText(appointment.status);
            // The background is chosen from the status text; setBackgroundStatus lists the
            // recognised values.
            setBackgroundStatus(holder.ll_status, appointment.status);
            holder.tipo_atendimento.setText(appointment.appointmentType);
            // Any type other than eletivo, null included, gets the tele_pa icon.
            if("eletivo".equalsIgnoreCase(appointment.appointmentType)) {
                holder.ic_tipo_atendimento.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_calendario));
            }
            else {
                holder.ic_tipo_atendimento.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tele_pa));
            }

            // CANCELAR
            holder.cancelar.setTag(appointment);
            // The tag is reset on every bind, so the listener always reads the appointment this
            // recycled holder currently shows, not one captured earlier.
            holder.cancelar.setVisibility(appointment.exibirCancelar ? VISIBLE : GONE);
            holder.cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    // false marks a plain cancellation; the reschedule button uses the same
                    // callback with true.
                    mCaller.onClickCancel(currentAppointment, false);
                }
            });

            // CONFIRMAR
            holder.confirmar.setTag(appointment);
            holder.confirmar.setVisibility(appointment.exibirConfirmar ? VISIBLE : GONE);
            holder.confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    mCaller.onClickConfirmar(currentAppointment);
                }
            });

            // CHECK-IN
            holder.checkin.setTag(appointment);
            holder.checkin.setVisibility(appointment.exibirCheckIn ? VISIBLE : GONE);

            // enableCheckIn only switches the tint between grey and primary. The button stays
            // clickable and the click is passed on either way, so the caller decides what to do.
            if(!appointment.enableCheckIn) {
                holder.checkin.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.background_color_grey)));
            }
            else {
                holder.checkin.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.color_primary)));
            }

            holder.checkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    mCaller.onClickCheckin(currentAppointment);
                }
            });

            // ACESSAR
            holder.acessar.setTag(appointment);
            // Text, visibility and enabled state are all applied again on each bind.
            holder.acessar.setText(R.string.acessar);
            holder.acessar.setVisibility(appointment.exibirAcessar ? VISIBLE : GONE);
            // A disabled button delivers no clicks, so this listener reaches the caller only when
            // enableAcessar is true.
            holder.acessar.setEnabled(appointment.enableAcessar);
            holder.acessar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    // Access uses the same onClick callback as the row tap.
                    mCaller.onClick(currentAppointment);
                }
            });

            // REAGENDAR
            holder.reagendar.setTag(appointment);
            holder.reagendar.setText(mContext.getString(R.string.reagendar_consulta));
            holder.reagendar.setVisibility(appointment.exibirReagendar ? VISIBLE : GONE);
            holder.reagendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    // Rescheduling goes through onClickCancel with reagendar set to true.
                    mCaller.onClickCancel(currentAppointment, true);
                }
            });

            // ANEXAR ARQUIVO
            holder.anexar_arquivos.setTag(appointment);
            // The attach-file entry is a TextView, not a Button, but uses the same
            // tag-and-listener pattern.
            holder.anexar_arquivos.setVisibility(appointment.exibirAnexar ? VISIBLE : GONE);
            holder.anexar_arquivos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    mCaller.onClickAnexar(currentAppointment);
                }
            });

            // BOTÃO PRESCRIÇÕES
            holder.reenviar_prescricao.setTag(appointment);
            // Shown only when the prescriptions list exists and has at least one entry; a null
            // list hides it.
            holder.reenviar_prescricao.setVisibility(appointment.prescriptions != null && appointment.prescriptions.size() > 0 ? VISIBLE : GONE);
            holder.reenviar_prescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    mCaller.onClickReenviarPrescricoes(currentAppointment);
                }
            });

            // AVALIAÇÃO PENDENTE
            holder.avaliar.setTag(appointment);
            // NPSPendente serves as both the label and the switch: null or empty text hides the
            // button.
            holder.avaliar.setText(appointment.NPSPendente);
            holder.avaliar.setVisibility(!TextUtils.isEmpty(appointment.NPSPendente) ? VISIBLE : GONE);
            holder.avaliar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TelemedicinaCompromissosEntity.Appointment currentAppointment = (TelemedicinaCompromissosEntity.Appointment) view.getTag();
                    mCaller.onClickAbrirAvaliacao(currentAppointment);
                }
            });

            // AVALIAÇÃO RESPONDIDA
            if (appointment.NPS != null && "respondido".equalsIgnoreCase(appointment.NPS.status)) {

                // Reached only for a non-null NPS whose status equals respondido ignoring case.
                // The answer text becomes the score beside an icon chosen from NPS.icone.
                holder.score_avaliacao.setText(appointment.NPS.resposta);
                // satisfied maps to the great face and sad to the bad face; unsatisfied and any
                // other value map to the good face.
                switch (appointment.NPS.icone) {
                    case "satisfied":
                        holder.icone_avaliacao.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vd_face_great));
                        break;
                    case "unsatisfied":
                        holder.icone_avaliacao.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vd_face_good));
                        break;
                    case "sad":
                        holder.icone_avaliacao.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vd_face_bad));
                        break;
                    default:
                        holder.icone_avaliacao.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vd_face_good));
                        break;
                }

                // Shown only after text and icon are set. The else branch hides the field, so
                // recycled rows do not keep an earlier rating.
                holder.campo_avaliacao.setVisibility(VISIBLE);
            }
            else {
                holder.campo_avaliacao.setVisibility(GONE);
            }

            // ************* STATUS MÉDICO *****************
            holder.statusMedico.setTag(appointment);
            holder.colorStatusMedico.setTag(appointment);
            holder.statusMedicoDescricao.setTag(appointment);

            // With no statusMedico, the title, status, colour bar and description are all hidden.
            // Otherwise the status line is shown first, and setStatusMedico chooses the text,
            // colour and description and may hide the block again.
            if (appointment.statusMedico != null) {

                setStatusMedicoVisibility(holder, VISIBLE);
                setStatusMedico(holder, appointment);
            }
            else {
                setStatusMedicoVisibility(holder, GONE);
                setStatusMedicoDescricaoVisibility(holder, GONE);
            }
        }
    }

    // ************* STATUS MEDICO *****************
    public void setStatusMedico(MyViewHolder holder, TelemedicinaCompromissosEntity.Appointment statusMedico) {

        // Does nothing unless appointmentStatus and the nested status and descricoes are all
        // non-null. In that case the visibility set by onBindViewHolder stays as it was.
        if (statusMedico != null) {

            if (statusMedico.appointmentStatus != null
                    && statusMedico.statusMedico != null
                    && statusMedico.statusMedico.Data != null
                    && statusMedico.statusMedico.Data.status != null
                    && statusMedico.statusMedico.Data.descricoes != null) {

                // Branches are tried in order: online, offline, then the two em_atendimento cases,
                // split by whether appointmentStatus matches atendendo_. Any other status hides
                // the whole block.
                if (statusMedico.statusMedico.Data.status.equalsIgnoreCase(mContext.getString(R.string.online_))) {

                    holder.statusMedico.setText(mContext.getString(R.string.online_));
                    // Online shows the third description, so descricoes needs at least three
                    // entries or get throws IndexOutOfBoundsException.
                    holder.statusMedicoDescricao.setText(statusMedico.statusMedico.Data.descricoes.get(2));
                    setStatusMedicoDescricaoVisibility(holder, VISIBLE);
                    setColorStatusMedico(holder, mContext.getString(R.string.green));
                }
                else if (statusMedico.statusMedico.Data.status.equalsIgnoreCase(mContext.getString(R.string.offline_))) {

                    holder.statusMedico.setText(mContext.getString(R.string.offline_));
                    // Offline shows no description, and the same call also hides the colour bar.
                    setStatusMedicoDescricaoVisibility(holder, GONE);
                    setColorStatusMedico(holder, mContext.getString(R.string.red));
                }
                else if (statusMedico.appointmentStatus.equalsIgnoreCase(mContext.getString(R.string.atendendo_)) &&
                        statusMedico.statusMedico.Data.status.equalsIgnoreCase(mContext.getString(R.string.em_atendimento_))) {

                    // When appointmentStatus matches atendendo_ and the doctor status is
                    // em_atendimento_, the label shows the aguardando_ string with the first
                    // description.
                    holder.statusMedico.setText(mContext.getString(R.string.aguardando_));
                    holder.statusMedicoDescricao.setText(statusMedico.statusMedico.Data.descricoes.get(0));
                    setStatusMedicoDescricaoVisibility(holder, VISIBLE);
                    setColorStatusMedico(holder, mContext.getString(R.string.primary));
                }
                else if (!statusMedico.appointmentStatus.equalsIgnoreCase(mContext.getString(R.string.atendendo_)) &&
                        statusMedico.statusMedico.Data.status.equalsIgnoreCase(mContext.getString(R.string.em_atendimento_))) {

                    // In the other em_atendimento_ case, the label shows that string with the
                    // second description; both cases use the primary colour.
                    holder.statusMedico.setText(mContext.getString(R.string.em_atendimento_));
                    holder.statusMedicoDescricao.setText(statusMedico.statusMedico.Data.descricoes.get(1));
                    setStatusMedicoDescricaoVisibility(holder, VISIBLE);
                    setColorStatusMedico(holder, mContext.getString(R.string.primary));
                }
                else {

                    setStatusMedicoVisibility(holder, GONE);
                    setStatusMedicoDescricaoVisibility(holder, GONE);
                }

            }
        }
    }

    public void setColorStatusMedico(MyViewHolder holder, String color) {

        // The key is compared with the same string resources that setStatusMedico passes; an
        // unrecognised key changes nothing. The resolved colour tints both the bar and the status
        // text.
        if (color.equalsIgnoreCase(mContext.getString(R.string.red))) {

            int corRed = mContext.getResources().getColor(R.color.background_color_red);
            holder.colorStatusMedico.setBackgroundTintList(ColorStateList.valueOf(corRed));
            holder.statusMedico.setTextColor(corRed);
        }
        else if (color.equalsIgnoreCase(mContext.getString(R.string.green))) {

            int corGreen = mContext.getResources().getColor(R.color.background_color_green);
            holder.colorStatusMedico.setBackgroundTintList(ColorStateList.valueOf(corGreen));
            holder.statusMedico.setTextColor(corGreen);
        }
        else if (color.equalsIgnoreCase(mContext.getString(R.string.primary))) {

            int corPrimary = mContext.getResources().getColor(R.color.color_primary);
            holder.colorStatusMedico.setBackgroundTintList(ColorStateList.valueOf(corPrimary));
            holder.statusMedico.setTextColor(corPrimary);
        }
    }

    public void setStatusMedicoVisibility(MyViewHolder holder, int visibility) {

        // Title and status text are toggled together, and a null holder or missing view makes the
        // call do nothing.
        if (holder != null && holder.statusMedico != null && holder.statusMedicoTitle != null) {

            holder.statusMedicoTitle.setVisibility(visibility);
            holder.statusMedico.setVisibility(visibility);
        }
    }

    public void setStatusMedicoDescricaoVisibility(MyViewHolder holder, int visibility) {

        // The colour bar is grouped with the description, not the status text, so offline shows
        // the red status text without its bar.
        if (holder != null && holder.colorStatusMedico != null && holder.statusMedicoDescricao != null) {

            holder.colorStatusMedico.setVisibility(visibility);
            holder.statusMedicoDescricao.setVisibility(visibility);
        }
    }

    /**
     * Toggles only the access button; a null holder or button is ignored.
     */
    public void setAcessarVisibility(MyViewHolder holder, int visibility) {

        if (holder != null && holder.acessar != null) {

            holder.acessar.setVisibility(visibility);

        }
    }

    /**
     * Matching ignores case: pendente_ gets the primary shape, either concluido string gets green
     * and cancelado_ gets red. Any other status leaves the current background, which on a recycled
     * holder comes from an earlier bind.
     */
    private void setBackgroundStatus(LinearLayout ll_status, String status) {

        if (status.equalsIgnoreCase(mContext.getString(R.string.pendente_))) {
            ll_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_primary_normal));
        }
        else if (status.equalsIgnoreCase(mContext.getString(R.string.concluido_)) || status.equalsIgnoreCase(mContext.getString(R.string._concluido_))) {
            ll_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_green));
        }
        else if (status.equalsIgnoreCase(mContext.getString(R.string.cancelado_))) {
            ll_status.setBackground(mContext.getResources().getDrawable(R.drawable.background_button_red));
        }
    }

    /**
     * A value with no space gives an empty string, so the hour label shows just hs.
     */
    private String getHora(String dtHora) {

        String hora = "";
        String[] splits = dtHora.split(" ");
        if(splits != null && splits.length > 1) {

            hora = splits[1];
        }

        return hora;
    }

    // Formatacao para data
    public String returnData(String data) {

        // Applied on every call because the formatter is shared. Only day, month and year of the
        // parsed value reach the result, so the time part matters only for the parse to succeed.
        mFormatDate.applyPattern("dd/MM/yyyy hh:mm");
        String returnDate = "";

        try {

            Date date = mFormatDate.parse(data);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Fields 5 and 1 are Calendar.DAY_OF_MONTH and Calendar.YEAR, and style 1 is
            // Calendar.SHORT. Day 7 of March gives 07, then the default locale's short month name,
            // such as Mar in English, then the four-digit year.
            returnDate = String.format("%02d %s %d", new Object[]{Integer.valueOf(calendar.get(5)), calendar.getDisplayName(Calendar.MONTH, 1, Locale.getDefault()), Integer.valueOf(calendar.get(1))});

        } catch (ParseException e) {}

        // A ParseException is swallowed and the empty string is returned, so the date label goes
        // blank.
        return returnDate;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if(mData == null) {
            return 0;
        }
        return mData.size();
    }
    //endregion

    //region METHODS
    public List<TelemedicinaCompromissosEntity.Appointment> getData() {
        return this.mData;
    }

    public void setData(List<TelemedicinaCompromissosEntity.Appointment> list) {

        // A null argument is ignored and the current rows stay. Otherwise the held list is cleared
        // and refilled in place, then notifyDataSetChanged rebinds every row.
        if (list != null) {

            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public TelemedicinaCompromissosEntity.Appointment getItem(int position) {

        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }

        return null;
    }
    //endregion

    //region INTERFACES
    public interface ITelemedicinaCompromissoCaller {

        /**
         * Called for the row tap and the access button with the appointment bound to that card.
         */
        void onClick(TelemedicinaCompromissosEntity.Appointment appointment);
        /**
         * Cancel and reschedule both arrive here; reagendar tells them apart.
         */
        void onClickCancel(TelemedicinaCompromissosEntity.Appointment appointment, boolean reagendar);
        void onClickConfirmar(TelemedicinaCompromissosEntity.Appointment appointment);
        void onClickCheckin(TelemedicinaCompromissosEntity.Appointment appointment);
        void onClickAnexar(TelemedicinaCompromissosEntity.Appointment appointment);
        void onClickReenviarPrescricoes(TelemedicinaCompromissosEntity.Appointment appointment);
        void onClickAbrirAvaliacao(TelemedicinaCompromissosEntity.Appointment appointment);
    }
    //endregion

}
