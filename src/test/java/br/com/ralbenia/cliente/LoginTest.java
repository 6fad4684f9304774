/*
 * Checks the login screen end to end. A correct login starts the home, which does not show over a
 * secure lock screen, shows the user's data, and clears the login globals when the session ends. A
 * wrong password shows the server's message and keeps the screen open. An empty login field is
 * refused with an error on the field.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import org.junit.Test;

public class LoginTest extends TesteApp {

    @Test
    public void oTitularEntraVeSeusDadosNaInicioESaiDeVolta() {
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        // The intent the login started is read once here and opened below, after the lock screen
        // is made secure.
        Intent inicio = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());

        // Behind a secure lock screen, the home with the user's data waits for the unlock
        shadowOf((KeyguardManager) mGlobals.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        MainActivity tela = abrir(MainActivity.class, inicio);
        // The home did not ask to show over the lock screen, so the user's data waits for the
        // unlock.
        assertFalse(shadowOf(tela).getShowWhenLocked());
        esperar(() -> textos(tela).contains("Maria"));
        // The card number may be shown in one block or in groups of four, and either form passes.
        assertTrue(textos(tela), textos(tela).contains("0004001234560018") || textos(tela).contains("0004 0012 3456 0018"));

        // The user row of the home, while logged in, ends the session.
        NavigationDrawerFragment.onClickNavigation(2500, mGlobals, tela, "sair", true, 1, -1);
        // Opening the login screen that the session end started completes the logout before the
        // globals are checked.
        abrir(LoginActivity.class, shadowOf(tela).getNextStartedActivity());
        assertFalse(Globals.loggedIn);
        assertNull(Globals.mLogin);
    }

    @Test
    public void senhaErradaMostraAMensagemDoServidorECampoVazioERecusado() {
        // From the home the app starts with, its "Entrar" card opens the login screen
        MainActivity inicio = abrir(MainActivity.class, mGlobals.getPackageManager().getLaunchIntentForPackage(mGlobals.getPackageName()));
        RecyclerView grade = inicio.findViewById(R.id.rv_menu_grade);
        esperar(() -> linha(grade, "Entrar") != null);
        linha(grade, "Entrar").performClick();
        LoginActivity login = abrir(LoginActivity.class, proxima(inicio, LoginActivity.class));
        ((CarteiraEditTextCustom) login.findViewById(R.id.edt_login)).setText("52998224725");
        ((PasswordEditTextCustom) login.findViewById(R.id.edt_senha)).setText("9999");
        login.findViewById(R.id.button_entrar).performClick();
        // The message shown is the server's text for the wrong password.
        assertEquals("Senha incorreta. Confira a senha e tente novamente.", aviso());
        assertFalse(Globals.loggedIn);
        // The screen stays open so the user can try again.
        assertFalse(login.isFinishing());

        ((CarteiraEditTextCustom) login.findViewById(R.id.edt_login)).setText("");
        login.findViewById(R.id.button_entrar).performClick();
        // The empty login is refused before any request, with the error set on the field's inner
        // EditText.
        assertEquals(login.getString(R.string.informe_seu_cpf_ou_carteirinha), ((CarteiraEditTextCustom) login.findViewById(R.id.edt_login)).getEditText().getError().toString());
        assertFalse(Globals.loggedIn);
    }
}
