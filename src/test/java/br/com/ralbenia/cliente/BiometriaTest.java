package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;

import org.junit.Test;

/** Facial biometrics: the validation a provider asks for and the registration with its term. */
public class BiometriaTest extends TesteApp {

    @Test
    public void validaBiometriaFacialPedidaPeloPrestador() {
        semCamera();
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) mGlobals.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        MainActivity home = abrir(MainActivity.class, shadowOf(login).getNextStartedActivity());

        NavigationDrawerFragment.onClickNavigation(2036, mGlobals, home, null, null, 1, -1);
        clicarTexto("Validar");
        Intent pedido = proxima(home, BiometriaPermissoesActivity.class);
        BiometriaPermissoesActivity permissoes = abrir(BiometriaPermissoesActivity.class, pedido);
        esperar(() -> textos(permissoes).contains(mGlobals.getString(R.string.buscando_localizacao_atual)));
        assertFalse(permissoes.findViewById(R.id.btn_camera).isEnabled());
        // The location comes from Play services, which the host lacks: the screen waits for it
        assertFalse(permissoes.findViewById(R.id.btn_prosseguir).isEnabled());

        DadosBiometriaEntity.Data dados = (DadosBiometriaEntity.Data) pedido.getSerializableExtra("dadosBiometria");
        assertEquals("BIO-560018", dados.tokenId);
        BiometriaFacialActivity facial = abrir(BiometriaFacialActivity.class, new Intent(pedido).setClass(mGlobals, BiometriaFacialActivity.class)
                .putExtra("latitude", "-19.93").putExtra("longitude", "-43.94"));
        clicarTexto(mGlobals.getString(R.string.iniciar_validacao));
        WebView pagina = facial.findViewById(R.id.web_view);
        assertEquals(dados.url, shadowOf(pagina).getLastLoadedUrl());

        // The biometrics page gives its result back through the app's scheme
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, "athena://redirectBioDoc?response=200&message=ok");
        esperar(() -> textos(facial).contains(mGlobals.getString(R.string.biometria_facial_realizada)));
    }

    @Test
    public void cadastraBiometriaFacialDepoisDeAceitarOTermo() {
        semCamera();
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = entrar("39053344705", "4321");
        esperar(() -> Globals.loggedIn);
        MainActivity home = abrir(MainActivity.class, shadowOf(login).getNextStartedActivity());

        NavigationDrawerFragment.onClickNavigation(2035, mGlobals, home, null, null, 1, -1);
        clicarTexto(mGlobals.getString(R.string.fazer_cadastramento));
        Intent pedido = proxima(home, BiometriaPermissoesActivity.class);
        BiometriaFacialActivity facial = abrir(BiometriaFacialActivity.class, new Intent(pedido).setClass(mGlobals, BiometriaFacialActivity.class));

        Dialog dicas = dialogoCom(R.id.chk_aceito);
        assertFalse(dicas.findViewById(R.id.btn_iniciar).isEnabled());
        dicas.findViewById(R.id.chk_aceito).performClick();
        esperar(() -> dicas.findViewById(R.id.btn_aceito_termo).isShown());
        dicas.findViewById(R.id.btn_aceito_termo).performClick();
        assertTrue(dicas.findViewById(R.id.btn_iniciar).isEnabled());
        dicas.findViewById(R.id.btn_iniciar).performClick();

        WebView pagina = facial.findViewById(R.id.web_view);
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, "athena://redirectBioDoc?response=201&message=ok");
        esperar(() -> textos(facial).contains(mGlobals.getString(R.string.biometria_facial_cadastrada)));
    }
}
