/*
 * Builds the search form for a medical provider guide. The form has a name field with voice input,
 * an urgency switch and seven list filters (estado, cidade, bairro, plano, rede, especialidade,
 * recursos), and each filter view keeps its chosen GuiaMedicoEntity.Data as a view tag. Every list
 * comes from mSyncService.getGuiaMedico, called with the filter's TAG_ constant and a parent id;
 * the callbacks auto-select a value through the inicializa methods and refresh an open
 * DialogSearch of the same tag. Picking a value in the dialog clears the dependent filters, which
 * stash their old selection and reload so it can be chosen again. Device location from
 * LocalizacaoEnderecoViewModel seeds estado and cidade, and onClickBuscar adds the coordinates to
 * the GuiaConsultaRequestEntity it passes to GuiaConsultaActivity.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.GuiaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.helper.MyLocationBusiness;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment capaz de pesquisar um médico
 */
public class GuiaMedicoFragment extends FragmentGuiaMedico {

    /**
     * Filter identifiers with three uses: they are sent as the list type in every getGuiaMedico
     * call, passed to DialogSearch as its opcao so load callbacks know which open dialog to
     * refresh, and mapped to layout ids by getIDPorFuncionalidade.
     */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_BAIRRO = 3;
    public static final int TAG_PLANOS = 4;
    public static final int TAG_REDE = 5;
    public static final int TAG_ESPECIALIDADES = 6;
    public static final int TAG_RECURSOS = 7;

    /**
     * Request code that links the startActivityForResult call in promptSpeechInput to its branch
     * in onActivityResult; onActivityResult ignores results with any other code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    // VARIÁVEIS-INSTÂNCIA ====================================================

    private DialogSearch mDialogSearch;
    /**
     * Chooses the search mode in onClickBuscar: true sends SIMPLE, false sends ADVANCED.
     */
    private boolean mGuiaRapido;
    /**
     * Listener told about view creation, dialog picks and the empty-estado error. onAttach sets it
     * from the host context when that context implements IGuiaMedicoFragment, setGuiaMedicoCaller
     * can replace it, and every call site checks it for null first.
     */
    private IGuiaMedicoFragment mCaller;
    /**
     * Host activity, cast in onCreateView; ShowWarningMessage and showMessageService receive it,
     * so a host that is not a ProgressAppCompatActivity fails with ClassCastException at that
     * cast.
     */
    private ProgressAppCompatActivity mActivity;
    private FiltrosDialogFragment mFiltrosFragment;
    /**
     * When true, the form shows only estado and cidade, and a cidade text click with no estado
     * goes to onClickErro instead of the dialog; it takes precedence over mEspecialidade when both
     * are set.
     */
    private boolean mLocalizacao;
    /**
     * When true and mLocalizacao is false, the form shows only the especialidade filter.
     */
    private boolean mEspecialidade;
    /**
     * Earlier request read from the guiaRequest argument; init uses only its SEARCH filter, to
     * refill the name field. Neither newInstance overload puts this argument, so it stays null
     * unless the caller adds it to the arguments bundle itself.
     */
    public GuiaConsultaRequestEntity mGuiaRequest;

    /**
     * Tela de pesquisar local simplificada
     */
    public static GuiaMedicoFragment newInstance(boolean guiaRapido) {
        // Builds the full form: localizacao and especialidade are not put in the bundle, so
        // getBoolean reads them as false in onCreateView.
        GuiaMedicoFragment fragment = new GuiaMedicoFragment();
        Bundle args = new Bundle();
        args.putBoolean("guiaRapido", guiaRapido);
        args.putBoolean("solicitacaoAutorizacao", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tela de pesquisar local simplificada
     */
    public static GuiaMedicoFragment newInstance(boolean guiaRapido, boolean somenteLocalizacao, boolean somenteEspecialidade) {
        // Builds a reduced form; if both flags are true, init and setVisibilidade apply the
        // localizacao layout.
        GuiaMedicoFragment fragment = new GuiaMedicoFragment();
        Bundle args = new Bundle();
        args.putBoolean("guiaRapido", guiaRapido);
        args.putBoolean("localizacao", somenteLocalizacao);
        args.putBoolean("especialidade", somenteEspecialidade);
        fragment.setArguments(args);
        return fragment;
    }

    // MÉTODOS SOBREESCRITOS ==================================================

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the steps below matters: the view must exist before init looks up the
        // fields, and mGlobals must be set before init reads the placeholder and the login state
        // and starts the service calls.
        final View view = inflater.inflate(R.layout.fragment_guia_medico, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        mActivity = (ProgressAppCompatActivity) getActivity();

        // Location observers and the permission request start before the arguments are read; the
        // address and coordinates arrive asynchronously and are read only later, when the estados
        // and cidades lists come back and when a search is built.
        initLocalizacao();

        Bundle args = getArguments();
        if (args != null) {
            mGuiaRequest = (GuiaConsultaRequestEntity) args.getSerializable("guiaRequest");
            mGuiaRapido = args.getBoolean("guiaRapido");
            mLocalizacao = args.getBoolean("localizacao");
            mEspecialidade = args.getBoolean("especialidade");
        }

        // init reads mGuiaRequest, mLocalizacao and mEspecialidade, so it must come after the
        // argument reads above.
        init(view);

        // The caller is notified only after init, so it can already use setEstadoLabel and the
        // other setters on fields that exist.
        if (mCaller != null) {
            mCaller.onCreatedView();
        }

        return view;
    }

    /**
     * A context that does not implement the interface sets mCaller to null, so a caller set
     * earlier through setGuiaMedicoCaller is dropped when the fragment is attached again.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IGuiaMedicoFragment) {
            mCaller = (IGuiaMedicoFragment) context;
        } else {
            mCaller = null;
        }
    }

    // MÉTODOS PRIVADOS =======================================================

    /**
     * Inicailiza atriubutos da view
     *
     * @param view view
     */
    private void init(View view) {

        // The name field's trailing icon is the microphone: tapping it starts voice input, and the
        // keyboard's search action runs the same search as the button.
        mEdtNomeMedico = view.findViewById(R.id.edt_nome_medico);
        mEdtNomeMedico.setImageDown(R.mipmap.ic_microfone);
        mEdtNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdtNomeMedico.setHint(mGlobals.getPlaceholderGuiaMedico());
        mEdtNomeMedico.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });

        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        mEdtNomeMedico.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        // caso exista uma request
        if (mGuiaRequest != null && mGuiaRequest.getFilter("SEARCH") != null) {
            // Only the SEARCH filter, which onClickBuscar adds whenever a name was typed, restores
            // the name.
            mEdtNomeMedico.setText(mGuiaRequest.getFilter("SEARCH"));
        }

        // Login state decides two things below: whether tapping the plano filter opens a dialog,
        // and whether the planos list is loaded at start.
        boolean isLogin = Globals.validaLogin(mGlobals);

        // view switch

        mChkUrgencia = view.findViewById(R.id.urgencia_emergencia);
        // Each filter view is found by the id that getIDPorFuncionalidade gives for its tag, and
        // createEditFiltro attaches its click handlers. Plano is the only filter whose pesquisa
        // flag varies: it is false for a logged-in user, so that list cannot be opened by tapping.
        mEdtEstado = createEditFiltro(TAG_ESTADOS, true, getString(R.string.selecione_estado), view);
        mEdtCidade = createEditFiltro(TAG_CIDADES, true, getString(R.string.selecione_cidade), view);
        mEdtBairro = createEditFiltro(TAG_BAIRRO, true, getString(R.string.selecione_bairro), view);
        mEdtPlano = createEditFiltro(TAG_PLANOS, !isLogin, getString(R.string.selecione_plano), view);
        mEdtEspecialidade = createEditFiltro(TAG_ESPECIALIDADES, true, getString(R.string.selecione_especialidade), view);
        mEdtRecursos = createEditFiltro(TAG_RECURSOS, true, getString(R.string.selecione_tipo_recurso), view);

        // rede referenciada
        mEdtRede = createEditFiltro(TAG_REDE, true, getString(R.string.selecione_rede_referenciada), view);
        // The rede filter is made visible here; either reduced layout below hides it again.
        mEdtRede.setVisibility(View.VISIBLE);

        // button
        mBtnBuscar = view.findViewById(R.id.button_buscar);
        // Usually false at this point, because the filters are still empty while their lists load.
        mBtnBuscar.setEnabled(getEnableButton());
        mBtnBuscar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickBuscar();
            }
        });

        // Same visibility rules as setVisibilidade, applied to the views just found. With both
        // flags false, every field keeps the visibility from the layout, plus the rede line above.
        if (mLocalizacao) {
            mEdtNomeMedico.setVisibility(View.GONE);
            mChkUrgencia.setVisibility(View.GONE);
            mEdtBairro.setVisibility(View.GONE);
            mEdtPlano.setVisibility(View.GONE);
            mEdtRede.setVisibility(View.GONE);
            mEdtRecursos.setVisibility(View.GONE);
            mBtnBuscar.setVisibility(View.GONE);
            mEdtEspecialidade.setVisibility(View.GONE);
            mEdtEstado.setVisibility(View.VISIBLE);
            mEdtCidade.setVisibility(View.VISIBLE);
        } else if (mEspecialidade) {
            mEdtNomeMedico.setVisibility(View.GONE);
            mChkUrgencia.setVisibility(View.GONE);
            mEdtBairro.setVisibility(View.GONE);
            mEdtPlano.setVisibility(View.GONE);
            mEdtRede.setVisibility(View.GONE);
            mEdtRecursos.setVisibility(View.GONE);
            mBtnBuscar.setVisibility(View.GONE);
            mEdtEstado.setVisibility(View.GONE);
            mEdtCidade.setVisibility(View.GONE);
            mEdtEspecialidade.setVisibility(View.VISIBLE);
        }

        // valida se usuário está autenticado
        if (isLogin) {
            // loadPlano and loadEstado run in parallel. loadEstado reads the plano tag
            // immediately, so at start it usually sends an empty plano id rather than waiting for
            // the plano response.
            loadPlano();
        }

        // consulta inicial para o estado selecionado baseado na última consulta ou localização
        loadEstado();
    }

    /**
     * Cria link de editview dentro do editview dos filtros
     *
     * @param tag      tag que define o tipo de dialog
     * @param pesquisa se view tem pesquisa
     * @param titulo   titulo
     * @param view     view raiz
     */
    public EditTextCustom createEditFiltro(final int tag, final boolean pesquisa, final String titulo, final View view) {
        // The click handlers find the view again by the same id, which returns this same
        // mEditView. setEnableDown(false) is applied in both branches; in the pesquisa branch the
        // down view still gets a listener, and that listener skips the empty-estado check, so only
        // the text click reports onClickErro in localizacao mode.
        EditTextCustom mEditView = view.findViewById(getIDPorFuncionalidade(tag));
        if (pesquisa) {
            mEditView.setDown();
            mEditView.setEnableDown(false);
            mEditView.setClickable(true);
            mEditView.getEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In localizacao mode the cidade list is not opened before an estado is
                    // chosen, since loadCidade sends no request without a selected estado. The
                    // caller is told the tag instead, and nothing happens when there is no caller.
                    if (mLocalizacao && tag == TAG_CIDADES && TextUtils.isEmpty(mEdtEstado.getText())) {

                        if (mCaller != null) {
                            mCaller.onClickErro(tag);
                        }
                    } else {
                        openFiltrosDialogFragment(tag, (EditTextCustom) view.findViewById(getIDPorFuncionalidade(tag)), titulo);
                    }
                }
            });

            mEditView.getDown().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFiltrosDialogFragment(tag, (EditTextCustom) view.findViewById(getIDPorFuncionalidade(tag)), titulo);
                }
            });
        } else {
            // Without pesquisa no click listeners are set, so the field shows only what loadPlano
            // and inicializaPlano put in it.
            mEditView.setEnableDown(false);
        }

        return mEditView;
    }

    /**
     * @param tag    tipo do filtro
     * @param edt    campo que recebe o valor escolhido
     * @param titulo titulo
     */
    public void openFiltrosDialogFragment(final int tag, final EditTextCustom edt, final String titulo) {
        // The dialog starts with the list from getList, which is always empty, and is filled
        // asynchronously: loadView below starts the request for this tag, and its success callback
        // calls setData while mDialogSearch is still a dialog with the same opcao.
        mDialogSearch = DialogSearch.newInstance(tag, titulo, getList(tag));

        mDialogSearch.setmCaller(new DialogSearch.IDialogSearchCaller() {

            @Override
            public void onClick(GuiaMedicoEntity.Data dado) {
                // A null pick clears both the text and the selection tag, so the filter counts as
                // empty for getEnableButton and for onClickBuscar.
                edt.setText(dado != null ? dado.nome : "");
                edt.setTag(R.id.tag_search_filtro, dado);
                edt.setError(null);
                // Dependent filters are cleared after this field is updated, because their reloads
                // read this field's new tag as the parent id: estado for cidade, cidade for
                // bairro, plano for estado, especialidade and rede.
                clearView(tag);

                // atualiza estado do botão buscar
                mBtnBuscar.setEnabled(getEnableButton());

                // limpa memória
                mDialogSearch = null;

                // The caller receives an empty request string on every pick.
                if (mCaller != null) {
                    mCaller.onClick(dado, "", tag);
                }
            }

            @Override
            public void onClickOpFixa(String operacao) {

            }
        });

        // Each time a dialog opens, its list is requested again from the service, even if it was
        // loaded before.
        mDialogSearch.showDialog(getFragmentManager(), "DialogSearch");
        loadView(tag);
    }

    /**
     * Retorna lista do iten
     *
     * @param tag id do objeto
     * @return lista de {@link GuiaMedicoEntity.Data}
     */
    private List<GuiaMedicoEntity.Data> getList(int tag) {
        // Every branch returns a new empty list, so the dialog's content always comes from the
        // setData call in the matching load callback.
        switch (tag) {
            case TAG_PLANOS:
                return new ArrayList<>();
            case TAG_ESTADOS:
                return new ArrayList<>();
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Limpa os valores dos componentes filhos
     *
     * @param tag tag
     */
    private void clearView(int tag) {
        // Only plano, estado and cidade have dependents; a pick in any other filter clears
        // nothing. Example: a new plano clears estado, cidade, bairro, especialidade and rede.
        // Estado, especialidade and rede reload with the new plano id, each only if it had a
        // selection. loadCidade and loadBairro send nothing, because estado and cidade were just
        // cleared. The estado response then restores the stashed estado and chains into cidade and
        // bairro.
        switch (tag) {
            case TAG_PLANOS:

                // estado
                clearFiltro(TAG_ESTADOS, mEdtEstado);

                // cidade
                clearFiltro(TAG_CIDADES, mEdtCidade);

                // bairro
                clearFiltro(TAG_BAIRRO, mEdtBairro);

                // especialidade
                clearFiltro(TAG_ESPECIALIDADES, mEdtEspecialidade);

                // rede referenciada
                clearFiltro(TAG_REDE, mEdtRede);

                break;
            case TAG_ESTADOS:

                // cidade
                clearFiltro(TAG_CIDADES, mEdtCidade);

                // bairro
                clearFiltro(TAG_BAIRRO, mEdtBairro);

                break;
            case TAG_CIDADES:

                // bairro
                clearFiltro(TAG_BAIRRO, mEdtBairro);
                break;
        }
    }

    /**
     * Recarrega a view dependendo da ação
     *
     * @param tag tag
     */
    private void loadView(int tag) {
        // Dispatches a tag to its loader; both opening a dialog and clearFiltro use it. Tags
        // outside 1 to 7 load nothing.
        switch (tag) {
            case TAG_PLANOS:
                loadPlano();
                break;
            case TAG_ESTADOS:
                loadEstado();
                break;
            case TAG_CIDADES:
                loadCidade();
                break;
            case TAG_BAIRRO:
                loadBairro();
                break;
            case TAG_ESPECIALIDADES:
                loadEspecialidade();
                break;
            case TAG_REDE:
                loadRedeReferenciada();
                break;
            case TAG_RECURSOS:
                loadRecursos();
                break;
        }
    }

    /**
     * Remove dados do filtro
     *
     * @param tag  const
     * @param view view filtro
     */
    private void clearFiltro(int tag, EditTextCustom view) {

        // The previous selection moves to tag_old_search_filtro, which the inicializa methods read
        // to reselect the same id if the reloaded list still contains it. A filter with no
        // selection is only blanked and not reloaded, so any earlier stash stays in place.
        if (view != null) {
            GuiaMedicoEntity.Data dado = (GuiaMedicoEntity.Data) view.getTag(R.id.tag_search_filtro);

            // limpa filtro
            view.setText("");
            view.setTag(R.id.tag_search_filtro, null);

            // salva antigo filtro
            if (dado != null) {
                view.setTag(R.id.tag_old_search_filtro, dado);
                loadView(tag);
            }
        }
    }


    /**
     * Retorna se botão deve ser habilitado
     *
     * @return true caso as condicoes sejam atendidas
     */
    private boolean getEnableButton() {
        // Requires text in estado, plano and especialidade; it is evaluated in init and after each
        // dialog pick. The keyboard search action calls onClickBuscar without this check, and
        // onClickBuscar itself requires only a selected estado.
        return !TextUtils.isEmpty(mEdtEstado.getText())
                && !TextUtils.isEmpty(mEdtPlano.getText())
                && !TextUtils.isEmpty(mEdtEspecialidade.getText());
    }

    // MÉTODOS PRIVADOS - METODOS QUE CONSULTAM SERVIÇOS ======================

    private void loadPlano() {
        // Planos need no parent id. Any Result other than 1 counts as unsuccessful, and here the
        // warning for it is shown only while the fragment is added. On success with data,
        // inicializaPlano may select a plano and an open planos dialog is refreshed.
        mEdtPlano.startProgressBar();

        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                TAG_PLANOS, "", new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity data, Response response) {
                        if (data.Result == 1) {

                            mEdtPlano.stopProgressBar();

                            if (data.Data != null) {
                                inicializaPlano(data.Data);

                                // The dialog is refreshed only when it was opened for this same
                                // tag; a dialog opened for another filter keeps its own list.
                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_PLANOS) {
                                    mDialogSearch.setData(data.Data);
                                }
                            }

                        } else {
                            mEdtPlano.stopProgressBar();
                            if (isAdded() && getActivity() != null) {
                                new ShowWarningMessage(mActivity, getString(R.string.http_error));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure callbacks stop the progress bar and show the message only while
                        // the fragment is added and has an activity; otherwise the response is
                        // dropped.
                        if (isAdded() && getActivity() != null) {
                            mEdtPlano.stopProgressBar();

                            mGlobals.showMessageService(mActivity, error);
                        }
                    }
                });
    }

    /**
     * Estados are filtered by the selected plano id, or by an empty string when no plano is
     * chosen. inicializaEstado is called even when Data is null and checks for that itself; a
     * successful selection by stash or location there chains into loadCidade.
     */
    private void loadEstado() {
        final GuiaMedicoEntity.Data mPlano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtEstado.startProgressBar();

        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                TAG_ESTADOS, mPlano != null ? mPlano.id : "", new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity data, Response response) {
                        if (data.Result == 1) {

                            mEdtEstado.stopProgressBar();

                            inicializaEstado(data.Data);

                            if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_ESTADOS) {
                                mDialogSearch.setData(data.Data);
                            }

                        } else {
                            mEdtEstado.stopProgressBar();
                            new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded() && getActivity() != null) {
                            mEdtEstado.stopProgressBar();

                            mGlobals.showMessageService(mActivity, error);
                        }
                    }
                });
    }


    /**
     * Especialidades are filtered by plano id in the same way as estados; on success
     * inicializaCampo restores a stashed especialidade or picks the only one offered.
     */
    private void loadEspecialidade() {
        final GuiaMedicoEntity.Data mPlano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtEspecialidade.startProgressBar();

        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                TAG_ESPECIALIDADES, mPlano != null ? mPlano.id : "", new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity data, Response response) {
                        if (data.Result == 1) {

                            mEdtEspecialidade.stopProgressBar();

                            if (data.Data != null) {

                                inicializaCampo(mEdtEspecialidade, data.Data);

                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_ESPECIALIDADES) {
                                    mDialogSearch.setData(data.Data);
                                }
                            }

                        } else {
                            mEdtEspecialidade.stopProgressBar();
                            new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded() && getActivity() != null) {
                            mEdtEspecialidade.stopProgressBar();
                            mGlobals.showMessageService(mActivity, error);
                        }
                    }
                });
    }

    /**
     * Cidades need a selected estado; without one no request is sent and no progress bar starts.
     * The estado id is sent as the parent id, and inicializaCidade may chain into loadBairro.
     */
    private void loadCidade() {
        if (mEdtEstado.getTag(R.id.tag_search_filtro) != null) {
            final GuiaMedicoEntity.Data mEstado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
            if (mEstado != null) {
                mEdtCidade.startProgressBar();

                mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                        TAG_CIDADES, mEstado.id, new Callback<GuiaMedicoEntity>() {
                            @Override
                            public void success(GuiaMedicoEntity data, Response response) {
                                if (data.Result == 1) {

                                    mEdtCidade.stopProgressBar();

                                    if (data.Data != null) {
                                        inicializaCidade(data.Data);

                                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_CIDADES) {
                                            mDialogSearch.setData(data.Data);
                                        }
                                    }

                                } else {
                                    mEdtCidade.stopProgressBar();
                                    new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (isAdded() && getActivity() != null) {
                                    mEdtCidade.stopProgressBar();
                                    mGlobals.showMessageService(mActivity, error);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Bairros need a selected cidade, whose id is sent; with no cidade nothing happens, so after a
     * plano or estado pick the bairro reload comes through the estado and cidade chain.
     */
    private void loadBairro() {
        if (mEdtCidade.getTag(R.id.tag_search_filtro) != null) {
            final GuiaMedicoEntity.Data mCidade = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (mCidade != null) {
                mEdtBairro.startProgressBar();

                mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                        TAG_BAIRRO, mCidade.id, new Callback<GuiaMedicoEntity>() {
                            @Override
                            public void success(GuiaMedicoEntity data, Response response) {
                                if (data.Result == 1) {

                                    mEdtBairro.stopProgressBar();

                                    if (data.Data != null) {
                                        inicializaBairro(data.Data);

                                        if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_BAIRRO) {
                                            mDialogSearch.setData(data.Data);
                                        }
                                    }

                                } else {
                                    mEdtBairro.stopProgressBar();
                                    new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (isAdded() && getActivity() != null) {
                                    mEdtBairro.stopProgressBar();
                                    mGlobals.showMessageService(mActivity, error);
                                }
                            }
                        });
            }
        }
    }


    /**
     * The rede list is filtered by plano id like especialidades and filled through
     * inicializaCampo.
     */
    private void loadRedeReferenciada() {
        final GuiaMedicoEntity.Data mPlano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
        mEdtRede.startProgressBar();

        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                TAG_REDE, mPlano != null ? mPlano.id : "", new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity data, Response response) {
                        if (data.Result == 1) {

                            mEdtRede.stopProgressBar();

                            if (data.Data != null) {

                                inicializaCampo(mEdtRede, data.Data);

                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_REDE) {
                                    mDialogSearch.setData(data.Data);
                                }
                            }

                        } else {
                            mEdtRede.stopProgressBar();
                            new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded() && getActivity() != null) {
                            mEdtRede.stopProgressBar();
                            mGlobals.showMessageService(mActivity, error);
                        }
                    }
                });
    }

    /**
     * Tipos de recurso ignore every other filter and always send an empty parent id.
     */
    private void loadRecursos() {
        mEdtRecursos.startProgressBar();

        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin,
                TAG_RECURSOS, "", new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity data, Response response) {
                        if (data.Result == 1) {

                            mEdtRecursos.stopProgressBar();

                            if (data.Data != null) {

                                inicializaCampo(mEdtRecursos, data.Data);

                                if (mDialogSearch != null && mDialogSearch.getOpcao() == TAG_RECURSOS) {
                                    mDialogSearch.setData(data.Data);
                                }
                            }

                        } else {
                            mEdtRecursos.stopProgressBar();
                            new ShowWarningMessage(mActivity, mActivity.getString(R.string.http_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded() && getActivity() != null) {
                            mEdtRecursos.stopProgressBar();
                            mGlobals.showMessageService(mActivity, error);
                        }
                    }
                });
    }

    /**
     * Escolhe valores setados ou não iniciliza plano
     */
    private void inicializaPlano(List<GuiaMedicoEntity.Data> lista) {
        // A single plano is selected outright. With several, the stashed plano id is looked up
        // ignoring case; with no stash, the entries are compared against an empty id. Unlike
        // inicializaEstado, this method does not check the current selection first.
        if (lista != null) {
            if (lista.size() == 1) {
                setCampoSelecionado(mEdtPlano, lista.get(0));
            } else {

                GuiaMedicoEntity.Data mAntigoPlano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_old_search_filtro);
                String plano = mAntigoPlano != null ? mAntigoPlano.id : "";

                for (GuiaMedicoEntity.Data dado : lista) {
                    if (Validacao.isEqualsIgnoreCase(dado.id, plano)) {
                        setCampoSelecionado(mEdtPlano, dado);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Escolhe valores setados ou não iniciliza estado
     */
    private void inicializaEstado(ArrayList<GuiaMedicoEntity.Data> lista) {

        // caso lista de estados existe
        if (lista != null) {
            // valida se possui um dado escolhido
            GuiaMedicoEntity.Data mEstado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
            // An existing selection is kept. Otherwise the choice order is: the only entry, then
            // the stashed estado id, then the UF code of the device address. Example: with no
            // stash and an address whose admin area getUfSigla maps to an id in the list, that
            // estado is selected and loadCidade runs. The single-entry case does not call
            // loadCidade.
            if (mEstado == null) {

                // se possuir apenas um previne selecionado
                if (lista.size() == 1) {
                    mEstado = lista.get(0);
                    setCampoSelecionado(mEdtEstado, mEstado);
                } else {
                    String estado = "";

                    GuiaMedicoEntity.Data mAntigoDado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_old_search_filtro);

                    // usa o estado anterior ou, na falta dele, o da localização atual
                    if (mAntigoDado != null) {
                        estado = mAntigoDado.id;
                    } else if (mEndereco != null) {
                        estado = MyLocationBusiness.getUfSigla(mEndereco.getAdminArea());
                    }

                    if (!TextUtils.isEmpty(estado)) {
                        for (GuiaMedicoEntity.Data dado : lista) {
                            // Exact, case-sensitive id comparison, while the other inicializa
                            // methods compare ignoring case.
                            if (dado.id.equals(estado)) {
                                mEstado = dado;
                                setCampoSelecionado(mEdtEstado, mEstado);
                                loadCidade();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Escolhe valores setados ou não iniciliza cidade
     */
    private void inicializaCidade(List<GuiaMedicoEntity.Data> lista) {
        // With a stashed cidade id, only that id is tried, ignoring case. Without a stash, a
        // single entry is selected, and otherwise the list is matched by nome against the locality
        // of the device address. Only a match by stash or by locality chains into loadBairro.
        if (lista != null) {
            GuiaMedicoEntity.Data mCidade = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (mCidade == null) {

                GuiaMedicoEntity.Data mAntigoDado = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_old_search_filtro);

                String cidade = mAntigoDado != null ? mAntigoDado.id : "";

                if (TextUtils.isEmpty(cidade)) {

                    if (lista.size() == 1) {
                        setCampoSelecionado(mEdtCidade, lista.get(0));
                    } else {

                        // recupera a cidade do local atual
                        cidade = mEndereco != null ? mEndereco.getLocality() : "";

                        // If no address has arrived yet, each nome is compared with an empty
                        // string instead of a locality.
                        for (GuiaMedicoEntity.Data dado : lista) {
                            if (Validacao.isEqualsIgnoreCase(dado.nome, cidade)) {
                                setCampoSelecionado(mEdtCidade, dado);
                                loadBairro();
                                break;
                            }
                        }
                    }
                } else {
                    for (GuiaMedicoEntity.Data dado : lista) {
                        if (dado.id.equalsIgnoreCase(cidade)) {
                            setCampoSelecionado(mEdtCidade, dado);
                            loadBairro();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Escolhe valores setados ou não iniciliza bairro
     */
    private void inicializaBairro(List<GuiaMedicoEntity.Data> lista) {
        // Bairros follow the same rule as inicializaCampo: the stashed id first, then the single
        // entry, with no further chaining.
        if (lista != null) {

            GuiaMedicoEntity.Data mBairro = (GuiaMedicoEntity.Data) mEdtBairro.getTag(R.id.tag_search_filtro);

            if (mBairro == null) {
                GuiaMedicoEntity.Data mAntigoPrestador = (GuiaMedicoEntity.Data) mEdtBairro.getTag(R.id.tag_old_search_filtro);

                String bairro = mAntigoPrestador != null ? mAntigoPrestador.id : "";

                // A stash that is not in the new list selects nothing; the single-entry fallback
                // applies only when there was no stash.
                if (!TextUtils.isEmpty(bairro)) {
                    for (GuiaMedicoEntity.Data dado : lista) {
                        if (Validacao.isEqualsIgnoreCase(dado.id, bairro)) {
                            setCampoSelecionado(mEdtBairro, dado);
                            break;
                        }
                    }

                } else {
                    if (lista.size() == 1) {
                        setCampoSelecionado(mEdtBairro, lista.get(0));
                    }
                }
            }
        }
    }

    /**
     * Escolhe valores setados ou não iniciliza o campo
     */
    private void inicializaCampo(EditTextCustom edt, List<GuiaMedicoEntity.Data> lista) {
        // Shared by especialidade, rede and recursos. Example: a stashed especialidade whose id is
        // missing from a one-item list leaves the field empty, while no stash and a one-item list
        // selects that item.
        if (lista != null) {

            GuiaMedicoEntity.Data campo = (GuiaMedicoEntity.Data) edt.getTag(R.id.tag_search_filtro);

            if (campo == null) {

                GuiaMedicoEntity.Data mAntigoCampo = (GuiaMedicoEntity.Data) edt.getTag(R.id.tag_old_search_filtro);

                String prestador = mAntigoCampo != null ? mAntigoCampo.id : "";

                if (!TextUtils.isEmpty(prestador)) {
                    for (GuiaMedicoEntity.Data dado : lista) {
                        if (Validacao.isEqualsIgnoreCase(dado.id, prestador)) {
                            setCampoSelecionado(edt, dado);
                            break;
                        }
                    }
                } else {
                    if (lista.size() == 1) {
                        setCampoSelecionado(edt, lista.get(0));
                    }
                }
            }
        }
    }

    /**
     * Trata as informaçõess setadas no campo
     *
     * @param mCampo objeto para alteração
     * @param dados  dados do selecionado
     */
    private void setCampoSelecionado(EditTextCustom mCampo, GuiaMedicoEntity.Data dados) {
        // Sets the displayed nome and the Data tag together: onClickBuscar and the loaders read
        // the tag, while getEnableButton reads the text. Null arguments do nothing.
        if (mCampo != null && dados != null) {
            mCampo.setText(dados.nome);
            mCampo.setTag(R.id.tag_search_filtro, dados);
            mCampo.setEnableDown(false);
            mCampo.setError(null);
        }
    }

    /**
     * Mostra popup de áudio to texto
     */
    private void promptSpeechInput() {
        // Asks the system recognizer for free-form speech in the device locale; if no activity
        // handles the intent, ActivityNotFoundException is caught and a short toast is shown
        // instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resultado do voice to text
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the speech request code is handled. The first recognized phrase replaces the name
        // field's text; no search starts.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mEdtNomeMedico.setText(result.get(0));
                }
                break;
            }
        }
    }

    /**
     * Chama a activity de resultados
     */
    private void onClickBuscar() {

        // filters
        List<GuiaConsultaRequestEntity.Filters> lista = new ArrayList<>();

        // search
        String nomePrestador = mEdtNomeMedico.getText().trim();
        // The name is trimmed, so a blank name adds no SEARCH filter; SEARCH is the filter that
        // init reads back from mGuiaRequest.
        if (!TextUtils.isEmpty(nomePrestador)) {
            lista.add(new GuiaConsultaRequestEntity.Filters("SEARCH", nomePrestador));
        }

        // estado
        GuiaMedicoEntity.Data mEstado = (GuiaMedicoEntity.Data) mEdtEstado.getTag(R.id.tag_search_filtro);
        // Estado is the only required filter: without it nothing else is collected and a warning
        // is shown. Each optional filter adds its Data id under a fixed key, and the urgency
        // switch adds the value S.
        if (mEstado != null) {
            lista.add(new GuiaConsultaRequestEntity.Filters("ESTADO", mEstado.id));

            // cidade
            GuiaMedicoEntity.Data mCidade = (GuiaMedicoEntity.Data) mEdtCidade.getTag(R.id.tag_search_filtro);
            if (mCidade != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("CIDADE", mCidade.id));
                String nomeCidade = mCidade.id;
            }

            // bairro
            GuiaMedicoEntity.Data mBairro = (GuiaMedicoEntity.Data) mEdtBairro.getTag(R.id.tag_search_filtro);
            if (mBairro != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("BAIRRO", mBairro.id));
                String nomeBairro = mBairro.id;
            }

            // plano
            GuiaMedicoEntity.Data mPlano = (GuiaMedicoEntity.Data) mEdtPlano.getTag(R.id.tag_search_filtro);
            if (mPlano != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("PLANO", mPlano.id));
            }

            // rede
            GuiaMedicoEntity.Data mRede = (GuiaMedicoEntity.Data) mEdtRede.getTag(R.id.tag_search_filtro);
            if (mRede != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("REDE", mRede.id));
            }

            // especialidade
            GuiaMedicoEntity.Data mEspecialidade = (GuiaMedicoEntity.Data) mEdtEspecialidade.getTag(R.id.tag_search_filtro);
            if (mEspecialidade != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("ESPECIALIDADE", mEspecialidade.id));
            }

            // recursos

            GuiaMedicoEntity.Data mRecursos = (GuiaMedicoEntity.Data) mEdtRecursos.getTag(R.id.tag_search_filtro);
            if (mRecursos != null) {
                lista.add(new GuiaConsultaRequestEntity.Filters("TIPO_RECURSO", mRecursos.id));
            }

            // emergência
            if (mChkUrgencia.isChecked()) {
                lista.add(new GuiaConsultaRequestEntity.Filters("URGENCIA_EMERGENCIA", "S"));
            }

            // Coordinates are attached only when the view model has delivered both latitude and
            // longitude. Example: with both set, geo holds their string forms and results are
            // ordered by DISTANCIA_ASC; with either one missing, geo is null and SCORE is used.
            Intent it = new Intent(getActivity(), GuiaConsultaActivity.class);
            GuiaConsultaRequestEntity.Geo geo = null;
            if (mLatitude != null && mLongitude != null) {
                LatLng coordenadas = new LatLng(mLatitude, mLongitude);

                geo = new GuiaConsultaRequestEntity.Geo(String.valueOf(coordenadas.latitude), String.valueOf(coordenadas.longitude));
            }
            it.putExtra("request", new GuiaConsultaRequestEntity(0, lista, geo,
                    mGuiaRapido ? "SIMPLE" : "ADVANCED", false, geo != null ? "DISTANCIA_ASC" : "SCORE"));
            startActivity(it);
        } else {
            new ShowWarningMessage(mActivity, getString(R.string.selecione_um_estado));
        }
    }

    /**
     * Exposes only estado, cidade and especialidade, the fields the reduced layouts show; every
     * other tag returns null.
     */
    public EditTextCustom getEditText(int tag) {
        switch (tag) {
            case TAG_ESTADOS:
                return mEdtEstado;
            case TAG_CIDADES:
                return mEdtCidade;
            case TAG_ESPECIALIDADES:
                return mEdtEspecialidade;
            default:
                return null;
        }
    }

    /**
     * The fields are null until init runs in onCreateView, so label, hint and error calls made
     * before that do nothing, and the text getters below return an empty string.
     */
    public void setEstadoLabel(String label, String info) {
        if (mEdtEstado != null) {
            mEdtEstado.setLabel(null); // reseta label
            mEdtEstado.setLabel(label);
            mEdtEstado.setLabelInfo(info);
        }
    }

    public void setEstadoError(String msg) {
        if (mEdtEstado != null) {
            mEdtEstado.setError(msg);
        }
    }

    public void setCidadeLabel(String label, String info) {
        if (mEdtCidade != null) {
            mEdtCidade.setLabel(null); // reseta label
            mEdtCidade.setLabel(label);
            mEdtCidade.setLabelInfo(info);

        }
    }

    public void setCidadeError(String msg) {
        if (mEdtCidade != null) {
            mEdtCidade.setError(msg);
        }
    }

    public void setEspecialidadeLabel(String label, String info) {
        if (mEdtEspecialidade != null) {
            mEdtEspecialidade.setLabel(null); // reseta label
            mEdtEspecialidade.setLabel(label);
            mEdtEspecialidade.setLabelInfo(info);

        }
    }

    public void setEspecialidadeHint(String msg) {
        if (mEdtEspecialidade != null) {
            mEdtEspecialidade.setHint(msg);
        }
    }

    public void setEstadoHint(String msg) {
        if (mEdtEstado != null) {
            mEdtEstado.setHint(msg);
        }
    }

    /**
     * Returns the displayed text, not the selected Data; the text is empty after a null pick or
     * after clearFiltro.
     */
    public String getEspecialidadeText() {
        if (mEdtEspecialidade != null) {
            return mEdtEspecialidade.getText();
        }
        return "";
    }

    public void setEspecialidadeError(String msg) {
        if (mEdtEspecialidade != null) {
            mEdtEspecialidade.setError(msg);
        }
    }

    public String getEstadoText() {
        if (mEdtEstado != null) {
            return mEdtEstado.getText();
        }
        return "";
    }

    public String getCidadeText() {
        if (mEdtCidade != null) {
            return mEdtCidade.getText();
        }
        return "";
    }

    /**
     * @param guiaRapido   flag guia rápido
     * @param localizacao  flag localização
     * @param especialidad flag especialidade
     */
    public void setVisibilidade(boolean guiaRapido, boolean localizacao, boolean especialidad) {
        // Stores the flags for later use, including the search mode in onClickBuscar, and
        // reapplies the reduced layouts to views that exist. It only hides and shows fields for
        // the reduced layouts: with both flags false it changes no visibility, and localizacao
        // takes precedence when both are true.
        mGuiaRapido = guiaRapido;
        mLocalizacao = localizacao;
        mEspecialidade = especialidad;

        if (mLocalizacao) {

            if (mEdtNomeMedico != null) {
                mEdtNomeMedico.setVisibility(View.GONE);
            }

            if (mChkUrgencia != null) {
                mChkUrgencia.setVisibility(View.GONE);
            }

            if (mEdtBairro != null) {
                mEdtBairro.setVisibility(View.GONE);
            }

            if (mEdtPlano != null) {
                mEdtPlano.setVisibility(View.GONE);
            }

            if (mEdtRede != null) {
                mEdtRede.setVisibility(View.GONE);
            }

            if (mEdtRecursos != null) {
                mEdtRecursos.setVisibility(View.GONE);
            }

            if (mBtnBuscar != null) {
                mBtnBuscar.setVisibility(View.GONE);
            }

            if (mEdtEspecialidade != null) {
                mEdtEspecialidade.setVisibility(View.GONE);
            }

            if (mEdtEstado != null) {
                mEdtEstado.setVisibility(View.VISIBLE);
            }

            if (mEdtCidade != null) {
                mEdtCidade.setVisibility(View.VISIBLE);
            }

        } else if (mEspecialidade) {
            if (mEdtNomeMedico != null) {
                mEdtNomeMedico.setVisibility(View.GONE);
            }

            if (mChkUrgencia != null) {
                mChkUrgencia.setVisibility(View.GONE);
            }

            if (mEdtBairro != null) {
                mEdtBairro.setVisibility(View.GONE);
            }

            if (mEdtPlano != null) {
                mEdtPlano.setVisibility(View.GONE);
            }

            if (mEdtRede != null) {
                mEdtRede.setVisibility(View.GONE);
            }

            if (mEdtRecursos != null) {
                mEdtRecursos.setVisibility(View.GONE);
            }

            if (mBtnBuscar != null) {
                mBtnBuscar.setVisibility(View.GONE);
            }

            if (mEdtEstado != null) {
                mEdtEstado.setVisibility(View.GONE);
            }

            if (mEdtCidade != null) {
                mEdtCidade.setVisibility(View.GONE);
            }
            if (mEdtEspecialidade != null) {
                mEdtEspecialidade.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the listener set in onAttach; a later onAttach with a context that does not
     * implement the interface sets it back to null.
     */
    public void setGuiaMedicoCaller(IGuiaMedicoFragment caller) {
        mCaller = caller;
    }

    /**
     * Trata o resultado popup de permissão
     *
     * @param requestCode  id
     * @param permissions  lista de permições
     * @param grantResults resultados
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 98 matches the request made in initLocalizacao; if the fine location permission is
        // now granted, the address lookup that initLocalizacao skipped is started.
        super.
                onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 98) {
            if (Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterEndereco(getActivity());
                }
            }
        }
    }

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment and kept across
     * configuration changes with it.
     */
    private LocalizacaoEnderecoViewModel mViewModel;

    public void initLocalizacao() {

        // Each observer keeps only non-null values, so a null emission never clears an address or
        // coordinate already received; the observers are bound to the view lifecycle and stop with
        // the view.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoEnderecoViewModel.class);

        mViewModel.getEnderecoLiveData().observe(getViewLifecycleOwner(), endereco -> {
            if (endereco != null) {
                this.mEndereco = endereco;
            }
        });

        mViewModel.getLatitudeLiveData().observe(getViewLifecycleOwner(), latitude -> {
            if (latitude != null) {
                this.mLatitude = latitude;
            }
        });

        mViewModel.getLongitudeLiveData().observe(getViewLifecycleOwner(), longitude -> {
            if (longitude != null) {
                this.mLongitude = longitude;
            }
        });

        // Without the permission, only the request is made here; the lookup then depends on
        // onRequestPermissionsResult with code 98.
        if (!Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions((ProgressAppCompatActivity) getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    98);

        } else {
            mViewModel.obterEndereco(getActivity());
        }
    }

    /**
     * Device address: inicializaEstado reads its admin area and inicializaCidade its locality. It
     * stays null until the view model delivers one.
     */
    private Address mEndereco;
    /**
     * onClickBuscar adds the geo part only when both latitude and longitude are set.
     */
    public Double mLatitude;
    public Double mLongitude;

    /**
     * TAG_ESTADOS and any unknown tag share the estado view id, so an out-of-range tag refers to
     * the estado field.
     */
    private int getIDPorFuncionalidade(int tag) {
        switch (tag) {

            case TAG_CIDADES:
                return R.id.edt_cidade;
            case TAG_BAIRRO:
                return R.id.edt_bairro;
            case TAG_PLANOS:
                return R.id.edt_plano;
            case TAG_REDE:
                return R.id.edt_rede_referenciada;
            case TAG_ESPECIALIDADES:
                return R.id.edt_especialidade;
            case TAG_RECURSOS:
                return R.id.edt_recursos;

            case TAG_ESTADOS:
            default:
                return R.id.edt_estado;

        }
    }

    /**
     * Receives the fragment's events: view creation, each dialog pick and the blocked cidade
     * click.
     */
    public interface IGuiaMedicoFragment extends Serializable {

        /**
         * Called after every dialog pick with the chosen Data, which may be null, an empty request
         * string and the filter tag.
         */
        void onClick(GuiaMedicoEntity.Data dados, String request, int tag);

        /**
         * Called only from the cidade text click in localizacao mode while estado is empty.
         */
        void onClickErro(int tag);

        /**
         * Called at the end of onCreateView, after all fields are found and the initial loads have
         * started.
         */
        void onCreatedView();
    }
}
