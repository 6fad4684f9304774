/*
 * Robolectric tests drive the telemedicine screens against the back end whose address is in the
 * ralbenia.servidor property, from login through the hub, wallet selection, connection test and
 * waiting room, booking or teleconsultation list. Each test opens a screen from the intent the
 * previous screen started. It feeds results back by hand with receiveResult, so the order of steps
 * follows the app's own navigation. It then asserts on intent extras, posted notifications and the
 * texts the screens show. Static flags in Globals and the server property are shared by every test
 * in the run, so they are reset before each test or restored after being changed. The private
 * helpers at the end find rows, dialogs and calendar cells by the text or tag they show.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.dialog.BottomSheetListDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.MyFirebaseMessagingService;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import com.google.firebase.messaging.RemoteMessage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Telemedicine: queue, waiting room, calls, booking, my teleconsultations, connection test, pushes. */
// A tall screen, so that every teleconsultation of a beneficiary is laid out
@Config(qualifiers = "h4000dp", shadows = TelemedicinaTest.AlertaDeChamada.class)
public class TelemedicinaTest extends TesteApp {

    /** The device lets the app show its call alerts full screen (Android 14's permission). */
    @Implements(NotificationManager.class)
    public static class AlertaDeChamada extends ShadowNotificationManager {
        @Implementation
        protected boolean canUseFullScreenIntent() {
            return true;
        }
    }

    /**
     * Runs before every test. The Globals fields set here are static, so without this reset a
     * queue or redirect left by an earlier test in the same run would change where the next one
     * lands.
     */
    @Before
    public void prepararAparelho() {
        // A wired connection and the permissions a call needs, as on the device the tests stand for
        ConnectivityManager conexao = (ConnectivityManager) mGlobals.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active connected network, so the screens that check connectivity before a call find
        // one.
        shadowOf(conexao).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's MimeTypeMap only knows the mappings added to it, so the .pdf files written
        // by arquivo need this one to resolve to application/pdf when they are attached.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Globals.mAguardandoAtendimento = false;
        Globals.mRedirectTelemedicina = false;
        Globals.mBloquearRedirectTelemedicina = false;
        // Each test starts without the call permissions; tests that need camera and audio must
        // call permitirChamada before the connection test.
        semCamera();
    }

    @Test
    public void prontoAtendimentoDaPosicaoETempoNaFilaEAChamadaAoPrimeiroQueVoltaAFilaEAoFimPedeAvaliacao() throws IOException {
        // Granted before joining the queue, because passarSpeedtest waits for the continue button,
        // and that button only turns on once the permissions and the measurement allow it.
        permitirChamada();
        // Maria, whose confirmed elective teleconsultation is later today, joins the immediate care
        // queue as its first: a room is handed to her and the call comes
        TelemedicinaConsultaActivity maria = entrarNaFila("52998224725", "1234", "Maria Helena Souza");
        // The dialog holding btn_iniciar is the call offer, so its appearance means a room was
        // assigned.
        esperar(() -> dialogoCom(R.id.btn_iniciar) != null);
        // Leaving the screen and coming back, the call is offered again
        Dialog oferta = dialogoCom(R.id.btn_iniciar);
        voltarA(maria);
        // The first offer is kept so that this wait passes only on a new dialog, and not on the
        // one still open from before voltarA.
        esperar(() -> dialogoCom(R.id.btn_iniciar) != null && dialogoCom(R.id.btn_iniciar) != oferta);
        sairDoApp();

        // Ricardo accepts the term and waits behind Maria, with one entry and the queue's time
        TelemedicinaConsultaActivity ricardo = entrarNaFila("39053344705", "4321", "Ricardo Alves Souza");
        // This first join for the beneficiary asks for the term for a result instead of entering
        // the queue, so the test opens that screen from the captured intent.
        Intent pedidoTermo = proxima(ricardo, TelemedicinaMKTermoAceiteActivity.class);
        TelemedicinaMKTermoAceiteActivity termo = abrir(TelemedicinaMKTermoAceiteActivity.class, pedidoTermo);
        termo.findViewById(R.id.btn_aceitar).performClick();
        // Pressing accept before the checkbox is ticked must leave the term open.
        assertFalse(termo.isFinishing());
        termo.findViewById(R.id.chk_aceito).performClick();
        termo.findViewById(R.id.btn_aceitar).performClick();
        esperar(termo::isFinishing);
        // Hands the term's result code back to the waiting room, as the framework would on return,
        // so the room goes on to join the queue.
        shadowOf(ricardo).receiveResult(pedidoTermo, shadowOf(termo).getResultCode(), null);
        esperar(() -> textos(ricardo).contains("1 paciente(s) antes de você na fila"));
        // The queue's estimated time comes from the server along with the position.
        assertTrue(textos(ricardo), textos(ricardo).contains("10 min"));
        clicar(R.id.rl_arquivo);
        // The attach dialog's rl_arquivo starts a file picker for a result, and the test answers
        // it with a file Uri.
        Intent escolha = shadowOf(ricardo).getNextStartedActivityForResult().intent;
        shadowOf(ricardo).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo("exame.pdf"))));
        esperar(() -> mGlobals.getString(R.string.anexo_enviado).equals(ShadowToast.getTextOfLatestToast()));
        ricardo.findViewById(R.id.btn_cancelar).performClick();
        clicarTexto(mGlobals.getString(R.string.sim_cancelar));
        esperar(ricardo::isFinishing);
        // Cancelling the wait must clear the static waiting flag, or later screens would still
        // treat the beneficiary as queued.
        assertFalse(Globals.mAguardandoAtendimento);
        sairDoApp();

        // Back in the app, Maria is still in the waiting room and takes the call
        TelemedicinaActivity tele = abrirTelemedicina("52998224725", "1234");
        // With the beneficiary still waiting, immediate care goes straight to the waiting room,
        // with no wallet selection, and carries TELEMEDICINA_ATENDIMENTO as its care type.
        tele.findViewById(R.id.btn_pronto_atendimento).performClick();
        Intent sala = proxima(tele, TelemedicinaConsultaActivity.class);
        assertEquals(TelemedicinaActivity.TELEMEDICINA_ATENDIMENTO, sala.getIntExtra("tipoAtendimento", -1));
        TelemedicinaConsultaActivity consulta = abrir(TelemedicinaConsultaActivity.class, sala);
        TelemedicinaChamadaActivity chamada = atenderChamada(consulta);
        // The room URL ends in the call's appointmentId; an appointmentId of 42 would give a URL
        // ending in /sala/42.
        assertTrue(chamada.getIntent().getStringExtra("salaUrl").endsWith("/sala/" + chamada.getIntent().getLongExtra("appointmentId", 0)));

        // Back to the queue from the room: still the first, the call comes again
        encerrarChamada(consulta, chamada, TelemedicinaChamadaActivity.DEEPLINK_VOLTAR_FILA);
        TelemedicinaChamadaActivity outra = atenderChamada(consulta);

        // The room's page ends the call through the app's deep link, and the rating is asked
        encerrarChamada(consulta, outra, TelemedicinaChamadaActivity.DEEPLINK_NPS);
        // Ending through the rating deep link switches the waiting room to its finished state,
        // which shows the rate button.
        esperar(() -> textos(consulta).contains(mGlobals.getString(R.string.atendimento_finalizado)));
        consulta.findViewById(R.id.btn_avaliar).performClick();
        Intent avaliacao = proxima(consulta, NpsAvaliacaoActivity.class);
        // The rating screen is keyed by the same appointmentId that the finished call carried.
        assertEquals(outra.getIntent().getLongExtra("appointmentId", 0), avaliacao.getLongExtra("id_avaliacao", 0));
        assertTrue(avaliacao.getBooleanExtra("telemedicina", false));

        // The rating also opens from the finished call's row in My consultations
        sairDoApp();
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas();
        // The finished call's row reads PA followed by Concluído, with one text per line in what
        // textos gathers.
        esperar(() -> textos(minhas).contains("PA\nConcluído"));
        linha(minhas, "PA\nConcluído").findViewById(R.id.btn_avaliar).performClick();
        assertEquals(outra.getIntent().getLongExtra("appointmentId", 0), proxima(minhas, NpsAvaliacaoActivity.class).getLongExtra("id_avaliacao", 0));
    }

    @Test
    public void minhasTeleconsultasListaAsDoBeneficiarioComOStatusDoMedicoOCheckInECancelaUma() {
        // Opened for the default beneficiary; two provider names then pin which teleconsultations
        // the server lists for them.
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas();
        esperar(() -> textos(minhas).contains("09:00hs"));
        String texto = textos(minhas);
        assertTrue(texto, texto.contains("Dr. Henrique Alves"));
        assertFalse(texto, texto.contains("Dra. Sofia Martins"));

        // The doctor is on line for the confirmed teleconsultation, not for the scheduled one
        String online = mGlobals.getString(R.string.online_);
        // Only the confirmed consultation's row picks up the online status, so the wait is on that
        // row and the scheduled row is checked once afterwards.
        esperar(() -> textos(linha(minhas, "18:00hs")).contains(online));
        assertFalse(textos(linha(minhas, "09:00hs")), textos(linha(minhas, "09:00hs")).contains(online));

        // Check-in opens only near the consultation's time: not a day before, but for the one now
        linha(minhas, "09:00hs").findViewById(R.id.btn_checkin).performClick();
        esperar(() -> dialogoCom(mGlobals.getString(R.string.checkin_titulo_1)) != null);
        // Each check-in dialog is dismissed, so the next lookup by title can only find the new
        // dialog.
        dialogoCom(mGlobals.getString(R.string.checkin_titulo_1)).dismiss();
        linha(minhas, "Dra. Beatriz Rocha").findViewById(R.id.btn_checkin).performClick();
        esperar(() -> dialogoCom(mGlobals.getString(R.string.checkin_titulo_2)) != null);
        dialogoCom(mGlobals.getString(R.string.checkin_titulo_2)).dismiss();

        linha(minhas, "09:00hs").findViewById(R.id.btn_cancelar).performClick();
        // The cancel button first asks for confirmation, and the test answers it by its button
        // text.
        clicarTexto(mGlobals.getString(R.string.cancelar_o_agendamento));
        esperar(() -> dialogoCom(mGlobals.getString(R.string.seu_cancelamento_foi_concluido)) != null);
        esperar(() -> textos(linha(minhas, "09:00hs")).contains("Cancelado"));
        // A cancelled row must lose the doctor's online mark along with its status.
        assertFalse(textos(linha(minhas, "09:00hs")), textos(linha(minhas, "09:00hs")).contains(online));
    }

    @Test
    public void reagendarTeleconsultaCancelaEPassaOBeneficiarioAoNovoAgendamento() {
        permitirChamada();
        // Logs in with a card number instead of a CPF, for a beneficiary who owns the 11:30
        // consultation.
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas("0004009876540039", "5678", "Carlos Eduardo Lima");
        esperar(() -> textos(minhas).contains("11:30hs"));

        linha(minhas, "11:30hs").findViewById(R.id.btn_reagendar).performClick();
        // Rescheduling first confirms, then goes through the connection test like a new booking.
        clicarTexto(mGlobals.getString(R.string.reagendar_consulta));
        clicar(mGlobals.getString(R.string.show_permissions_dialog_speedtest_mensagem), R.id.btn_ok);
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, proxima(minhas, SpeedtestActivity.class));
        passarSpeedtest(teste);
        Intent agendamento = proxima(teste, AddAgendamentosActivity.class);
        // The booking screen is told it is a reschedule and receives the beneficiary whose card
        // was used.
        assertTrue(agendamento.getBooleanExtra("telemedicina_reagendar", false));
        assertEquals("0004009876540039", ((BeneficiarioEntity) agendamento.getSerializableExtra("beneficiario")).carteira);
        // The old consultation is cancelled as part of rescheduling, so its row turns Cancelado on
        // the list that is still open.
        esperar(() -> textos(linha(minhas, "11:30hs")).contains("Cancelado"));
    }

    @Test
    public void confirmaPresencaEAnexaArquivoNaTeleconsulta() throws IOException {
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas();
        linha(minhas, "14:00hs").findViewById(R.id.btn_confirmar).performClick();
        clicarTexto(mGlobals.getString(R.string.sim_quero_confirmar));
        esperar(() -> dialogoCom("Presença confirmada.") != null);
        // Confirming presence reveals the access button on the same row, once the server answers.
        esperar(() -> linha(minhas, "14:00hs").findViewById(R.id.btn_acessar).isShown());

        linha(minhas, "14:00hs").findViewById(R.id.tv_anexar_arquivo).performClick();
        clicar(R.id.rl_arquivo);
        Intent escolha = shadowOf(minhas).getNextStartedActivityForResult().intent;
        // The picker is a generic content request, so any app that offers files can answer it.
        assertEquals(Intent.ACTION_GET_CONTENT, escolha.getAction());
        shadowOf(minhas).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo("receita.pdf"))));
        esperar(() -> mGlobals.getString(R.string.anexo_enviado).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teleconsultaPeloZoomEntraConversaSilenciaESai() {
        permitirChamada();
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas();
        // The access button leads through the connection test before the consultation screen.
        linha(minhas, "19:30hs").findViewById(R.id.btn_acessar).performClick();
        clicar(mGlobals.getString(R.string.show_permissions_dialog_speedtest_mensagem), R.id.btn_ok);
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, proxima(minhas, SpeedtestActivity.class));
        passarSpeedtest(teste);
        TelemedicinaConsultaActivity consulta = abrir(TelemedicinaConsultaActivity.class, proxima(teste, TelemedicinaConsultaActivity.class));
        clicar(R.id.btn_iniciar);
        Intent pedidoZoom = proxima(consulta, TelemedicinaZoomActivity.class);
        // The video session receives its name in the sessao extra.
        assertEquals("Teleconsulta 6105", pedidoZoom.getStringExtra("sessao"));
        TelemedicinaZoomActivity zoom = abrir(TelemedicinaZoomActivity.class, pedidoZoom);
        // A pause lets the video session screen finish starting before its controls are clicked.
        esperar(500);

        zoom.findViewById(R.id.cv_chat).performClick();
        // The chat opens as a dialog, found by its send button.
        Dialog chat = dialogoCom(R.id.btn_send);
        ((EditTextCustom) chat.findViewById(R.id.text_input)).setText("Bom dia, doutor");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent message must appear in the chat's list.
        esperar(() -> textos(chat.findViewById(R.id.rv_chat)).contains("Bom dia, doutor"));
        chat.findViewById(R.id.iv_back).performClick();

        zoom.findViewById(R.id.cv_microfone).performClick();
        esperar(500);
        // The microphone icon is checked by the drawable resource it was built from. A first tap
        // mutes and a second tap unmutes.
        assertEquals(R.drawable.vd_zoom_microfone_off, shadowOf(((ImageView) zoom.findViewById(R.id.iv_microfone)).getDrawable()).getCreatedFromResId());
        zoom.findViewById(R.id.cv_microfone).performClick();
        esperar(500);
        assertEquals(R.drawable.vd_zoom_microfone, shadowOf(((ImageView) zoom.findViewById(R.id.iv_microfone)).getDrawable()).getCreatedFromResId());

        zoom.findViewById(R.id.cv_sair).performClick();
        clicarTexto(mGlobals.getString(R.string.encerrar_atendimento));
        esperar(zoom::isFinishing);
        // Leaving with Encerrar finishes the screen with result code 1.
        assertEquals(1, shadowOf(zoom).getResultCode());

        // Left with Encerrar, the consultation is over and waits for its rating, not cancelled
        TelemedicinaMinhasConsultaMKActivity depois = abrir(TelemedicinaMinhasConsultaMKActivity.class, minhas.getIntent());
        esperar(() -> textos(depois).contains("19:30hs"));
        String encerrada = textos(linha(depois, "19:30hs"));
        assertTrue(encerrada, encerrada.contains("Concluído") && encerrada.contains("Avaliar atendimento") && !encerrada.contains("Cancelado"));
    }

    @Test
    public void agendaTeleconsultaPorProfissaoEspecialidadeMedicoDataEHoraQueDeixaDeSerOferecida() {
        // The specialist steps are opened directly: nothing in the app starts them
        MainActivity home = inicio("39053344705", "4321");
        // Opens the booking steps without going through the hub, logged in as the beneficiary
        // above.
        TelemedicinaConsultaActivity consulta = horariosDeAmanhaDoDrHenrique();
        linhaCom(consulta.findViewById(R.id.rv_horarios), "16:00").findViewById(R.id.ll_horario).performClick();
        clicar(R.id.button_confirmar);
        // After the booking is confirmed, the attach dialog opens, and its appearance marks
        // success.
        esperar(() -> dialogoCom(R.id.rl_arquivo) != null);

        // The booked slot is no longer offered
        TelemedicinaConsultaActivity denovo = horariosDeAmanhaDoDrHenrique();
        // A fresh run of the same steps must no longer offer the booked time.
        assertFalse(textos(denovo.findViewById(R.id.rv_horarios)), textos(denovo.findViewById(R.id.rv_horarios)).contains("16:00"));

        // The booking must also show in the beneficiary's list, reached through the app's normal
        // path.
        peloMenu(home, "Telemedicina");
        TelemedicinaActivity tele = abrir(TelemedicinaActivity.class, proxima(home, TelemedicinaActivity.class));
        tele.findViewById(R.id.btn_minhas_consultas).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(tele, SelecaoCarteiraActivity.class));
        escolher(selecao, "Ricardo Alves Souza");
        TelemedicinaMinhasConsultaMKActivity lista = abrir(TelemedicinaMinhasConsultaMKActivity.class, proxima(selecao, TelemedicinaMinhasConsultaMKActivity.class));
        esperar(() -> textos(lista).contains("16:00hs"));
        assertTrue(textos(linha(lista, "16:00hs")).contains("Dr. Henrique Alves"));
    }

    @Test
    public void consultaComEspecialistaDoHubEntraEmMinhasTeleconsultasComDiaHoraEMedico() {
        permitirChamada();
        TelemedicinaActivity tele = abrirTelemedicina("52998224725", "1234");
        // The hub's specialist button leads through wallet selection and the connection test to
        // the general booking screen.
        tele.findViewById(R.id.btn_consulta_especialista).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(tele, SelecaoCarteiraActivity.class));
        escolher(selecao, "Maria Helena Souza");
        clicar(mGlobals.getString(R.string.show_permissions_dialog_speedtest_mensagem), R.id.btn_ok);
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, proxima(selecao, SpeedtestActivity.class));
        passarSpeedtest(teste);
        AddAgendamentosActivity nova = abrir(AddAgendamentosActivity.class, proxima(teste, AddAgendamentosActivity.class));
        LocalDate dia = LocalDate.now().plusDays(2);
        // Books two days ahead at 10:00 with the shared booking steps, leaving the null argument
        // unset.
        AgendamentoTest.marcar(nova, "Clínica médica", null, "Henrique Alves", dia, "10:00");

        // After booking, the app lands on the teleconsultation list, with no need to go back
        // through the hub.
        TelemedicinaMinhasConsultaMKActivity minhas = abrir(TelemedicinaMinhasConsultaMKActivity.class, proxima(nova, TelemedicinaMinhasConsultaMKActivity.class));
        esperar(() -> textos(minhas).contains("10:00hs"));
        String consulta = textos(linha(minhas, "10:00hs"));
        // diaDaLista formats the date the way the list row shows it.
        assertTrue(consulta, consulta.contains(AgendamentoTest.diaDaLista(dia)) && consulta.contains("Henrique Alves") && consulta.contains("Clínica médica"));
    }

    @Test
    public void profissionalQueNaoEMedicoPulaAEspecialidade() {
        entrarComoTitular();
        // Care type 1 opens the booking steps that start at the professions list.
        TelemedicinaConsultaActivity consulta = abrir(TelemedicinaConsultaActivity.class,
                new Intent(mGlobals, TelemedicinaConsultaActivity.class).putExtra("tipoAtendimento", 1));
        escolherNaLista(consulta, R.id.lv_profissoes, "Psicólogo");
        // A non-medical profession fills the providers list directly, with no specialty list shown
        // first.
        esperar(() -> textos(consulta.findViewById(R.id.lv_prestadores)).contains("Dra. Beatriz Rocha"));
        String texto = textos(consulta.findViewById(R.id.lv_prestadores));
        assertFalse(texto, texto.contains("Dr. Henrique Alves"));
    }

    @Test
    public void suporteDaTelemedicinaAbreAPaginaDeAtendimentoDoServidor() throws IOException {
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Telemedicina");
        TelemedicinaActivity tele = abrir(TelemedicinaActivity.class, proxima(inicio, TelemedicinaActivity.class));
        tele.findViewById(R.id.btn_whatsapp).performClick();
        // The support dialog is a fragment, found by its tag, and its ok button opens the web view
        // screen.
        dialogo(tele, "TelemedicinaSuporteDialog").getView().findViewById(R.id.button_ok).performClick();

        WebView pagina = abrir(WebViewActivity.class, proxima(tele, WebViewActivity.class)).findViewById(R.id.webview);
        esperar(() -> shadowOf(pagina).getLastLoadedUrl() != null);
        String endereco = shadowOf(pagina).getLastLoadedUrl();
        // The page is built on the configured server address, so it follows whichever back end
        // ServidorDosTestes started.
        assertEquals(System.getProperty("ralbenia.servidor") + "/apps/telemedicina/suporte", endereco);
        // The address is fetched directly, to show that the server really serves the support page
        // and not only that the URL was formed.
        try (InputStream conteudo = new URL(endereco).openStream()) {
            String texto = new String(conteudo.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(texto, texto.contains("Central de atendimento 24h") && texto.contains("5531999990000"));
        }
    }

    @Test
    public void testeDeConexaoMedePingAoServidorELiberaOAtendimento() {
        entrarComoTitular();
        MainActivity home = abrir(MainActivity.class);
        // Asks the drawer's navigation for entry 2201 on behalf of the home screen, which starts
        // the connection test.
        NavigationDrawerFragment.onClickNavigation(2201, mGlobals, home, null, null, 1, -1);
        Intent pedido = proxima(home, SpeedtestActivity.class);

        // The same request opens three separate instances below, each under different conditions.
        SpeedtestActivity semPermissao = abrir(SpeedtestActivity.class, pedido);
        assertFalse(semPermissao.findViewById(R.id.btn_continuar_telemedicina).isEnabled());
        // Without the permissions, the camera button stays available to request them and
        // continuing is blocked.
        assertTrue(semPermissao.findViewById(R.id.btn_camera).isEnabled());

        permitirChamada();
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, pedido);
        // Once the permissions are granted there is nothing to request, and continuing still waits
        // for a measurement.
        assertFalse(teste.findViewById(R.id.btn_camera).isEnabled());
        assertFalse(teste.findViewById(R.id.btn_continuar_telemedicina).isEnabled());
        teste.findViewById(R.id.btn_conexao).performClick();
        esperar(() -> teste.findViewById(R.id.card_status).isShown());
        // A ping answered by the server rates the connection BOM and enables continuing.
        assertEquals(mGlobals.getString(R.string.BOM), ((TextView) teste.findViewById(R.id.tv_card_title)).getText().toString());
        assertTrue(teste.findViewById(R.id.btn_continuar_telemedicina).isEnabled());

        // Without an answer to the ping the rating drops and the care can't go on
        String servidor = System.getProperty("ralbenia.servidor");
        // A reserved name that never resolves, so the ping cannot get an answer.
        System.setProperty("ralbenia.servidor", "http://servidor.invalid:1");
        try {
            SpeedtestActivity semResposta = abrir(SpeedtestActivity.class, pedido);
            semResposta.findViewById(R.id.btn_conexao).performClick();
            esperar(() -> semResposta.findViewById(R.id.card_status).isShown());
            assertEquals(mGlobals.getString(R.string.RUIM), ((TextView) semResposta.findViewById(R.id.tv_card_title)).getText().toString());
            assertFalse(semResposta.findViewById(R.id.btn_continuar_telemedicina).isEnabled());
        } finally {
            // Restored in finally, because every later test reads the server address from this
            // property.
            System.setProperty("ralbenia.servidor", servidor);
        }
    }

    @Test
    public void aFolhaQueLevaAosAjustesVoltaComATelaEAtendeAoToque() {
        entrarComoTitular();
        MainActivity home = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(2201, mGlobals, home, null, null, 1, -1);
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, proxima(home, SpeedtestActivity.class));
        // The camera refused for good: the app offers the settings
        teste.onRequestPermissionsResult(SpeedtestActivity.REQUEST_PERMISSIONS_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The settings sheet must be showing under its tag before the screen is rebuilt.
        dialogo(teste, "bottomSheetList");

        // The screen is rebuilt from saved state; the sheet must come back with it and still
        // answer its button.
        SpeedtestActivity volta = restaurar(teste);
        dialogo(volta, "bottomSheetList");
        // Clicks ok on each sheet of that type among the restored fragments; the wait below then
        // needs the tagged sheet to be gone.
        for (Fragment folha : volta.getSupportFragmentManager().getFragments()) {
            if (folha instanceof BottomSheetListDuplaEscolhaDialog) {
                folha.getView().findViewById(R.id.button_ok).performClick();
            }
        }
        esperar(() -> volta.getSupportFragmentManager().findFragmentByTag("bottomSheetList") == null);
    }

    @Test
    public void recusarAChamadaDepoisQueOServicoDoPushParouCalaOToque() {
        entrarComoTitular();
        ServiceController<MyFirebaseMessagingService> servico = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // The Tag field carries JSON with the screen id and the consultation's navId, the same
        // shape the answer test uses.
        servico.get().onMessageReceived(new RemoteMessage.Builder("ralbenia@fcm.googleapis.com")
                .addData("Title", "Telemedicina")
                .addData("Message", "Dr. Henrique Alves está chamando")
                .addData("Tag", "{\"id\":2200,\"navId\":6105}")
                .build());
        // The service is destroyed before the decline, so declining must silence the ring without
        // it.
        servico.destroy();

        NotificationManager notificacoes = (NotificationManager) mGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification toque = shadowOf(notificacoes).getAllNotifications().get(0);
        try {
            // The decline action is read from the notification's extras and sent as the user's tap
            // would send it.
            toque.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class).send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled intent fails the test with the cause kept.
            throw new AssertionError(e);
        }
        // Declining must remove the ringing notification.
        esperar(() -> shadowOf(notificacoes).getAllNotifications().isEmpty());
    }

    @Test
    public void pushDeChamadaTocaEAtenderLevaASalaDaConsulta() {
        entrarComoTitular();
        MyFirebaseMessagingService servico = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        servico.onMessageReceived(new RemoteMessage.Builder("ralbenia@fcm.googleapis.com")
                .addData("Title", "Telemedicina")
                .addData("Message", "Dr. Henrique Alves está chamando")
                .addData("Tag", "{\"id\":2200,\"navId\":6105}")
                .build());
        NotificationManager notificacoes = (NotificationManager) mGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification toque = shadowOf(notificacoes).getAllNotifications().get(0);
        // Call pushes post on the telemedicine channel.
        assertEquals(MyFirebaseMessagingService.CHANNEL_TELEMEDICINA, toque.getChannelId());

        // The incoming-call screen is the one the notification's full-screen intent would launch.
        TelemedicinaIncomingCallActivity chamando = abrir(TelemedicinaIncomingCallActivity.class, shadowOf(toque.fullScreenIntent).getSavedIntent());
        assertTrue(textos(chamando), textos(chamando).contains("Dr. Henrique Alves está chamando"));
        chamando.findViewById(R.id.activity_answer_call_button).performClick();

        // Answering reopens the home screen, which forwards to the connection test for the room.
        MainActivity home = abrir(MainActivity.class, proxima(chamando, MainActivity.class));
        Intent sala = proxima(home, SpeedtestActivity.class);
        // The push's navId of 6105 arrives as the appointmentId, and the redirect flag sends the
        // beneficiary on to the room's page.
        assertEquals(6105, sala.getLongExtra("appointmentId", 0));
        assertTrue(sala.getBooleanExtra("redirect_webview", false));
    }

    @Test
    public void outroPushComOAppEmSegundoPlanoViraNotificacaoQueAbreOServico() {
        entrarComoTitular();
        // What the screens' onPause sets when the app leaves the foreground
        Globals.IsListeningGcm = false;
        // With the app marked as not listening, a push that is not a call must become a
        // notification and not be handled in place.
        MyFirebaseMessagingService servico = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        servico.onMessageReceived(new RemoteMessage.Builder("ralbenia@fcm.googleapis.com")
                .addData("Title", "Telemedicina")
                .addData("Message", "Sua teleconsulta foi agendada")
                .addData("Tag", "{\"id\":2202}")
                .build());
        NotificationManager notificacoes = (NotificationManager) mGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification aviso = shadowOf(notificacoes).getAllNotifications().get(0);
        assertEquals("Sua teleconsulta foi agendada", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainActivity aberta = abrir(MainActivity.class, shadowOf(aviso.contentIntent).getSavedIntent());
        // The notification opens the home screen, which forwards the Tag's id of 2202 as idTela to
        // wallet selection.
        Intent minhas = proxima(aberta, SelecaoCarteiraActivity.class);
        assertEquals(2202, minhas.getIntExtra("idTela", 0));
    }

    private void permitirChamada() {
        // Grants on the application's shadow everything a call checks: camera, microphone,
        // notifications and network state.
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Writes a small file with a PDF header into the cache directory, replacing any earlier file
     * of the same name. It is returned so it can be offered as a picker result through
     * Uri.fromFile.
     */
    private File arquivo(String nome) throws IOException {
        File arquivo = new File(mGlobals.getCacheDir(), nome);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            // Written with the platform's default charset, which does not matter for this ASCII
            // content.
            saida.write("%PDF-1.4 exame".getBytes());
        }
        return arquivo;
    }

    /** Logs in (CPF or card) and opens the telemedicine hub from the home's menu. */
    private TelemedicinaActivity abrirTelemedicina(String login, String senha) {
        MainActivity home = inicio(login, senha);
        peloMenu(home, "Telemedicina");
        return abrir(TelemedicinaActivity.class, proxima(home, TelemedicinaActivity.class));
    }

    /** Logs in and asks the immediate care for the beneficiary, up to its waiting room. */
    private TelemedicinaConsultaActivity entrarNaFila(String login, String senha, String nome) {
        // The order is hub, wallet selection with its confirmations, the speedtest permission
        // sheet, the connection test, and then the waiting room.
        TelemedicinaActivity tele = abrirTelemedicina(login, senha);
        tele.findViewById(R.id.btn_pronto_atendimento).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(tele, SelecaoCarteiraActivity.class));
        escolher(selecao, nome);
        // The sheet about the connection test must be accepted before the test screen is started.
        clicar(mGlobals.getString(R.string.show_permissions_dialog_speedtest_mensagem), R.id.btn_ok);
        SpeedtestActivity teste = abrir(SpeedtestActivity.class, proxima(selecao, SpeedtestActivity.class));
        passarSpeedtest(teste);
        return abrir(TelemedicinaConsultaActivity.class, proxima(teste, TelemedicinaConsultaActivity.class));
    }

    /**
     * Leaves the app for another user, as on a phone of their own: the session and the
     * confirmations that the app keeps in memory start over.
     */
    private void sairDoApp() {
        fecharTelas();
        sair();
        // These confirmations live in the Globals object, which outlasts the session, so they are
        // cleared by hand.
        mGlobals.setDadosCadastraisConfirm(false);
        mGlobals.setTelemedicinaSpeedtestConfirm(false);
    }

    /** Takes the call that the waiting room offers and returns the room. */
    private static TelemedicinaChamadaActivity atenderChamada(TelemedicinaConsultaActivity consulta) {
        // Takes the offer through its btn_iniciar, then opens the room from the intent the waiting
        // room started.
        clicar(R.id.btn_iniciar);
        TelemedicinaChamadaActivity chamada = abrir(TelemedicinaChamadaActivity.class, proxima(consulta, TelemedicinaChamadaActivity.class));
        // The room's web view must load exactly the URL handed in the salaUrl extra.
        assertEquals(chamada.getIntent().getStringExtra("salaUrl"), shadowOf((WebView) chamada.findViewById(R.id.webview)).getLastLoadedUrl());
        return chamada;
    }

    /** The room's page leaves the call through one of the app's deep links. */
    private static void encerrarChamada(TelemedicinaConsultaActivity consulta, TelemedicinaChamadaActivity chamada, String deepLink) {
        WebView pagina = chamada.findViewById(R.id.webview);
        // Calling the WebViewClient's shouldOverrideUrlLoading directly stands for the page
        // navigating to the deep link.
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, deepLink);
        esperar(chamada::isFinishing);
        esperar(1000);
        // Hands the room's result code to the waiting room, using the room's own intent as the
        // request, as the framework would on return.
        shadowOf(consulta).receiveResult(chamada.getIntent(), shadowOf(chamada).getResultCode(), null);
    }

    /** Maria's teleconsultations, once they show. */
    private TelemedicinaMinhasConsultaMKActivity abrirMinhasConsultas() {
        // Waits for a provider that the list always shows for this beneficiary, so callers can
        // look up rows at once.
        TelemedicinaMinhasConsultaMKActivity minhas = abrirMinhasConsultas("52998224725", "1234", "Maria Helena Souza");
        esperar(() -> textos(minhas).contains("Dr. Henrique Alves"));
        return minhas;
    }

    /** Logs in and opens the beneficiary's teleconsultations from the telemedicine hub. */
    private TelemedicinaMinhasConsultaMKActivity abrirMinhasConsultas(String login, String senha, String nome) {
        TelemedicinaActivity tele = abrirTelemedicina(login, senha);
        tele.findViewById(R.id.btn_minhas_consultas).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(tele, SelecaoCarteiraActivity.class));
        escolher(selecao, nome);
        return abrir(TelemedicinaMinhasConsultaMKActivity.class, proxima(selecao, TelemedicinaMinhasConsultaMKActivity.class));
    }

    /** The specialist booking up to tomorrow's slots of Dr. Henrique Alves, a general practitioner. */
    private static TelemedicinaConsultaActivity horariosDeAmanhaDoDrHenrique() {
        // Static, so it builds the intent on RuntimeEnvironment's application instead of the
        // test's mGlobals.
        TelemedicinaConsultaActivity consulta = abrir(TelemedicinaConsultaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TelemedicinaConsultaActivity.class).putExtra("tipoAtendimento", 1));
        escolherNaLista(consulta, R.id.lv_profissoes, "Médico");
        escolherNaLista(consulta, R.id.lv_especialidades, "Clínica médica");
        escolherNaLista(consulta, R.id.lv_prestadores, "Dr. Henrique Alves");
        // The provider's slots must be loaded before a day is picked, or the calendar has nothing
        // to enable.
        esperar(() -> consulta.mPrestadorHorarios != null);
        escolherDia(consulta, LocalDate.now().plusDays(1));
        // 11:30 showing means tomorrow's slots are listed, and the caller then picks among them.
        esperar(() -> textos(consulta.findViewById(R.id.rv_horarios)).contains("11:30"));
        return consulta;
    }

    /** Measures the connection and goes through the instructions that lead to the care. */
    private static void passarSpeedtest(SpeedtestActivity teste) {
        teste.findViewById(R.id.btn_conexao).performClick();
        // Continuing is enabled only after a successful measurement, and the status card must be
        // visible.
        esperar(() -> teste.findViewById(R.id.btn_continuar_telemedicina).isEnabled() && teste.findViewById(R.id.card_status).isShown());
        teste.findViewById(R.id.btn_continuar_telemedicina).performClick();
        // Each time the condition is checked, any next-step sheet found is clicked, so the loop
        // gets through however many instruction sheets come before the screen finishes.
        esperar(() -> {
            Dialog folha = dialogoCom(R.id.button_proximo);
            if (folha != null) {
                folha.findViewById(R.id.button_proximo).performClick();
            }
            return teste.isFinishing();
        });
    }

    /** Picks the beneficiary in the telemedicine wallet list and answers its confirmations. */
    private static void escolher(SelecaoCarteiraActivity selecao, String nome) {
        esperar(() -> textos(selecao).contains(nome));
        ListView lista = selecao.findViewById(R.id.list_extrato);
        // The row's tv_action is the beneficiary's pick button. A confirmation dialog and the
        // registration confirmation follow, and both are answered here.
        linhaCom(lista, nome).findViewById(R.id.tv_action).performClick();
        clicar("Confirma o atendimento para", R.id.button_ok);
        clicar(R.id.btn_confirmar_cadastro);
    }

    /**
     * Waits for the list to be shown and to hold the text, so a list still loading fails no
     * lookup.
     */
    private static void escolherNaLista(Activity tela, int lista, String texto) {
        esperar(() -> tela.findViewById(lista).isShown() && textos(tela.findViewById(lista)).contains(texto));
        ListView listView = tela.findViewById(lista);
        View item = linhaCom(listView, texto);
        // Maps the visible row to its adapter position for performItemClick.
        int posicao = listView.getPositionForView(item);
        // performItemClick goes through the list's OnItemClickListener, which a click on the row
        // view itself would not.
        listView.performItemClick(item, posicao, listView.getItemIdAtPosition(posicao));
    }

    /**
     * Cells are found by their CalendarDay tag. If the day's month is not shown, the next-month
     * arrow is clicked and the search runs again; if tomorrow falls in the next month, one click
     * is needed.
     */
    private static void escolherDia(Activity tela, LocalDate dia) {
        MaterialCalendarView calendario = tela.findViewById(R.id.TeleCalendarView);
        CalendarDay alvo = CalendarDay.from(dia);
        esperar(() -> {
            View celula = comTag(calendario, alvo);
            if (celula == null) {
                linhaCom(calendario, ">").performClick();
                return false;
            }
            // The cell must also be enabled, which happens once the provider's slots mark that day
            // as open.
            return celula.isEnabled();
        });
        comTag(calendario, alvo).performClick();
    }

    /**
     * Searches depth first, matching only visible views, so cells kept in hidden calendar pages
     * are passed over.
     */
    private static View comTag(View view, Object tag) {
        if (tag.equals(view.getTag()) && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = comTag(((ViewGroup) view).getChildAt(i), tag);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** The row of the teleconsultation list that shows the text. */
    private static View linha(TelemedicinaMinhasConsultaMKActivity minhas, String texto) {
        // The list holds only its laid-out children, which is why the class asks for a tall
        // screen.
        return linhaCom(minhas.findViewById(R.id.rv_minhas_consultas), texto);
    }

    /** The child of the list that shows the text. */
    private static View linhaCom(ViewGroup lista, String texto) {
        // Returns the first child whose gathered texts contain the text, so a text shared by two
        // rows picks the upper one.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(texto)) return lista.getChildAt(i);
        }
        // Fails with the list's whole text, so a missing row shows what the list held instead.
        throw new AssertionError("sem linha com " + texto + " em:\n" + textos(lista));
    }

    /** Clicks a view of the newest dialog that shows the text. */
    private static void clicar(String texto, int id) {
        // When several dialogs show the text, the newest one is used, and a short pause after the
        // click lets it take effect.
        esperar(() -> dialogoCom(texto) != null);
        dialogoCom(texto).findViewById(id).performClick();
        esperar(100);
    }

    /** Clicks a view of the dialog that shows it. */
    private static void clicar(int id) {
        // Looks for the dialog by the view it holds, then clicks that same view.
        esperar(() -> dialogoCom(id) != null);
        dialogoCom(id).findViewById(id).performClick();
        esperar(100);
    }

}
