package br.com.ralbenia.cliente;

import android.os.Bundle;

import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

/**
 * The BMI of the "biometria" extra, which the server computes from weight and height. Nothing is
 * posted from here.
 */
public class AutocuidadoIMCActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autocuidado_imc, getString(R.string.activity_autocuidado_imc_titulo));

        AutocuidadoAlturaActivity.setValorAtual(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
