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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Facial biometrics: the validation a provider asks for and the registration with its term. */
public class BiometriaTest extends TesteApp {

    @Test
    public void validaBiometriaFacialPedidaPeloPrestadorEDepoisAInicioOfereceAPreventiva() {
        semCamera();
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) mGlobals.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The app starts on its home, where the holder logs in: the validation the provider asked
        // for comes up on the home
        MainActivity home = abrir(MainActivity.class, mGlobals.getPackageManager().getLaunchIntentForPackage(mGlobals.getPackageName()));
        RecyclerView barra = home.findViewById(R.id.rv_nav_bottom);
        esperar(() -> linha(barra, "Perfil") != null);
        entrarPelaInicio(home, barra, "52998224725", "1234");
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
        concluirNaPagina(facial, "Maria Helena Souza");
        esperar(() -> textos(facial).contains(mGlobals.getString(R.string.biometria_facial_realizada)));

        // Validated, the next login offers the preventive care program, whose page opens
        facial.findViewById(R.id.btn_voltar_finalizacao).performClick();
        linha(barra, "Perfil").performClick();
        // the home's survey comes first, and the user skips it
        dialogo(home, "PesquisaSatisfacao").getView().findViewById(R.id.tv_nao_avaliar).performClick();
        abrir(LoginActivity.class, proxima(home, LoginActivity.class));
        assertFalse(Globals.loggedIn);
        entrarPelaInicio(home, barra, "52998224725", "1234");
        clicarTexto(mGlobals.getString(R.string.acesse_agora));
        assertTrue(pagina(proxima(home, Intent.ACTION_VIEW).getDataString()).contains("Dicas para dormir melhor"));
    }

    @Test
    public void cadastraBiometriaFacialDepoisDeAceitarOTermo() {
        semCamera();
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA);
        // Not registered yet, the home offers the registration
        MainActivity home = inicio("39053344705", "4321");
        clicarTexto("Cadastrar");
        Intent pedido = proxima(home, BiometriaPermissoesActivity.class);
        BiometriaFacialActivity facial = abrir(BiometriaFacialActivity.class, new Intent(pedido).setClass(mGlobals, BiometriaFacialActivity.class));

        Dialog dicas = dialogoCom(R.id.chk_aceito);
        assertFalse(dicas.findViewById(R.id.btn_iniciar).isEnabled());
        dicas.findViewById(R.id.chk_aceito).performClick();
        esperar(() -> dicas.findViewById(R.id.btn_aceito_termo).isShown());
        dicas.findViewById(R.id.btn_aceito_termo).performClick();
        assertTrue(dicas.findViewById(R.id.btn_iniciar).isEnabled());
        dicas.findViewById(R.id.btn_iniciar).performClick();

        concluirNaPagina(facial, "Ricardo Alves Souza");
        esperar(() -> textos(facial).contains(mGlobals.getString(R.string.biometria_facial_cadastrada)));

        // Registered: after a new login the home offers no registration, and its biometrics
        // service says it is done
        sair();
        MainActivity denovo = inicio("39053344705", "4321");
        NavigationDrawerFragment.onClickNavigation(2035, mGlobals, denovo, "", null, 1, -1);
        esperar(() -> dialogoCom(mGlobals.getString(R.string.biometria_ja_cadastrada)) != null);
    }

    @Test
    public void oBotaoQueDispensaOCadastroDizQueSaiDoAppESai() {
        MainActivity home = inicio("74682489070", "5678");
        esperar(() -> dialogoCom("Cadastrar") != null);
        TextView sair = dialogoCom("Cadastrar").findViewById(R.id.button_cancelar);
        assertEquals(mGlobals.getString(R.string.sair_do_aplicativo), sair.getText().toString());
        sair.performClick();
        assertTrue(home.isFinishing());
    }

    /** Logs in from the home's Perfil row, as a user does on the home the app starts with. */
    private static void entrarPelaInicio(MainActivity home, RecyclerView barra, String login, String senha) {
        linha(barra, "Perfil").performClick();
        LoginActivity tela = abrir(LoginActivity.class, proxima(home, LoginActivity.class));
        ((CarteiraEditTextCustom) tela.findViewById(R.id.edt_login)).setText(login);
        ((PasswordEditTextCustom) tela.findViewById(R.id.edt_senha)).setText(senha);
        tela.findViewById(R.id.button_entrar).performClick();
        esperar(() -> Globals.loggedIn);
    }

    /**
     * The biometrics page that the screen's WebView loads names the beneficiary; its link, which the
     * user follows when done, redirects the WebView to the app's scheme with the result.
     */
    private static void concluirNaPagina(BiometriaFacialActivity facial, String nome) {
        WebView navegador = facial.findViewById(R.id.web_view);
        String html = pagina(shadowOf(navegador).getLastLoadedUrl());
        assertTrue(html, html.contains(nome));
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Concluir").matcher(html);
        assertTrue(html, link.find());
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(link.group(1).replace("&amp;", "&")).openConnection();
            conexao.setInstanceFollowRedirects(false);
            assertEquals(302, conexao.getResponseCode());
            shadowOf(navegador).getWebViewClient().shouldOverrideUrlLoading(navegador, conexao.getHeaderField("Location"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The page at that address, as the WebView or the browser gets it. */
    private static String pagina(String endereco) {
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
            assertEquals(endereco, 200, conexao.getResponseCode());
            try (InputStream corpo = conexao.getInputStream()) {
                return new String(corpo.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
