/*
 * Shows the booking summary and a calendar from which the patient picks an appointment day.
 * loadView takes the place, specialty, provider and available schedule from the host
 * AddAgendamentosActivity and fills the labels. It then builds the calendar, whose selectable
 * range runs from the first day of the earliest available month to the last day of the latest.
 * When the user taps a day that matches a schedule entry, that entry is stored on the activity and
 * the pager moves to the next step.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralbenia.cliente.AddAgendamentosActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.DayDisableDecorator;
import br.com.ralbenia.cliente.layout.SelectorCalendarDecorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

public class AddAgendamentoDatasFragment extends CustomFragment implements OnDateSelectedListener {

    private static final String ARG_BENEFICIARIO = "arg_beneficiario";
    private AddAgendamentosActivity mActivity;
    private Globals mGlobals;
    private BeneficiarioEntity mBeneficiario;
    private TextView mTvPrestador;
    private TextView mTvEspecialidade;
    private TextView mTvLocal;
    private TextView mTvPaciente;
    private MaterialCalendarView mCalendarView;
    /**
     * Parses and reformats the day strings of the schedule entries in getDataMin and getDataMax.
     */
    private SimpleDateFormat mDataFormata;

    public AddAgendamentoDatasFragment() {

    }

    public static AddAgendamentoDatasFragment newInstance(BeneficiarioEntity beneficiario) {
        AddAgendamentoDatasFragment fragment = new AddAgendamentoDatasFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BENEFICIARIO, beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (AddAgendamentosActivity) getActivity();
        mDataFormata = new SimpleDateFormat("dd/MM/yyyy");

        if (getArguments() != null) {
            mBeneficiario = (BeneficiarioEntity) getArguments().getSerializable(ARG_BENEFICIARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_agendamento_datas, container, false);

        mTvPrestador = (TextView)view.findViewById(R.id.tv_prestador);
        mTvEspecialidade = (TextView)view.findViewById(R.id.tv_especialidade);
        mTvLocal = (TextView)view.findViewById(R.id.tv_local);

        // Telemedicine has no physical place, so the place value and its label are removed.
        if (mActivity.isTelemedicina()) {
            mTvLocal.setVisibility(View.GONE);
            TextView lblLocal = (TextView) view.findViewById(R.id.lbl_local);
            lblLocal.setVisibility(View.GONE);
        }

        mTvPaciente = (TextView)view.findViewById(R.id.tv_paciente);
        mCalendarView = (MaterialCalendarView)view.findViewById(R.id.calendarView);

        return view;
    }

    @Override
    public void loadView() {

        GuiaMedicoEntity.Data local = mActivity.getLocal();
        GuiaMedicoEntity.Data especialidade = mActivity.getEspecialidade();
        AgendamentoPrestador.Data prestador = mActivity.getPrestador();
        HorariosConsultaEntity horariosDisponiveis = mActivity.getHorariosDisponiveis();

        // The calendar is built only when every selection and the schedule exist; the place is
        // required only outside telemedicine.
        if (especialidade != null && ((mActivity.isTelemedicina()) || local != null) && prestador != null && horariosDisponiveis != null) {
            mTvPrestador.setText(prestador.nome);
            mTvEspecialidade.setText(especialidade.nome);
            mTvPaciente.setText(mBeneficiario.nome);
            if (local != null) {
                mTvLocal.setText(local.nome);
            }

            initCalendario(horariosDisponiveis);
        }
    }

    private void initCalendario(HorariosConsultaEntity horariosDisponiveis) {

      if (horariosDisponiveis != null && horariosDisponiveis.Data != null) {

            // Existing decorators are cleared first, so repeated loadView calls do not stack
            // duplicate decorators.
            mCalendarView.removeDecorators();
            mCalendarView.addDecorators(new SelectorCalendarDecorator(getActivity()));
            mCalendarView.addDecorator(new DayDisableDecorator(getActivity(), horariosDisponiveis.Data));
            // The first entry sets the lower bound and the last entry sets the upper one, so the
            // list is taken to be non-empty and in date order.
            LocalDate min = getDataMin( horariosDisponiveis.Data.get(0).data);
            LocalDate max = getDataMax(horariosDisponiveis.Data.get( horariosDisponiveis.Data.size() - 1 ).data);
            mCalendarView.state().edit().setMinimumDate(min).setMaximumDate(max).commit();

            mCalendarView.setTitleMonths(R.array.custom_months);

            // Registers this fragment as the listener, so taps reach onDateSelected.
            mCalendarView.setOnDateChangedListener(this);
        }
    }

    /**
     * Turns a dd/MM/yyyy day into the first day of its month. For example, day 18 of a month gives
     * day 1 of that same month and year. The Calendar is moved to the minimum day, formatted back
     * to text, parsed as a LocalDate and adjusted to the first day of the month again.
     */
    private LocalDate getDataMin(String dataStr) {
        LocalDate dataRetorno = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // Primeiro é pego o ano e o mes da data informada
                Calendar cal = Calendar.getInstance();
                cal.setTime(mDataFormata.parse(dataStr));
                // Depois é usado o dia minimo do mes
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
                LocalDate localDate = LocalDate.parse(mDataFormata.format(cal.getTime()), formatter);
                // E por fim o primeiro dia é pego de acordo com a data do dia minimo
                dataRetorno = localDate.with(TemporalAdjusters.firstDayOfMonth());
            } catch (ParseException e) {
                // Unparseable text falls back to the first day of the current month, the same as
                // an empty string.
                dataRetorno = LocalDate.now().with(TemporalAdjusters
                        .firstDayOfMonth());
            }
        } else {
            dataRetorno = LocalDate.now().with(TemporalAdjusters
                    .firstDayOfMonth());
        }

        return dataRetorno;
    }
    /**
     * Mirror of getDataMin for the upper bound: day 18 of a 30-day month gives day 30. Since the
     * actual maximum of the parsed month is used, February gets 28 or 29 days depending on the
     * year.
     */
    private LocalDate getDataMax(String dataStr) {
        LocalDate dataRetorno = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // Primeiro é pego o ano e o mes da data informada
                Calendar cal = Calendar.getInstance();
                cal.setTime(mDataFormata.parse(dataStr));
                // Depois é usado o dia maximo do mes
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
                LocalDate localDate = LocalDate.parse(mDataFormata.format(cal.getTime()), formatter);
                // E por fim o ultimo dia é pego de acordo com a data do dia maximo
                dataRetorno = localDate.with(TemporalAdjusters
                        .lastDayOfMonth());
            } catch (ParseException e) {
                // Unparseable text falls back to the last day of the current month, the same as an
                // empty string.
                dataRetorno = LocalDate.now().with(TemporalAdjusters
                        .lastDayOfMonth());
            }
        } else {
            dataRetorno = LocalDate.now().with(TemporalAdjusters
                    .lastDayOfMonth());
        }

        return dataRetorno;
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Deselection events and null dates are ignored.
        if (selected && date != null) {
            // Builds the key in the same dd/MM/yyyy shape as the schedule entries; for example,
            // day 5 and month 3 become "05/03" followed by the four-digit year.
            String dataSelecionada = String.format("%02d/%02d/%04d", date.getDay(), date.getMonth(), date.getYear());

            // Only the first entry whose text matches exactly is used; a tapped day with no
            // matching entry changes nothing and stays on this page.
            for (HorariosConsultaEntity.Data dados : mActivity.getHorariosDisponiveis().Data) {
                if (dados.data.equals(dataSelecionada)) {
                    // The entry is stored before the pager moves, so the next page can read it
                    // from the activity when it loads.
                    mActivity.setDataSelecionada(dados);
                    mActivity.moveNextViewPager();
                    break;
                }
            }
        }
    }

    @Override
    public boolean salvarDados(boolean voltar) {
        // Always answers false; the chosen date is stored on the activity as soon as it is tapped.
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
