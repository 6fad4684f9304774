/*
 * Static screen that only inflates its explanatory layout under the ombudsman title; it loads no
 * data, and back goes through the base class's onBackPressed(true).
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;

import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

/**
 * What the ombudsman is for, linked from OuvidoriaActivity.
 */
public class OuvidoriaSaibaMaisActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ouvidoria_saiba_mais, getString(R.string.ouvidoria));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
