/*
 * Lists contact groups from the service, sorted by how near each group's nearest contact is to the
 * user, and lets the user call or map a contact. onCreate checks the login, sets up the expandable
 * list and the phone header, and starts initLocalizacao. Its view model pushes the user's latitude
 * and longitude into mLatitude and mLongitude through LiveData. Every onResume reloads the list,
 * and the success callback sorts it with ordenaListContatos. That sort calls getDistance, so it
 * uses only the coordinates that have arrived by then. Location permission uses request code 98,
 * handled in onRequestPermissionsResult; the phone permission uses code 0.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.ContatoExpanableAdapter;
import br.com.ralbenia.cliente.adapter.IContatoAdapterCaller;
import br.com.ralbenia.cliente.entity.ContatoEntity;
import br.com.ralbenia.cliente.entity.MapaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContatoActivity extends ProgressAppCompatActivity implements IContatoAdapterCaller {

    private ContatoExpanableAdapter mAdapter;
    /**
     * Header text filled from a successful response's Message; tapping its container dials this
     * text.
     */
    private TextView mTelefone;
    private TextView mInformacao;
    private ExpandableListView mListView;

    /**
     * User position, written only by the view model observers; while either value is null,
     * getDistance returns -1.
     */
    private Double mLatitude;
    private Double mLongitude;

    private LocalizacaoCoordenadaViewModel mViewModel;

    /**
     * Returns whole kilometres between the user and the given point, or -1 if either string is
     * empty or the user position is unknown. The cast applies to distanceTo before the integer
     * division, so 2500.7 m becomes 2500 and then 2. A non-numeric string makes Double.valueOf
     * throw NumberFormatException.
     */
    public int getDistance(String latitude, String longitude){
        if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && mLatitude != null && mLongitude != null){
            Location locationA = new Location("point A");

            locationA.setLatitude(mLatitude);
            locationA.setLongitude(mLongitude);

            double lat  = Double.valueOf(latitude);
            double lng  = Double.valueOf(longitude);

            Location locationB = new Location("point B");

            locationB.setLatitude(lat);
            locationB.setLongitude(lng);

            return (int) locationA.distanceTo(locationB) / 1000;
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_contato, getString(R.string.analytics_contatos) );

        // Verifica se o login é válido
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true );
            return;
        }

        mTelefone = (TextView) findViewById(R.id.telefone_contato);
        mInformacao = (TextView) findViewById(R.id.informacao);

        mAdapter = new ContatoExpanableAdapter(this, new ArrayList<>(), this );
        mListView = (ExpandableListView)findViewById( R.id.list_contato );
        mListView.setAdapter( mAdapter );

        LinearLayout containerTelefone = (LinearLayout) findViewById(R.id.container_telefone);
        containerTelefone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Phone.openPhone(ContatoActivity.this, Phone.format(mTelefone.getText().toString()))) {
                    if (!Globals.checkPermission(ContatoActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {
                        Globals.requestPermissions(ContatoActivity.this, new String[]{ Manifest.permission.READ_PHONE_NUMBERS}, 0);
                    } else {
                        new ShowWarningMessage(ContatoActivity.this, ContatoActivity.this.getString(R.string.falhar_ao_realizar_ligacao));
                    }
                }
            }
        });

        initLocalizacao();

        // Registra a abertura da página no evento Analytics
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_contatos), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns. A
        // later load can then sort with coordinates that arrived after an earlier one.
        loadContato();
    }

    private void loadContato(){
        showProgress();

        mGlobals.mSyncService.contatos(Globals.hashLogin, "", new Callback<ContatoEntity>() {
            @Override
            public void success(ContatoEntity contatoEntity, Response response) {
                if (contatoEntity!=null) {
                    // Any result other than 1 shows the server Message in place of the list.
                    if( contatoEntity.Result != 1) {
                        mInformacao.setText(contatoEntity.Message);

                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    else if (contatoEntity.Data!=null) {
                        // On success the Message field goes into the header phone text, which the
                        // header click dials.
                        mTelefone.setText( contatoEntity.Message );

                        mAdapter.setData(ordenaListContatos(contatoEntity.Data));

                        // Expands every group so all contacts are visible without a tap.
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            mListView.expandGroup(i);
                        }

                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } 
                    else{
                        mInformacao.setText(contatoEntity.Message);

                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgress();
                    mGlobals.showMessageService(ContatoActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickMapa(ContatoEntity.Data.CONTATOS contato, String cidade) {
        // Builds the map entry from the contact's SETOR and ENDERECO, the city passed in and the
        // fixed "RS", with the room icon and empty strings for the remaining fields.
        MapaEntity mapaEntity = new MapaEntity( contato.SETOR, contato.ENDERECO, "", cidade, "RS", R.mipmap.ic_action_room, "", "" );
        Intent it = new Intent(this, MapaActivity.class);
        it.putExtra( "extra_mapa", mapaEntity );
        startActivity( it );
    }

    @Override
    public void onClickPhone(ContatoEntity.Data.CONTATOS contato) {
        // Logs the analytics event only when the dialler opened. Otherwise it requests
        // READ_PHONE_NUMBERS with code 0 if that permission is missing, or warns if it is granted.
        // Code 0 has no case in onRequestPermissionsResult, so after a grant the user must tap
        // again.
        if (Phone.openPhone(this, Phone.format(contato.TELEFONES)) ){
            // Registra a ligação para o contato no evento Analytics
            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_contatos_ligou_contato), false, this );
        }
        else{
            if (!Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
                Globals.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_NUMBERS}, 0);
            }
            else{
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
    }

    @Override
    public Context getContext() {
        // Gives the adapter mGlobals as its context instead of this activity.
        return mGlobals;
    }

    /**
     * Sets each group's distancia to the smallest non-negative distance among its contacts, then
     * sorts the list ascending in place and returns it. Example: contacts at 12 km, unknown (-1)
     * and 5 km give 5. A group whose contacts all return -1 keeps 99999 and sorts last. With no
     * user position every group gets 99999, and the stable sort keeps the server order.
     */
    public List<ContatoEntity.Data> ordenaListContatos(List<ContatoEntity.Data> list){
        for( int i = 0; i < list.size(); i++ ){
            ContatoEntity.Data data =  list.get( i );

            if( data != null ){
                // Starts above any real distance on Earth, so the first known contact distance
                // replaces it.
                int distanciaMaxima = 99999;
                int distancia = 0;

                for( ContatoEntity.Data.CONTATOS con : data.CONTATOS ){
                    distancia = getDistance(con.latitude, con.longitude);
                    // Skips -1 so a contact with unknown coordinates never counts as the nearest.
                    if( distancia >= 0 && distanciaMaxima> distancia){
                        distanciaMaxima = distancia;
                    }
                }

                data.distancia = distanciaMaxima;
                list.set( i, data );
            }
        }

        // Ordena a lista pela distância do item mais próximo
        Collections.sort(list, new Comparator<ContatoEntity.Data>() {
            public int compare(ContatoEntity.Data contato1, ContatoEntity.Data contato2) {
                if (contato1.distancia > contato2.distancia)
                    return 1;
                if (contato1.distancia < contato2.distancia)
                    return -1;
                else
                    return 0;
            }
        });

        return list;
    }

    @Override
    public void onClickExpanable(int groupPos) {
        // Scrolls the list toward the position of the group that was expanded.
        mListView.smoothScrollToPosition(groupPos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 98, the location request from initLocalizacao, is handled. A grant requests
        // the coordinates, and a denial leaves them null.
        switch (requestCode) {
            case 98:
                if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Obtém a localização do usuário através do GPS
                    if (mViewModel != null)
                        mViewModel.obterCoordenadas(this);
                }
                break;
        }
    }

    private void initLocalizacao(){
        // ViewModelProvider scopes the view model to this activity, so the same instance comes
        // back after a configuration change.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // Null updates are ignored, so the last known coordinate stays in place.
        mViewModel.getLatitudeLiveData().observe(this, latitude -> {
            if (latitude != null)
                mLatitude = latitude;
        });
        mViewModel.getLongitudeLiveData().observe(this, longitude -> {
            if (longitude != null)
                mLongitude = longitude;
        });

        // Without fine location permission, the request goes out with code 98 and coordinates wait
        // for onRequestPermissionsResult; with it, obterCoordenadas runs at once.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            // Obtém a localização do usuário através do GPS
            mViewModel.obterCoordenadas(this);
        }
    }
}
