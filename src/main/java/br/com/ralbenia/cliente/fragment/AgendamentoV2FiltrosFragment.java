/*
 * Runs the first step of a scheduling flow: the user picks an especialidade from a searchable
 * dialog, then an estado whose list is fetched for that especialidade, and may type a doctor's
 * name. Each field's current choice lives in its EditText tag, which getSelecionado reads back.
 * Every choice is also mirrored into public fields of AgendamentoV2NovaConsultaActivity, so it is
 * restored when the user comes back to this step. The next button is enabled only when both tags
 * are set. An especialidade carrying alertData swaps the search form for an information panel, and
 * openTutorialOverlay can replay the one-time guided overlay.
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

import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.entity.AgendamentoV2EspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2EstadoEntity;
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
 * Agendamento 2.0 - primeira etapa: especialidade, estado e nome do médico (opcional). As escolhas
 * ficam na tag de cada campo e são copiadas para a activity.
 */
public class AgendamentoV2FiltrosFragment extends AgendamentoV2AbsFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These are passed as the first argument of DialogSearch.newInstance, one for each of the two
     * dialogs.
     */
    private static final int TAG_ESPECIALIDADE = 1;
    private static final int TAG_ESTADO = 2;

    private ButtonCustom mBtnVoltarHome;
    private TextView mTvLigar;
    private TextView mTvTituloInfo;
    private TextView mTvDetalhesInfo;

    private EditTextCustom mEdtEspecialidade;
    private EditTextCustom mEdtEstado;
    private EditTextCustom mEdtNomeMedico;

    private LinearLayout mLlOutraEspecialidade;
    private ConstraintLayout mClBuscaPorMedico;

    private Globals mGlobals;
    private AgendamentoV2NovaConsultaActivity mAgendamentoActivity;
    /**
     * Filled from the service reply; while it is null or empty the especialidade dialog does not
     * open.
     */
    private List<GuiaMedicoEntity.Data> mListEspecialidades;
    /**
     * Reset to null when the especialidade changes, and a late reply for an older especialidade is
     * discarded, so an estado list fetched for an earlier choice is not offered.
     */
    private List<GuiaMedicoEntity.Data> mListEstados;
    /**
     * Non-null while the guided overlay is showing; both field click handlers ignore taps until
     * onOverlayEnd clears it.
     */
    private OverlayFragment mOverlayFragment;

    public AgendamentoV2FiltrosFragment() {
        // Required empty public constructor
    }

    public static AgendamentoV2FiltrosFragment newInstance(String param1, String param2) {
        AgendamentoV2FiltrosFragment fragment = new AgendamentoV2FiltrosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_agendamento_v2_filtros, container, false);
        // Both casts assume AgendamentoV2NovaConsultaActivity as the host and Globals as the
        // Application; init reads both, so they must be set before it runs.
        mAgendamentoActivity = (AgendamentoV2NovaConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        init(rootView);
        // Posted so the overlay is added after onCreateView has returned; it shows only if Globals
        // still has the hints pending for this screen.
        rootView.post(() -> mostrarOverlay(false));

        return rootView;
    }

    private void init(View rootView) {
        mEdtEspecialidade = rootView.findViewById(R.id.edt_especialidade);
        mEdtEspecialidade.setEnableDown(false);
        mEdtEspecialidade.setDown();

        // Restaura a escolha guardada na activity (volta para esta etapa)
        if (mAgendamentoActivity.mEspecialidade != null) {
            mEdtEspecialidade.setText(mAgendamentoActivity.mEspecialidade.nome);
            // getSelecionado and setEnableProximo read the tag, not the text, so the tag has to be
            // restored along with the text.
            mEdtEspecialidade.getEditText().setTag(mAgendamentoActivity.mEspecialidade);
        }

        View.OnClickListener clickEspecialidade = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while the overlay is up keeps a dialog from opening underneath it.
                if (mOverlayFragment == null) {
                    openDialogEspecialidade();
                }
            }
        };
        // The text area and the arrow both open the same dialog.
        mEdtEspecialidade.getEditText().setOnClickListener(clickEspecialidade);
        mEdtEspecialidade.getDown().setOnClickListener(clickEspecialidade);

        // Until the first reply arrives the list is null, so a tap on the field opens nothing.
        loadEspecialidade();

        mEdtEstado = rootView.findViewById(R.id.edt_estado);
        mEdtEstado.setEnableDown(false);
        mEdtEstado.setDown();

        if (mAgendamentoActivity.mEstado != null) {
            mEdtEstado.setText(mAgendamentoActivity.mEstado.nome);
            mEdtEstado.getEditText().setTag(mAgendamentoActivity.mEstado);
        }
        // A lista de estados depende da especialidade restaurada
        loadEstado();

        View.OnClickListener clickEstado = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOverlayFragment == null) {
                    openDialogEstado();
                }
            }
        };
        mEdtEstado.getEditText().setOnClickListener(clickEstado);
        mEdtEstado.getDown().setOnClickListener(clickEstado);

        mEdtNomeMedico = rootView.findViewById(R.id.edt_nome_medico);
        // TextUtils.isEmpty treats null and empty alike, so only a non-empty saved name is written
        // back.
        if (!TextUtils.isEmpty(mAgendamentoActivity.mNomeMedico)) {
            mEdtNomeMedico.setText(mAgendamentoActivity.mNomeMedico);
        }

        mEdtNomeMedico.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change copies the whole text to the activity, so it always holds the
                // current name, and clearing the field leaves an empty string rather than null.
                mAgendamentoActivity.mNomeMedico = s.toString();
            }
        });

        // The button starts disabled; setEnableProximo re-evaluates it from loadView and after
        // each dialog choice.
        mAgendamentoActivity.setProximoEnable(false);

        mClBuscaPorMedico = rootView.findViewById(R.id.cl_busca_por_medico);
        mLlOutraEspecialidade = rootView.findViewById(R.id.ll_outras_especialidade);
        mBtnVoltarHome = rootView.findViewById(R.id.btn_voltar_home);
        mTvLigar = rootView.findViewById(R.id.tv_ligar);
        mTvTituloInfo = rootView.findViewById(R.id.tv_titulo_info);
        mTvDetalhesInfo = rootView.findViewById(R.id.tv_detalhes_info);
    }

    /**
     * The progress bar stops first on every path. On Result 1 the list is rebuilt from the reply,
     * on 99 the login is refreshed and the load repeated, and any other value shows the server
     * Message.
     */
    private void loadEspecialidade() {
        mEdtEspecialidade.startProgressBar();

        mGlobals.mSyncService.getAgendamentoV2Especialidades(Globals.hashLogin, mAgendamentoActivity.mBeneficiario.carteira, new Callback<AgendamentoV2EspecialidadeEntity>() {
            @Override
            public void success(AgendamentoV2EspecialidadeEntity entity, Response response) {
                mEdtEspecialidade.stopProgressBar();
                if (entity.Result == 1) {
                    mListEspecialidades = entity.createGuiaMedico();
                } else if (entity.Result == 99) {
                    mAgendamentoActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadEspecialidade();
                        }
                    });
                } else {
                    new ShowWarningMessage(mAgendamentoActivity, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtEspecialidade.stopProgressBar();
                mGlobals.showMessageService(mAgendamentoActivity, error);
            }
        });
    }

    /**
     * Opens only once the list has loaded, and passes the current tag to the dialog as the
     * selected item.
     */
    private void openDialogEspecialidade() {
        if (mListEspecialidades != null && mListEspecialidades.size() > 0) {
            DialogSearch d = DialogSearch.newInstance(TAG_ESPECIALIDADE, getString(R.string.especialidade_medica),
                    getString(R.string.escolha_a_especialidade_desejada_para_agendamento), null,
                    getSelecionado(mEdtEspecialidade), mListEspecialidades);

            d.setmCaller(new DialogSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data especialidade) {
                    // Read before the tag is overwritten, so it still holds the previous choice
                    // for the comparison below.
                    GuiaMedicoEntity.Data especialidadeAtual = getSelecionado(mEdtEspecialidade);

                    mEdtEspecialidade.setText(especialidade.nome);
                    mEdtEspecialidade.getEditText().setTag(especialidade);
                    mAgendamentoActivity.mEspecialidade = especialidade;

                    // Outra especialidade invalida o estado escolhido
                    if (especialidadeAtual == null || !especialidadeAtual.id.equals(especialidade.id)) {
                        // For example, picking the same id again keeps the estado and its list,
                        // while a different id, or a first-ever choice, clears the text, tag,
                        // activity field and list.
                        mEdtEstado.setText("");
                        mEdtEstado.getEditText().setTag(null);
                        mAgendamentoActivity.mEstado = null;
                        mListEstados = null;
                    }

                    // Items in mListEspecialidades are expected to carry their
                    // AgendamentoV2EspecialidadeEntity.Data in object; a null object takes the
                    // plain path below.
                    AgendamentoV2EspecialidadeEntity.Data data = (AgendamentoV2EspecialidadeEntity.Data) especialidade.object;
                    // With alertData no estado list is loaded, since the form is hidden behind the
                    // panel; without it, openAlertData(null) brings the form back before the
                    // estados load.
                    if (data != null && data.alertData != null) {
                        openAlertData(data);
                    } else {
                        openAlertData(null);
                        loadEstado();
                    }

                    // Runs after any reset above, so a changed especialidade leaves the button
                    // disabled until an estado is picked again.
                    setEnableProximo();
                }

                @Override
                public void onClickOpFixa(String escolha) {

                }
            });

            d.showDialog(getFragmentManager(), "DialogSearch");
        }
    }

    private void loadEstado() {
        // Captured now so the reply can be checked against the especialidade that is current when
        // it arrives.
        final GuiaMedicoEntity.Data especialidade = getSelecionado(mEdtEspecialidade);

        // With no especialidade chosen, nothing is requested and mListEstados stays as it was.
        if (especialidade != null) {
            mEdtEstado.startProgressBar();

            mGlobals.mSyncService.getAgendamentoV2Estados(Globals.hashLogin, mAgendamentoActivity.mBeneficiario.carteira, especialidade.id, new Callback<AgendamentoV2EstadoEntity>() {
                @Override
                public void success(AgendamentoV2EstadoEntity entity, Response response) {
                    // This is a reference comparison: if another especialidade was picked while
                    // this request was running, the stale reply is dropped without touching the
                    // list or the progress bar.
                    if (getSelecionado(mEdtEspecialidade) != especialidade) {
                        return;
                    }
                    mEdtEstado.stopProgressBar();

                    if (entity.Result == 1) {
                        // An empty reply leaves mListEstados as it was and shows the no-agenda
                        // warning.
                        if (entity.Data != null && entity.Data.size() > 0) {
                            mListEstados = entity.createGuiaMedico();
                        } else {
                            new ShowWarningMessage(mAgendamentoActivity, getString(R.string.nao_existem_agendas_disponiveis),
                                    getString(R.string.no_momento_nao_temos_horarios_disponiveis_para_essa_especialidade));
                        }
                    } else if (entity.Result == 99) {
                        // The retry reads the especialidade tag again, so it follows any change
                        // made while the login was being refreshed.
                        mAgendamentoActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadEstado();
                            }
                        });
                    } else {
                        new ShowWarningMessage(mAgendamentoActivity, entity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Errors are shown whatever the current especialidade is.
                    mEdtEstado.stopProgressBar();
                    mGlobals.showMessageService(mAgendamentoActivity, error);
                }
            });
        }
    }

    /**
     * Opens only after an estado list has loaded for the current especialidade; picking an estado
     * reloads nothing.
     */
    private void openDialogEstado() {
        if (mListEstados != null && mListEstados.size() > 0) {
            DialogSearch d = DialogSearch.newInstance(TAG_ESTADO, getString(R.string.selecione_estado),
                    getString(R.string.indique_estado_para_busca_de_profissionais), null,
                    getSelecionado(mEdtEstado), mListEstados);

            d.setmCaller(new DialogSearch.IDialogSearchCaller() {
                @Override
                public void onClick(GuiaMedicoEntity.Data estado) {
                    mEdtEstado.setText(estado.nome);
                    mEdtEstado.getEditText().setTag(estado);
                    mAgendamentoActivity.mEstado = estado;

                    setEnableProximo();
                }

                @Override
                public void onClickOpFixa(String escolha) {

                }
            });

            d.showDialog(getFragmentManager(), "DialogSearch");
        }
    }

    /**
     * Returns whatever the EditText tag holds, cast to GuiaMedicoEntity.Data, so a field that was
     * never chosen or was cleared yields null.
     */
    private GuiaMedicoEntity.Data getSelecionado(EditTextCustom edt) {
        return edt != null ? (GuiaMedicoEntity.Data) edt.getEditText().getTag() : null;
    }

    private void setEnableProximo() {
        // Both tags must be set; for example, an especialidade that is set while the estado was
        // cleared by a change gives false.
        mAgendamentoActivity.setProximoEnable(getSelecionado(mEdtEspecialidade) != null && getSelecionado(mEdtEstado) != null);
    }

    /**
     * Com alertData a busca dá lugar ao painel de informação; sem ele, volta o formulário normal.
     */
    private void openAlertData(final AgendamentoV2EspecialidadeEntity.Data data) {
        if (data != null && data.alertData != null) {
            mClBuscaPorMedico.setVisibility(View.GONE);
            // The next button is hidden rather than just disabled while the panel shows.
            mAgendamentoActivity.setProximoVisibility(View.GONE);
            mLlOutraEspecialidade.setVisibility(View.VISIBLE);

            mTvTituloInfo.setText(data.alertData.title);
            mTvDetalhesInfo.setText(data.alertData.message);

            // Listeners are replaced on each call, so they always act on the alert passed in most
            // recently.
            mBtnVoltarHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new VoltarHomeEB(true));
                    mAgendamentoActivity.onBackPressed();
                }
            });

            mTvLigar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and navId come from the alert's navigationOption; the remaining
                    // arguments are fixed values.
                    NavigationDrawerFragment.onClickNavigation(data.alertData.navigationOption.id, mGlobals, mAgendamentoActivity, "", data.alertData.navigationOption.navId, 1, -1);
                }
            });
        } else {
            // The form and the next button come back; whether the button is enabled is left to
            // setEnableProximo.
            mClBuscaPorMedico.setVisibility(View.VISIBLE);
            mAgendamentoActivity.setProximoVisibility(View.VISIBLE);
            mLlOutraEspecialidade.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates the next button from the current tags and makes the activity menu visible.
     */
    @Override
    public void loadView(boolean avancou) {
        setEnableProximo();
        mAgendamentoActivity.setMenuVisible(true);
    }

    /**
     * Shows when Globals still flags hints for the key agendamentoV2-filtros, or when forced; the
     * flag is then saved as false, so the automatic showing happens once.
     */
    private void mostrarOverlay(boolean forcar) {
        if (mGlobals.isMostrarDicasAgendamentoV3("agendamentoV2-filtros") || forcar) {
            List<OverlayFragment.OverlayStep> steps = new ArrayList<>();
            steps.add(new OverlayFragment.OverlayStep(mEdtEspecialidade, getString(R.string.selecione_especialidade_medica_deseja_agendar)));
            steps.add(new OverlayFragment.OverlayStep(mEdtEstado, getString(R.string.selecione_estado_onde_sera_atendimento)));
            steps.add(new OverlayFragment.OverlayStep(mEdtNomeMedico, getString(R.string.voce_pode_pesquisar_pelo_nome_seu_medico_confianca_esse_campo_opcional)));

            // Steps follow list order: especialidade, then estado, then the doctor name field.
            mOverlayFragment = new OverlayFragment(steps);
            mOverlayFragment.setCaller(new OverlayFragment.iOverlayCaller() {
                @Override
                public void onOverlayEnd() {
                    // Clearing the field lets the especialidade and estado click handlers respond
                    // again.
                    mOverlayFragment = null;
                }
            });

            // Added over android.R.id.content, so it covers the whole activity content and not
            // just this fragment's view.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, mOverlayFragment)
                    .commit();

            mGlobals.saveMostrarDicasAgendamentoV3("agendamentoV2-filtros", false);
        }
    }

    @Override
    public void openTutorialOverlay() {
        // Forcing skips the saved flag, so the tutorial can be replayed whenever it is asked for.
        mostrarOverlay(true);
    }
}
