/*
 * Collects the scheduling search filters (a date, a specialty, a service location and an optional
 * doctor name) and, on search, fetches matching providers into the hosting AddAgendamentosActivity
 * and advances its pager. Setup fills the date with today and at once loads the specialty list for
 * the card number given to newInstance. Choosing a specialty resets the location and loads the
 * locations for it, except in telemedicine mode, where the location field is hidden and not
 * required. Pick dialogs and background loads share the cached lists and the open dialog
 * references, so a dialog opened before its list arrives is filled in by the load's success
 * callback. Each selection is stored as a view tag under R.id.tag_search_filtro, and that tag
 * together with the field text decides whether the search button is enabled.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralbenia.cliente.AddAgendamentosActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.DialogExpanableSearch;
import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.entity.AgendamentoEspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.LocaisAtendimentoEntity;
import br.com.ralbenia.cliente.helper.DatePickerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IDatePickerFragmentCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddAgendamentoFiltrosFragment extends CustomFragment implements IDatePickerFragmentCaller {
    /**
     * Filter keys, used both as dialog option ids and as switch cases in getEdit, getList,
     * getListExpanable, clearView and loadView; TAG_ESPECIALIDADE also reaches DatePickerFragment
     * as the date field's index, which onDatePickerSelect ignores.
     */
    private final static int TAG_LOCAL = 2;
    public final static int TAG_ESPECIALIDADE = 0;
    private EditTextCustom mData;
    private EditTextCustom mEspecialidade;
    private EditTextCustom mLocal;
    private EditTextCustom mNomeMedico;
    /**
     * Specialty list from the last successful load; it stays null until then, and getList turns
     * null into an empty list before a dialog gets it.
     */
    private List<GuiaMedicoEntity.Data> mListEspecialidade;
    /**
     * Locations for the chosen specialty; clearView resets it to an empty list whenever the
     * specialty changes, so the next location dialog starts a fresh load.
     */
    private List<DialogExpanableSearch.DialogExpandableEntity> mListLocal;
    private Globals mGlobals;
    private AddAgendamentosActivity mActivity;
    private String mCarteira;
    private SimpleDateFormat mFormatDate;
    /**
     * Open dialogs, kept so that a load finishing later can push its list into them; each is set
     * back to null once the user picks or clears a value.
     */
    private DialogExpanableSearch mDialogExpanableSearch;
    private DialogSearch mDialogSearch;
    private Button mBtnBuscar;
    private TextView mTvMsgAlerta;

    /**
     * Stores the card number in the fragment arguments, where onCreateView reads it back; Android
     * keeps fragment arguments when the fragment is recreated.
     */
    public static AddAgendamentoFiltrosFragment newInstance(String carteira) {
        AddAgendamentoFiltrosFragment addAgendamentoFiltrosDetFragment = new AddAgendamentoFiltrosFragment();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        addAgendamentoFiltrosDetFragment.setArguments(args);
        return addAgendamentoFiltrosDetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_agendamento_filtros, container, false);

        // Both casts assume the host is AddAgendamentosActivity and the application object is
        // Globals; any other host throws ClassCastException here.
        mActivity = (AddAgendamentosActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // Without arguments mCarteira stays null and is passed as null to every service call
        // below.
        if (bundle != null) {
            mCarteira = bundle.getString("carteira");
        }

        init(view);

        return view;
    }

    private void init(View view) {
        // Optional banner text from the service configuration; when it is null or empty the banner
        // is set to GONE, so it takes no space in the layout.
        String msg = Globals.getValorConfigServico(2020, "mensagem_formulario");

        mTvMsgAlerta = view.findViewById(R.id.tv_msg_alerta);
        mTvMsgAlerta.setText(!TextUtils.isEmpty(msg) ? msg : "");
        mTvMsgAlerta.setVisibility(!TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);

        // The second banner follows the same show-or-hide rule for the alerta_carencia key.
        String msgCarencia = Globals.getValorConfigServico(2020, "alerta_carencia");

        TextView tvMsgAlertaCarencia = view.findViewById(R.id.tv_msg_alerta_carencia);
        tvMsgAlertaCarencia.setText(!TextUtils.isEmpty(msgCarencia) ? msgCarencia : "");
        tvMsgAlertaCarencia.setVisibility(!TextUtils.isEmpty(msgCarencia) ? View.VISIBLE : View.GONE);

        // The pattern must be applied before createEditDataCustom, which formats today's date with
        // it.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        // The date field is created before loadEspecialidade runs at the end of init, because that
        // load sends mData's text to the service.
        mData = createEditDataCustom((EditTextCustom) view.findViewById(R.id.edt_data), TAG_ESPECIALIDADE);
        mEspecialidade = createEditCustom((EditTextCustom) view.findViewById(R.id.edt_especialidade), TAG_ESPECIALIDADE, getString(R.string.selecione_especialidade));
        mLocal = createEditCustom((EditTextCustom) view.findViewById(R.id.edt_local), TAG_LOCAL, getString(R.string.selecione_local));

        // In telemedicine mode the location is neither shown nor required: getEnableButton and
        // onClickPesquisar accept a missing location, and clearFiltro skips loading locations.
        if (mActivity.isTelemedicina()) {
            mLocal.setVisibility(View.GONE);
            mLocal.setEnableDown(false);
        }

        mNomeMedico = view.findViewById(R.id.edt_nome_medico);
        mBtnBuscar = view.findViewById(R.id.btn_buscar);
        // Usually disabled at this point because nothing is selected yet; the state is
        // re-evaluated after every selection.
        mBtnBuscar.setEnabled(getEnableButton());
        mBtnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPesquisar();
            }
        });

        // If exactly one specialty comes back, the load selects it automatically.
        loadEspecialidade();

        KeyboardHelper.hideKeyboard(getActivity());
    }

    /**
     * Makes the date field open a date picker from both the text area and the arrow, and fills it
     * with today's date; the tag argument is only forwarded to the picker.
     */
    private EditTextCustom createEditDataCustom(final EditTextCustom edit, final int tag) {
        edit.setDown();
        edit.setEnableDown(false);
        edit.setClickable(true);
        edit.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDate(mData.getEditText(), tag);
            }
        });
        edit.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDate(mData.getEditText(), tag);
            }
        });
        edit.setText(mFormatDate.format(new Date()));
        return edit;
    }

    /**
     * Opens the picker at the date currently shown, or at now. Only the text after the first line
     * break is parsed, so a label line above the date is skipped; without a line break indexOf
     * gives -1 and the whole text is parsed. Text that does not parse leaves the calendar at now,
     * and the picker is limited to the range from now to 30 days ahead.
     */
    public void onClickDate(View editView, int tag) {
        EditText editText = (EditText) editView;
        Calendar date = Calendar.getInstance();

        if (!TextUtils.isEmpty(editText.getText())) {
            try {
                String sdate = editText.getText().toString().substring(editText.getText().toString().indexOf("\n") + 1);
                date.setTime(mFormatDate.parse(sdate));
            } catch (ParseException e) {
            }
        }
        DatePickerFragment datePickerFragment = new DatePickerFragment(this, date, editView, tag);
        datePickerFragment.setMinDate(getMinDate());
        datePickerFragment.setMaxDate(getMaxDate());
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Lower bound for the picker is the current instant, so past days cannot be chosen.
     */
    private long getMinDate() {
        Date result = new Date();
        return result.getTime();
    }

    /**
     * Upper bound is 30 days from now; opened on the 1st of a 31-day month, the last selectable
     * day is the 31st.
     */
    private long getMaxDate() {
        Calendar result = Calendar.getInstance();
        result.add(Calendar.DAY_OF_YEAR, 30);
        return result.getTimeInMillis();
    }

    /**
     * Writes the chosen day back as day/month/four-digit year and keeps its millis in the view
     * tag. Only the field changes here; the next specialty, location or provider request reads the
     * new text from mData.
     */
    @Override
    public void onDatePickerSelect(Calendar date, Object object, int index) {
        EditText editText = (EditText) object;
        if (editText != null) {
            editText.setText(mFormatDate.format(date.getTime()));
            editText.setTag(date.getTimeInMillis());
        }
    }

    /**
     * Runs the provider search once a specialty is chosen and, outside telemedicine, a location;
     * otherwise it shows a warning asking for the missing selections.
     */
    private void onClickPesquisar() {
        if (mEspecialidade.getTag(R.id.tag_search_filtro) != null && (mActivity.isTelemedicina() || mLocal.getTag(R.id.tag_search_filtro) != null)) {
            GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_search_filtro);
            String especialidadeId = "";
            String especialidadeNome = "";
            if (especialidade != null) {
                especialidadeId = especialidade.id;
                especialidadeNome = especialidade.nome;
            }

            GuiaMedicoEntity.Data local = (GuiaMedicoEntity.Data) mLocal.getTag(R.id.tag_search_filtro);
            String localId = "";
            if (local != null) {
                localId = local.id;
            }

            // Names are URL-encoded as UTF-8 and each '+' that URLEncoder produces for a space
            // becomes %20, so "Clinica Geral" becomes "Clinica%20Geral". If encoding throws, the
            // values not reached yet keep their earlier state, leaving nomePrestador empty.
            String nomePrestador = "";
            try {
                String nomeDigitado = mNomeMedico.getText().trim();

                especialidadeNome = URLEncoder.encode(especialidadeNome, "utf-8").replaceAll("\\+", "%20");
                nomePrestador = URLEncoder.encode(nomeDigitado, "utf-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
            }

            String servicoId = "";

            // The tracking event is posted only when a doctor name was typed, and it is posted
            // even outside telemedicine.
            if (!TextUtils.isEmpty(nomePrestador)) {
                mGlobals.postTracking(mActivity, "Telemedicina",
                        "telemedicina_selecao_de_medico",
                        getString(R.string.tracking_telemedicina_selecao_de_medico));
            }

            loadPrestador(nomePrestador, especialidadeId, especialidadeNome, servicoId, localId);
        } else {
            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_especialidade_servico_local));
        }
    }

    //##################################################################################################################
    //ESPECIALIDADE
    private void loadEspecialidade() {
        // Loads specialties for the card and the current date. Result 1 caches the list, fills an
        // open specialty dialog and auto-selects a single entry; when rescheduling, it selects the
        // entry whose id matches the activity's saved specialty id and searches at once. Result 5
        // closes the dialog and hands the modal data to the activity, 99 refreshes the login and
        // then retries this load, and any other code shows the server message.
        mEspecialidade.startProgressBar();
        mGlobals.mSyncService.getAgendamentoEspecialidades(Globals.hashLogin, mActivity.isTelemedicina(), mCarteira, mData.getText(), new Callback<AgendamentoEspecialidadeEntity>() {
            @Override
            public void success(AgendamentoEspecialidadeEntity self, Response response) {
                if (self.Result == 1) {
                    mListEspecialidade = self.createGuiaMedico();
                    if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_ESPECIALIDADE) {
                        mDialogSearch.setData(mListEspecialidade);
                    }
                    if (mListEspecialidade != null) {
                        if (mListEspecialidade.size() == 1) {
                            // Auto-selecting the only specialty also clears the location and
                            // reloads it through clearView, just like a manual pick.
                            mEspecialidade.setText(mListEspecialidade.get(0).nome);
                            mEspecialidade.setTag(R.id.tag_search_filtro, mListEspecialidade.get(0));
                            clearView(TAG_ESPECIALIDADE);
                            mBtnBuscar.setEnabled(getEnableButton());
                        }

                        if (mActivity.ismTelemedicinaReagendar() && !TextUtils.isEmpty(mActivity.getmTelemedicinaSpecialtyId())) {
                            // Ids are compared ignoring case, and every matching entry starts a
                            // search.
                            for (GuiaMedicoEntity.Data especialidade : mListEspecialidade) {
                                if (especialidade.id.equalsIgnoreCase(mActivity.getmTelemedicinaSpecialtyId())) {
                                    mEspecialidade.setText(especialidade.nome);
                                    mEspecialidade.setTag(R.id.tag_search_filtro, especialidade);
                                    onClickPesquisar();
                                }
                            }
                        }
                    }
                } else if (self.Result == 5) {
                    if (mDialogSearch != null) {
                        mDialogSearch.dismiss();
                    }
                    mActivity.navigationModalData(self.NavigationData.modalData);
                } else if (self.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadEspecialidade();
                        }
                    });
                } else {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), self.Message);
                }
                // Runs after every result code, so the field text is re-synced from the stored
                // selection even after a warning or a modal.
                mEspecialidade.stopProgressBar();
                initEspecialidade();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is cached, so the next opening of the specialty dialog finds
                // an empty list and loads again through loadView.
                mEspecialidade.stopProgressBar();
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    /**
     * Restores the field text from the stored selection; with no selection the text is left as it
     * is.
     */
    private void initEspecialidade() {
        GuiaMedicoEntity.Data tag = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_search_filtro);
        if (tag != null) {
            mEspecialidade.setText(tag.nome);
        }
    }

    /**
     * Loads locations for the selected specialty, and with no specialty id it only clears the
     * location field. Result codes are handled as in the specialty load, except that a null body
     * is ignored and the progress bar is stopped before any branch.
     */
    private void loadLocaisAtendimento() {
        String especialidadeId = "";
        String especialidadeNome = "";
        GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_search_filtro);
        if (especialidade != null) {
            especialidadeId = especialidade.id;
            especialidadeNome = especialidade.nome;
        }
        if (!TextUtils.isEmpty(especialidadeId)) {
            mLocal.startProgressBar();
            mGlobals.mSyncService.getLocaisAtendimento(Globals.hashLogin, mCarteira, mData.getText(), especialidadeId, especialidadeNome, "", new Callback<LocaisAtendimentoEntity>() {
                @Override
                public void success(LocaisAtendimentoEntity self, Response response) {
                    mLocal.stopProgressBar();
                    if (self != null) {
                        if (self.Result == 1) {
                            // The list goes into the dialog only if a location dialog is open;
                            // otherwise it waits in mListLocal for the next opening.
                            mListLocal = self.createExpandableGuiaMedico();
                            if (mDialogExpanableSearch != null && mDialogExpanableSearch.getOpcao() == TAG_LOCAL) {
                                mDialogExpanableSearch.setData(mListLocal);
                            }
                        } else if (self.Result == 99) {
                            mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadLocaisAtendimento();
                                }
                            });
                        } else if (self.Result == 5) {
                            if (mDialogExpanableSearch != null) {
                                mDialogExpanableSearch.dismiss();
                            }
                            mActivity.navigationModalData(self.NavigationData.modalData);
                        } else {
                            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), self.Message);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mLocal.stopProgressBar();
                    mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
                }
            });
        } else {
            clearEdit(mLocal);
        }
    }

    /**
     * Clears both the visible text and the stored selection; unlike clearFiltro, the previous
     * value is not kept.
     */
    private void clearEdit(EditTextCustom edit) {
        if (edit != null) {
            edit.setText("");
            edit.setTag(R.id.tag_search_filtro, null);
        }
    }

    //##################################################################################################################
    //PRESTADOR
    private void loadPrestador(final String nomePrestador, final String especialidadeId, final String especialidadeNome, final String servicoId, final String localId) {
        // Blocks the screen with the activity's progress while fetching providers for the given
        // filters; the parameters are final so the login-refresh branch can repeat the same call.
        mActivity.showProgress();
        mGlobals.mSyncService.
                getAgendamentoPrestadores(Globals.hashLogin, mActivity.isTelemedicina(), mCarteira, mData.getText(), especialidadeId, especialidadeNome, localId, nomePrestador, new Callback<AgendamentoPrestador>() {
                    @Override
                    public void success(AgendamentoPrestador self, Response response) {
                        if (self != null) {
                            if (self.Result == 1) {
                                // Result 1 with an empty list is not treated as an error: it shows
                                // the no-schedules message and stays on this page.
                                if (self.Data != null && self.Data.size() > 0) {
                                    // The providers and the chosen filters are handed to the
                                    // activity before the pager moves on, and the service is reset
                                    // to null because this screen never picks one.
                                    mActivity.mListaPrestadores = self.Data;

                                    // In telemedicine the activity's location is left untouched.
                                    if (!mActivity.isTelemedicina()) {
                                        mActivity.setLocal((GuiaMedicoEntity.Data) mLocal.getTag(R.id.tag_search_filtro));
                                    }

                                    mActivity.setEspecialidade((GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_search_filtro));
                                    mActivity.setServico(null);
                                    mActivity.moveNextViewPager();
                                } else {
                                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.nao_existem_agendas_disponiveis), getString(R.string.no_momento_nao_temos_horarios_disponiveis_para_essa_especialidade));
                                }
                            } else if (self.Result == 5) {
                                mActivity.navigationModalData(self.NavigationData.modalData);
                            } else if (self.Result == 99) {
                                mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                    @Override
                                    public void success() {
                                        loadPrestador(nomePrestador, especialidadeId, especialidadeNome, servicoId, localId);
                                    }
                                });
                            } else {
                                new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), self.Message);
                            }
                        }
                        // Progress is hidden for every body, including null, after the result
                        // branches have run.
                        mActivity.hideProgress();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mActivity.hideProgress();
                        mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
                    }
                }
                );
    }

    //##################################################################################################################
    //TRATAMENTO EDIT
    private EditTextCustom createEditCustom(final EditTextCustom edit, final int tag, final String titulo) {
        // Works like createEditDataCustom, but a tap opens the search dialog for this filter, with
        // the field looked up through getEdit when tapped.
        edit.setDown();
        edit.setEnableDown(false);
        edit.setClickable(true);
        edit.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(tag, getEdit(tag), titulo);
            }
        });
        edit.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(tag, getEdit(tag), titulo);
            }
        });
        return edit;
    }

    /**
     * Maps a filter key to its field; any other key gives null.
     */
    public EditTextCustom getEdit(int tag) {
        switch (tag) {
            case TAG_ESPECIALIDADE:
                return mEspecialidade;
            case TAG_LOCAL:
                return mLocal;
            default:
                return null;
        }
    }

    /**
     * Opens the pick dialog for a filter: specialties use the flat DialogSearch, every other key
     * the expandable one. Both start from the cached list and the current selection, and an empty
     * cache triggers loadView so that the load's callback fills the open dialog. Both progress
     * bars are stopped first.
     */
    public void openFiltrosDialogFragment(final int tag, final EditTextCustom edit, final String titulo) {
        mEspecialidade.stopProgressBar();
        mLocal.stopProgressBar();

        if (tag == TAG_ESPECIALIDADE) {
            List<GuiaMedicoEntity.Data> list = getList(tag);
            mDialogSearch = DialogSearch.newInstance(tag, titulo, (GuiaMedicoEntity.Data) edit.getTag(R.id.tag_search_filtro), list);
            mDialogSearch.setmCaller(new DialogSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data data) {

                    // A picked specialty that carries an alert shows it and clears both specialty
                    // and location instead of being selected. One with modal options logs the pick
                    // to analytics and hands the modal to the activity, also without selecting it.
                    // Only a plain pick posts tracking and goes on to store the selection.
                    if (tag == TAG_ESPECIALIDADE) {
                        AgendamentoEspecialidadeEntity.Data especialidadeData = data != null ? (AgendamentoEspecialidadeEntity.Data) data.object : null;

                        if (especialidadeData != null && !TextUtils.isEmpty(especialidadeData.alerta)) {
                            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), especialidadeData.alerta);
                            clearEdit(mEspecialidade);
                            clearEdit(mLocal);
                            return;
                        } else if (especialidadeData != null && especialidadeData.modalData != null && especialidadeData.modalData.options != null && especialidadeData.modalData.options.size() > 0) {
                            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                                    getResources().getString(R.string.action),
                                    getResources().getString(R.string.analytics_agendamento_selecionou) + " " + especialidadeData.nome,
                                    false, mActivity);

                            mActivity.navigationModalData(especialidadeData.modalData);
                            return;
                        } else {
                            mGlobals.postTracking(mActivity, "Telemedicina",
                                    "telemedicina_selecao_de_especialidade",
                                    getString(R.string.tracking_telemedicina_selecao_de_especialidade));
                        }

                    }
                    // Storing the selection resets dependent filters through clearView before the
                    // button is re-evaluated; dropping the dialog reference stops later loads from
                    // writing into a closed dialog.
                    edit.setText(data != null ? data.nome : "");
                    edit.setTag(R.id.tag_search_filtro, data);
                    clearView(tag);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogSearch = null;
                }

                @Override
                public void onClickOpFixa(String op) {
                    edit.setText("");
                    edit.setTag(R.id.tag_search_filtro, null);
                    clearView(tag);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogSearch = null;
                }
            });
            mDialogSearch.showDialog(getFragmentManager(), "DialogSearch");
            if (list == null || list.size() == 0) {
                loadView(tag);
            }
        } else {
            // Locations use the expandable dialog, fed from getListExpanable.
            List<DialogExpanableSearch.DialogExpandableEntity> list = getListExpanable(tag);
            mDialogExpanableSearch = DialogExpanableSearch.newInstance(tag, titulo, null, (GuiaMedicoEntity.Data) edit.getTag(R.id.tag_search_filtro), list);
            mDialogExpanableSearch.setmCaller(new DialogExpanableSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data data) {

                    if (tag == TAG_ESPECIALIDADE) {
                        AgendamentoEspecialidadeEntity.Data especialidadeData = (AgendamentoEspecialidadeEntity.Data) data.object;

                        if (especialidadeData != null && !TextUtils.isEmpty(especialidadeData.alerta)) {
                            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), especialidadeData.alerta);
                            clearEdit(mEspecialidade);
                            clearEdit(mLocal);
                            return;
                        }

                    }

                    edit.setText(data != null ? data.nome : "");
                    edit.setTag(R.id.tag_search_filtro, data);
                    clearView(tag);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogExpanableSearch = null;
                }

                @Override
                public void onClickOpFixa(String op) {
                    edit.setText("");
                    edit.setTag(R.id.tag_search_filtro, null);
                    clearView(tag);
                    mBtnBuscar.setEnabled(getEnableButton());
                    mDialogExpanableSearch = null;
                }
            });
            mDialogExpanableSearch.showDialog(getFragmentManager(), "DialogExpanableSearch");
            if (list == null || list.size() == 0) {
                loadView(tag);
            }
        }
    }

    /**
     * Returns the cached list for the key and never null: unknown keys and missing caches both
     * give a new empty list, which makes the caller start a load.
     */
    private List<GuiaMedicoEntity.Data> getList(int tag) {
        List<GuiaMedicoEntity.Data> list;
        switch (tag) {
            case TAG_ESPECIALIDADE:
                list = mListEspecialidade;
                break;
            default:
                list = new ArrayList<>();

        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Same rule for the expandable lists, where only TAG_LOCAL has a cache.
     */
    private List<DialogExpanableSearch.DialogExpandableEntity> getListExpanable(int tag) {
        List<DialogExpanableSearch.DialogExpandableEntity> list;
        switch (tag) {
            case TAG_LOCAL:
                list = mListLocal;
                break;
            default:
                list = new ArrayList<>();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Only a specialty change has dependents: the location cache and field are reset and, outside
     * telemedicine, the locations for the new specialty are requested. Other keys do nothing.
     */
    private void clearView(int tag) {
        switch (tag) {
            case TAG_ESPECIALIDADE:
                mListLocal = new ArrayList<>();
                clearFiltro(TAG_LOCAL, (EditTextCustom) mLocal);
                break;
        }
    }

    /**
     * Clears a filter but keeps its previous selection under R.id.tag_old_search_filtro, which is
     * overwritten only when there was a selection. Then it reloads the filter's options unless the
     * filter is the location in telemedicine mode.
     */
    private void clearFiltro(int tag, EditTextCustom edit) {
        if (edit != null) {
            GuiaMedicoEntity.Data filtroAnterior = (GuiaMedicoEntity.Data) edit.getTag(R.id.tag_search_filtro);

            edit.setText("");
            edit.setTag(R.id.tag_search_filtro, null);

            if (filtroAnterior != null) {
                edit.setTag(R.id.tag_old_search_filtro, filtroAnterior);
            }

            if (tag != TAG_LOCAL || (tag == TAG_LOCAL && !mActivity.isTelemedicina())) {
                loadView(tag);
            }
        }
    }

    /**
     * Dispatches a key to its loader; other keys do nothing.
     */
    private void loadView(int tag) {
        switch (tag) {
            case TAG_ESPECIALIDADE:
                loadEspecialidade();
                break;
            case TAG_LOCAL:
                loadLocaisAtendimento();
                break;
        }
    }

    /**
     * True only with a specialty that has both a stored selection and visible text, plus the same
     * for the location unless in telemedicine. For example, in telemedicine with a specialty
     * chosen it returns true even though the location is empty.
     */
    private boolean getEnableButton() {
        GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_search_filtro);

        boolean result = ((GuiaMedicoEntity.Data) mLocal.getTag(R.id.tag_search_filtro) != null && !TextUtils.isEmpty(mLocal.getText())) || mActivity.isTelemedicina();

        return result && especialidade != null && !TextUtils.isEmpty(mEspecialidade.getText());
    }

    /**
     * Left empty: loading starts from init and from the dialogs instead.
     */
    @Override
    public void loadView() {
    }

    /**
     * This page never asks to be skipped.
     */
    @Override
    public boolean pularTela() {
        return false;
    }

    /**
     * Nothing is saved from this page; false is returned whatever ignoreMsgError says.
     */
    @Override
    public boolean salvarDados(boolean ignoreMsgError) {
        return false;
    }

}
