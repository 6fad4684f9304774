/*
 * Lists the nearest units for a city. onCreate asks for the fine location permission with request
 * code 98, or, if it is already granted, has LocalizacaoCoordenadaViewModel fetch the coordinates.
 * Once both coordinate observers hold a value, loadCidadesIBGE looks up the city by position. When
 * exactly one city comes back, it fills the city field and calls loadUnimedMaisProximas with that
 * city's IBGE code. The user can also pick a city in CidadeIBGEDialogFragment, which reports back
 * through onClick and triggers the same load; list rows call onClickSite, onClickTelefone and
 * onClickMapa to open a browser, the dialer or GuiaMapaActivity.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.adapter.IUnimedMaisProximaCaller;
import br.com.ralbenia.cliente.adapter.UnimedMaisProximasAdapter;
import br.com.ralbenia.cliente.dialog.CidadeIBGEDialogFragment;
import br.com.ralbenia.cliente.entity.CidadeIBGEEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.UnimedMaisProximaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the city filter adapter's callback (onClick, onClickList) and the unit list adapter's
 * callback (site, phone, map).
 */
public class UnimedMaisProximaActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IUnimedMaisProximaCaller {

    /**
     * The read-only city field; its text and tags always reflect the last city set through
     * setFiltro.
     */
    private EditTextCustom mCidade;
    private AbstractFiltroAdapter mAdapterCidade;
    private UnimedMaisProximasAdapter mAdapterUnimed;


    private ListView mListView;
    /**
     * mLatitude and mLongitude are filled only by the view model observers, and both must be
     * non-null before a lookup by coordinates starts.
     */
    private Double mLatitude;
    private Double mLongitude;

    /**
     * Holds the most recently opened dialog so that onClick can dismiss it after a pick; it is
     * replaced each time the dialog opens.
     */
    private CidadeIBGEDialogFragment mFiltrosFragment;

    private LocalizacaoCoordenadaViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);// The activity is being created.

        setContentView(R.layout.activity_unimed_mais_proximas, "");

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2023));

        // One city adapter is shared by the field's down-arrow tag and every dialog instance, so a
        // dialog works on the same list the field refers to.
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<>(), 2, getString(R.string.selecione_cidade), this);

        mCidade = createEditFiltro(R.id.edt_cidade);
        // The arrow's click handler in createEditFiltro checks this tag and opens the dialog only
        // when the adapter is present.
        mCidade.getDown().setTag(R.id.tag_guia_adapter, mAdapterCidade);

        mAdapterUnimed = new UnimedMaisProximasAdapter(this, new ArrayList<>(), this);

        mListView = (ListView) findViewById(R.id.list_view);
        // The list starts empty and is filled only by loadUnimedMaisProximas or cleared by
        // onClick.
        mListView.setAdapter(mAdapterUnimed);

        // Called last because the observers it registers can call loadCidadesIBGE, which uses
        // mCidade and the adapters created above.
        initLocalizacao();
    }

    @Override
    protected void onResume() {

        super.onResume();// The activity is about to become visible.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98 is the code initLocalizacao uses. Coordinates are requested only if the permission is
        // now granted, so a denial leaves the list empty until a city is picked by hand.
        if (requestCode == 98) {

            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) && mViewModel != null) {

                mViewModel.obterCoordenadas(this);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so returning true still leaves no option items to show.
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    ////////////////////////////////////////////////////////////////
    // INTERFACE
    ////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }

    /**
     * Makes the field non-editable but clickable, so a tap on the text area always opens the city
     * dialog. A tap on the arrow opens it only when the arrow's tag holds an adapter, which
     * onCreate sets right after this returns.
     */
    public EditTextCustom createEditFiltro(int id) {

        EditTextCustom editTextCustom = (EditTextCustom) findViewById(id);
        editTextCustom.setDown();
        editTextCustom.setEnable(false);
        editTextCustom.setClickable(true);
        editTextCustom.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openFiltrosDialogFragment();
            }

        });

        editTextCustom.getDown().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (adapter != null)
                    openFiltrosDialogFragment();
            }

        });

        return editTextCustom;
    }

    /**
     * Creates a new dialog on each open and hands it the shared city adapter by direct field
     * assignment before showing it.
     */
    public void openFiltrosDialogFragment() {

        mFiltrosFragment = new CidadeIBGEDialogFragment();
        mFiltrosFragment.mAdapter = mAdapterCidade;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    /**
     * Shows the field's progress bar during the lookup. A city is selected only when exactly one
     * comes back: zero or two results leave the field and the list untouched. A result other than
     * 1 shows the server message.
     */
    public void loadCidadesIBGE(String pesquisa, String latitude, String longitude) {

        mCidade.startProgressBar();

        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, pesquisa, latitude, longitude, new retrofit.Callback<CidadeIBGEEntity>() {

            @Override
            public void success(CidadeIBGEEntity data, Response arg1) {

                mCidade.stopProgressBar();

                if (data.Result == 1) {

                    if(data.Data != null && data.Data.size() == 1) {

                        // The display name joins city and state, for example nome Campinas and uf
                        // SP gives "Campinas - SP". The IBGE code becomes the id and the search
                        // text is empty.
                        setFiltro(mCidade, new GuiaMedicoEntity.Data(data.Data.get(0).codigoIBGE, data.Data.get(0).nome+" - "+data.Data.get(0).uf), "");

                        loadUnimedMaisProximas(data.Data.get(0).codigoIBGE);
                    }
                } else {

                    new ShowWarningMessage(UnimedMaisProximaActivity.this, data.Message);
                }
            }

            @Override
            public void failure(RetrofitError arg0) {

                mCidade.stopProgressBar();
                mGlobals.showMessageService(UnimedMaisProximaActivity.this, arg0);

            }

        });

    }

    /**
     * An empty idCidade does nothing: no progress and no request. A null hashLogin is sent as an
     * empty string, so the search also runs without a session.
     */
    public void loadUnimedMaisProximas(String idCidade) {

        if(!TextUtils.isEmpty(idCidade)) {

            showProgressWheel();
            String hashLogin = Globals.hashLogin != null ? Globals.hashLogin : "";
            mGlobals.mSyncService.getUnimeds(hashLogin, 0, idCidade, new retrofit.Callback<UnimedMaisProximaEntity>() {

                @Override
                public void success(UnimedMaisProximaEntity data, Response arg1) {

                    // A result other than 1 logs the analytics event and shows the server message,
                    // keeping any rows already listed.
                    if (data.Result != 1) {

                        Globals.logEventAnalytics(
                                getResources().getString(R.string.action_sucess),
                                getResources().getString(R.string.action),
                                getResources().getString(R.string.operadora_mais_proxima_buscou_cidade),
                                false,
                                UnimedMaisProximaActivity.this);

                        new ShowWarningMessage(UnimedMaisProximaActivity.this, data.Message);

                    } else {

                        // An empty successful result clears the rows already shown.
                        mAdapterUnimed.setData(data.Data != null ? data.Data : new ArrayList<>());
                    }

                    // Reached on both branches, so the wheel is hidden whether the rows were
                    // replaced or a warning was shown.
                    hideProgressWheel();
                }

                @Override
                public void failure(RetrofitError arg0) {

                    hideProgressWheel();
                    mGlobals.showMessageService(UnimedMaisProximaActivity.this, arg0);
                }

            });

        }

    }


    /**
     * @param editor
     * @param data
     */
    public void setFiltro(EditTextCustom editor, GuiaMedicoEntity.Data data, String pesquisa) {

        if (data != null) {

            editor.setText(data.nome);
            editor.getEditText().setTag(R.id.tag_abs_filtro, data);
            editor.getEditText().setTag(R.id.tag_search_filtro, pesquisa);

        } else {

            editor.setText("");
            editor.getEditText().setTag(R.id.tag_abs_filtro, null);
            editor.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String pesquisa, int position) {

        // The field is updated first, so even a null pick clears it, empties the list and still
        // dismisses the dialog.
        setFiltro(mCidade, data, pesquisa);

        if(data != null)
            loadUnimedMaisProximas(data.id);
        else
            mAdapterUnimed.setData(new ArrayList<>());

        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String pesquisa, int position) {

    }

    @Override
    public void onClickSite(String nSite) {

        if (!TextUtils.isEmpty(nSite)) {

            if (!nSite.startsWith("http://") && !nSite.startsWith("https://"))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + nSite)));
            else
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nSite)));
        }
    }

    @Override
    public void onClickTelefone(String ddd_numero) {

        // Try to call Open Phone.
        if (!TextUtils.isEmpty(ddd_numero) && !Phone.openPhone(this, Phone.format(ddd_numero))) {

            // When openPhone fails and READ_PHONE_NUMBERS is missing, the permission is requested
            // with code 0. onRequestPermissionsResult acts only on 98, so the user has to tap the
            // number again after granting.
            if (!Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS))
                Globals.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 0);
            else
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
        }
    }

    @Override
    public void onClickMapa(UnimedMaisProximaEntity.Data data) {

        // Builds a provider entry in the shape of a medical guide result so that GuiaMapaActivity
        // can show the unit. All three icon flags are set to "N".
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador();
        guia.prestador = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador();
        guia.prestador.nomePrestador = data.nmUnimed;
        guia.prestador.flags = new GuiaConsultaResponseEntity.Flags();
            guia.prestador.flags.iconeRecursoUnimed = "N";
            guia.prestador.flags.iconeUrgenciaEmergencia = "N";
            guia.prestador.flags.iconeExclusaoSubstituicao = "N";

        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos enderecos = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos();
        enderecos.descricaoEndereco = data.endereco;
        // Street number and complement are empty strings because the unit entity supplies only a
        // single address text.
        enderecos.numEndereco = "";
        enderecos.bairro = data.bairro;
        enderecos.cidade = new GuiaConsultaResponseEntity.Cidade();
        enderecos.cidade.nmCidade = data.cidade;
        enderecos.cidade.sgUF = data.uf;
        enderecos.latitude = data.latitude;
        enderecos.longitude = data.longitude;
        enderecos.complementoEndereco = "";
        // The single plain phone goes into fonesWhatsApp with an empty whatsApp value, since that
        // is the only phone list the address type carries.
        enderecos.fonesWhatsApp = new ArrayList<>();
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone();
        telefone.numero = data.telefone;
        telefone.whatsApp = "";

        enderecos.fonesWhatsApp.add(telefone);

        Intent intent = new Intent(UnimedMaisProximaActivity.this, GuiaMapaActivity.class);
        intent.putExtra("guia", guia);
        intent.putExtra("endereco", enderecos);
        startActivity(intent);

    }

    private void initLocalizacao() {

        // Scoping the view model to this activity keeps it across configuration changes. Observers
        // bound to this lifecycle receive updates only while the activity is active.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        mViewModel.getLatitudeLiveData().observe(this, latitude -> {

            if(latitude != null) {

                mLatitude = latitude;

                // Both observers run the same check, so the lookup fires when the second
                // coordinate arrives. For example, latitude first makes no call, and the longitude
                // that follows starts the lookup; any later update to either value starts another
                // one.
                if (mLatitude != null && mLongitude != null)
                    loadCidadesIBGE("", String.valueOf(mLatitude), String.valueOf(mLongitude));
            }
        });

        mViewModel.getLongitudeLiveData().observe(this, longitude -> {

            if(longitude != null) {

                mLongitude = longitude;

                if (mLatitude != null && mLongitude != null)
                    loadCidadesIBGE("", String.valueOf(mLatitude), String.valueOf(mLongitude));
            }
        });

        // Without the permission, the request's answer arrives in onRequestPermissionsResult with
        // code 98, which then fetches the coordinates.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);

        } else {

            mViewModel.obterCoordenadas(this);
        }
    }
}
