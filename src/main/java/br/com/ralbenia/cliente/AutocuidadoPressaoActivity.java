/*
 * The pressure screen uses its own layout, title and biometria id, and a getValor that joins two
 * fields. Each field must pass the same positive-number check; if either fails the save warns, and
 * otherwise inputs like "12,0" and "8" post as "12.0/8".
 */
package br.com.ralbenia.cliente;

/**
 * Blood pressure: AutocuidadoAlturaActivity with two fields, posted as "systolic/diastolic".
 */
public class AutocuidadoPressaoActivity extends AutocuidadoAlturaActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_autocuidado_pressao;
    }

    @Override
    protected int getTitulo() {
        return R.string.activity_autocuidado_pressao_titulo;
    }

    @Override
    protected int getBiometriaId() {
        return AutocuidadoActivity.BIOMETRIA_PRESSAO;
    }

    @Override
    protected String getValor() {
        String sistolica = getNumero(R.id.edt_sistolica);
        String diastolica = getNumero(R.id.edt_diastolica);

        return sistolica == null || diastolica == null ? null : sistolica + "/" + diastolica;
    }
}
