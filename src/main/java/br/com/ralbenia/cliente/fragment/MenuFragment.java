/*
 * Shows a searchable menu screen whose rows are services of the logged-in user, grouped into
 * titled sections. onCreateView sets up the list with an adapter fed by createMenu, and wires the
 * search field so typing or the keyboard search key runs the adapter's filter. Each onStart calls
 * updataMenuFragment, which rebuilds the menu and compares it with what the adapter holds through
 * validaAlteracaoMenu; it swaps the data only on a change and otherwise just reapplies the custom
 * color. A tapped row comes back through onClick and is passed to
 * NavigationDrawerFragment.onClickNavigation with the row's id and formularioDefault.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.MenuRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.ActionbarHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements MenuRecyclerViewAdapter.IMenuCaller {

    //--------------------------------------------------------------------------------------------
    // Variáveis
    //--------------------------------------------------------------------------------------------
    private MainActivity mActivity;
    /**
     * Holds the sections currently shown and provides the filter used by search;
     * validaAlteracaoMenu compares new menus against its getData().
     */
    private MenuRecyclerViewAdapter mAdapter;
    private EditText mEdtSearch;
    /**
     * The application object cast to Globals; assigned in onCreateView, so it stays null until the
     * view exists and updataMenuFragment uses that null as a "not ready" guard.
     */
    private Globals mGlobals;
    /**
     * Background behind the search icon, tinted in updataMenuFragment when a custom color is set.
     */
    private LinearLayout mLlImgSearch;

    //--------------------------------------------------------------------------------------------
    // Métodos do ciclo de vida
    //--------------------------------------------------------------------------------------------
    public static MenuFragment newInstance() {
        // Takes no arguments; all content is built from the application object once the view is
        // created.
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        mActivity = (MainActivity) getActivity();
        // Keeps the soft keyboard closed when the screen opens, even though the search field can
        // take focus.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ActionbarHelper.setCustomToolbar(this, view, R.id.toolbar, getString(R.string.menu));
        // Must run before createMenu on the adapter line below, because createMenu and its helpers
        // read the menus and titles from mGlobals.
        mGlobals = ((Globals) mActivity.getApplicationContext());
        mLlImgSearch = (LinearLayout) view.findViewById(R.id.ll_microfone);

        // Iniciando e populando o Recicleview
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment passes itself as the caller, so row taps arrive in onClick below.
        mAdapter = new MenuRecyclerViewAdapter(getContext(), createMenu(), this);
        recyclerView.setAdapter(mAdapter);

        // Pegando o componente "editText" da pesquisa para poder filtrar os dados no List
        mEdtSearch = (EditText) view.findViewById(R.id.edt_pesquisa);

        // Definindo o listener que irá capturar os dados no "editText"
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only at 3 or more characters or at 0; at 1 or 2 characters
                // nothing is refiltered. Typing "ca" keeps the full list and "cap" filters it.
                // Deleting back from "cap" to "ca" leaves the "cap" filter in place until the
                // field is emptied or the search key is pressed.
                if (s != null && s.length() >= 3) {
                    // analytics
                    Globals.logEventAnalytics(
                            getResources().getString(R.string.action_sucess),
                            getResources().getString(R.string.action),
                            getResources().getString(R.string.analytics_pesquisa_dashboard_iniciou_digitacao),
                            false, mActivity);

                    mAdapter.getFilter().filter(s == null ? "" : s);
                } else if(s != null && s.length() == 0){
                    mAdapter.getFilter().filter(s == null ? "" : s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Definindo o listener que irá capturar os dados no "editText" quando o usuário clicar na lupa (dentro do teclado)
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Unlike the watcher, the search key filters with whatever is typed, so 1 or 2
                // characters are applied here.
                if (TextUtils.isEmpty(mEdtSearch.getText())) {
                    mAdapter.getFilter().filter("");
                } else {
                    mAdapter.getFilter().filter(mEdtSearch.getText());

                }

                KeyboardHelper.hideKeyboardNew(mActivity);
                // Returning false leaves the action not consumed, so the editor's default handling
                // for the key still runs after filtering.
                return false;
            }
        });

        KeyboardHelper.hideKeyboard(mActivity);


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart comes after onCreateView, so mGlobals, mAdapter and mEdtSearch are set when this
        // runs; the menu is rechecked each time the fragment becomes visible again.
        updataMenuFragment();
    }

    /**
     * Rebuilds the menu from the current application data. Only a real change replaces the
     * adapter's data and clears the search, so an unchanged menu keeps the user's filter while
     * still picking up a new color.
     */
    public void updataMenuFragment() {
        if (mGlobals != null) {
            List<DrawerLayoutEntity> listaMenu = createMenu();
            if (validaAlteracaoMenu(listaMenu)) {
                mAdapter.setData(listaMenu, mGlobals.getCorCustomizada(9));
                // Clearing the text fires the watcher with length 0, which resets the filter to
                // show the new data unfiltered.
                mEdtSearch.setText("");
            } else {
                mAdapter.setNovaCor(mGlobals.getCorCustomizada(9));
            }

            // Called on every update, including when the menu itself did not change.
            ActionbarHelper.updateToobar(getView(), R.id.toolbar);

            int ColorValueIconeFiltro = mGlobals.getCorCustomizada(9);

            // A value of 0 is treated as no custom color, and the layout's own background is kept.
            if (ColorValueIconeFiltro != 0) {
                mLlImgSearch.setBackgroundColor(ColorValueIconeFiltro);
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Métodos privados
    //--------------------------------------------------------------------------------------------
    private boolean validaAlteracaoMenu(List<DrawerLayoutEntity> concat) {
        // Returns true when the rebuilt menu differs from the displayed one. A null on either side
        // gives false, so nothing is replaced. Only rows inside each section are compared, by
        // position: section count, row count per section, and each row's id and formularioDefault
        // compared with !=. Section header rows are not compared, so a changed title alone does
        // not count.
        List<DrawerLayoutEntity> data = mAdapter.getData();

        if (concat == null || data == null) {
            return false;
        }

        // Different section counts decide at once, without looking at rows.
        if (concat.size() != data.size()) {
            return true;
        }

        boolean houveAlteracao = false;

        for (int i = 0; i < concat.size(); i++) {
            if (i >= 0 && i < concat.size() && i < data.size()) {
                DrawerLayoutEntity mCatcm = concat.get(i);
                DrawerLayoutEntity mDatacm = data.get(i);

                // Different row counts within the same section also decide at once.
                if (mCatcm.listRow.size() != mDatacm.listRow.size()) {
                    return true;
                }

                for (int j = 0; j < mCatcm.listRow.size(); j++) {
                    if (j >= 0 && j < mCatcm.listRow.size() && j < mDatacm.listRow.size()) {
                        DrawerLayoutEntity.DrawerLayoutRow mCacim = mCatcm.listRow.get(j);
                        DrawerLayoutEntity.DrawerLayoutRow mDacim = mDatacm.listRow.get(j);

                        // For example, shown rows [2001, 2014] against new rows [2001, 2018]
                        // differ at position 1, so the result is true. The break leaves only the
                        // inner loop; the outer loop keeps going, but the flag stays true.
                        if (mCacim.id != mDacim.id || mCacim.formularioDefault != mDacim.formularioDefault) {
                            houveAlteracao = true;
                            break;

                        }
                    }
                }
            }

        }

        return houveAlteracao;

    }

    /**
     * Returns an empty list when there are neither grouped menus nor services. Grouped menus take
     * priority; the fixed-id sections are built only when no grouped menu exists.
     */
    private List<DrawerLayoutEntity> createMenu() {

        List<DrawerLayoutEntity> moduleSet = new ArrayList<DrawerLayoutEntity>();

        List<LoginEntity.MenuAgrupado> menus = Globals.getMenusAgrupados(mGlobals);

        if (menus != null && menus.size() > 0) {
            createMenus(menus, moduleSet);
        } else {

            List<LoginEntity.Servicos> servicosMenu = Globals.getServicosMenu(mGlobals);


            // The call order below sets the order of the sections on screen. Each section keeps
            // services in the order they appear in servicosMenu. A service whose id is in none of
            // the sections' sets is not shown.
            if (servicosMenu != null && servicosMenu.size() > 0) {
                createMinhasFinancas(servicosMenu, moduleSet);
                createEncontreMedicos(servicosMenu, moduleSet);
                createGuiaDental(servicosMenu, moduleSet);
                createConsultasExames(servicosMenu, moduleSet);
                createMinhaOperadora(servicosMenu, moduleSet);
                createServicosAdicionais(servicosMenu, moduleSet);
                createNoticiasArtigos(servicosMenu, moduleSet);
                createFaleConosco(servicosMenu, moduleSet);
            }
        }
        return moduleSet;

    }

    /**
     * Builds one section per group. The rows use the group's own ids, names, tags, icons and
     * extServicoId. The header uses icon -1 and an empty last argument.
     */
    private void createMenus(List<LoginEntity.MenuAgrupado> menus, List<DrawerLayoutEntity> moduleSet) {
        for (LoginEntity.MenuAgrupado menulInicial : menus) {
            List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
            // Takes the grupoId of the last row in the group, so rows are assumed to share one
            // group id; a group with no rows keeps 0 but is skipped below.
            int grupId = 0;
            for (LoginEntity.MenuAgrupado.Menus menulInicialc : menulInicial.menus) {
                // Maps the server's icon id to an icon with the same helper and second argument as
                // the fixed-id sections.
                int iconeId = DrawerLayoutEntity.getIconeServicos(menulInicialc.iconeId, 2);
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(menulInicialc.id, menulInicialc.nome, menulInicialc.tags, iconeId, menulInicialc.formularioDefault, menulInicialc.extServicoId));
                grupId = menulInicialc.grupoId;

            }

            // Empty groups add no header, so no title is shown without rows.
            if (row.size() > 0) {

                moduleSet.add(new DrawerLayoutEntity(
                        new DrawerLayoutEntity.DrawerLayoutRow(grupId, menulInicial.titulo, menulInicial.subTitulo, -1, ""),
                        row));
            }
        }
    }

    /**
     * Like each of the following section builders, this collects the services whose id is in its
     * fixed set and adds a section with a fixed header id only if at least one matched.
     */
    private void createMinhasFinancas(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2001 ||
                    servico2.id == 2014 ||
                    servico2.id == 2011 ||
                    servico2.id == 2018 ||
                    servico2.id == 2029 ||
                    servico2.id == 2007 ||
                    servico2.id == 2002 ||
                    servico2.id == 2021 ||
                    servico2.id == 2026 ||
                    servico2.id == 2033
                    ) {
                // Each row carries id and formularioDefault, which onClick passes to navigation,
                // and the icon comes from the service id with the same second argument.
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        // When none of this section's ids is present, the section is left out instead of showing
        // an empty header.
        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(102, getString(R.string.minhas_financas), getString(R.string.minhas_financas_sub_titulo), -1), row));

        }
    }

    private void createEncontreMedicos(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2003 ||
                    servico2.id == 2005 ||
                    servico2.id == 2025 ||
                    servico2.id == 2020 ||
                    servico2.id == 2031 ||
                    servico2.id == 2004 ||
                    servico2.id == 2800

                    ) {

                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));
            }
        }

        if (row.size() > 0) {

            // This title is read from mGlobals at build time and not from string resources, unlike
            // the other section titles.
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(104, mGlobals.getTitulaMenuGuiaMedico(), getString(R.string.guia_medico_sub_titulo), -1), row));

        }
    }

    /**
     * Builds the section with header id 109 from its three service ids, using the same rules.
     */
    private void createGuiaDental(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2601 ||
                    servico2.id == 2603 ||
                    servico2.id == 2602
                    ) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        if (row.size() > 0) {

            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(109, getString(R.string.operadora_dental), getString(R.string.guia_dental_sub_titulo), -1), row));

        }

    }

    /**
     * Builds the section with header id 103, using the same collect-then-add-if-not-empty rule.
     */
    private void createConsultasExames(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2006 ||
                    servico2.id == 2022 ||
                    servico2.id == 2008 ||
                    servico2.id == 2802 ||
                    servico2.id == 2032 ||
                    servico2.id == 2034
                    ) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));
            }
        }

        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(103, getString(R.string.consultas_exames), getString(R.string.consulta_exames_sub_titulo), -1), row));

        }
    }

    /**
     * Builds the section with header id 100 from its eight service ids.
     */
    private void createMinhaOperadora(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2019 ||
                    servico2.id == 2009 ||
                    servico2.id == 2010 ||
                    servico2.id == 2502 ||
                    servico2.id == 2012 ||
                    servico2.id == 2013 ||
                    servico2.id == 2200 ||
                    servico2.id == 2028
                    ) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(100, getString(R.string.minha_operadora), getString(R.string.minha_operadora_sub_titulo), -1), row));

        }

    }

    /**
     * Matches a single service id, so the section shows at most the rows whose id is that value.
     */
    private void createServicosAdicionais(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2027) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(108, getString(R.string.servicos_adicionais), getString(R.string.servicos_adicionais_sub_titulo), -1), row));
        }

    }

    /**
     * Builds the section with header id 107 from its three service ids.
     */
    private void createNoticiasArtigos(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2801 ||
                    servico2.id == 2017 ||
                    servico2.id == 2505
                    ) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(107, getString(R.string.noticias), getString(R.string.noticias_artigos_sub_titulo), -1), row));

        }
    }

    /**
     * Builds the last section, header id 105, so it appears after all the others when present.
     */
    private void createFaleConosco(List<LoginEntity.Servicos> servicosMenu, List<DrawerLayoutEntity> moduleSet) {
        List<DrawerLayoutEntity.DrawerLayoutRow> row = new ArrayList<>();
        for (LoginEntity.Servicos servico2 : servicosMenu) {
            if (servico2.id == 2015 ||
                    servico2.id == 2016 ||
                    servico2.id == 2024 ||
                    servico2.id == 2023 ||
                    servico2.id == 2030

                    ) {
                row.add(new DrawerLayoutEntity.DrawerLayoutRow(servico2.id, servico2.nome, DrawerLayoutEntity.getIconeServicos(servico2.id, 2), servico2.formularioDefault));

            }
        }

        if (row.size() > 0) {
            moduleSet.add(new DrawerLayoutEntity(
                    new DrawerLayoutEntity.DrawerLayoutRow(105, getString(R.string.fale_conosco), getString(R.string.fale_conosco_sub_titulo), -1), row));

        }

    }

    //--------------------------------------------------------------------------------------------
    // Métodos sobrescritos
    //--------------------------------------------------------------------------------------------
    @Override
    public void onClick(DrawerLayoutEntity.DrawerLayoutRow row) {
        // A null row is ignored. A selection is logged only when the row has text, with that text
        // appended to the event name.
        if (row != null) {
            if(!TextUtils.isEmpty(row.texto)){
                Globals.logEventAnalytics(
                        getResources().getString(R.string.action_sucess),
                        getResources().getString(R.string.action),
                        getResources().getString(R.string.analytics_pesquisa_dashboard_selecionou) + " "+row.texto,
                        false, mActivity);
            }

            // Navigation gets the row id and formularioDefault. The empty string, null and 1 are
            // passed as they are for every tap from this screen.
            NavigationDrawerFragment.onClickNavigation(row.id, mGlobals, mActivity, "", null, 1, row.formularioDefault);
        }

    }


    /**
     * Only acts when microfone is true and the view has been created; before onCreateView both
     * fields are null and the call does nothing.
     */
    public void onClickSearch(boolean microfone) {
        if (mEdtSearch != null && mActivity != null) {
            if (microfone) {
                mEdtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard as an implicit request after giving the
                // field focus, and the system may decline it.
                imm.showSoftInput(mEdtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
