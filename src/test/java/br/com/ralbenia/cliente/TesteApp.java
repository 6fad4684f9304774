package br.com.ralbenia.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.RetryPolicy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.fragment.MainFragment;
import br.com.ralbenia.cliente.fragment.MenuFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.MyFirebaseMessagingService;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the tests that run the app as Android joins it (Globals as the Application, screens
 * started by intents) against the replacement back end that ServidorDosTestes starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    private static final List<ActivityController<?>> ABERTAS = new ArrayList<>();

    protected Globals mGlobals;

    @Before
    public void prepararApp() throws Exception {
        Hospedeiro.preparar();
        mGlobals = (Globals) RuntimeEnvironment.getApplication();
        // The session, the home's fragment, its pending survey, the biometrics sheet and the
        // incoming call's receiver are static, and outlive an earlier test as they would not
        // outlive the app's process.
        if (Globals.loggedIn) {
            sair();
        }
        MainFragment.releaseInstance();
        Globals.exibePesquisaNewHome = null;
        Field folhaBiometria = NavigationDrawerFragment.class.getDeclaredField("mBottomSheetBiometria");
        folhaBiometria.setAccessible(true);
        folhaBiometria.set(null, null);
        Field recebedorDaChamada = MyFirebaseMessagingService.class.getDeclaredField("mBroadcastReceiver");
        recebedorDaChamada.setAccessible(true);
        recebedorDaChamada.set(null, null);
    }

    /**
     * Ends the session and waits for the public home that the logout reloads, whose answer must
     * not land on the next session; the home's fragment starts over.
     */
    protected void sair() {
        LoginEntity.Dashboard daSessao = Globals.mDashboard;
        mGlobals.logout(true);
        esperar(() -> Globals.mDashboard != daSessao);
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
        ActivityController<T> controle = Robolectric.buildActivity(tela, intent).setup();
        ABERTAS.add(controle);
        return controle.get();
    }

    /** Closes the screens the test opened, as leaving the app does, so none outlives it. */
    @After
    public void fecharTelas() {
        for (ActivityController<?> controle : ABERTAS) {
            try {
                controle.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        ABERTAS.clear();
    }

    /** Comes back to a screen the test opened, as the user does from the one it started. */
    protected static void voltarA(Activity tela) {
        for (ActivityController<?> controle : ABERTAS) {
            if (controle.get() == tela) {
                controle.pause().stop().restart().resume();
            }
        }
    }

    /** Leaves a screen the test opened, as the user does, so that it is destroyed. */
    protected static void fechar(Activity tela) {
        for (ActivityController<?> controle : ABERTAS) {
            if (controle.get() == tela) {
                controle.pause().stop().destroy();
            }
        }
    }

    /**
     * Brings a screen back as Android does after killing the app's process in the background: a
     * new one made from the old one's saved state, read back from a parcel.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> restaurar(ActivityController<T> controle) {
        Bundle estado = new Bundle();
        controle.pause().saveInstanceState(estado).stop().destroy();
        ABERTAS.remove(controle);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(estado);
        parcel.setDataPosition(0);
        T tela = controle.get();
        ActivityController<T> nova = Robolectric.buildActivity((Class<T>) tela.getClass(), tela.getIntent()).setup(parcel.readBundle(tela.getClassLoader()));
        parcel.recycle();
        ABERTAS.add(nova);
        return nova;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T restaurar(T tela) {
        for (ActivityController<?> controle : ABERTAS) {
            if (controle.get() == tela) {
                return restaurar((ActivityController<T>) controle).get();
            }
        }
        throw new AssertionError("a tela não foi aberta pelo teste");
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

    /** The home, opened by the first service that a test opens through it. */
    protected MainActivity mInicio;

    /** Opens a service as the home's menus do and returns the intent of the screen it starts. */
    protected Intent servico(int servicoId) {
        return servico(servicoId, "", null);
    }

    protected Intent servico(int servicoId, String extraKey, Serializable extra) {
        if (mInicio == null) {
            mInicio = abrir(MainActivity.class);
        }
        // the home's own screens (tutorial, term) are not what the service opens
        shadowOf(mInicio).clearNextStartedActivities();
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, mInicio, extraKey, extra, 1, -1);
        return shadowOf(mInicio).getNextStartedActivity();
    }

    /**
     * Opens a service as a user reaches it from the home: the "more" menu, its search field with
     * the service's name, and a tap on the row that the home's menu shows for it.
     */
    protected static void peloMenu(MainActivity inicio, String nome) {
        inicio.onClickMenuMais(false);
        esperar(() -> menu(inicio) != null);
        View menu = menu(inicio).getView();
        // typed again when a refresh of the menu's data clears the search, as it does
        esperar(() -> {
            EditText pesquisa = menu.findViewById(R.id.edt_pesquisa);
            if (!nome.contentEquals(pesquisa.getText())) pesquisa.setText(nome);
            return itemDoMenu(menu, nome) != null;
        });
        itemDoMenu(menu, nome).performClick();
    }

    private static MenuFragment menu(MainActivity inicio) {
        for (Fragment pagina : inicio.getSupportFragmentManager().getFragments()) {
            if (pagina instanceof MenuFragment && pagina.getView() != null) return (MenuFragment) pagina;
        }
        return null;
    }

    private static View itemDoMenu(View view, String nome) {
        if (view.getTag() instanceof DrawerLayoutEntity.DrawerLayoutRow && view.isShown()
                && nome.equals(((DrawerLayoutEntity.DrawerLayoutRow) view.getTag()).nome)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = itemDoMenu(((ViewGroup) view).getChildAt(i), nome);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Logs in and opens the home as the login screen does. */
    protected static MainActivity inicio(String login, String senha) {
        LoginActivity tela = entrar(login, senha);
        esperar(() -> Globals.loggedIn);
        return abrir(MainActivity.class, proxima(tela, MainActivity.class));
    }

    /** Opens a service as the menus do and the screen it starts. */
    protected static <T extends Activity> T abrirServico(MainActivity inicio, int servico, Class<T> tela) {
        NavigationDrawerFragment.onClickNavigation(servico, (Globals) RuntimeEnvironment.getApplication(), inicio, "", null, 1, -1);
        return abrir(tela, proxima(inicio, tela));
    }

    /** The next screen the activity starts of that class, past others it started before. */
    protected static Intent proxima(Activity tela, Class<?> classe) {
        return proxima(tela, intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(classe.getName()));
    }

    protected static Intent proxima(Activity tela, String acao) {
        return proxima(tela, intent -> acao.equals(intent.getAction()));
    }

    private static Intent proxima(Activity tela, Predicate<Intent> procurada) {
        Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent intent;
            while (achada[0] == null && (intent = shadowOf(tela).getNextStartedActivity()) != null) {
                achada[0] = procurada.test(intent) ? intent : null;
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    /** The row of a list that shows the text. */
    protected static View linha(ViewGroup lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(texto)) {
                return lista.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the app's message, reads it and closes it as the user's OK does. */
    protected static String aviso() {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialogo = ShadowDialog.getLatestDialog();
        String texto = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        dialogo.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return texto;
    }

    protected static DialogFragment dialogo(FragmentActivity tela, String tag) {
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag(tag) != null
                && tela.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The host has no camera: CameraX starts without one and the previews stay blank. */
    protected static void semCamera() {
        try {
            ProcessCameraProvider.configureInstance(new CameraXConfig.Builder().setCameraProviderInitRetryPolicy(RetryPolicy.NEVER).build());
        } catch (IllegalStateException jaConfigurado) {
            // once for all the tests
        }
    }

    /** The newest shown dialog with that view on screen. */
    protected static Dialog dialogoCom(int id) {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            View view = dialogos.get(i).isShowing() ? dialogos.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) return dialogos.get(i);
        }
        return null;
    }

    /** Clicks the view of a shown dialog that shows the text. */
    protected static void clicarTexto(String texto) {
        esperar(() -> dialogoCom(texto) != null);
        Dialog dialogo = dialogoCom(texto);
        comTexto(dialogo.getWindow().getDecorView(), texto).performClick();
        esperar(100);
    }

    protected static Dialog dialogoCom(String texto) {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing() && textos(dialogos.get(i).getWindow().getDecorView()).contains(texto)) return dialogos.get(i);
        }
        return null;
    }

    private static View comTexto(View view, String texto) {
        if (view instanceof TextView && texto.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    protected static View opcao(AppCompatActivity tela, String nome) {
        Fragment dialogo = tela.getSupportFragmentManager().findFragmentByTag("DialogSearch");
        if (dialogo == null || dialogo.getView() == null) return null;
        RecyclerView lista = dialogo.getView().findViewById(R.id.rv_search);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView texto = lista.getChildAt(i).findViewById(R.id.txt_nome);
            if (texto != null && nome.contentEquals(texto.getText())) return lista.getChildAt(i);
        }
        return null;
    }

    /** The text of the newest message, or "" when none was shown. */
    protected static String mensagem() {
        Dialog aviso = ShadowDialog.getLatestDialog();
        return aviso == null ? "" : ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
    }
}
