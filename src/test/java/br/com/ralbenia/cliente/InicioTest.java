package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends TesteApp {

    @Test
    public void aTelaInicialAbreComOsServicosEOferecerEntrar() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity tela = abrir(MainActivity.class, launcher);
        esperar(() -> textos(tela).contains("Entrar"));
        String texto = textos(tela);
        assertTrue(texto, texto.contains("Início"));
        assertTrue(texto, texto.contains("Guia médico"));
    }
}
