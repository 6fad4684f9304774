package br.com.ralbenia.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralbenia.cliente.fragment.MainFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as Android joins it (Globals as the Application, screens
 * started by intents) against the replacement back end that ServidorDosTestes starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    protected Globals mGlobals;

    @Before
    public void prepararApp() throws Exception {
        Hospedeiro.preparar();
        mGlobals = (Globals) RuntimeEnvironment.getApplication();
        // The session and the home's fragment are static, and outlive an earlier test as they
        // would not outlive the app's process.
        if (Globals.loggedIn) {
            mGlobals.logout(true);
        }
        MainFragment.releaseInstance();
    }

    /**
     * Runs the main looper, and its clock, until the condition holds: the back end answers on
     * Retrofit's threads and the answers come back through the main looper.
     */
    protected static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("a condição não se cumpriu a tempo");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers arrive when there is no single condition to wait for. */
    protected static void esperar(long ms) {
        long fim = System.currentTimeMillis() + ms;
        esperar(() -> System.currentTimeMillis() >= fim);
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    protected static <T extends Activity> T abrir(Class<T> tela) {
        return abrir(tela, new Intent(RuntimeEnvironment.getApplication(), tela));
    }

    /** Logs in through the login screen as a user does and returns the screen. */
    protected static LoginActivity entrar(String login, String senha) {
        LoginActivity tela = abrir(LoginActivity.class);
        ((CarteiraEditTextCustom) tela.findViewById(R.id.edt_login)).setText(login);
        ((PasswordEditTextCustom) tela.findViewById(R.id.edt_senha)).setText(senha);
        tela.findViewById(R.id.button_entrar).performClick();
        return tela;
    }

    /** Logs in with the seeded holder (Maria Helena Souza) and waits for the session. */
    protected static void entrarComoTitular() {
        entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
    }

    /** The texts that the view shows, one a line. */
    protected static String textos(View view) {
        StringBuilder texto = new StringBuilder();
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texto.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texto.append(textos(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texto.toString();
    }

    protected static String textos(Activity tela) {
        return textos(tela.getWindow().getDecorView());
    }
}
