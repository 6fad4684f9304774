package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends TesteApp {

    @Test
    public void oTitularEntraVeSeusDadosNaInicioESaiDeVolta() {
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        Intent inicio = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());

        MainActivity tela = abrir(MainActivity.class, inicio);
        esperar(() -> textos(tela).contains("Maria"));
        assertTrue(textos(tela), textos(tela).contains("0004001234560018") || textos(tela).contains("0004 0012 3456 0018"));

        // The user row of the home, while logged in, ends the session.
        NavigationDrawerFragment.onClickNavigation(2500, mGlobals, tela, "sair", true, 1, -1);
        abrir(LoginActivity.class, shadowOf(tela).getNextStartedActivity());
        assertFalse(Globals.loggedIn);
        assertNull(Globals.mLogin);
    }

    @Test
    public void senhaErradaMostraAMensagemDoServidorECampoVazioERecusado() {
        entrar("52998224725", "9999");
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        Dialog aviso = ShadowDialog.getLatestDialog();
        String mensagem = ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
        assertTrue(mensagem, mensagem.toLowerCase().contains("senha"));
        assertFalse(Globals.loggedIn);

        LoginActivity vazio = entrar("", "1234");
        assertNotNull(((CarteiraEditTextCustom) vazio.findViewById(R.id.edt_login)).getEditText().getError());
        assertFalse(Globals.loggedIn);
    }
}
