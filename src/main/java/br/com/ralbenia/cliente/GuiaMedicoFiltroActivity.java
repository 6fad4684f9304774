/*
 * Builds the medical guide search screen: the user narrows state, city and operator from lists
 * fetched through mGlobals.mSyncService, or types a CPF or card number to look up beneficiary
 * plans, and then GuiaMedicoActivity is started with the choices as extras. Each filter field is
 * an EditTextCustom paired with an AbstractFiltroAdapter, and the chosen GuiaMedicoEntity.Data is
 * stored as a tag on the field's inner EditText, where onClickBuscar later reads it. Selections
 * pass through onClick, which cascades: choosing a state reloads cities, and choosing a city
 * reloads operators. An address observed from LocalizacaoEnderecoViewModel lets state and city be
 * preselected as their lists arrive.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.PlanoBeneficiarioEntity;
import br.com.ralbenia.cliente.entity.UnimedEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.helper.MyLocationBusiness;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaMedicoFiltroActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller {

    /**
     * The first four fields keep their current choice in the R.id.tag_abs_filtro tag of their
     * inner EditText, and in this code that tag is written only by setFiltro.
     */
    private EditTextCustom mEstado;
    private EditTextCustom mCidade;
    private EditTextCustom mUnimed;
    private EditTextCustom mCarteira;
    private EditTextCustom mCpfCarteira;

    /**
     * Adapters are built in onCreate with the level numbers 1 to 4, the same values that onClick
     * switches on.
     */
    private AbstractFiltroAdapter mAdapterEstado;
    private AbstractFiltroAdapter mAdapterCidade;
    private AbstractFiltroAdapter mAdapterUnimed;
    private AbstractFiltroAdapter mAdapterCarteira;

    /**
     * Holds the most recently opened dialog so that onClick can dismiss it once an item is picked.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    private LocalizacaoEnderecoViewModel mViewModel;
    /**
     * Stays null until the ViewModel delivers an address, and while it is null loadGuiaMedico does
     * no autocomplete.
     */
    private Address mEndereco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_filtro, "");
        // When the check passes, GuiaMedicoActivity is started, but onCreate neither returns nor
        // finishes, so the rest of the setup still runs.
        if(mGlobals.validaLogin()) {
            startActivity(new Intent(this, GuiaMedicoActivity.class));
        }

        // Location is set up before the state request, so an address that arrives before that
        // response can drive the autocomplete.
        initLocalizacao();

        // Every adapter starts with an empty list; openFiltrosDialogFragment ignores clicks until
        // loadGuiaMedico or loadUnimed fills it.
        mAdapterEstado = new AbstractFiltroAdapter(this, new ArrayList<GuiaMedicoEntity.Data>(), 1, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<GuiaMedicoEntity.Data>(), 2, getString(R.string.selecione_cidade), this);
        mAdapterUnimed = new AbstractFiltroAdapter(this, new ArrayList<GuiaMedicoEntity.Data>(), 3, getString(R.string.selecione_operadora), this);
        mAdapterCarteira = new AbstractFiltroAdapter(this, new ArrayList<GuiaMedicoEntity.Data>(), 4, getString(R.string.selecione_carteira), this);
        mCpfCarteira = (EditTextCustom)findViewById(R.id.edt_cpf_carteira);

        // Must run after the adapters exist, because createEditFiltro stores each adapter as a tag
        // on the field's views.
        mEstado = createEditFiltro(R.id.edt_estado, mAdapterEstado);
        mCidade = createEditFiltro(R.id.edt_cidade, mAdapterCidade);
        mUnimed = createEditFiltro(R.id.edt_unimed, mAdapterUnimed);
        mCarteira = createEditFiltro(R.id.edt_carteira, mAdapterCarteira);

        // Only the state list is requested at start, with an empty filter; cities and operators
        // load later from onClick or from the GPS autocomplete.
        loadGuiaMedico(1, mGlobals, mEstado, "", mAdapterEstado);

        ((ButtonCustom)findViewById(R.id.btn_avancar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBuscar();
            }
        });

    }

    private void onClickBuscar() {
        // Checks run in priority order: a visible card list wins, then a typed CPF or card number,
        // then the state, city and operator chain.
        if(mCarteira.getVisibility() == View.VISIBLE) {
            if(mCarteira.getEditText().getTag(R.id.tag_abs_filtro) != null) {
                GuiaMedicoEntity.Data d = (GuiaMedicoEntity.Data) mCarteira.getEditText().getTag(R.id.tag_abs_filtro);
                if(d != null) {
                    // The chosen card item's id is sent in place of the typed CPF text.
                    loadPlanoBeneficiario(d.id);
                }
            } else {
                new ShowWarningMessage(this, getString(R.string.selecione_carteira));
            }
        }else if(!TextUtils.isEmpty(mCpfCarteira.getText())) {
            loadPlanoBeneficiario(mCpfCarteira.getText());
        }else if(mEstado.getEditText().getTag(R.id.tag_abs_filtro) != null) {
            if(mCidade.getEditText().getTag(R.id.tag_abs_filtro) != null) {
                if(mUnimed.getEditText().getTag(R.id.tag_abs_filtro) != null) {
                    Intent it = new Intent(this, GuiaMedicoActivity.class);

                    GuiaMedicoEntity.Data d = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                    if(d != null) {
                        it.putExtra("estadoId", d.id);
                        it.putExtra("estadoNome", d.nome);
                    }

                    d = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                    if(d != null) {
                        it.putExtra("cidadeId", d.id);
                        it.putExtra("cidadeNome", d.nome);
                    }

                    d = (GuiaMedicoEntity.Data) mUnimed.getEditText().getTag(R.id.tag_abs_filtro);
                    if(d != null) {
                        it.putExtra("unimedId", d.id);
                        it.putExtra("unimedNome", d.nome);
                    }

                    startActivity(it);
                }else{
                    new ShowWarningMessage(this, getString(R.string.selecione_operadora));
                }
            }else{
                new ShowWarningMessage(this, getString(R.string.selecione_cidade));
            }
        }else{
            new ShowWarningMessage(this, getString(R.string.selecione_estado));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Turns a layout field into a read-only picker with a dropdown view, and makes a click on
     * either the text or the dropdown open the dialog for that field's adapter.
     */
    public EditTextCustom createEditFiltro(int resourceEdit, AbstractFiltroAdapter adapter) {
        EditTextCustom edtFiltro = (EditTextCustom)findViewById(resourceEdit);
        edtFiltro.setDown();
        edtFiltro.setEnable(false);
        edtFiltro.setClickable(true);

        edtFiltro.getDown().setTag(R.id.tag_guia_adapter, adapter);
        edtFiltro.getEditText().setTag(R.id.tag_guia_adapter, adapter);
        edtFiltro.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter, the current choice and the search text are read from the tags of
                // whichever view was clicked.
                AbstractFiltroAdapter adp = (AbstractFiltroAdapter)view.getTag(R.id.tag_guia_adapter);
                if(adp != null) {
                    openFiltrosDialogFragment(adp,
                                              adp.getTitulo(),
                                              (GuiaMedicoEntity.Data)view.getTag(R.id.tag_abs_filtro),
                                              (String)view.getTag(R.id.tag_search_filtro));
                }
            }
        });
        edtFiltro.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractFiltroAdapter adp = (AbstractFiltroAdapter)view.getTag(R.id.tag_guia_adapter);
                if(adp != null) {
                    openFiltrosDialogFragment(adp,
                                              adp.getTitulo(),
                                              (GuiaMedicoEntity.Data)view.getTag(R.id.tag_abs_filtro),
                                              (String)view.getTag(R.id.tag_search_filtro));
                }
            }
        });

        return edtFiltro;
    }

    public void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {

        // A choice with an empty name is treated as no choice, so the dialog opens without a
        // preselected item.
        if(mAbsFiltroEntity != null && TextUtils.isEmpty(mAbsFiltroEntity.nome)) {
            mAbsFiltroEntity = null;
        }

        // With a null or empty adapter no dialog is shown, so tapping a field before its list has
        // loaded does nothing.
        if(mAdapter != null && mAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = mAdapter;
            mFiltrosFragment.mFiltro = mFiltro;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;

            mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Requests one level of the guide (1 for states, 2 for cities filtered by the given value),
     * puts the result into the adapter, then optionally autocompletes from the address and
     * auto-selects a list that has only one item.
     */
    public void loadGuiaMedico(final int nivel, final Globals globals, final EditTextCustom edtLoad, final String filtro, final AbstractFiltroAdapter adapter) {
        edtLoad.startProgressBar();
        globals.mSyncService.getGuiaMedico(Globals.hashLogin, nivel, filtro, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity guiaMedicoEntity, Response response) {
                // Only Result 1 fills the adapter; any other value shows the server's Message
                // instead.
                if (guiaMedicoEntity.Result == 1) {
                    adapter.setData(guiaMedicoEntity.Data);
                    if(mEndereco != null) {
                        //Autocomplete com o endereço do GPS se houver
                        switch (nivel) {
                            case 1:
                                // The admin area is turned into a state abbreviation, which is
                                // used both to find the state item and as the filter for the city
                                // request.
                                final String uf = MyLocationBusiness.getUfSigla(mEndereco.getAdminArea());
                                if (!TextUtils.isEmpty(uf)) {
                                    // Estado predefinido
                                    setFiltro(edtLoad, adapter.getItemId(uf), null);
                                    //gerar requisicao p/ cidades
                                    loadGuiaMedico(2, globals, mCidade, uf, mAdapterCidade);
                                }
                                break;
                            case 2:
                                final String cidade = mEndereco.getLocality();
                                if (!TextUtils.isEmpty(cidade)) {
                                    //Cidade predefinida
                                    GuiaMedicoEntity.Data d = adapter.getItemNome(nivel, cidade);
                                    setFiltro(edtLoad, d, null);
                                    if (d != null) {
                                        loadUnimed(d.id, "", "");
                                    }
                                }
                                break;
                        }
                    }
                    // A single-item list is picked automatically through onClick; for example, one
                    // state returned means it is selected, the city field is cleared and cities
                    // are requested for its id.
                    if(guiaMedicoEntity.Data.size() == 1) {
                        onClick(adapter.getItemPosition(0), "", nivel);
                    }
                } else {
                    new ShowWarningMessage(GuiaMedicoFiltroActivity.this, guiaMedicoEntity.Message);
                }

                edtLoad.stopProgressBar();
                // Runs after the progress bar stops, so the field again shows the name of whatever
                // choice is stored in its tag.
                initEditFiltro(edtLoad);
            }

            @Override
            public void failure(RetrofitError error) {
                // Skips UI work once the activity is finishing, so a late response cannot touch
                // views that are being torn down.
                if(!isFinishing()) {
                    edtLoad.stopProgressBar();
                    mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
                }
            }
        });
    }

    /**
     * Loads the operator list for a state or city id, or for a query plus filter pair, into
     * mAdapterUnimed.
     */
    public void loadUnimed(String estadoId, String query, String filtro) {

        // Returns without a request unless an id is given or both query and filter are given; for
        // example, ("", "abc", "") returns, while ("10", "", "") goes ahead.
        if(TextUtils.isEmpty(estadoId) && (TextUtils.isEmpty(query) || TextUtils.isEmpty(filtro))) {
            return;
        }

        mUnimed.startProgressBar();
        // A null hashLogin is sent as an empty string here, unlike the other requests in this
        // class.
        mGlobals.mSyncService.getGuiaMedicoNacionalUnimeds(Globals.hashLogin != null ? Globals.hashLogin : "", estadoId, query, filtro, new Callback<UnimedEntity>() {
            @Override
            public void success(UnimedEntity unimedEntity, Response response) {
                mUnimed.stopProgressBar();
                if(unimedEntity.Result == 1 && unimedEntity.Data != null) {
                    if(unimedEntity.Data.size() > 0) {
                        mAdapterUnimed.setData(UnimedEntity.createGuiaMedico(unimedEntity.Data));
                        // A single returned operator is selected directly with setFiltro, without
                        // going through onClick.
                        if(unimedEntity.Data.size() == 1) {
                            setFiltro(mUnimed, mAdapterUnimed.getItemPosition(0), "");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isFinishing()) {
                    mUnimed.stopProgressBar();
                    mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
                }
            }
        });
    }

    /**
     * Re-displays the stored choice's name; a field with no stored choice keeps its current text.
     */
    public void initEditFiltro(EditTextCustom edt) {
        if(edt != null) {
            GuiaMedicoEntity.Data d = (GuiaMedicoEntity.Data)edt.getEditText().getTag(R.id.tag_abs_filtro);
            if(d != null) {
                edt.setText(d.nome);
            }
        }
    }

    /**
     * With a null item the text and both tags are cleared, which is how the cascades reset the
     * levels below the one that changed.
     */
    public void setFiltro(EditTextCustom edt, GuiaMedicoEntity.Data d, String filtro) {
        if(d != null) {
            edt.setText(d.nome);
            edt.getEditText().setTag(R.id.tag_abs_filtro, d);
            edt.getEditText().setTag(R.id.tag_search_filtro, filtro);
        } else {
            edt.setText("");
            edt.getEditText().setTag(R.id.tag_abs_filtro, null);
            edt.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> mData, String filtro, int nivel) {

    }

    @Override
    public void onClick(GuiaMedicoEntity.Data d, String filtro, int nivel) {
        switch (nivel) {
            case 2:
                setFiltro(mCidade, d, filtro);
                // Operator reset and reload happen only when the login check fails, so a logged-in
                // user's operator choice is kept when the city changes.
                if(!Globals.validaLogin(mGlobals)) {
                    setFiltro(mUnimed, null, "");
                    if (d != null) {
                        loadUnimed(d.id, "", "");
                    } else {
                        mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    }
                }
                break;
            case 1:
                setFiltro(mEstado, d, filtro);
                setFiltro(mCidade, null, "");
                if (d != null) {
                    // The city request is filtered by the state's id here, while the GPS path
                    // filters by the state abbreviation.
                    loadGuiaMedico(2, mGlobals, mCidade, d.id, mAdapterCidade);
                } else {
                    mAdapterCidade.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }

                if(!Globals.validaLogin(mGlobals)) {
                    setFiltro(mUnimed, null, "");
                    mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }
                break;
            case 3:
                setFiltro(mUnimed, d, filtro);
                break;
            case 4:
                setFiltro(mCarteira, d, filtro);
                break;
        }
        // Dismisses the last dialog opened, even when this call came from an automatic selection
        // rather than a dialog click.
        if(mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    /**
     * Looks up beneficiary plans by CPF, card number or chosen card id; one plan opens the guide
     * directly, several fill the card list, and none shows a warning.
     */
    private void loadPlanoBeneficiario(final String cpfCarteira) {
        showProgressWheel();
        mGlobals.mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(Globals.hashLogin, cpfCarteira, new Callback<PlanoBeneficiarioEntity>() {
            @Override
            public void success(PlanoBeneficiarioEntity entity, Response response) {
                hideProgressWheel();
                if(entity.Result == 1) {
                    if (entity.Data != null) {
                        if (entity.Data.size() > 0) {
                            // With exactly one plan, its operator, network and plan ids and names
                            // are passed as extras along with the value that was searched.
                            if (entity.Data.size() == 1) {
                                Intent it = new Intent(GuiaMedicoFiltroActivity.this, GuiaMedicoActivity.class);
                                it.putExtra("cpfCarteira", cpfCarteira);
                                it.putExtra("unimedId", entity.Data.get(0).cdUnimed);
                                it.putExtra("redeId", entity.Data.get(0).redeId);
                                it.putExtra("redeNome", entity.Data.get(0).rede);
                                it.putExtra("planoId", entity.Data.get(0).planoId);
                                it.putExtra("planoNome", entity.Data.get(0).nomePlano);
                                startActivity(it);
                            } else {
                                // Showing the card field makes the next Buscar click take the
                                // first branch of onClickBuscar and require a card choice.
                                mAdapterCarteira.setData(PlanoBeneficiarioEntity.createGuiaMedicoCarteira(entity.Data));
                                mCarteira.setVisibility(View.VISIBLE);
                            }
                        } else {
                            new ShowWarningMessage(GuiaMedicoFiltroActivity.this, getString(R.string.beneficiario_nao_encotrado));
                        }
                    }
                }else{
                    // When Result is 1 but Data is null, neither a warning nor a new screen
                    // appears; only the progress wheel is hidden.
                    new ShowWarningMessage(GuiaMedicoFiltroActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the other callbacks, this failure path does not check isFinishing before
                // touching the UI.
                hideProgressWheel();
                mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code 98 matches the permission request made in initLocalizacao, so only that request
        // triggers an address lookup here.
        if (requestCode == 98) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterEndereco(GuiaMedicoFiltroActivity.this);
                }
            }
        }
    }

    private void initLocalizacao() {
        // Obtaining the ViewModel through ViewModelProvider ties it to this activity, so the
        // address LiveData survives configuration changes.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoEnderecoViewModel.class);

        // Only non-null addresses are kept, so a later null emission does not erase an address
        // already received.
        mViewModel.getEnderecoLiveData().observe(this, endereco -> {
            if (endereco != null) {
                this.mEndereco = endereco;
            }
        });

        // Without permission the address lookup is postponed until onRequestPermissionsResult
        // reports a grant.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterEndereco(this);
        }

    }


}
