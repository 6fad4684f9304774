package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void depoisDoTutorialABuscaEOSairDaInicioFuncionam() {
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class, proxima(login, MainActivity.class)).setup();
        MainActivity inicio = controle.get();
        try {
            DialogFragment tutorial = dialogo(inicio, "tutorialFragmento");
            View pular = tutorial.getView().findViewById(R.id.tv_pular);
            esperar(() -> pular.isShown());
            pular.performClick();
            esperar(() -> inicio.getSupportFragmentManager().findFragmentByTag("tutorialFragmento") == null);
            esperar(() -> textos(inicio).contains("Maria Helena Souza"));

            // The home's search icon opens the menu, ready for typing
            inicio.findViewById(R.id.img_search).performClick();
            assertTrue(shadowOf((InputMethodManager) inicio.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
            inicio.onBackPressed();

            // Perfil, while logged in, ends the session and the home shows the anonymous data again
            RecyclerView barra = inicio.findViewById(R.id.rv_nav_bottom);
            linha(barra, "Perfil").performClick();
            controle.pause().stop();
            abrir(LoginActivity.class, proxima(inicio, LoginActivity.class));
            assertFalse(Globals.loggedIn);
            controle.restart().resume();
            esperar(() -> textos(inicio).contains("Entrar"));
            String texto = textos(inicio);
            assertFalse(texto, texto.contains("Maria Helena Souza") || texto.contains("0004001234560018"));
            // and its menu offers only the services open to everyone
            assertFalse(texto, texto.contains(inicio.getString(R.string.operadora_dental)));
            assertFalse(inicio.findViewById(R.id.notification_badge).isShown());
        } finally {
            controle.pause().stop().destroy();
        }
    }

    @Test
    public void pushTocadoComAInicioEmSegundoPlanoAbreAInicioEOServico() {
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        ActivityController<MainActivity> antiga = Robolectric.buildActivity(MainActivity.class, proxima(login, MainActivity.class)).setup();
        esperar(() -> textos(antiga.get()).contains("Maria Helena Souza"));
        antiga.pause().stop();

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("ralbenia@fcm.googleapis.com")
                .addData("Title", "Carteira virtual")
                .addData("Message", "Sua carteira foi atualizada")
                .addData("Tag", "{\"id\":2019}")
                .build());
        Notification aviso = shadowOf((NotificationManager) mGlobals.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent toque = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toque.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // CLEAR_TASK finishes the old home before the new one opens
        antiga.destroy();
        MainActivity inicio = abrir(MainActivity.class, toque);
        esperar(() -> textos(inicio).contains("Maria Helena Souza"));
        assertEquals(2019, proxima(inicio, SelecaoCarteiraActivity.class).getIntExtra("idTela", 0));
    }
}
