/*
 * Runs a provider search form with five pick-list fields (provider type, specialty, state, city,
 * neighbourhood) and a free-text name field. The search button starts GuiaConsultaActivity with
 * the chosen values as extras. Each pick-list tap opens a FiltrosDialogFragment over that field's
 * adapter. The dialog reports back through onClick or onClickList, which write the choice into
 * tags on the field's inner EditText; those tags are where the selection is kept. Choices cascade:
 * a state clears the city and loads cities, a city clears and reloads neighbourhoods and
 * specialties, and a provider-type change clears and reloads specialties, while the device address
 * preselects a state and city by name.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.GuiaConsultaActivity;
import br.com.ralbenia.cliente.GuiaMedicoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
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
 * Acts as the IAbstractFiltroCaller for all five adapters, so every dialog selection comes back
 * here and is routed by the TAG constant the adapter was built with.
 */
public class RedeCredenciadaFragment extends Fragment implements  IAbstractFiltroCaller {
    /**
     * Supplies the address used for preselection; created in initLocalizacao and asked again for
     * the address once request code 98 reports the permission granted.
     */
    private LocalizacaoEnderecoViewModel mViewModel;

    /**
     * Application object cast from the application context; provides the sync service and the
     * shared error display that every loader uses.
     */
    private Globals     mGlobals;
    private GuiaMedicoActivity mActivity;

    /**
     * Hidden whenever a city is picked or cleared, and shown again only when the picked city's
     * msgAtencao flag is true.
     */
    private TextView                mMsgGuiaMedicoEstado;

    private EditTextCustom mTipoPrestador;
    private EditTextCustom mEspecialidade;
    private EditTextCustom mEstado;
    private EditTextCustom mCidade;
    private EditTextCustom mBairro;

    /**
     * Free-text name; its text goes out as the "nome" extra and on its own satisfies the search
     * button's third check.
     */
    private EditTextCustom mLocal;

    /**
     * Each adapter starts with an empty list and is filled by its loader's success callback; until
     * then openFiltrosDialogFragment ignores taps on that field.
     */
    private AbstractFiltroAdapter mAdapterTipoPrestador;
    private AbstractFiltroAdapter mAdapterEspecialidade;
    private AbstractFiltroAdapter mAdapterEstado;
    private AbstractFiltroAdapter mAdapterCidade;
    private AbstractFiltroAdapter mAdapterBairro;

    /**
     * The dialog opened last; the selection handlers dismiss it after storing the choice.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    /**
     * Routing keys handed to each adapter and returned with every selection; onClick and
     * onClickList branch on them, so the five values must stay distinct.
     */
    public final static int TAG_TIPO_PRESTADOR = 0;
    public final static int TAG_ESPECIALIDADE  = 1;
    public final static int TAG_CIDADE         = 2;
    public final static int TAG_BAIRRO         = 3;
    public final static int TAG_ESTADO         = 4;

    /**
     * Last non-null address from the view model; its admin area and locality are matched by name
     * when preselecting the state and the city.
     */
    private Address mEndereco;
    private Double mLatitude;
    private Double mLongitude;

    public static RedeCredenciadaFragment newInstance() {
        return new RedeCredenciadaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rede_credenciada, container, false);

        // The cast throws unless the application object is a Globals.
        mGlobals  = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoActivity) getActivity();

        // Registers the location observers and starts the address lookup or the permission request
        // before any field is bound; the observers only store fields and never touch views.
        initLocalizacao();

        mMsgGuiaMedicoEstado = view.findViewById(R.id.msg_guia_medico_estados);

        //Tipo Prestador
        mTipoPrestador = view.findViewById(R.id.edt_tipo_prestador);
        mTipoPrestador.setDown();
        mTipoPrestador.setEnable(false);
        mTipoPrestador.setClickable(true);

        // Reads the selection entity, search text and provider-type ids from the tapped view's
        // tags at click time, so the dialog opens with the field's current choice.
        mTipoPrestador.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterTipoPrestador, getString(R.string.selecione_tipo_prestador), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro), (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });
        // The down control opens the same dialog with the same title, reading its tags from the
        // view passed to this listener.
        mTipoPrestador.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterTipoPrestador,getString(R.string.selecione_tipo_prestador), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro), (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });

        //Especialidade
        mEspecialidade = view.findViewById(R.id.edt_especialidade);
        mEspecialidade.setDown();
        mEspecialidade.setEnable(false);
        mEspecialidade.setClickable(true);

        mEspecialidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterEspecialidade, getString(R.string.selecione_especialidade), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),  (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });
        mEspecialidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterEspecialidade,getString(R.string.selecione_especialidade), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),(String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });

        //Estados
        mEstado = view.findViewById(R.id.edt_estado);
        mEstado.setDown();
        mEstado.setEnable(false);
        mEstado.setClickable(true);

        mEstado.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterEstado, getString(R.string.selecione_estado), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),  (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });
        mEstado.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterEstado,getString(R.string.selecione_estado), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),(String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });

        //Cidade
        mCidade = view.findViewById(R.id.edt_cidade);
        mCidade.setDown();
        mCidade.setEnable(false);
        mCidade.setClickable(true);

        mCidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterCidade, getString(R.string.selecione_cidade), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),  (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });
        mCidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterCidade,getString(R.string.selecione_cidade), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),(String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });

        //Bairro
        mBairro = view.findViewById(R.id.edt_bairro);
        mBairro.setDown();
        mBairro.setEnable(false);
        mBairro.setClickable(true);

        mBairro.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterBairro, getString(R.string.selecione_bairro), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),  (String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });
        mBairro.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterBairro,getString(R.string.selecione_bairro), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),(String) view.getTag(R.id.tag_search_filtro), (String) view.getTag(R.id.tag_tipo_prestador));
            }
        });

        mLocal = view.findViewById(R.id.edt_local);

        // Built after the listeners are set; the listeners read these fields only when clicked, so
        // they see these instances. The provider-type adapter uses a constructor taking false
        // instead of a title string.
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(),new ArrayList(), TAG_ESPECIALIDADE,getString(R.string.selecione_especialidade_ou_area_atuacao),this);
        mAdapterTipoPrestador = new AbstractFiltroAdapter(getActivity(), new ArrayList(), TAG_TIPO_PRESTADOR,false,this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(),new ArrayList(),TAG_ESTADO,getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(),new ArrayList(),TAG_CIDADE,getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(),new ArrayList(),TAG_BAIRRO,getString(R.string.selecione_bairro), this);

        // Starts the state request; its callback fills mAdapterEstado.
        loadEstado();

        // Preselect the state: the only one available, or the one from the current address
        if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null){
            if(mAdapterEstado.getCount()==1){
                // The single state goes through onClick as if the user had picked it, which also
                // clears the city and loads that state's cities.
                onClick(mAdapterEstado.getTag(0),"", TAG_ESTADO);
            }
            else {
                if(this.mEndereco != null){
                    String estado = this.mEndereco.getAdminArea();
                    if(!TextUtils.isEmpty(estado)) {
                        // Looks the state up by the address admin area; if the lookup yields null,
                        // onClick clears the state and loadCidade("") empties the city list.
                        onClick(mAdapterEstado.getItemNome(2,estado), "", TAG_ESTADO);
                    }
                }
            }
        }

        /** LISTENER **/
        ButtonCustom buttonSend = view.findViewById(R.id.button_buscar);
        // Checks run in order: state, then city, then at least one of specialty, provider-type ids
        // or name; the first missing one shows its warning and no activity starts.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_um_estado));
                }
                else if ( mCidade.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_uma_cidade));
                }
                else if ( mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro) == null
                       && mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador)  == null
                       && TextUtils.isEmpty(mLocal.getText()) ){
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_especialidade_tipo_prestador_local));
                }

                else {
                    String   cidadeId          = "";
                    GuiaMedicoEntity.Data objCidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                    if(objCidade!=null){
                        cidadeId  = objCidade.id;
                    }

                    // The neighbourhood is sent by name, while city and specialty are sent by id.
                    String   bairro          = "";
                    GuiaMedicoEntity.Data objBairro = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);
                    if(objBairro!=null){
                        bairro  = objBairro.nome;
                    }

                    String   especialidadeId = "";
                    GuiaMedicoEntity.Data objEspecialidade = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
                    if(objEspecialidade!=null){
                        especialidadeId  = objEspecialidade.id;
                    }

                    // Empty string when no provider type is chosen; otherwise the quoted-list form
                    // built by formataTipoPrestador.
                    String   tipoPrestador   = formataTipoPrestador();

                    Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);
                    intent.putExtra("tipoConsulta",    1);

                    intent.putExtra("cidadeId",        cidadeId);
                    intent.putExtra("bairro",          bairro);
                    intent.putExtra("especialidadeId", especialidadeId);
                    // Always sent empty by this form.
                    intent.putExtra("areaAtuacaoId",   "");
                    intent.putExtra("tipoPrestador",   tipoPrestador);
                    intent.putExtra("nome",            mLocal.getText());

                    startActivity(intent);
                }
            }
        });


        // Hides the soft keyboard once the form is built.
        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    /**
     * Only calls super; nothing is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called after each specialty reload to redisplay the name of the specialty still tagged on
     * the field; with no tag the text is left unchanged.
     */
    private void initEspecialidade(){
        GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
        if(item!=null){
            mEspecialidade.setText(item.nome);
        }
    }

    /**
     * Called after each city reload to redisplay the tagged city name; with no tag the text is
     * left unchanged.
     */
    private void initCidade(){
        GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
        if(item!=null){
            mCidade.setText(item.nome);
        }
    }

    /**
     * Called after each neighbourhood reload to redisplay the tagged name; with no tag the text is
     * left unchanged.
     */
    private void initBairro(){
        GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);
        if(item!=null){
            mBairro.setText(item.nome);
        }
    }

    private void initTipoPrestador(){
        String tags = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);

        if(tags!=null){
            String[] idsTipos = tags.split(";");

            String nomes = "";
            for(int i = 0; i < mAdapterTipoPrestador.getCount(); i++){
                GuiaMedicoEntity.Data item = mAdapterTipoPrestador.getData().get(i);
                if(item!=null){
                    for(int j = 0; j < idsTipos.length; j++) {
                        if (item.idAux.equals(idsTipos[j])) {
                            nomes += (TextUtils.isEmpty(nomes) ? "" : ";") + item.nome;
                        }
                    }
                }
            }
            mTipoPrestador.setText(nomes);
        }
    }

    // Turns the ";"-separated ids into a quoted list separator format
    private String formataTipoPrestador(){
        String tags = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);
        if (TextUtils.isEmpty(tags)){
            return "";
        }
        // Example: tags "3;7" become "3','7"; a single id "3" is returned unchanged, and null or
        // empty tags give "".
        return tags.replace(";","','");
    }

    /**
     * absFiltroEntity is the current choice, search the dialog's filter text, tipoPrestador the
     * ";"-joined ids to show as already selected.
     */
    private void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String tituloNome, GuiaMedicoEntity.Data absFiltroEntity, String search, String tipoPrestador) {

        // An entity with an empty name counts as no selection, so the dialog opens without a
        // preselected item.
        absFiltroEntity = ((absFiltroEntity!=null && TextUtils.isEmpty(absFiltroEntity.nome)) ? null : absFiltroEntity);
        // A null or empty adapter makes the tap do nothing, for example on the city field before
        // any state has loaded its cities.
        if(adapter != null && adapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            // The dialog's public fields are assigned directly before show; it receives the
            // adapter itself, not a copy of its data.
            mFiltrosFragment.mAdapter           = adapter;
            mFiltrosFragment.mFiltro            = search;
            mFiltrosFragment.mTituloNome        = tituloNome;
            mFiltrosFragment.mAbsFiltroEntity   = absFiltroEntity;
            mFiltrosFragment.mItensSelecionados = tipoPrestador;

            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }

    }

    /**
     * Writes the visible name and the two tags that make up a field's selection; passing null
     * clears the text and both tags, which is how dependent fields are reset.
     */
    private void setFiltro(EditTextCustom edittext, GuiaMedicoEntity.Data absFiltroEntity, String search) {

        if (absFiltroEntity != null) {
            edittext.setText(absFiltroEntity.nome);
            edittext.getEditText().setTag(R.id.tag_abs_filtro, absFiltroEntity);
            edittext.getEditText().setTag(R.id.tag_search_filtro, search);

        } else {
            edittext.setText("");
            edittext.getEditText().setTag(R.id.tag_abs_filtro, null);
            edittext.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Single-pick form for provider type: stores the entity's idAux in tag_tipo_prestador and
     * keeps tag_abs_filtro null, so the search button and formataTipoPrestador read the id string.
     */
    private void setFiltroTipoPrestador(EditTextCustom edittext, GuiaMedicoEntity.Data absFiltroEntity, String search) {
        if (absFiltroEntity != null) {
            edittext.setText(absFiltroEntity.nome);
            edittext.getEditText().setTag(R.id.tag_abs_filtro, null);
            edittext.getEditText().setTag(R.id.tag_tipo_prestador, absFiltroEntity.idAux);
            edittext.getEditText().setTag(R.id.tag_search_filtro, search);

        } else {
            edittext.setText("");
            edittext.getEditText().setTag(R.id.tag_abs_filtro, null);
            edittext.getEditText().setTag(R.id.tag_tipo_prestador, null);
            edittext.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    //Select Item
    @Override
    public void onClick(GuiaMedicoEntity.Data absFiltroEntity, String search, int tag) {
        if (tag == TAG_TIPO_PRESTADOR) {
            setFiltroTipoPrestador(mTipoPrestador, absFiltroEntity, search);
            setFiltro(mEspecialidade, null,"");
            // Specialties reload for the current city with the new provider filter; with no city
            // tagged, loadEspecialidade does nothing.
            loadEspecialidade(((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro)));

        }else if (tag == TAG_ESPECIALIDADE) {
            setFiltro(mEspecialidade, absFiltroEntity, search);

        } else if (tag == TAG_ESTADO) {
            setFiltro(mEstado, absFiltroEntity, search);
            setFiltro(mCidade, null,"");
            // Cities are requested by the state's idAux; a null state gives "", which clears the
            // city list and the city.
            loadCidade(absFiltroEntity != null ? absFiltroEntity.idAux : "");

        } else if (tag == TAG_CIDADE) {
            // Example: picking a city with msgAtencao true hides the message and then shows it;
            // picking null leaves it hidden.
            mMsgGuiaMedicoEstado.setVisibility(View.GONE);
            if(absFiltroEntity != null) {
                if(absFiltroEntity.msgAtencao){
                    mMsgGuiaMedicoEstado.setVisibility(View.VISIBLE);
                }
            }

            setFiltro(mCidade, absFiltroEntity, search);
            setFiltro(mBairro, null,"");
            // Neighbourhood and specialty are cleared first and then reloaded for the new city;
            // for a null city the loaders do nothing and the old lists remain.
            loadBairro(absFiltroEntity);

            setFiltro(mEspecialidade, null,"");
            loadEspecialidade(absFiltroEntity);

        } else if (tag == TAG_BAIRRO) {
            setFiltro(mBairro, absFiltroEntity, search);
        }

        // Programmatic calls also pass here, so the dismissal applies to whatever dialog was
        // opened last.
        if(mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    //Select Itens
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> absFiltroEntityList, String search, int tag) {

        if (tag == TAG_TIPO_PRESTADOR) {
            setTipoPrestador(absFiltroEntityList, search);
        }
    }

    /**
     * Example: entries A (idAux 3, selected), B (5, not selected) and C (7, selected) give text
     * "A;C" and tag "3;7"; a null list clears the text and all three tags.
     */
    private void setTipoPrestador(List<GuiaMedicoEntity.Data> absFiltroEntityList, String search) {

        if (absFiltroEntityList != null) {

            String nomes = "";
            String ids = "";
            for(GuiaMedicoEntity.Data element : absFiltroEntityList){

                // Only entries flagged selecionado are kept, so the incoming list may also hold
                // unpicked items.
                if(element.selecionado == true){

                    nomes += (TextUtils.isEmpty(nomes)? "" : ";") + element.nome;
                    ids   += (TextUtils.isEmpty(ids)?   "" : ";") + element.idAux;
                }
            }

            mTipoPrestador.setText(nomes);
            mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, search);
            mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, ids);

        } else {
            mTipoPrestador.setText("");
            mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, null);
        }

        // As with a single pick, a new provider set clears the specialty and reloads the list for
        // the current city.
        setFiltro(mEspecialidade, null,"");
        loadEspecialidade(((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro)));

        mFiltrosFragment.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98: location permission request
        if(requestCode == 98) {
            // The permission is checked again rather than read from grantResults; the address is
            // fetched only when granted and the view model exists.
            if (Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterEndereco(getActivity());
                }
            }
        }
    }

    public void initLocalizacao(){

        // The view model is scoped to this fragment, while the observers use the fragment's view
        // as lifecycle owner. Null values are ignored, so each field keeps its last non-null value.
        this.mViewModel = new ViewModelProvider(this).get(LocalizacaoEnderecoViewModel.class);
        mViewModel.getEnderecoLiveData().observe(getViewLifecycleOwner(), endereco -> {
            if(endereco != null) {
                this.mEndereco = endereco;
            }
        });

        mViewModel.getLatitudeLiveData().observe(getViewLifecycleOwner(), latitude -> {
            if(latitude != null) {
                this.mLatitude = latitude;
            }
        });

        mViewModel.getLongitudeLiveData().observe(getViewLifecycleOwner(), longitude -> {
            if(longitude != null) {
                this.mLongitude = longitude;
            }
        });

        // Without the permission the lookup waits for onRequestPermissionsResult with code 98;
        // with it the address is requested at once.
        if (!Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }
        else {
            mViewModel.obterEndereco(getActivity());
        }

    }

    private void loadTipoPrestador(){
    }

    // Tipo 1 of getGuiaMedico: the states, which fill the state field's dialog
    private void loadEstado(){
        mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, 1, "", new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                // Only Result 1 with non-null Data fills the list; any other reply shows the
                // server's Message, and transport errors go to showMessageService.
                if (entity.Result == 1 && entity.Data != null)
                    mAdapterEstado.setData(entity.Data);
                else
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    // Without a city the list is left as it was
    private void loadEspecialidade(GuiaMedicoEntity.Data cidade){
        if (cidade != null) {
            // The second and fourth arguments go out as tipoPrestador and cidadeId
            mGlobals.mSyncService.redeCredenciadaEspecialidade(Globals.hashLogin, formataTipoPrestador(), "", cidade.id, new Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity entity, Response response) {
                    if (entity.Result == 1 && entity.Data != null)
                        mAdapterEspecialidade.setData(entity.Data);
                    else
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
                    // Runs after a success or a server-reported error, but not after a transport
                    // failure.
                    initEspecialidade();
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
                }
            });
        }
    }

    /**
     * A single city is picked at once; otherwise the one of the current address, if any. An empty
     * state clears the list and the city.
     */
    private void loadCidade(String codEstado){
        if (TextUtils.isEmpty(codEstado)) {
            // Clearing the adapter and routing a null city through onClick also clears the
            // neighbourhood and specialty fields and hides the city message.
            mAdapterCidade.clearData();
            onClick(null, "", TAG_CIDADE);
            return;
        }
        mGlobals.mSyncService.redeCredenciadaCidade(Globals.hashLogin, "", codEstado, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                if (entity.Result == 1 && entity.Data != null) {
                    mAdapterCidade.setData(entity.Data);
                    // Whichever city is chosen goes through onClick with TAG_CIDADE, which in turn
                    // loads that city's neighbourhoods and specialties.
                    if (entity.Data.size() == 1)
                        onClick(mAdapterCidade.getTag(0), "", TAG_CIDADE);
                    else if (mEndereco != null)
                        onClick(mAdapterCidade.getItemNome(TAG_CIDADE, mEndereco.getLocality()), "", TAG_CIDADE);
                } else
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
                // Redisplays the tagged city name after the list changes, including after a
                // server-reported error.
                initCidade();
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }


    // Tipo 3 of getGuiaMedico: bairros of the city id (BairroEntity of redeCredenciadaBairro has no list)
    private void loadBairro(GuiaMedicoEntity.Data cidade){
        if (cidade != null) {
            // Sends the city's id, the same key loadEspecialidade uses.
            mGlobals.mSyncService.getGuiaMedico(Globals.hashLogin, 3, cidade.id, new Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity entity, Response response) {
                    if (entity.Result == 1 && entity.Data != null)
                        mAdapterBairro.setData(entity.Data);
                    else
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
                    // Runs after a success or a server-reported error, restoring the tagged
                    // neighbourhood name.
                    initBairro();
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
                }
            });
        }
    }
}
