/*
 * The weight screen reuses the height screen's layout, field check and post, changing only the
 * title and the biometria id it sends.
 */
package br.com.ralbenia.cliente;

/**
 * Weight: AutocuidadoAlturaActivity with the weight measure.
 */
public class AutocuidadoPesoActivity extends AutocuidadoAlturaActivity {

    @Override
    protected int getTitulo() {
        return R.string.activity_autocuidado_peso_titulo;
    }

    @Override
    protected int getBiometriaId() {
        return AutocuidadoActivity.BIOMETRIA_PESO;
    }
}
