/*
 * Drives the filter step of a booking flow. The user picks an especialidade and then an estado
 * from search dialogs, and may type a doctor name. Each choice is stored as the tag on its field's
 * inner EditText and mirrored onto fields of the host activity. init restores earlier choices,
 * wires the clicks and loads the especialidades. Picking an especialidade either shows its alert
 * (an inline panel or a bottom sheet) or loads the estados for it, and the activity's Próximo
 * button is enabled only once both tags are set. A tutorial overlay appears on the first visit and
 * blocks both dialogs while it is on screen.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.AgendamentoV2MinhasConsultasActivity;
import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.domain.StartActivityEB;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.entity.AgendamentoV2EspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2EstadoEntity;
import br.com.ralbenia.cliente.entity.AlertDataBottomSheetEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AgendamentoV2AbsFragment;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host must be AgendamentoV2NovaConsultaActivity, because onCreateView casts getActivity() to
 * it and throws ClassCastException otherwise. A selection exists only as a view tag, so text typed
 * or set into a field without a tag does not count as chosen.
 */
public class AgendamentoV3FiltrosFragment extends AgendamentoV2AbsFragment {
    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Identifiers passed as the first argument of DialogSearch.newInstance, telling the dialog
     * which of the two lists it is showing.
     */
    private static final int TAG_ESPECIALIDADE = 1;
    private static final int TAG_ESTADO = 2;

    private String mParam1;
    private String mParam2;

    private ButtonCustom mBtnVoltarHome;
    private TextView mTvLigar;
    private TextView mTvTituloInfo;
    private TextView mTvDetalhesInfo;

    /**
     * getEspecialidadeSelecionada and getEstadoSelecionado read the chosen GuiaMedicoEntity.Data
     * from the tags of these fields' inner EditTexts.
     */
    private EditTextCustom mEdtEspecialidade;
    private EditTextCustom mEdtEstado;
    private EditTextCustom mEdtNomeMedico;

    private LinearLayout mLlFiltros;
    private LinearLayout mLlOutraEspecialidade;
    private ConstraintLayout mClBuscaPorMedico;

    private Globals mGlobals;
    private AgendamentoV2NovaConsultaActivity mAgendamentoActivity;
    /**
     * Both lists stay null until a Result 1 response fills them, and the matching dialog will not
     * open while a list is null or empty. mListEstados is set back to null whenever the
     * especialidade id changes.
     */
    private List<GuiaMedicoEntity.Data> mListEspecialidades;
    private List<GuiaMedicoEntity.Data> mListEstados;
    /**
     * Non-null from the moment mostrarOverlay creates the overlay until onOverlayEnd runs. The
     * four click listeners in init check it so no dialog can open over the tutorial.
     */
    private OverlayFragment mOverlayFragment;

    public AgendamentoV3FiltrosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AgendamentoV3FiltrosFragment.
     */
    public static AgendamentoV3FiltrosFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so the system can restore them when it recreates the
        // fragment through the empty constructor.
        AgendamentoV3FiltrosFragment fragment = new AgendamentoV3FiltrosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor rather than
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_agendamento_v2_filtros, container, false);
        // The activity and Globals references are taken before init, because init and
        // loadEspecialidade read the beneficiario, saved choices and sync service through them.
        mAgendamentoActivity = (AgendamentoV2NovaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        init(rootView);
        // Posted so the overlay is built after onCreateView has returned and the root view is
        // attached, with mOverlayFragment set only after init has wired the listeners that check
        // it.
        rootView.post(() -> mostrarOverlay(false));

        return rootView;
    }

    private void init(View rootView) {
        mEdtEspecialidade = rootView.findViewById(R.id.edt_especialidade);
        mEdtEspecialidade.setEnableDown(false);
        mEdtEspecialidade.setDown();

        // Restores the especialidade kept on the activity when the user returns to this step.
        // Setting the tag, not just the text, is what makes getEspecialidadeSelecionada return it.
        if (mAgendamentoActivity != null && mAgendamentoActivity.mEspecialidade != null) {
            mEdtEspecialidade.setText(mAgendamentoActivity.mEspecialidade.nome);
            mEdtEspecialidade.getEditText().setTag(mAgendamentoActivity.mEspecialidade);
        }

        // The text field and its arrow open the same dialog, and both clicks are ignored while the
        // tutorial overlay is present.
        mEdtEspecialidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOverlayFragment == null) {
                    openDialogEspecialidade();
                }
            }
        });

        mEdtEspecialidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOverlayFragment == null) {
                    openDialogEspecialidade();
                }
            }
        });

        // Fetched every time the view is created, so the especialidade dialog cannot open until
        // this request succeeds.
        loadEspecialidade();

        mEdtEstado = rootView.findViewById(R.id.edt_estado);
        mEdtEstado.setEnableDown(false);
        mEdtEstado.setDown();

        // The restored estado is shown, but mListEstados is not reloaded here. loadEstado is
        // called only after an especialidade is picked in the dialog or on its own retry, so the
        // estado dialog stays closed until then.
        if (mAgendamentoActivity != null && mAgendamentoActivity.mEstado != null) {
            mEdtEstado.setText(mAgendamentoActivity.mEstado.nome);
            mEdtEstado.getEditText().setTag(mAgendamentoActivity.mEstado);
        }

        mEdtEstado.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOverlayFragment == null) {
                    openDialogEstado();
                }
            }
        });

        mEdtEstado.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOverlayFragment == null) {
                    openDialogEstado();
                }
            }
        });

        mEdtNomeMedico = rootView.findViewById(R.id.edt_nome_medico);
        // Restored before the TextWatcher below is added, so this setText does not pass through
        // the watcher.
        if (mAgendamentoActivity != null && !TextUtils.isEmpty(mAgendamentoActivity.mNomeMedico)) {
            mEdtNomeMedico.setText(mAgendamentoActivity.mNomeMedico);
        }

        mEdtNomeMedico.getEditText().addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Copies the whole current text onto the activity on every change, so the activity
                // always holds the latest doctor name, including an empty string after clearing.
                mAgendamentoActivity.mNomeMedico = s.toString();
            }
        });

        // Próximo starts disabled even when both values were restored. loadView re-evaluates it
        // later through setEnableProximo.
        if (mAgendamentoActivity != null) {
            mAgendamentoActivity.setProximoEnable(false);
        }

        // These views belong to the alert panel and are only used by openAlertData, which runs
        // from dialog clicks after init has finished binding them.
        mClBuscaPorMedico = rootView.findViewById(R.id.cl_busca_por_medico);
        mLlOutraEspecialidade = rootView.findViewById(R.id.ll_outras_especialidade);
        mBtnVoltarHome = rootView.findViewById(R.id.btn_voltar_home);
        mTvLigar = rootView.findViewById(R.id.tv_ligar);
        mTvTituloInfo = rootView.findViewById(R.id.tv_titulo_info);
        mTvDetalhesInfo = rootView.findViewById(R.id.tv_detalhes_info);

        mLlFiltros = rootView.findViewById(R.id.ll_filtros);
    }

    private void loadEspecialidade() {
        mEdtEspecialidade.startProgressBar();

        // Result 1 stores the list. Result 99 refreshes the login and then repeats this same
        // request. Any other Result shows the server Message. The progress bar is stopped before
        // any branch runs. Nothing runs once the fragment has left its activity.
        mGlobals.mSyncService.getAgendamentoV3Especialidades(Globals.hashLogin, mAgendamentoActivity.mBeneficiario.carteira, new Callback<AgendamentoV2EspecialidadeEntity>() {
            @Override
            public void success(AgendamentoV2EspecialidadeEntity agendamentoV2EspecialidadeEntity, Response response) {
                if (!isAdded()) {
                    return;
                }
                mEdtEspecialidade.stopProgressBar();
                // createGuiaMedico turns the response into the generic GuiaMedicoEntity.Data list
                // that DialogSearch takes; each item's object field is later cast back to
                // AgendamentoV2EspecialidadeEntity.Data.
                if (agendamentoV2EspecialidadeEntity.Result == 1) {
                    mListEspecialidades = agendamentoV2EspecialidadeEntity.createGuiaMedico();
                } else if (agendamentoV2EspecialidadeEntity.Result == 99) {
                    mAgendamentoActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadEspecialidade();
                        }
                    });
                } else {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2EspecialidadeEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // No list is stored on failure, so the especialidade dialog stays closed until the
                // view is created again and the load is repeated.
                mEdtEspecialidade.stopProgressBar();
                mGlobals.showMessageService(mAgendamentoActivity, error);
            }
        });
    }

    private void openDialogEspecialidade() {
        // Clicks are silently ignored while the list is missing or empty, for example while
        // loadEspecialidade is still running.
        if (mListEspecialidades != null && mListEspecialidades.size() > 0 && mEdtEspecialidade != null) {
            // Passed to the dialog as the current selection.
            GuiaMedicoEntity.Data mEspecialidadeSelecionado = getEspecialidadeSelecionada();

            DialogSearch d;

            d = DialogSearch.newInstance(
                    TAG_ESPECIALIDADE,
                    getString(R.string.especialidade_medica),
                    getString(R.string.escolha_a_especialidade_desejada_para_agendamento),
                    null,
                    mEspecialidadeSelecionado, mListEspecialidades);

            d.setmCaller(new DialogSearch.IDialogSearchCaller() {
                             @Override
                             public void onClick(GuiaMedicoEntity.Data mEspecialidade) {
                                 if (mGlobals != null)
                                     mGlobals.postTracking(mAgendamentoActivity,
                                             "Agendamento",
                                             "agendamento_selecao_especialidade",
                                             getString(R.string.tracking_agendamento_selecao_especialidade));

                                 // Read before the tag is overwritten below so the old and new
                                 // choices can be compared. For example, an old id of A and a new
                                 // id of B clears the estado, while choosing A again leaves it.
                                 GuiaMedicoEntity.Data mEspecialidadeAtual = getEspecialidadeSelecionada();

                                 // The choice is written in three places: field text, field tag
                                 // (the source for getEspecialidadeSelecionada) and the activity
                                 // field that outlives this view.
                                 mEdtEspecialidade.setText(mEspecialidade.nome);
                                 mEdtEspecialidade.getEditText().setTag(mEspecialidade);
                                 mAgendamentoActivity.mEspecialidade = mEspecialidade;

                                 // The estado and the estados list are cleared when the
                                 // especialidade id changes or either side is null. Picking the
                                 // same especialidade again keeps the chosen estado.
                                 if (mEspecialidadeAtual == null || mEspecialidade == null ||
                                         !mEspecialidadeAtual.id.equals(mEspecialidade.id)) {
                                     mEdtEstado.setText("");
                                     mEdtEstado.getEditText().setTag(null);
                                     mAgendamentoActivity.mEstado = null;
                                     mListEstados = null;
                                 }

                                 // The item's object holds the raw server record. An alert is
                                 // handled when either alertData or alertBottomSheetData is
                                 // present.
                                 if (mEspecialidade != null && mEspecialidade.object != null &&
                                         (((AgendamentoV2EspecialidadeEntity.Data) mEspecialidade.object).alertData != null ||
                                                 ((AgendamentoV2EspecialidadeEntity.Data) mEspecialidade.object).alertBottomSheetData != null)) {
                                     AgendamentoV2EspecialidadeEntity.Data mData = (AgendamentoV2EspecialidadeEntity.Data) mEspecialidade.object;
                                     // alertData wins when both are set, so the bottom sheet is
                                     // shown only when alertData is null.
                                     if (mData.alertData != null) {
                                         // The analytics event fires only when the name matches
                                         // the outras string, ignoring case, and only on the
                                         // alertData path.
                                         if (mEspecialidade.nome.equalsIgnoreCase(getString(R.string.outras))) {
                                             Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action),
                                                     getResources().getString(R.string.analytics_agendamento_selecionou) + " " + mEspecialidade.nome, false, mAgendamentoActivity);
                                         }
                                         // No estados are requested on either alert path, so after
                                         // a change of especialidade mListEstados stays null and
                                         // Próximo stays disabled.
                                         openAlertData(mData);
                                     } else {
                                         openAlertDataBottomSheet(mData);
                                     }
                                 } else {
                                     // Passing null restores the search panel and the Próximo
                                     // button that an earlier alert may have hidden, before the
                                     // estados are loaded for the new especialidade.
                                     openAlertData(null);
                                     loadEstado();
                                 }

                                 // Run on every path, so Próximo turns off right after the estado
                                 // is cleared above.
                                 setEnableProximo();
                             }

                             @Override
                             public void onClickOpFixa(String escolha) {

                             }
                         }

            );

            d.showDialog(getFragmentManager(), "DialogSearch");
        }
    }

    /**
     * Próximo is enabled exactly when both field tags are non-null; the doctor name plays no part.
     */
    private void setEnableProximo() {
        if (mAgendamentoActivity != null) {
            mAgendamentoActivity.setProximoEnable(getEspecialidadeSelecionada() != null && getEstadoSelecionado() != null);
        }
    }

    private void loadEstado() {
        // The reference captured here is compared by identity inside the callback to detect a
        // newer selection.
        GuiaMedicoEntity.Data mEspecialidadeSelecionada = getEspecialidadeSelecionada();

        if (mEspecialidadeSelecionada != null) {
            // Reads plataformas from the raw record, so this cast assumes the item came from the
            // especialidades response.
            AgendamentoV2EspecialidadeEntity.Data mData = (AgendamentoV2EspecialidadeEntity.Data) mEspecialidadeSelecionada.object;

            mEdtEstado.startProgressBar();

            mGlobals.mSyncService.getAgendamentoV3Estados(Globals.hashLogin, mAgendamentoActivity.mBeneficiario.carteira, mEspecialidadeSelecionada.id, mData.plataformas, new Callback<AgendamentoV2EstadoEntity>() {
                @Override
                public void success(AgendamentoV2EstadoEntity agendamentoV2EstadoEntity, Response response) {
                    // Drops the response if the fragment is detached or the user has since picked
                    // a different especialidade object. The progress bar is then left to the
                    // request for the newer selection.
                    if (!isAdded() || getEspecialidadeSelecionada() != mEspecialidadeSelecionada) {
                        return;
                    }
                    mEdtEstado.stopProgressBar();

                    if (agendamentoV2EstadoEntity.Result == 1) {
                        // Result 1 with a null or empty Data opens the unavailable-agendas sheet
                        // and leaves mListEstados null, so the estado dialog will not open.
                        if (agendamentoV2EstadoEntity.Data != null && agendamentoV2EstadoEntity.Data.size() > 0) {
                            mListEstados = agendamentoV2EstadoEntity.createGuiaMedico();
                        }else{
                            openBottomSheetAgendasIndisponiveis();
                        }
                    } else if (agendamentoV2EstadoEntity.Result == 99) {
                        // The retry calls loadEstado again, which reads the current selection anew
                        // rather than reusing the captured one.
                        mAgendamentoActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadEstado();
                            }
                        });
                    } else {
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), agendamentoV2EstadoEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the estado list keeps its previous value, which is null after a
                    // change of especialidade.
                    mEdtEstado.stopProgressBar();

                    mGlobals.showMessageService(mAgendamentoActivity, error);
                }
            });
        }
    }

    private void openDialogEstado() {
        // Same guard as the especialidade dialog: nothing happens until a non-empty estado list
        // has been loaded.
        if (mListEstados != null && mListEstados.size() > 0 && mEdtEstado != null) {
            GuiaMedicoEntity.Data mEstadoSelecionado = getEstadoSelecionado();

            DialogSearch d;

            d = DialogSearch.newInstance(
                    TAG_ESTADO,
                    getString(R.string.selecione_estado),
                    getString(R.string.indique_estado_para_busca_de_profissionais),
                    null,
                    mEstadoSelecionado, mListEstados);

            d.setmCaller(new DialogSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data mEstado) {
                    // An estado pick needs no further request; it only sets text, tag and the
                    // activity field, then re-checks Próximo.
                    mEdtEstado.setText(mEstado.nome);
                    mEdtEstado.getEditText().setTag(mEstado);
                    mAgendamentoActivity.mEstado = mEstado;

                    setEnableProximo();
                }

                @Override
                public void onClickOpFixa(String escolha) {

                }
            }

            );

            d.showDialog(getFragmentManager(), "DialogSearch");
        }
    }

    /**
     * Returns null when the field is not yet bound or no tag was set, which setEnableProximo and
     * the change check in the dialog callback rely on.
     */
    private GuiaMedicoEntity.Data getEspecialidadeSelecionada() {
        if (mEdtEspecialidade != null && mEdtEspecialidade.getEditText().getTag() != null) {
            return (GuiaMedicoEntity.Data) mEdtEspecialidade.getEditText().getTag();
        }
        return null;
    }

    private GuiaMedicoEntity.Data getEstadoSelecionado() {
        if (mEdtEstado != null && mEdtEstado.getEditText().getTag() != null) {
            return (GuiaMedicoEntity.Data) mEdtEstado.getEditText().getTag();
        }
        return null;
    }

    /**
     * Switches between two layouts. With alertData present, the search panel and Próximo are
     * hidden and an info panel shows the server title and message. Otherwise the search panel and
     * Próximo are shown again.
     */
    private void openAlertData(final AgendamentoV2EspecialidadeEntity.Data mData) {
        if (mData != null && mData.alertData != null) {
            mClBuscaPorMedico.setVisibility(View.GONE);
            mAgendamentoActivity.setProximoVisibility(View.GONE);
            mLlOutraEspecialidade.setVisibility(View.VISIBLE);

            mTvTituloInfo.setText(mData.alertData.title);
            mTvDetalhesInfo.setText(mData.alertData.message);

            // Both listeners are rebound on each call, so they act on the mData of the latest
            // selected especialidade.
            mBtnVoltarHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoltarHomeEB mVoltarHomeEB = new VoltarHomeEB(true);
                    EventBus.getDefault().post(mVoltarHomeEB);
                    // The home event is posted before leaving the activity, so subscribers receive
                    // it while the flow is closing.
                    mAgendamentoActivity.onBackPressed();
                }
            });

            mTvLigar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the alert's navigationOption id and navId to the shared drawer
                    // navigation handler.
                    NavigationDrawerFragment.onClickNavigation(mData.alertData.navigationOption.id, mGlobals, mAgendamentoActivity, "", mData.alertData.navigationOption.navId, 1, -1);
                }
            });

        } else {
            mClBuscaPorMedico.setVisibility(View.VISIBLE);
            mAgendamentoActivity.setProximoVisibility(View.VISIBLE);
            mLlOutraEspecialidade.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the host when this step becomes visible; it re-checks Próximo from the current
     * tags and shows the menu.
     */
    @Override
    public void loadView(boolean voltarEtapa) {
        setEnableProximo();

        if (mAgendamentoActivity != null) {
            mAgendamentoActivity.setMenuVisible(true);
        }
    }

    /**
     * Builds a two-button sheet from texts supplied by the server for the selected especialidade.
     */
    private void openAlertDataBottomSheet(AgendamentoV2EspecialidadeEntity.Data mData) {

        if (mData != null && mData.alertBottomSheetData != null) {
            BottomSheetDuplaEscolhaDialog bottomSheetDialog = BottomSheetDuplaEscolhaDialog.newInstance(
                    mData.alertBottomSheetData.title,
                    mData.alertBottomSheetData.message,
                    mData.alertBottomSheetData.botaoPositivo,
                    mData.alertBottomSheetData.botaoNegativo,
                    false,
                    true
            );
            // The callbacks cast the data they receive to AlertDataBottomSheetEntity, matching the
            // alertBottomSheetData passed in here.
            bottomSheetDialog.setBottomSheetDuplaEscolhaCaller(mData.alertBottomSheetData, new BottomSheetDuplaEscolhaDialog.IBottomSheetDuplaEscolhaDialogCaller() {
                @Override
                public void respostaOk(int btnId, Object data) {
                    if (data != null) {
                        AlertDataBottomSheetEntity mData = (AlertDataBottomSheetEntity) data;

                        if (mData != null && mData.navigationPositivo != null) {
                            // A positive navigation id of 2020 with the navId
                            // sucesso_agendamento_minhas_consultas posts an event that opens the
                            // consultas screen for the same beneficiario, then closes this flow.
                            // Id 2599 just backs out. Any other id does nothing here.
                            if (mData.navigationPositivo.id == 2020 && mData.navigationPositivo.navId != null && mData.navigationPositivo.navId.equals("sucesso_agendamento_minhas_consultas")) {
                                if (mAgendamentoActivity != null) {
                                    StartActivityEB mStartActivityEB = new StartActivityEB(AgendamentoV2MinhasConsultasActivity.class, mAgendamentoActivity.mBeneficiario);
                                    EventBus.getDefault().post(mStartActivityEB);
                                    mAgendamentoActivity.backPressed(true);
                                }
                            } else if (mData.navigationPositivo.id == 2599) {
                                if (mAgendamentoActivity != null) {
                                    mAgendamentoActivity.onBackPressed(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void respostaCancelar(int btnId, Object data) {
                    if (data != null) {
                        AlertDataBottomSheetEntity mData = (AlertDataBottomSheetEntity) data;

                        if (mData != null && mData.navigationNegativo != null) {
                            // The negative button handles the same two navigation targets as the
                            // positive one, checking id 2599 first.
                            if (mData.navigationNegativo.id == 2599) {
                                if (mAgendamentoActivity != null) {
                                    mAgendamentoActivity.onBackPressed(true);
                                }
                            } else if (mData != null && mData.navigationNegativo != null && mData.navigationNegativo.id == 2020 && mData.navigationNegativo.navId != null && mData.navigationNegativo.navId.equals("sucesso_agendamento_minhas_consultas")) {
                                if (mAgendamentoActivity != null) {
                                    StartActivityEB mStartActivityEB = new StartActivityEB(AgendamentoV2MinhasConsultasActivity.class, mAgendamentoActivity.mBeneficiario);
                                    EventBus.getDefault().post(mStartActivityEB);
                                    mAgendamentoActivity.backPressed(true);
                                }
                            }
                        }
                    }

                }
            });

            bottomSheetDialog.show(getChildFragmentManager(), "bottomSheetDuplaEscolha");
        }
    }

    /**
     * Shown when the estados request returns Result 1 with no data. The positive button returns
     * home the same way as the alert panel's button, and the negative one only closes the sheet.
     */
    private void openBottomSheetAgendasIndisponiveis() {

        BottomSheetDuplaEscolhaDialog mBottomSheetDialogFragment = BottomSheetDuplaEscolhaDialog.newInstance(
                getString(R.string.nao_existem_agendas_disponiveis),
                getString(R.string.no_momento_nao_temos_horarios_disponiveis_para_essa_especialidade_que_tal_tentar_novamente_mais_tarde_ou_falar_com_nossa_central_de_atendimento_estamos_aqui_para_ajudar),
                getString(R.string.voltar_a_home),
                getString(R.string.fechar),
                false,
                true
        );

        mBottomSheetDialogFragment.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int id) {
                VoltarHomeEB mVoltarHomeEB = new VoltarHomeEB(true);
                EventBus.getDefault().post(mVoltarHomeEB);
                mAgendamentoActivity.onBackPressed();
            }

            @Override
            public void respostaCancelar(int id) {
            }

        });
        mBottomSheetDialogFragment.show(getChildFragmentManager(), "bottomSheetDuplaEscolha");
    }

    /**
     * Shown when the stored flag for the agendamentoV3-filtros key is set, or when forced. The
     * steps highlight the especialidade, estado and doctor name fields in that order.
     */
    private void mostrarOverlay(boolean forcar) {
        if (mGlobals.isMostrarDicasAgendamentoV3("agendamentoV3-filtros") || forcar) {

            List<OverlayFragment.OverlayStep> steps = new ArrayList<>();
            steps.add(new OverlayFragment.OverlayStep(mEdtEspecialidade,
                    getString(R.string.selecione_especialidade_medica_deseja_agendar)));
            steps.add(new OverlayFragment.OverlayStep(mEdtEstado,
                    getString(R.string.selecione_estado_onde_sera_atendimento)));
            steps.add(new OverlayFragment.OverlayStep(mEdtNomeMedico,
                    getString(R.string.voce_pode_pesquisar_pelo_nome_seu_medico_confianca_esse_campo_opcional)));

            // Assigned before the transaction, so the dialog listeners are blocked from this point
            // until onOverlayEnd clears the field.
            mOverlayFragment = new OverlayFragment(steps);
            mOverlayFragment.setCaller(new OverlayFragment.iOverlayCaller() {
                @Override
                public void onOverlayEnd() {
                    mOverlayFragment = null;
                }
            });

            // Added to the activity's content root through the activity's fragment manager, so the
            // overlay covers the whole screen and not just this fragment's container.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, mOverlayFragment)
                    .commit();

            // The flag is cleared on forced runs too, so the tutorial never appears automatically
            // again after any showing.
            mGlobals.saveMostrarDicasAgendamentoV3("agendamentoV3-filtros", false);
        }
    }

    /**
     * Replays the tutorial on request, bypassing the stored flag through forcar.
     */
    @Override
    public void openTutorialOverlay() {
        mostrarOverlay(true);
    }
}
