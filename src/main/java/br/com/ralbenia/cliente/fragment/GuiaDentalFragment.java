/*
 * Builds the dental guide search from four dependent filters and a free-text name. Tapping a
 * filter loads its options from SyncService.getGuiaDental, scoped by the chosen estado and cidade.
 * The options open in a DialogSearch, and the chosen item is stored as a view tag on its field.
 * That tag is the single source of truth read by getSelecionado, the dependency checks and the
 * final request. Picking a parent filter clears its children, and searching is allowed only while
 * an estado is chosen.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.GuiaDentalActivity;
import br.com.ralbenia.cliente.GuiaDentalConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.DialogSearch;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaDentalRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Busca do guia dental: estado, cidade, bairro, especialidade e nome, já preenchidos quando a
 * activity recebeu uma request. A busca abre GuiaDentalConsultaActivity com a request montada.
 */
public class GuiaDentalFragment extends Fragment {

    // Tipos aceitos por SyncService.getGuiaDental
    private static final int TAG_ESTADOS = 1;
    private static final int TAG_CIDADES = 2;
    private static final int TAG_BAIRROS = 3;
    private static final int TAG_ESPECIALIDADES = 4;

    /**
     * Application object, reached through getApplicationContext, that carries the sync service and
     * the shared error display.
     */
    private Globals mGlobals;
    /**
     * The host must be a GuiaDentalActivity; the prefilled request, mGuiaRapido and the login
     * refresh are read from it.
     */
    private GuiaDentalActivity mActivity;
    private EditTextCustom mEdtEstado;
    private EditTextCustom mEdtCidade;
    private EditTextCustom mEdtBairro;
    private EditTextCustom mEdtEspecialidade;
    private EditTextCustom mEdtNome;
    private ButtonCustom mBtnBuscar;

    public static GuiaDentalFragment newInstance() {
        return new GuiaDentalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guia_dental, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaDentalActivity) getActivity();

        mEdtEstado = createFiltro(view, R.id.edt_estado, TAG_ESTADOS, R.string.selecione_estado);
        mEdtCidade = createFiltro(view, R.id.edt_cidade, TAG_CIDADES, R.string.selecione_cidade);
        mEdtBairro = createFiltro(view, R.id.edt_bairro, TAG_BAIRROS, R.string.selecione_bairro);
        mEdtEspecialidade = createFiltro(view, R.id.edt_especialidade, TAG_ESPECIALIDADES, R.string.selecione_especialidade);
        mEdtNome = view.findViewById(R.id.edt_nome_medico);

        mBtnBuscar = view.findViewById(R.id.button_buscar);
        // Stays disabled until an estado is chosen, either by the prefill below or in openDialog.
        mBtnBuscar.setEnabled(false);
        mBtnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuscar();
            }
        });

        // Restores a previous search. Cidade and bairro are set even when estado is null; the
        // button then stays disabled.
        GuiaDentalRequestEntity request = mActivity.mGuiaRequest;
        if (request != null) {
            selecionar(mEdtEstado, request.estado);
            selecionar(mEdtCidade, request.cidade);
            selecionar(mEdtBairro, request.bairro);
            selecionar(mEdtEspecialidade, request.especialidade);
            mEdtNome.setText(request.nome);
            mBtnBuscar.setEnabled(request.estado != null);
        }

        return view;
    }

    /**
     * Makes a field pick-only: both the text and the arrow open loadFiltro for the given type, and
     * the dialog title is resolved when the field is tapped.
     */
    private EditTextCustom createFiltro(View view, int id, final int tag, final int titulo) {
        final EditTextCustom edt = view.findViewById(id);
        edt.setDown();
        // The arrow's own toggle is turned off, so it only acts through the shared click listener
        // below.
        edt.setEnableDown(false);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFiltro(tag, edt, getString(titulo));
            }
        };
        edt.getEditText().setOnClickListener(click);
        edt.getDown().setOnClickListener(click);
        return edt;
    }

    /**
     * Returns the item stored by selecionar, or null when nothing is chosen or after a parent
     * filter changed.
     */
    private GuiaMedicoEntity.Data getSelecionado(EditTextCustom edt) {
        return (GuiaMedicoEntity.Data) edt.getTag(R.id.tag_search_filtro);
    }

    /**
     * Busca a lista do filtro e abre a escolha. Cidade depende do estado, e bairro de estado e
     * cidade.
     */
    private void loadFiltro(final int tag, final EditTextCustom edt, final String titulo) {
        GuiaMedicoEntity.Data estado = getSelecionado(mEdtEstado);
        GuiaMedicoEntity.Data cidade = getSelecionado(mEdtCidade);
        // Estado needs no parent. Cidade needs an estado, and bairro needs both estado and cidade,
        // checked in that order, so only one warning is shown.
        if ((tag == TAG_CIDADES || tag == TAG_BAIRROS) && estado == null) {
            new ShowWarningMessage(mActivity, getString(R.string.selecione_um_estado));
            return;
        }
        if (tag == TAG_BAIRROS && cidade == null) {
            new ShowWarningMessage(mActivity, getString(R.string.selecione_uma_cidade));
            return;
        }

        edt.startProgressBar();
        // Null ids are sent for unchosen parents. For example, loading estados sends null and
        // null, and loading cidades sends only the estado id.
        mGlobals.mSyncService.getGuiaDental(Globals.hashLogin, estado != null ? estado.id : null, cidade != null ? cidade.id : null, tag, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity data, Response response) {
                // The answer can arrive after the fragment was removed; touching views or
                // getString then would fail, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                edt.stopProgressBar();
                if (data.Result == Globals.RESULT_SUCCESS) {
                    // A successful answer with no Data still opens the dialog, just with an empty
                    // list.
                    openDialog(tag, edt, titulo, data.Data != null ? data.Data : new ArrayList<GuiaMedicoEntity.Data>());
                } else if (data.Result == Globals.RESULT_TOKEN_INVALID) {
                    // After the login is refreshed, the same filter load is retried with the same
                    // field and title.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadFiltro(tag, edt, titulo);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, data.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    edt.stopProgressBar();
                    mGlobals.showMessageService(mActivity, error);
                }
            }
        });
    }

    private void openDialog(final int tag, final EditTextCustom edt, String titulo, List<GuiaMedicoEntity.Data> lista) {
        // The current selection is passed so the dialog can show it as chosen.
        DialogSearch dialog = DialogSearch.newInstance(tag, titulo, getSelecionado(edt), lista);
        dialog.setmCaller(new DialogSearch.IDialogSearchCaller() {
            @Override
            public void onClick(GuiaMedicoEntity.Data dado) {
                selecionar(edt, dado);

                // Nova escolha invalida os filtros que dependem dela
                if (tag == TAG_ESTADOS) {
                    selecionar(mEdtCidade, null);
                    selecionar(mEdtBairro, null);
                } else if (tag == TAG_CIDADES) {
                    selecionar(mEdtBairro, null);
                }
                // Recomputed after every pick, because choosing an estado is the only thing that
                // enables the search.
                mBtnBuscar.setEnabled(getSelecionado(mEdtEstado) != null);
            }

            // Left empty, so fixed options in the dialog do nothing on this screen.
            @Override
            public void onClickOpFixa(String operacao) {

            }
        });
        dialog.showDialog(getFragmentManager(), "DialogSearch");
    }

    private void selecionar(EditTextCustom edt, GuiaMedicoEntity.Data dado) {
        // Passing null clears both the shown text and the stored item.
        edt.setText(dado != null ? dado.nome : "");
        edt.setTag(R.id.tag_search_filtro, dado);
    }

    /**
     * Collects only the filters that have a value: SEARCH with the trimmed name, then each chosen
     * filter by its id. For example, estado and especialidade chosen with an empty name give two
     * Filters, ESTADO and ESPECIALIDADE.
     */
    private void onClickBuscar() {
        List<GuiaConsultaRequestEntity.Filters> filtros = new ArrayList<>();

        String nome = mEdtNome.getText().trim();
        if (!TextUtils.isEmpty(nome)) {
            filtros.add(new GuiaConsultaRequestEntity.Filters("SEARCH", nome));
        }
        addFiltro(filtros, "ESTADO", mEdtEstado);
        addFiltro(filtros, "CIDADE", mEdtCidade);
        addFiltro(filtros, "BAIRRO", mEdtBairro);
        addFiltro(filtros, "ESPECIALIDADE", mEdtEspecialidade);

        Intent intent = new Intent(mActivity, GuiaDentalConsultaActivity.class);
        // Quick-guide mode sends SIMPLE, otherwise ADVANCED; the other constructor values are
        // fixed for every search from this screen.
        intent.putExtra("request", new GuiaConsultaRequestEntity(0, filtros, null,
                mActivity.mGuiaRapido ? "SIMPLE" : "ADVANCED", false, "SCORE"));
        mActivity.startActivity(intent);
    }

    private void addFiltro(List<GuiaConsultaRequestEntity.Filters> filtros, String chave, EditTextCustom edt) {
        GuiaMedicoEntity.Data dado = getSelecionado(edt);
        if (dado != null) {
            filtros.add(new GuiaConsultaRequestEntity.Filters(chave, dado.id));
        }
    }
}
