package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.IUrgenciaAdapterCaller;
import br.com.ralbenia.cliente.adapter.UrgenciaAdapter;
import br.com.ralbenia.cliente.entity.MapaEntity;
import br.com.ralbenia.cliente.entity.UrgenciaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowDialogListCaller;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.helper.MyLocationBusiness;
import br.com.ralbenia.cliente.helper.NavegacaoGps;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowDialogListIcon;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.StatusGps;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tela de urg&ecirc;ncia. Ao acessar essa tela, o sistema ir&aacute; identificar a localiza&ccedil;&atilde;o do usu&aacute;rio
 * e ir&aacute; informar os contatos e prestadores que daro suporte para ocasi&otilde;es de urg&ecirc;ncia.
 *
 */
public class UrgenciaActivity extends ProgressAppCompatActivity implements IUrgenciaAdapterCaller {

    // ViewModel
    private LocalizacaoEnderecoViewModel mViewModel;

    // atributos de layout
    private UrgenciaAdapter mAdapter;
    private TextView mInformacao;
    private ListView mListView;

    // atributos de conteúdo
    private Address mEndereco;
    private Double mLatitude;
    private Double mLongitude;
    private boolean mAguardandoPermissao;

    /**
     * The session is checked on every creation, so reopening the screen after the login expires
     * signs the user out.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState);

        setContentView( R.layout.activity_urgencia, "");

        // Valida se NÃO está logado
        if ( !mGlobals.validaLogin() ) {
            // Efetua a saída
            NavigationDrawerFragment.onClickSair( mGlobals, this, true);
            // Stops before the views and adapter are set up, since the user is being signed out.
            return;
        }

        // referencia de objetos de layout
        this.mInformacao = findViewById( R.id.informacao);

        // inicia adaptador
        mAdapter = new UrgenciaAdapter( this, new ArrayList<>(), this);

        // inicia referência de objetos de exibição
        mListView = findViewById( R.id.list_urgencia);
        mListView.setAdapter( mAdapter);
    }

    @Override
    protected void onResume( ) {
        // The location is looked up again on every resume, so the list is refreshed each time the
        // screen comes back, except on the resume that follows the permission dialog.
        super.onResume( );

        // Obtem dados de meu endereço
        initLocalizacao( );
    }

    /**
     * Obt&eacute;m a lista de urg&ecirc;ncia conforme os dados informados
     * @param cidade : Nome da cidade em que o usu&aacute;rio est&aacute
     * @param estado : Sigla do estado em que a cidade est&aacute
     * @param latitude : Latitude em que o usu&aacute;rio est&aacute
     * @param longitude : Longitude em que o usu&aacute;rio est&aacute
     */
    private void loadUrgencia( String cidade, String estado, String latitude, String longitude ) {
        // mostra progresso
        showProgress( );

        // Both callbacks hide the progress first, so it never stays visible after a response or
        // failure.
        mGlobals.mSyncService.urgencia(Globals.hashLogin, cidade, estado, latitude, longitude, new Callback< UrgenciaEntity >( ) {
            @Override
            public void success( UrgenciaEntity dados, Response response ) {
                // Esconde o progresso
                hideProgress( );

                // With no body, the list and the message keep whatever they showed before.
                if ( dados == null )
                    return;

                // Any result other than 1 replaces the list with the server message.
                if ( dados.Result != 1 ) {
                    mInformacao.setText( dados.Message );
                    mInformacao.setVisibility( View.VISIBLE );
                    mListView.setVisibility( View.GONE );
                    return;
                }

                // Valor DATA está null?
                if ( dados.Data == null ) {
                    mInformacao.setText( dados.Message );
                    mInformacao.setVisibility( View.VISIBLE );
                    mListView.setVisibility( View.GONE );
                    return;
                }

                // Cria e retorna uma nova lista de prestadores
                List<UrgenciaEntity.Data.Prestadores> emergencias = new ArrayList<>();

                // Adiciona option = 0 [ SOS ] caso exista o parametro na resposta
                if ( dados.Data.SOS ) {
                    // Instancia objeto
                    UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                    prestadores.option = 0;
                    // Only the SOS entry takes its out-of-area flag from the response; every other
                    // entry is always inside the area.
                    prestadores.foraArea = dados.Data.SOSForaAreaCobertura;
                    prestadores.fones = dados.Data.FonesSOS;
                    emergencias.add(prestadores);
                }

                // Adiciona option = 1 [ AloDr ] caso exista o parametro na resposta
                if ( dados.Data.AloDr ) {
                    // Instancia objeto
                    UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                    prestadores.option = 1;
                    prestadores.foraArea = false;
                    prestadores.fones = dados.Data.FonesAloDr;
                    emergencias.add(prestadores);
                }

                // Adiciona option = 4 [ LISTA DE PRESTADORES DE URGÊNCIA ] caso exista itens
                if ( dados.Data.prestadores.size() > 0 ) {
                    // Instancia objeto
                    UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                    // Option 4 is a header row that comes before the providers. The providers are
                    // appended as returned and keep their own option values.
                    prestadores.option = 4;
                    prestadores.foraArea = false;
                    emergencias.add(prestadores);

                    // Adiciona item a lista
                    emergencias.addAll(dados.Data.prestadores);
                } else {
                    // An empty provider list gets one placeholder row instead of the header. With
                    // GPS off it is option 5, and with GPS on it is option 6.
                    if ( !StatusGps.getStatusGps(UrgenciaActivity.this)) {
                        // Instancia objeto
                        UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                        prestadores.option = 5;
                        prestadores.foraArea = false;
                        emergencias.add(prestadores);
                    } else {
                        // Instancia objeto
                        UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                        prestadores.option = 6;
                        prestadores.foraArea = false;
                        emergencias.add(prestadores);
                    }
                }

                // Adiciona option = 3 [ SAMU ] caso exista o parametro na resposta
                if ( dados.Data.SAMU ) {
                    // Instancia objeto
                    UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
                    prestadores.option = 3;
                    prestadores.foraArea = false;
                    prestadores.fones = dados.Data.FonesSAMU;
                    emergencias.add(prestadores);
                }

                // The list is replaced, not merged, so a repeated request never duplicates rows.
                mAdapter.setData(emergencias);

                // Mostra o listview
                mListView.setVisibility(View.VISIBLE);
                mInformacao.setVisibility(View.GONE);
            }

            @Override
            public void failure( RetrofitError error ) {
                // Esconde o progresso
                hideProgress( );

                // Mostra a falha
                mGlobals.showMessageService(UrgenciaActivity.this, error);
            }
        });
    }

    /**
     * Fecha esta activity
     */
    @Override
    public void onBackPressed( ) {
        super.onBackPressed( true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getContext( ) {
        return mGlobals;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClickMapa( UrgenciaEntity.Data.Prestadores item ) {
        // Cria objeto MapaEntity para enviar
        MapaEntity dados = new MapaEntity( item.nomeFantasia, item.logradouro + " " + item.numero, item.bairro, item.municipio, item.uf, R.mipmap.ic_action_room, item.latitude, item.longitude);

        Intent it = new Intent(this, MapaActivity.class);

        // Chama a proxima Activity
        it.putExtra( "extra_mapa", dados);
        startActivity(it);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClickPhone( UrgenciaEntity.Data.Prestadores item ) {
        // option = 2 [ PRESTADORES ]
        if ( item.option == 2 ) {
            // The area code and number are joined before formatting, e.g. ddd "11" + telefone
            // "912345678" gives "11912345678".
            String numero = item.ddd + item.telefone;
            // If dialing fails and the permission is missing, only the permission is requested.
            // Request code 0 is not handled in onRequestPermissionsResult, so the call is not
            // retried, and the user must tap again.
            if ( !Phone.openPhone(this, Phone.format(numero))) {
                if ( !Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
                    Globals.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_NUMBERS}, 0);
                    return;
                }

                // Mostra em alerta simples a falha
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
        else {
            // Possui opções de número?
            if ( item.fones.size() > 1 ) {
                // Instancia a resposta
                IShowDialogListCaller delegate = new IShowDialogListCaller() {
                    @Override
                    public void onShowSelectedIndex( int position, String value, Object tag, int option) {
                        // A chosen number follows the same rule as a direct call: request the
                        // permission first, and show a warning only when the permission is already
                        // granted.
                        if ( !Phone.openPhone(UrgenciaActivity.this, Phone.format(value)) ) {
                            if ( !Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {
                                Globals.requestPermissions(UrgenciaActivity.this, new String[] { Manifest.permission.READ_PHONE_NUMBERS}, 0);
                                return;
                            }

                            // Mostra em alerta simples a falha
                            new ShowWarningMessage(UrgenciaActivity.this, UrgenciaActivity.this.getString(R.string.falhar_ao_realizar_ligacao));
                        }
                    }

                    @Override
                    public Context getContext( ) {
                        return mGlobals;
                    }
                };

                // Obtem a lista de telefones
                CharSequence[] listaOpcoes = item.fones.toArray(new CharSequence[item.fones.size()]);

                // Monta a lista de icones
                int[] icons = new int[listaOpcoes.length];
                // One call icon per number, so the icon and option arrays always have the same
                // length.
                for ( int counter = 0; counter < listaOpcoes.length;++ counter )
                    icons[counter] = R.mipmap.ic_phone_call;

                // Apresenta a lista
                new ShowDialogListIcon( UrgenciaActivity.this, null, delegate, listaOpcoes, icons, item, item.option );
            }
            else {
                if ( !Phone.openPhone(this, Phone.format(item.fones.get(0))) ) {
                    if ( !Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS) ) {
                        Globals.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_NUMBERS}, 0);
                        return;
                    }

                    // Mostra em alerta simples a falha
                    new ShowWarningMessage( this, getString(R.string.falhar_ao_realizar_ligacao));
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClickDistancia( UrgenciaEntity.Data.Prestadores item ) {
        // Cria objeto MapaEntity para enviar
        MapaEntity dados = new MapaEntity(item.nomeFantasia, item.logradouro + " " + item.numero, item.bairro, item.municipio, item.uf, R.mipmap.ic_action_room, item.latitude, item.longitude);

        // Navigation is started from the address text, not from the provider's coordinates.
        NavegacaoGps.iniciarNavegacaoGps( this, dados.endereco, dados.bairro, dados.cidade, dados.uf, "");
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // 98 is the code used when the location permission is requested in initLocalizacao. Once
        // it is granted, the address lookup that was skipped there continues here.
        if ( requestCode == 98 ) {
            if (Globals.checkPermission( this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The null check covers a result that arrives when no ViewModel has been obtained
                // yet.
                if ( mViewModel != null )
                    mViewModel.obterEndereco( this);
            }
        }
    }

    /**
     * Inicia a localiza&ccedil;&atilde;o do usu&aacute;rio atualizando o objeto Localizacao
     */
    private void initLocalizacao( ) {
        // Obtem o objeto de localizacao
        mViewModel = new ViewModelProvider( this).get( LocalizacaoEnderecoViewModel.class);

        // Obtem a latitude que o usuário está antual
        if ( !mViewModel.getLatitudeLiveData().hasObservers() )
        mViewModel.getLatitudeLiveData().observe( this, latitude -> {
            /** Valida a latitude */
            if ( latitude != null ) {
                mLatitude = latitude;

                // Latitude, longitude and address arrive separately. Whichever arrives last
                // triggers the request, and any later change to one of them triggers it again.
                if (latitude != null && mLongitude != null && mEndereco != null)
                    loadUrgencia( mEndereco.getLocality(), MyLocationBusiness.getUfSigla( mEndereco.getAdminArea()), String.valueOf(mLatitude), String.valueOf(mLongitude));
            }
        });

        // Obtem a longitude que o usuário está antual
        if ( !mViewModel.getLongitudeLiveData().hasObservers() )
        mViewModel.getLongitudeLiveData().observe( this, longitude -> {
            /** Valida a longitude */
            if ( longitude != null ) {
                mLongitude = longitude;

                if (mLatitude != null && longitude != null && mEndereco != null)
                    loadUrgencia( mEndereco.getLocality(), MyLocationBusiness.getUfSigla( mEndereco.getAdminArea()), String.valueOf(mLatitude), String.valueOf(mLongitude));
            }
        });

        // Obtem endereço de meu local
        if ( !mViewModel.getEnderecoLiveData().hasObservers() )
        mViewModel.getEnderecoLiveData().observe( this, endereco -> {
            if ( endereco != null) {
                // Popula no objeto global
                mEndereco = endereco;

                // The city comes from the address locality, and the state comes from its admin
                // area converted to the abbreviation.
                if (mLatitude != null && mLongitude != null && endereco != null)
                    loadUrgencia( endereco.getLocality(), MyLocationBusiness.getUfSigla( mEndereco.getAdminArea()), String.valueOf(mLatitude), String.valueOf(mLongitude));
            }
        });

        // The resume that follows the permission dialog leaves the lookup to onRequestPermissionsResult.
         if ( mAguardandoPermissao ) {
             mAguardandoPermissao = false;
             return;
         }

        // Valida a localização
         if ( !Globals.checkPermission( this, Manifest.permission.ACCESS_FINE_LOCATION)) {
             // Without the permission, the lookup waits for the code 98 result in
             // onRequestPermissionsResult.
             mAguardandoPermissao = true;
             Globals.requestPermissions( this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 98);
             return;
         }

         // The lookup fills the three LiveData values observed above, which in turn start
         // loadUrgencia.
         mViewModel.obterEndereco( this);
    }

}
