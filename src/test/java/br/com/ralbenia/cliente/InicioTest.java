/*
 * Drives the home screen through Robolectric as a user would: logging in, opening it from the
 * launcher or from a tapped push, and leaving and taking it back while other screens run.
 * mControle holds the controller of the home each test opened. Tests stop it before a child screen
 * opens and restart and resume it once that screen is done. fecharInicio tears it down after every
 * test. entrarNaInicio and entrarPelaGrade are the two ways in: straight from a login screen, or
 * from the Entrar card of the home's grid. receberPush hands a message to the messaging service.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.MyFirebaseMessagingService;
import br.com.ralbenia.cliente.layout.CarteiraEditTextCustom;
import br.com.ralbenia.cliente.layout.PasswordEditTextCustom;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * mGlobals and the helpers abrir, esperar, textos, linha, proxima, dialogo and aviso are inherited
 * from TesteApp, so every test here runs on its runner and setup.
 */
public class InicioTest extends TesteApp {

    /** The home opened by the login, whose pauses and returns the test drives as Android does. */
    private ActivityController<MainActivity> mControle;

    /**
     * Runs after each test; a home a test already destroyed itself, like the old home in the push
     * test, is skipped by the isDestroyed check.
     */
    @After
    public void fecharInicio() {
        if (mControle != null && !mControle.get().isDestroyed()) {
            // Walks the lifecycle down in Android's order, so the home's pause and stop callbacks
            // run before it is destroyed.
            mControle.pause().stop().destroy();
        }
    }

    @Test
    public void aTelaInicialAbreComOsServicosEOferecerEntrar() {
        // Takes the intent the home screen would use, so the test also covers which activity the
        // manifest declares as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity tela = abrir(MainActivity.class, launcher);
        // The services arrive after setup, so the texts are read only once Entrar is on screen;
        // reading earlier would miss them.
        esperar(() -> textos(tela).contains("Entrar"));
        String texto = textos(tela);
        assertTrue(texto, texto.contains("Início"));
        assertTrue(texto, texto.contains("Guia médico"));
    }

    @Test
    public void depoisDoTutorialABuscaEOSairDaInicioFuncionam() {
        // A fresh login shows the tutorial dialog over the home, and its content is checked only
        // after the dialog is skipped and its fragment is gone.
        MainActivity inicio = entrarNaInicio("52998224725", "1234");
        DialogFragment tutorial = dialogo(inicio, "tutorialFragmento");
        View pular = tutorial.getView().findViewById(R.id.tv_pular);
        esperar(() -> pular.isShown());
        pular.performClick();
        esperar(() -> inicio.getSupportFragmentManager().findFragmentByTag("tutorialFragmento") == null);
        esperar(() -> textos(inicio).contains("Maria Helena Souza"));

        // The home's search icon opens the menu, ready for typing
        inicio.findViewById(R.id.img_search).performClick();
        // A visible soft keyboard shows the search field took focus; onBackPressed then closes the
        // menu so the bottom bar can be tapped.
        assertTrue(shadowOf((InputMethodManager) inicio.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        inicio.onBackPressed();

        // Perfil, while logged in, ends the session and the home shows the anonymous data again
        RecyclerView barra = inicio.findViewById(R.id.rv_nav_bottom);
        linha(barra, "Perfil").performClick();
        // The home is stopped before the login screen opens, as it would be once covered, so its
        // restart below takes the same path as a real return.
        mControle.pause().stop();
        // proxima yields the intent the home started for LoginActivity; opening that screen is
        // what leaves the session ended, checked just after.
        abrir(LoginActivity.class, proxima(inicio, LoginActivity.class));
        assertFalse(Globals.loggedIn);
        // Restart then resume brings the home back, and it reloads the anonymous data that the
        // next wait looks for.
        mControle.restart().resume();
        esperar(() -> textos(inicio).contains("Entrar"));
        String texto = textos(inicio);
        // Neither the user's name nor the card number may remain from the session.
        assertFalse(texto, texto.contains("Maria Helena Souza") || texto.contains("0004001234560018"));
        // and its menu offers only the services open to everyone
        assertFalse(texto, texto.contains(inicio.getString(R.string.operadora_dental)));
        // The unread badge is hidden when nobody is logged in.
        assertFalse(inicio.findViewById(R.id.notification_badge).isShown());
    }

    @Test
    public void pushTocadoComAInicioEmSegundoPlanoAbreAInicioEOServico() {
        MainActivity antiga = entrarNaInicio("52998224725", "1234");
        esperar(() -> textos(antiga).contains("Maria Helena Souza"));
        // Stopping the home puts it in the background before the push arrives.
        mControle.pause().stop();

        receberPush("Carteira virtual", "Sua carteira foi atualizada", "{\"id\":2019}");
        // Takes the first notification the push posted; the mask compares only the two task flags,
        // so other flags on the intent cannot fail the check.
        Notification aviso = shadowOf((NotificationManager) mGlobals.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent toque = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toque.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // CLEAR_TASK finishes the old home before the new one opens
        mControle.destroy();
        // The new home is opened with the tapped intent. Once loaded, it starts
        // SelecaoCarteiraActivity with idTela equal to the id in the push tag, 2019 here.
        MainActivity inicio = abrir(MainActivity.class, toque);
        esperar(() -> textos(inicio).contains("Maria Helena Souza"));
        assertEquals(2019, proxima(inicio, SelecaoCarteiraActivity.class).getIntExtra("idTela", 0));
    }

    @Test
    public void oSeloDaInicioMostraAsNotificacoesNaoLidasDepoisDeLerUma() {
        // This login has one unread notification, so the badge must show the text 1.
        MainActivity inicio = entrarNaInicio("11144477735", "1234");
        View selo = inicio.findViewById(R.id.notification_badge);
        esperar(() -> selo.findViewById(R.id.fl_badge).isShown());
        assertEquals("1", ((TextView) selo.findViewById(R.id.actionbar_notifcation_textview)).getText().toString());

        selo.performClick();
        // The home is stopped before the notifications screen opens, so its restart below triggers
        // the refresh being tested.
        mControle.pause().stop();
        NotificacoesActivity notificacoes = abrir(NotificacoesActivity.class, proxima(inicio, NotificacoesActivity.class));
        ListView lista = notificacoes.findViewById(R.id.list_notificacoes);
        esperar(() -> linha(lista, "Consulta confirmada") != null);
        linha(lista, "Consulta confirmada").performClick();
        // Tapping the row marks it read; the test waits on the global counter, not on the list,
        // because the badge reads that count.
        esperar(() -> Globals.notificacoesNaoLidas == 0);

        // Back on the home, its refresh leaves no unread notification on the badge
        mControle.restart().resume();
        esperar(() -> !selo.findViewById(R.id.fl_badge).isShown());
    }

    @Test
    public void aPesquisaDaInicioVemAntesDoServicoDepoisDeEntrarPelaInicio() {
        Intent launcher = mGlobals.getPackageManager().getLaunchIntentForPackage(mGlobals.getPackageName());
        // Kept in mControle, so entrarPelaGrade and fecharInicio drive this anonymous home.
        mControle = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity inicio = mControle.get();
        RecyclerView grade = inicio.findViewById(R.id.rv_menu_grade);
        entrarPelaGrade(inicio, grade);

        // The first service the user opens from the home waits for the home's survey
        esperar(() -> linha(grade, "Carteira virtual") != null && Globals.exibePesquisaNewHome != null);
        // With the survey flag set, the tap shows the survey dialog before any service opens.
        linha(grade, "Carteira virtual").performClick();
        DialogFragment pesquisa = dialogo(inicio, "PesquisaSatisfacao");
        assertTrue(textos(pesquisa.getView()).contains("O que achou da nova tela inicial?"));
        ((RatingBar) pesquisa.getView().findViewById(R.id.rating_bar)).setRating(5);
        pesquisa.getView().findViewById(R.id.button_enviar).performClick();
        // Sending the rating lets the service start, with idTela 2019.
        assertEquals(2019, proxima(inicio, SelecaoCarteiraActivity.class).getIntExtra("idTela", 0));

        // Answered, it is not served again: after the session ends and a new login from the home,
        // the service opens at once
        mControle.pause().stop();
        // The current dashboard is kept so the wait below can tell when the logout has replaced
        // it.
        LoginEntity.Dashboard daSessao = Globals.mDashboard;
        mGlobals.logout(true);
        esperar(() -> Globals.mDashboard != daSessao);
        mControle.restart().resume();
        entrarPelaGrade(inicio, grade);
        esperar(() -> linha(grade, "Carteira virtual") != null);
        // A fixed one second wait gives a late survey flag time to arrive before checking it
        // stayed null.
        esperar(1000);
        assertNull(Globals.exibePesquisaNewHome);
        linha(grade, "Carteira virtual").performClick();
        assertEquals(2019, proxima(inicio, SelecaoCarteiraActivity.class).getIntExtra("idTela", 0));
    }

    /** Logs in as Maria from the Entrar of the home's grid, as the home is left and taken back. */
    private void entrarPelaGrade(MainActivity inicio, RecyclerView grade) {
        esperar(() -> linha(grade, "Entrar") != null);
        linha(grade, "Entrar").performClick();
        // The home is stopped while the login screen is on top.
        mControle.pause().stop();
        LoginActivity login = abrir(LoginActivity.class, proxima(inicio, LoginActivity.class));
        ((CarteiraEditTextCustom) login.findViewById(R.id.edt_login)).setText("52998224725");
        ((PasswordEditTextCustom) login.findViewById(R.id.edt_senha)).setText("1234");
        login.findViewById(R.id.button_entrar).performClick();
        esperar(() -> Globals.loggedIn);
        // Called only to check that the login started the home; the intent is discarded because
        // the stopped home is resumed instead.
        proxima(login, MainActivity.class);
        mControle.restart().resume();
    }

    @Test
    public void pushesQueChegamComAInicioAbertaAparecemUmDepoisDoOutro() {
        entrarNaInicio("52998224725", "1234");
        receberPush("Boleto disponível", "O boleto deste mês já pode ser pago.", "{\"id\":2001}");
        // The second push's message replaces the first, so each assertion sees its own push's
        // text.
        assertEquals("O boleto deste mês já pode ser pago.", aviso());
        receberPush("Notificações", "Sua consulta foi confirmada.", "{\"id\":2505}");
        assertEquals("Sua consulta foi confirmada.", aviso());
    }

    @Test
    public void oTokenQueChegaPorPushMostraOAtendimentoDoServidor() {
        MainActivity inicio = entrarNaInicio("86288366757", "5678");
        // The tag also carries navId, and this push shows the token dialog with the attendance the
        // server returns.
        receberPush("Token de atendimento", "Seu token chegou.", "{\"id\":2032,\"navId\":41}");
        DialogFragment token = dialogo(inicio, "pushToken");
        esperar(() -> textos(token.getView()).contains("482913"));
        assertTrue(textos(token.getView()), textos(token.getView()).contains("Sorriso Pleno Odontologia"));
        // Confirming closes the dialog; the wait checks its fragment is removed by tag.
        token.getView().findViewById(R.id.btn_confirmar).performClick();
        esperar(() -> inicio.getSupportFragmentManager().findFragmentByTag("pushToken") == null);
    }

    /** Logs in as a user does and opens the home the login starts, as the login screen closes. */
    private MainActivity entrarNaInicio(String login, String senha) {
        // The login screen is built on its own, with no home behind it.
        ActivityController<LoginActivity> entrada = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity tela = entrada.get();
        ((CarteiraEditTextCustom) tela.findViewById(R.id.edt_login)).setText(login);
        ((PasswordEditTextCustom) tela.findViewById(R.id.edt_senha)).setText(senha);
        tela.findViewById(R.id.button_entrar).performClick();
        esperar(() -> Globals.loggedIn);
        // The intent the login started for the home is read before the login screen is destroyed.
        Intent inicio = proxima(tela, MainActivity.class);
        entrada.pause().stop().destroy();
        // The controller is kept in mControle so the tests can pause the home and fecharInicio can
        // destroy it.
        mControle = Robolectric.buildActivity(MainActivity.class, inicio).setup();
        return mControle.get();
    }

    /** A push that Firebase delivers to the app. */
    private static void receberPush(String titulo, String mensagem, String tag) {
        // The service is built and its onMessageReceived called directly. The data keys Title,
        // Message and Tag carry the push, and Tag is a JSON object whose id the app passes on as
        // idTela.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("ralbenia@fcm.googleapis.com")
                .addData("Title", titulo).addData("Message", mensagem).addData("Tag", tag).build());
    }
}
