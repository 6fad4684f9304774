/*
 * Hosts GuiaDentalFragment in a container and keeps the intent's request and a quick-mode flag in
 * public fields. A "request" extra sets mGuiaRequest and turns quick mode on. It also asks for
 * fine location permission with request code 98 and, once granted, has Globals load the location.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.entity.GuiaDentalRequestEntity;
import br.com.ralbenia.cliente.fragment.GuiaDentalFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

public class GuiaDentalActivity extends ProgressAppCompatActivity {

    /**
     * False unless the intent carries "request"; then it is true and mGuiaRequest holds that
     * request.
     */
    public boolean mGuiaRapido;
    public GuiaDentalRequestEntity mGuiaRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_dental, "");

        // Inicia
        mGuiaRapido = false;

        // Verifica os parâmetros enviados
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("request")) {
            mGuiaRequest = (GuiaDentalRequestEntity) getIntent().getSerializableExtra("request");
            mGuiaRapido = true;
        }

        // Instanciando
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.ll_guia_dental, GuiaDentalFragment.newInstance());
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Pega as permissões
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true still lets the menu be displayed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission is checked again rather than reading grantResults, so a denial simply
        // skips loading the location.
        if (requestCode == 98 && Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mGlobals.loadLocation();
        }
    }
}
