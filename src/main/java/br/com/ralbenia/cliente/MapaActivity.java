/*
 * Shows one place, passed in as a MapaEntity extra, on a Google map, with its name and address
 * above the map. onCreate fills the text views and asks for the map, and onMapReady then places
 * the marker in one of two ways. If the entity has stored latitude and longitude, those are used
 * directly. If not, the address text is geocoded through LocalizacaoEnderecoViewModel, which needs
 * fine location permission (request code 98, resumed in onRequestPermissionsResult) and returns
 * the two coordinates through separate LiveData observers. The options menu can hand the address
 * to NavegacaoGps to start GPS navigation.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.entity.MapaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.helper.NavegacaoGps;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

public class MapaActivity
        extends ProgressAppCompatActivity
        implements OnMapReadyCallback {

    /**
     * Kept so onMapReady can check that the fragment exists before using the map.
     */
    private MapFragment mapFragment;
    /**
     * Set only in onMapReady after Play services report SUCCESS, and initMap relies on it being
     * set.
     */
    private GoogleMap map;

    /**
     * May stay null when the intent has no extra_mapa; then the header texts keep their layout
     * defaults and no marker is drawn.
     */
    private MapaEntity mMapaEntity;
    /**
     * Geocoded coordinates, filled separately by the two LiveData observers; the marker is drawn
     * only once both are non-null.
     */
    private Double mLatitude;
    private Double mLongitude;
    /**
     * Created only in initLocalizacao and stays null on the stored-coordinates path, which
     * onRequestPermissionsResult checks before retrying.
     */
    private LocalizacaoEnderecoViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mapa, "");

        // Without a valid login the user is sent out through the drawer's logout routine, and the
        // return skips all map setup.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            mMapaEntity = (MapaEntity) intent.getSerializableExtra("extra_mapa");

            // An empty address or neighbourhood hides its line. The city/state line is hidden only
            // when the city is empty, so an empty uf still shows as the city followed by " / ".
            if (mMapaEntity != null) {
                ((TextView) findViewById(R.id.nome)).setText(mMapaEntity.nome);
                ((TextView) findViewById(R.id.endereco)).setText(mMapaEntity.endereco);
                ((TextView) findViewById(R.id.endereco)).setVisibility(TextUtils.isEmpty(mMapaEntity.endereco) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.bairro)).setText(mMapaEntity.bairro);
                ((TextView) findViewById(R.id.bairro)).setVisibility(TextUtils.isEmpty(mMapaEntity.bairro) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.cidade_uf)).setText(mMapaEntity.cidade + " / " + mMapaEntity.uf);
                ((TextView) findViewById(R.id.cidade_uf)).setVisibility(TextUtils.isEmpty(mMapaEntity.cidade) ? View.GONE : View.VISIBLE);
            }

        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // getMapAsync later calls onMapReady on this activity, and all marker logic waits for that
        // callback.
        mapFragment.getMapAsync(this);
        mapFragment.onCreate(savedInstanceState);
    }

    /**
     * Centres the camera at zoom 16 and adds one marker, with the place name as title and the
     * address as snippet; a null position does nothing. Callers pass a non-null position only when
     * mMapaEntity is set.
     */
    private void initMap(LatLng latLngOrigem) {
        if (latLngOrigem != null) {
            MarkerOptions checkIn = null;

            // A positive icone is used as a drawable resource id for a custom marker; zero or a
            // negative value falls back to the default pin.
            if (mMapaEntity.icone > 0) {
                checkIn = createCheckIn(latLngOrigem, mMapaEntity.nome, mMapaEntity.endereco, mMapaEntity.icone);
            } else {
                checkIn = createCheckIn(latLngOrigem, mMapaEntity.nome, mMapaEntity.endereco);
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngOrigem, 16);

            if (checkIn != null && cameraUpdate != null) {
                map.animateCamera(cameraUpdate);
                map.addMarker(checkIn);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Builds marker options with the icon loaded from resource id icone. Returns null when latLng
     * is null, and initMap's null check absorbs that.
     */
    private MarkerOptions createCheckIn(LatLng latLng, String titulo, String detalhe, int icone) {
        MarkerOptions mo = null;

        if (latLng != null) {
            mo = new MarkerOptions().position(latLng);
            mo.title(titulo);
            mo.snippet(detalhe);
            mo.icon(BitmapDescriptorFactory.fromResource(icone));
        }

        return mo;
    }

    /**
     * Same as the four-argument version, but keeps the map's default marker icon.
     */
    private MarkerOptions createCheckIn(LatLng latLng, String titulo, String detalhe) {
        MarkerOptions mo = null;

        if (latLng != null) {
            mo = new MarkerOptions().position(latLng);
            mo.title(titulo);
            mo.snippet(detalhe);
        }

        return mo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's home arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Navigation uses the address parts, not the coordinates, and the tap is ignored when no
        // place was passed in.
        if (item.getItemId() == R.id.action_mapa && mMapaEntity != null) {
            NavegacaoGps.iniciarNavegacaoGps(this,
                    mMapaEntity.endereco,
                    mMapaEntity.bairro,
                    mMapaEntity.cidade,
                    mMapaEntity.uf, "");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only SUCCESS sets up the map. Missing or outdated Play services show a warning dialog,
        // and any other status does nothing.
        int verifica = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        switch (verifica) {
            case ConnectionResult.SUCCESS: {
                if (mapFragment != null) {
                    this.map = googleMap;
                    this.map.getUiSettings().setMyLocationButtonEnabled(false);

                    // The my-location layer is turned on only when both fine and coarse
                    // permissions are already granted; its button stays disabled either way.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        this.map.setMyLocationEnabled(true);
                    }

                    // A place without an address gets no marker at all, even if coordinates were
                    // stored.
                    if (mMapaEntity != null && mMapaEntity.endereco != null) {
                        // Stored coordinates are strings: for example "-23.5" and "-46.6" parse to
                        // a LatLng that is used directly, skipping geocoding.
                        if (!TextUtils.isEmpty(mMapaEntity.latitude) && !TextUtils.isEmpty(mMapaEntity.longitude)) {
                            double latitude = Double.valueOf(mMapaEntity.latitude);
                            double longitude = Double.valueOf(mMapaEntity.longitude);
                            LatLng latLngOrigem = new LatLng(latitude, longitude);
                            initMap(latLngOrigem);
                        } else {
                            // Without stored coordinates, the address is geocoded from one string
                            // joining street, neighbourhood, city, state and the country name
                            // resource with ", ".
                            initLocalizacao(mMapaEntity.endereco + ", " + mMapaEntity.bairro + ", " + mMapaEntity.cidade + ", " + mMapaEntity.uf + ", " + getString(R.string.brasil));
                        }
                    } else {
                        initMap(null);
                    }

                }
            }
            break;
            case ConnectionResult.SERVICE_MISSING:
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, getString(R.string.servicos_google_play_faltando));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, getString(R.string.versao_instalada_servicos_google_play_desatualizada));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // location permission request made in initLocalizacao
            case 98: {
                if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (mMapaEntity != null && mMapaEntity.endereco != null && TextUtils.isEmpty(mMapaEntity.latitude) && TextUtils.isEmpty(mMapaEntity.longitude)) {
                        if (mViewModel != null) {
                            mViewModel.obterLatLongDeEndereco(this,
                                    mMapaEntity.endereco + ", " + mMapaEntity.bairro + ", " + mMapaEntity.cidade + ", " + mMapaEntity.uf + ", " + getString(R.string.brasil));
                        }
                    }
                }
            }
        }
    }

    /**
     * Observers are registered before the lookup starts, and the ViewModel is scoped to this
     * activity. If fine location is not yet granted, the lookup waits for
     * onRequestPermissionsResult instead of running here.
     */
    private void initLocalizacao(String endereco) {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoEnderecoViewModel.class);

        // Either observer may fire first. Each stores its value and draws only when the other is
        // known: if latitude arrives first, mLongitude is still null and nothing is drawn until
        // the longitude observer fires.
        final Observer<Double> observerLatitude = latitude -> {
            if (latitude != null) {
                mLatitude = latitude;

                if (mLatitude != null && mLongitude != null) {
                    initMap(new LatLng(mLatitude,mLongitude));
                }
            }
        };
        mViewModel.getLatitudeLiveData().observe(this, observerLatitude);

        final Observer<Double> observerLongitude = longitude -> {
            if (longitude != null) {
                mLongitude = longitude;

                if (mLatitude != null && mLongitude != null) {
                    initMap(new LatLng(mLatitude,mLongitude));
                }
            }
        };
        mViewModel.getLongitudeLiveData().observe(this, observerLongitude);

        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterLatLongDeEndereco(this, endereco);
        }
    }
}
