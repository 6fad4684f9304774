/*
 * Shows the provider already chosen on the host TelemedicinaConsultaActivity and a calendar
 * limited to the months that have appointment slots. Picking a day that has slots stores it on the
 * host and advances the pager. loadView requests the schedule from mGlobals.mSyncService, starting
 * from today. Result 1 with entries calls initCalendario, which sets decorators and date bounds;
 * Result 99 refreshes the login and reloads; any other result shows the server message.
 * onDateSelected turns the tapped day into a dd/MM/yyyy string and matches it against the entries'
 * date strings. The calendar's tag holds the accepted date string, and the schedule button reads
 * it.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.dialog.IniciarAtendimentoDialogFragment;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.SelectorCalendarDecorator;
import br.com.ralbenia.cliente.layout.TelemedicinaCalendarDecorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelemedicinaDatasFragment extends CustomFragment implements IShowWarningMessageCaller, OnDateSelectedListener {
    /**
     * Application context cast to Globals; it supplies the sync service and is passed to the
     * logout call.
     */
    public Globals                                  mGlobals;


    private ImageView                               mImgFoto;
    private TextView                                mTvMedico;
    private TextView                                mTvCrm;
    private TextView                                mTvEspecialidade;

    private MaterialCalendarView                    mCalendarView;
    private Button                                  mBtnAgendar;
    private AlertScreenCustom                       mAlertScreenData;
    private AlertScreenCustom                       mAlertScreenHorarios;

    /**
     * dd/MM/yyyy pattern shared by the request's start date and by getDataMin and getDataMax.
     */
    private SimpleDateFormat                        mDataFormata;

    private String                                  mCarteira;

    private IniciarAtendimentoDialogFragment        mIniciarAtendimentoFagment;

    /**
     * Host activity, which holds mPrestador, mPrestadorHorarios and mDataSelecionada, shared with
     * the other pager pages.
     */
    private TelemedicinaConsultaActivity mActivity;

    public TelemedicinaDatasFragment() {

    }

    /**
     * Stores the card number under the key "carteira", which onCreateView reads back.
     */
    public static TelemedicinaDatasFragment newInstance(String carteira) {
        TelemedicinaDatasFragment fragment = new TelemedicinaDatasFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_telemedicina_datas, container, false);

        mActivity = (TelemedicinaConsultaActivity) getActivity();
        // The application object must be a Globals instance; otherwise this cast throws.
        mGlobals = (Globals) getActivity().getApplicationContext();

        mDataFormata = new SimpleDateFormat("dd/MM/yyyy");

        Bundle bundle = getArguments();
        if(bundle != null) {
            mCarteira = bundle.getString("carteira");
        }

        init(view);

        return view;
    }

    private void init(View view) {
        mImgFoto = view.findViewById(R.id.img_foto_perfil);
        mTvMedico = view.findViewById(R.id.tv_medico);
        mTvCrm = view.findViewById(R.id.tv_crm);
        mTvEspecialidade = view.findViewById(R.id.tv_especialidade);

        mCalendarView = view.findViewById(R.id.TeleCalendarView);
        mAlertScreenData = view.findViewById(R.id.alert_screen_data);
        mAlertScreenData.setText(getString(R.string.nao_foram_encontrados_horarios_para_o_prestador_selecionado));

        mAlertScreenHorarios = view.findViewById(R.id.alert_screen_horarios);
        mAlertScreenHorarios.setText(getString(R.string.selecione_uma_data_primeiro_para_ver_horarios_disponiveis));

        mBtnAgendar = view.findViewById(R.id.btn_agendar);
        // enabledAgendar returns at once, so the button keeps its layout state.
        enabledAgendar();
        mBtnAgendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set only by onDateSelected for a day that has entries and is cleared
                // for any other day, so the button advances only after a valid pick.
                if(mActivity.mPrestador != null && mCalendarView.getTag() != null)
                {
                    String strDataFormatada = (String)mCalendarView.getTag();
                    mActivity.mDataSelecionada = strDataFormatada;

                    mActivity.moveNextViewPager();
                }
            }
        });
    }

    /**
     * Converte uma string de data no formato dd/MM/yyyy para millisegundos
     * @param strData a string de data no formato dd/MM/yyyy
     * @return a data em millisegundos
     */
    public long getDataMillis(String strData) {
        // Returns 0 when parsing fails. A successful parse gives local midnight of that day in the
        // default time zone, as epoch milliseconds.
        long timeMillis = 0;

        SimpleDateFormat formatoDate = new SimpleDateFormat("dd/MM/yyyy");

        try {
            java.util.Date data = formatoDate.parse(strData);

            timeMillis = data.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeMillis;
    }

    @Override
    public void loadView() {
        // Without a selected provider, nothing is shown or requested.
        if(mActivity.mPrestador != null) {
            mTvMedico.setText(mActivity.mPrestador.name);
            mTvCrm.setText(getString(R.string.crm) + " " + mActivity.mPrestador.crm);
            mTvEspecialidade.setText(mActivity.mPrestador.specialtyName);

            if (!TextUtils.isEmpty(mActivity.mPrestador.urlPhoto)) {
                // Picasso shows the placeholder while the photo loads; with no URL the same icon
                // is set directly.
                Picasso.get().load(mActivity.mPrestador.urlPhoto).placeholder(R.mipmap.ic_usuario_on).into(mImgFoto);
            } else {
                mImgFoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_usuario_on));
            }

            // Both alert screens are hidden while the request runs; the response decides which of
            // them to show again.
            mActivity.showProgressScreen();

            mAlertScreenHorarios.setVisibility(View.GONE);
            mAlertScreenData.setVisibility(View.GONE);

            // Today's date, in dd/MM/yyyy, is sent as the start of the schedule query.
            String strData = mDataFormata.format(new Date());

            // The profession is sent only when the host has a name that differs from the doctor
            // profession; otherwise an empty string is sent.
            String prof = "";
            if(!TextUtils.isEmpty(mActivity.getmNomeProfissao()) && !(mActivity.getmNomeProfissao().equals(mActivity.getProfissaoMedico())))
                prof = mActivity.getmNomeProfissao();

            mGlobals.mSyncService.getTelemedicinaPrestadorHorarios(Globals.hashLogin, prof, mActivity.mPrestador.id, strData, new Callback<TelemedicinaPrestadorHorariosEntity>() {
                @Override
                public void success(TelemedicinaPrestadorHorariosEntity telemedicinaPrestadorHorariosEntity, Response response) {
                    mActivity.hideProgressWheel();

                    if (telemedicinaPrestadorHorariosEntity.Result == 1) {
                        if (telemedicinaPrestadorHorariosEntity.Data != null && telemedicinaPrestadorHorariosEntity.Data.size() > 0) {
                            mAlertScreenData.setVisibility(View.GONE);

                            initCalendario(telemedicinaPrestadorHorariosEntity);
                        } else {
                            // With no entries, both alerts are shown and the calendar is left
                            // without bounds or a listener.
                            mAlertScreenData.setVisibility(View.VISIBLE);
                            mAlertScreenHorarios.setVisibility(View.VISIBLE);
                        }
                    } else if (telemedicinaPrestadorHorariosEntity.Result == 99) {
                        mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                // Runs the whole loadView again after the login refresh, which
                                // repeats the schedule request.
                                loadView();
                            }
                        });
                    } else {
                        new ShowWarningMessage(mActivity, telemedicinaPrestadorHorariosEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network failure the error message goes to the host's default form, then
                    // a warning is shown.
                    mActivity.hideProgressWheel();

                    // Em caso de erro, encaminha a mensagem para o formulário padrão
                    mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());

                    new ShowWarningMessage(mActivity, error.getMessage());
                }
            });
        }
    }

    private void initCalendario(TelemedicinaPrestadorHorariosEntity prestadorHorarios) {
        if(prestadorHorarios != null && prestadorHorarios.Data != null) {
            // Stored on the host so that onDateSelected can match taps against these entries.
            mActivity.mPrestadorHorarios = prestadorHorarios;

            // Clears old decorators first, so that repeated loads do not stack them.
            mCalendarView.removeDecorators();
            mCalendarView.addDecorators(new SelectorCalendarDecorator(getActivity()));
            mCalendarView.addDecorator(new TelemedicinaCalendarDecorator(getActivity(), prestadorHorarios.Data));

            // Data must be non-empty, which the caller ensures, and ordered by date. Entries
            // running from the 10th of one month to the 20th of the next give a range from the 1st
            // of the first month to the last day of the second.
            LocalDate mDataMin = getDataMin(prestadorHorarios.Data.get(0).date);
            LocalDate mDataMax = getDataMax(prestadorHorarios.Data.get(prestadorHorarios.Data.size() - 1).date);
            mCalendarView.state()
                    .edit()
                    .setMinimumDate(mDataMin)
                    .setMaximumDate(mDataMax)
                    .commit();
            mCalendarView.setTitleMonths(R.array.custom_months);
            // The listener is registered only here, so taps are handled only after a successful
            // load that returned entries.
            mCalendarView.setOnDateChangedListener(this);
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if(selected) {
            if (date != null) {

                // CalendarDay here is 1-based for the month, so day 5 of month 3 gives "05/03/"
                // followed by the four-digit year. Entry dates must use the same zero padding to
                // match.
                String mDataSelecionada = String.format("%02d/%02d/%04d", date.getDay(), date.getMonth(),date.getYear());

                if(mActivity != null && mActivity.mPrestadorHorarios != null && mActivity.mPrestadorHorarios.Data != null) {
                    for (TelemedicinaPrestadorHorariosEntity.Data data : mActivity.mPrestadorHorarios.Data) {
                        // The first matching entry wins: the tag and the host date are set and the
                        // pager advances at once, without the schedule button.
                        if (data.date.equals(mDataSelecionada)) {
                            mCalendarView.setTag(mDataSelecionada);
                            mActivity.setDataSelecionada(mDataSelecionada);
                            mActivity.moveNextViewPager();

                            return;
                        }
                    }
                }

                // data sem horários disponíveis
                mCalendarView.setTag(null);
                // A day without entries clears both the tag and the host's date, so the schedule
                // button does nothing until a valid day is picked.
                mActivity.mDataSelecionada = null;
            }
        }
    }

    /**
     * Retorna o primeiro dia do mês da data informada
     * @param data a data no formato dd/MM/yyyy
     * @return o primeiro dia do mês
     */
    private org.threeten.bp.LocalDate getDataMin(String data) {
        // Parses the date, moves it to day 1 of its month, then formats and reparses it into a
        // threeten LocalDate. An empty or unparseable string falls back to the first day of the
        // current month.
        org.threeten.bp.LocalDate dataMin;

        if(!TextUtils.isEmpty(data)) {
            try {
                Calendar cal = Calendar.getInstance();

                cal.setTime(mDataFormata.parse(data));
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy");

                dataMin = org.threeten.bp.LocalDate.parse(mDataFormata.format(cal.getTime()), dtf).with(TemporalAdjusters.firstDayOfMonth());
            } catch(ParseException ex) {
                dataMin = org.threeten.bp.LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
            }
        } else {
            dataMin = org.threeten.bp.LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
        }

        return dataMin;
    }

    /**
     * Retorna o último dia do mês da data informada
     * @param data a data no formato dd/MM/yyyy
     * @return o último dia do mês
     */
    private org.threeten.bp.LocalDate getDataMax(String data) {
        // Same steps as getDataMin toward the month's last day, so any day in a 30-day month
        // yields day 30. An empty or unparseable string falls back to the last day of the current
        // month.
        org.threeten.bp.LocalDate dataMax;

        if(!TextUtils.isEmpty(data)) {
            try {
                Calendar cal = Calendar.getInstance();

                cal.setTime(mDataFormata.parse(data));
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy");

                dataMax = org.threeten.bp.LocalDate.parse(mDataFormata.format(cal.getTime()), dtf).with(TemporalAdjusters.lastDayOfMonth());
            } catch (ParseException ex) {
                dataMax = org.threeten.bp.LocalDate.now().with(TemporalAdjusters.lastDayOfMonth());
            }
        } else {
            dataMax = org.threeten.bp.LocalDate.now().with(TemporalAdjusters.lastDayOfMonth());
        }

        return dataMax;
    }

    @Override
    public void onShowWarningMessage(int id, Object caller) {
        // Warning id 99 logs the user out through NavigationDrawerFragment.onClickSair; any other
        // id is ignored.
        if(id == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, mActivity, true);
        }
    }

    /**
     * Share and copy actions from warnings are ignored here.
     */
    @Override
    public void onShowWarningShare(int idIcone, Object caller) {

    }

    @Override
    public void onShowWarningCopy(int idIcone, Object caller) {

    }

    private void setDataSelecionada(String mDataSelecionada) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns immediately, so the button's state is not changed.
     */
    private void enabledAgendar(){
        return;
    }

    @Override
    public boolean salvarDados(boolean isPrevious) {
        return false;
    }

    @Override
    public boolean pularTela() {
        return false;
    }
}
