package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.AutocuidadoBiometricosEntity;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

/**
 * The BMI of the "biometria" extra, which the server computes from weight and height, with its
 * range (WHO adult ranges). Nothing is posted from here.
 */
public class AutocuidadoIMCActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autocuidado_imc, getString(R.string.activity_autocuidado_imc_titulo));

        AutocuidadoBiometricosEntity.Data biometria = AutocuidadoAlturaActivity.setValorAtual(this);

        if (biometria != null && biometria.valor != null) {
            try {
                double imc = Double.parseDouble(biometria.valor.replace(',', '.'));

                ((TextView) findViewById(R.id.txt_classificacao)).setText(imc < 18.5 ? R.string.activity_autocuidado_imc_abaixo_peso
                        : imc < 25 ? R.string.activity_autocuidado_imc_peso_normal
                        : imc < 30 ? R.string.activity_autocuidado_imc_sobrepeso
                        : R.string.activity_autocuidado_imc_obesidade);
            } catch (NumberFormatException e) {
                // a value that is not a number gets no range
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
