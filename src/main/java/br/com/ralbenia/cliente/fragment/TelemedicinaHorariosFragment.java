/*
 * Shows a chosen provider's profile and the open telemedicine slots for the date held by the host
 * TelemedicinaConsultaActivity, then books a slot and lets the patient attach a photo or PDF to
 * the new appointment. The host owns the shared state: mPrestador, mDataSelecionada and
 * mPrestadorHorarios are read here but not set. loadView fills the views from that state, and a
 * slot click opens ConfirmaAgendaDialogFragment, whose confirm callback posts the booking. A
 * successful booking opens IniciarAtendimentoDialogFragment for the new appointment; that dialog
 * calls back into takePhoto, pickerPhoto or pickerFile, and onActivityResult uploads the result
 * through sendAnexo. Both network calls retry themselves after a login refresh when the server
 * answers 99.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.adapter.TelemedicinaHorariosRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.ConfirmaAgendaDialogFragment;
import br.com.ralbenia.cliente.dialog.IniciarAtendimentoDialogFragment;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAnexoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSalaAtendimentoEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the callback target for three parties: slot clicks from the adapter, confirmation from
 * the booking dialog and the attachment actions of the start-appointment dialog.
 */
public class TelemedicinaHorariosFragment extends CustomFragment implements TelemedicinaHorariosRecyclerViewAdapter.ITelemedicinaHorariosCaller,
        ConfirmaAgendaDialogFragment.IConfirmaAgendaDialogCaller,
        IniciarAtendimentoDialogFragment.IIniciarAtendimentoDialogCaller {

    private TelemedicinaHorariosRecyclerViewAdapter mAdapter;
    private RecyclerView mRvHorarios;
    private TitleCustom mTitle;
    private AlertScreenCustom mAlert;
    private TelemedicinaConsultaActivity mActivity;
    /**
     * Set while the start-appointment dialog opened by startIniciaAtendimento is showing. While it
     * is set, startIniciaAtendimento opens no second dialog. While it is null, onActivityResult
     * drops every result.
     */
    private IniciarAtendimentoDialogFragment mIniciarAtendimentoFagment;
    private Globals mGlobals;
    private ImageView mImgFoto;
    private TextView mTvMedico, mTvCrm, mTvEspecialidade;
    /**
     * Both helpers stay null until the first capture or pick, so onActivityResult checks them for
     * null before use.
     */
    private TakePicture mTakePicture;
    private PickerFile mPickerFile;

    public TelemedicinaHorariosFragment() {
    }

    /**
     * Passes the carteira value in the arguments Bundle, which the framework restores when it
     * re-creates the fragment.
     */
    public static TelemedicinaHorariosFragment newInstance(String carteira) {
        TelemedicinaHorariosFragment fragment = new TelemedicinaHorariosFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telemedicina_horarios, container, false);
        // Both casts are unconditional, so the fragment must be hosted by
        // TelemedicinaConsultaActivity inside an app whose application class is Globals; any other
        // host throws ClassCastException here.
        mActivity = (TelemedicinaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mRvHorarios = (RecyclerView) view.findViewById(R.id.rv_horarios);
        // Starts with an empty list, and loadView supplies the slots later. The grid shows four
        // slots per row.
        mAdapter = new TelemedicinaHorariosRecyclerViewAdapter(getActivity(), new ArrayList<>(), this);
        mRvHorarios.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvHorarios.setAdapter(mAdapter);
        mRvHorarios.setVisibility(View.VISIBLE);

        mTitle = (TitleCustom) view.findViewById(R.id.title_custom_horas);
        mAlert = (AlertScreenCustom) view.findViewById(R.id.alert_screen_horarios);
        mImgFoto = (ImageView) view.findViewById(R.id.img_foto_perfil);
        mTvMedico = (TextView) view.findViewById(R.id.tv_medico);
        mTvCrm = (TextView) view.findViewById(R.id.tv_crm);
        mTvEspecialidade = (TextView) view.findViewById(R.id.tv_especialidade);
        return view;
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    @Override
    public boolean salvarDados(boolean ignorarIntegraPaciente) {
        return false;
    }

    /**
     * Ignores both parameters and reads the selection back from the adapter. The date comes from
     * the host, so date D and time T become the single scheduled value "D T" with one space. When
     * the host has no provider, the click does nothing and no warning is shown.
     */
    @Override
    public void onClickHorario(TelemedicinaPrestadorHorariosEntity.Horario horario, boolean isChanged) {
        String date = "",
                time = "";

        if (this.mActivity.mPrestador != null) {
            time = mAdapter.getHorarioSelecionado();
            date = this.mActivity.mDataSelecionada;

            // Both parts must be non-empty; otherwise the select-date-and-time warning is shown
            // instead of the dialog.
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                ConfirmaAgendaDialogFragment.newInstance(new TelemedicinaAgendarEntity.Request(
                        this.mActivity.mPrestador.id, date + " " + time), this).show(
                        getFragmentManager(), "ConsultaFragment");
            } else {
                new ShowWarningMessage(this.mActivity, getString(R.string.selecione_data_hora));
            }
        }

    }

    /**
     * The dialog's job ends with the upload. Dropping it lets a later booking open it again.
     */
    @Override
    public void onSendSucess() {
        if (mIniciarAtendimentoFagment != null) {
            // Reached from sendAnexo after Result 1. The null check covers the case where
            // onClickVoltar has already dropped the dialog.
            mIniciarAtendimentoFagment.dismiss();
            mIniciarAtendimentoFagment = null;
        }
    }

    /**
     * The helpers are kept, so onActivityResult reads the same instance that started the intent.
     */
    @Override
    public void takePhoto() {
        if (mTakePicture == null)
            mTakePicture = new TakePicture(mActivity);
        mTakePicture.dispatchTakePictureIntent(this);
    }

    @Override
    public void pickerPhoto() {
        if (mPickerFile == null)
            mPickerFile = new PickerFile(mActivity);
        mPickerFile.pickerFileIntent(this, "image/*");
    }

    @Override
    public void pickerFile() {
        if (mPickerFile == null)
            mPickerFile = new PickerFile(mActivity);
        mPickerFile.pickerFileIntent(this, "application/pdf");
    }

    /**
     * 1: photo from TakePicture, 2: file from PickerFile. The file goes to the appointment the
     * open dialog was built with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled intent, or a result that arrives after the dialog was dropped, returns here
        // without any warning.
        if (resultCode != Activity.RESULT_OK || mIniciarAtendimentoFagment == null)
            return;

        String path = null;
        try {
            // The photo branch needs a non-empty path from TakePicture and calls resizeImage
            // before reading that path. The picker branch turns the returned content Uri into a
            // path.
            if (requestCode == TakePicture.REQUEST_IMAGE_CAPTURE && mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getPhotoPath())) {
                mTakePicture.resizeImage();
                path = mTakePicture.getPhotoPath();
            } else if (requestCode == PickerFile.REQUEST_PICK_FILE && mPickerFile != null && data != null && data.getData() != null) {
                path = mPickerFile.getFilePath(data.getData());
            }

            // An empty path, for example from an unmatched request code, falls through to the
            // failure warning, and so does an IOException raised while encoding.
            if (!TextUtils.isEmpty(path)) {
                // The appointment and clinic ids come from the Sala that startIniciaAtendimento
                // built the dialog with.
                TelemedicinaSalaAtendimentoEntity.Sala sala = (TelemedicinaSalaAtendimentoEntity.Sala) mIniciarAtendimentoFagment.getArguments().getSerializable("sala");
                // Name after the last "/" and extension after the last "."
                sendAnexo(sala, new TelemedicinaAnexoEntity.Request(FileHelper.encodeFileToBase64Binary(path), "1",
                        path.substring(path.lastIndexOf("/") + 1), path.substring(path.lastIndexOf(".") + 1)));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
    }

    /**
     * Shows a progress dialog, posts the Base64 file to the sala's appointment and clinic, and
     * closes the dialog in both callbacks. Result 1 reports success and dismisses the start
     * dialog. Result 99 refreshes the login and re-sends the same request, which opens a fresh
     * progress dialog. Any other code shows the server's Message.
     */
    private void sendAnexo(final TelemedicinaSalaAtendimentoEntity.Sala sala, final TelemedicinaAnexoEntity.Request request) {
        mGlobals.openProgressDialog(mActivity, getString(R.string.anexo), getString(R.string.enviando_anexo));
        mGlobals.mSyncService.postTelemedicinaAnexo(Globals.hashLogin, sala.appointmentId, request, sala.clinicaId, true, new Callback<TelemedicinaAnexoEntity.Response>() {
            @Override
            public void success(TelemedicinaAnexoEntity.Response entity, Response response) {
                mGlobals.closeProgressDialog();
                if (entity.Result == 1) {
                    mGlobals.toastError(getString(R.string.anexo_enviado));
                    onSendSucess();
                } else if (entity.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            sendAnexo(sala, request);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                // Network and HTTP failures go to encaminhaFormularioPadrao with the error message
                // rather than to a warning dialog.
                mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written to the Parcel, so no field of this fragment survives parceling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public void loadView() {
        // Each block below is skipped when its part of the host state is missing.
        if (mActivity != null && mActivity.mPrestador != null) {
            mTvMedico.setText(mActivity.mPrestador.name);
            mTvCrm.setText(getString(R.string.crm) + " " + mActivity.mPrestador.crm);
            mTvEspecialidade.setText(mActivity.mPrestador.specialtyName);

            if (!TextUtils.isEmpty(mActivity.mPrestador.urlPhoto)) {
                Picasso.get().load(mActivity.mPrestador.urlPhoto).placeholder(R.mipmap.ic_usuario_on).into(mImgFoto);
            } else {
                // Without a photo URL, the image falls back to the same icon that Picasso uses as
                // a placeholder.
                mImgFoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_usuario_on));
            }
        }

        if (mActivity != null && mActivity.mPrestadorHorarios != null
                && !TextUtils.isEmpty(mActivity.mDataSelecionada)) {
            mTitle.setTitle(getString(R.string.horarios_disponiveis_para) + "\n" + returnData(mActivity.mDataSelecionada));

            List<TelemedicinaPrestadorHorariosEntity.Horario> horarios = mActivity.mPrestadorHorarios.create(mActivity.mDataSelecionada);

            // Clears the previous date's slots first, so a date with no slots leaves the adapter
            // empty and reaches the no-slots alert below.
            mAdapter.setData(null);

            if (horarios != null && horarios.size() > 0) {
                mAdapter.setData(horarios);
                mRvHorarios.setVisibility(View.VISIBLE);
                mAlert.setVisibility(View.GONE);
            }
        }

        // Also runs when the host has no slots or no date. The adapter then keeps what it already
        // held, and on a first load that is empty, so the alert shows.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            mAlert.setText(getString(R.string.nao_foram_encontrados_horarios_para_a_data_selecionada));
            mAlert.setVisibility(View.VISIBLE);
            mRvHorarios.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a dd/MM/yyyy string and rebuilds it as a zero-padded day, the month's long name in
     * the default locale (style 2 is Calendar.LONG) and the year. Day 5 of month 3 gives "05 "
     * followed by the third month's long name and the year. Input that fails to parse returns "",
     * which leaves the title's second line empty.
     */
    public String returnData(String strData) {
        SimpleDateFormat out = (SimpleDateFormat) SimpleDateFormat.getInstance();
        out.applyPattern("dd/MM/yyyy");
        String retorno = "";
        try {
            Date data = out.parse(strData);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            retorno = String.format("%02d %s %d", calendar
                    .get(Calendar.DAY_OF_MONTH), calendar
                    .getDisplayName(Calendar.MONTH, 2, Locale.getDefault()), calendar
                    .get(Calendar.YEAR));
        } catch (ParseException e) {
            retorno = "";
        }

        return retorno;
    }

    @Override
    public void onClickConfirmar(TelemedicinaAgendarEntity.Request request) {
        postAgedar(request);
    }

    /**
     * Shows the host's progress screen and posts the booking. Result 1 logs a success event and
     * opens the start dialog with the new appointment id. Result 99 refreshes the login and
     * re-posts the same request. Any other code logs an error event and shows the server's
     * Message.
     */
    private void postAgedar(final TelemedicinaAgendarEntity.Request request) {
        mActivity.showProgressScreen();

        mGlobals.mSyncService.postTelemedicinaAgendar(Globals.hashLogin,
                request, new Callback<TelemedicinaAgendarEntity.Response>() {
                    @Override
                    public void success(TelemedicinaAgendarEntity.Response telemedicinaAgendarResponse, Response response) {
                        mActivity.hideProgressWheel();

                        if (telemedicinaAgendarResponse.Result == 1) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_telemedicina_agendou_atendimento), true, mActivity);
                            startIniciaAtendimento(telemedicinaAgendarResponse.Data.appointment.id);
                        } else if (telemedicinaAgendarResponse.Result == 99) {
                            mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    postAgedar(request);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_agendou_atendimento), mActivity);
                            new ShowWarningMessage(mActivity, telemedicinaAgendarResponse.Message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Logs the error event before hiding the progress wheel, then passes the
                        // message both to encaminhaFormularioPadrao and to a warning.
                        Globals.logEventAnalyticsError(getString(R.string.analytics_telemedicina_agendou_atendimento), mActivity);
                        mActivity.hideProgressWheel();
                        mActivity.encaminhaFormularioPadrao(mActivity, error.getMessage());
                        new ShowWarningMessage(mActivity, error.getMessage());
                    }
                });
    }


    private void startIniciaAtendimento(long id) {
        // Opens a dialog only when none is held and the id is positive; a zero id or a second
        // success while a dialog is held opens nothing. The clinic id comes from
        // Globals.getTelemedicinaClinicaID(2).
        if (mIniciarAtendimentoFagment == null && id > 0) {
            mIniciarAtendimentoFagment = IniciarAtendimentoDialogFragment.newInstance(false, new TelemedicinaSalaAtendimentoEntity.Sala(id, Globals.getTelemedicinaClinicaID(2)), 1, this);
            mIniciarAtendimentoFagment.show(getFragmentManager(), "iniciarAtendimentoFragment");
        }
    }

    @Override
    public void onClickIniciarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {

    }

    @Override
    public void onClickCancelarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala) {
    }

    @Override
    public void onClickVoltar() {
        // Sets the host's mSair flag before onBackPressed. The dialog reference is then cleared,
        // so later activity results are ignored and a new booking can open the dialog again.
        mActivity.mSair = true;
        mActivity.onBackPressed();
        mIniciarAtendimentoFagment = null;
    }
}
