package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos;
import br.com.ralbenia.cliente.helper.NavegacaoGps;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One address of a provider ("guia" and "endereco" extras) as a marker on the map.
 */
public class GuiaMapaActivity extends ProgressAppCompatActivity implements OnMapReadyCallback {

    private GuiaMedicoPrestador mGuia;
    private Enderecos mEndereco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_mapa, "");

        mGuia = (GuiaMedicoPrestador) getIntent().getSerializableExtra("guia");
        mEndereco = (Enderecos) getIntent().getSerializableExtra("endereco");

        ((TextView) findViewById(R.id.nome)).setText(mGuia.prestador.nomePrestador);
        ((TextView) findViewById(R.id.endereco)).setText(getEnderecoFormatado());

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(this);
    }

    private String getEnderecoFormatado() {
        if (!TextUtils.isEmpty(mEndereco.enderecoFormatado)) {
            return mEndereco.enderecoFormatado;
        }
        String endereco = mEndereco.descricaoEndereco + (TextUtils.isEmpty(mEndereco.numEndereco) ? "" : ", " + mEndereco.numEndereco);
        if (!TextUtils.isEmpty(mEndereco.bairro)) {
            endereco += " - " + mEndereco.bairro;
        }
        if (mEndereco.cidade != null) {
            endereco += " - " + mEndereco.cidade.nmCidade + " / " + mEndereco.cidade.sgUF;
        }
        return endereco;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without coordinates the map stays without a marker; the route still uses the address
        if (!TextUtils.isEmpty(mEndereco.latitude) && !TextUtils.isEmpty(mEndereco.longitude)) {
            LatLng latLng = new LatLng(Double.valueOf(mEndereco.latitude), Double.valueOf(mEndereco.longitude));
            googleMap.addMarker(new MarkerOptions().position(latLng).title(mGuia.prestador.nomePrestador).snippet(getEnderecoFormatado()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_mapa) {
            NavegacaoGps.iniciarNavegacaoGps(this,
                    mEndereco.descricaoEndereco + (TextUtils.isEmpty(mEndereco.numEndereco) ? "" : ", " + mEndereco.numEndereco),
                    mEndereco.bairro,
                    mEndereco.cidade != null ? mEndereco.cidade.nmCidade : "",
                    mEndereco.cidade != null ? mEndereco.cidade.sgUF : "", "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
