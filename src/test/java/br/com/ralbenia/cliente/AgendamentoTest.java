/*
 * Robolectric tests that drive the scheduling screens as a user would, starting from the logged-in
 * home and checking what the screens show after each server answer. The consultation-request
 * screen is walked through its pager tabs: creating a request, accepting an offered time,
 * cancelling a waiting one and rating a finished one. The first-version booking wizard is reached
 * through the card selection list and filled by marcar, and its result is checked in the bookings
 * list and in check-in. Other tests cover the place dialog surviving recreation and the
 * second-version consultation list. The helpers locate rows, dialog options and calendar cells,
 * and desenhar draws the window so the pager and calendar update between polls.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Calendar;
import java.util.Locale;

public class AgendamentoTest extends TesteApp {

    /**
     * Opens the home, runs the drawer navigation for the service id and takes the intent it
     * started, failing unless that intent targets the given class. The screen is then opened with
     * that intent, so it gets whatever extras the navigation put in. For example, 2025 leads to
     * SolicitacaoConsultaActivity and 2020 to AgendamentoV2Activity in the tests below.
     */
    private <T extends Activity> T abrirServico(int servicoId, Class<T> tela) {
        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, inicio, "", null, 1, -1);
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return abrir(tela, intent);
    }

    /**
     * Matches on String.valueOf of each adapter item, not on the rendered row, so it also finds
     * rows that are not laid out yet. Only the first match is clicked, and an AssertionError
     * reports a text that no item contains.
     */
    private static void clicarLinha(ListView lista, String texto) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (String.valueOf(lista.getAdapter().getItem(i)).contains(texto)) {
                // A fresh row view from getView with no convert view is enough here, since
                // performItemClick only hands it to the click listener together with the position
                // and id.
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("linha não encontrada: " + texto);
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog built with a list, since a dialog
     * with only a message has no list view, then clicks the first item that contains the text.
     */
    private static void escolherNoDialogo(String texto) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        clicarLinha(dialogo.getListView(), texto);
    }

    @Test
    public void solicitacaoDeConsultaCriaAguardaEAceitaUmHorarioProposto() {
        entrarComoTitular();
        // Service 2025 opens the request screen; the specialty list coming in is the sign that the
        // server answered.
        SolicitacaoConsultaActivity tela = abrirServico(2025, SolicitacaoConsultaActivity.class);
        esperar(() -> textos(tela).contains("Ortopedia"));

        // A specialty, then a city where it is offered, opens a request in the waiting tab
        clicarLinha(tela.findViewById(R.id.lv_especialidades), "Ortopedia");
        // Choosing the city is what sends the request. The wait below checks that the pager moved
        // to the waiting tab, index 1, and that the tab shows the city.
        escolherNoDialogo("Contagem");
        esperar(() -> tela.mViewPager.getCurrentItem() == 1 && textos(tela).contains("Contagem"));
        assertTrue(textos(tela), textos(tela).contains("Aguardando horários"));

        // A request with offered times lists them; the one chosen becomes a confirmed appointment
        esperar(() -> textos(tela).contains("Dermatologia"));
        RecyclerView aguardando = tela.findViewById(R.id.rv_aguardando);
        // Only the rows the RecyclerView has laid out are checked, and every one that shows the
        // specialty gets its tv_ver tapped.
        for (int i = 0; i < aguardando.getChildCount(); i++) {
            if (textos(aguardando.getChildAt(i)).contains("Dermatologia")) {
                aguardando.getChildAt(i).findViewById(R.id.tv_ver).performClick();
            }
        }
        escolherNoDialogo("Hospital Vida Nova");
        // Index 2 is the tab of confirmed appointments, where the chosen hospital and its address
        // appear.
        esperar(() -> tela.mViewPager.getCurrentItem() == 2 && textos(tela).contains("Hospital Vida Nova"));
        assertTrue(textos(tela), textos(tela).contains("Av. Afonso Pena, 3000"));
    }

    @Test
    public void solicitacaoAguardandoSeCancelaEAConcluidaRecebeNota() {
        entrarComoTitular();
        SolicitacaoConsultaActivity tela = abrirServico(2025, SolicitacaoConsultaActivity.class);
        esperar(() -> textos(tela).contains("Ortopedia"));
        // Moves to the waiting tab directly; its list is looked up only once the page's views
        // exist.
        tela.mViewPager.setCurrentItem(1);
        esperar(() -> tela.findViewById(R.id.rv_aguardando) != null && textos(tela.findViewById(R.id.rv_aguardando)).contains("Oftalmologia"));
        RecyclerView aguardando = tela.findViewById(R.id.rv_aguardando);
        for (int i = 0; i < aguardando.getChildCount(); i++) {
            if (textos(aguardando.getChildAt(i)).contains("Oftalmologia")) {
                aguardando.getChildAt(i).findViewById(R.id.tv_cancelar).performClick();
            }
        }
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancelled request leaves the list once the confirmation's positive button is taken.
        esperar(() -> !textos(aguardando).contains("Oftalmologia"));

        // A finished appointment without a rating offers it in its details, and the rating shows
        tela.mViewPager.setCurrentItem(3);
        // Index 3 is the tab of finished appointments.
        esperar(() -> tela.findViewById(R.id.lv_concluidas) != null && textos(tela.findViewById(R.id.lv_concluidas)).contains("Cardiologia"));
        clicarLinha(tela.findViewById(R.id.lv_concluidas), "Cardiologia");
        // The row starts the details screen for a result. Robolectric does not run that screen by
        // itself, so the test opens it with the same intent.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        SolicitacaoConcluidaDetalhesActivity detalhes = abrir(SolicitacaoConcluidaDetalhesActivity.class, pedido);
        assertTrue(textos(detalhes), textos(detalhes).contains("Dra. Helena Castro"));
        detalhes.findViewById(R.id.button_avaliar).performClick();
        // The details screen's result is handed back to the request screen by hand, and that is
        // what makes the request screen show the rating dialog.
        shadowOf(tela).receiveResult(pedido, shadowOf(detalhes).getResultCode(), shadowOf(detalhes).getResultIntent());
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog avaliar = (AlertDialog) ShadowDialog.getLatestDialog();
        avaliar.<RatingBar>findViewById(R.id.rating_bar).setRating(4);
        avaliar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rating of 4 set on the dialog's RatingBar comes back in the list as "Nota 4".
        esperar(() -> textos(tela).contains("Nota 4"));
    }

    /** Taps a filter field and picks the option with this name in the list (of that tag) that opens. */
    private static void escolher(AppCompatActivity tela, int campo, String lista, String nome) {
        // Taps the field only while no dialog with that tag is in the fragment manager, so a
        // dialog still loading its options is not opened twice. The wait ends once an option with
        // the exact name is laid out.
        esperar(() -> {
            if (tela.getSupportFragmentManager().findFragmentByTag(lista) == null) {
                ((EditTextCustom) tela.findViewById(campo)).getEditText().performClick();
            }
            return opcao(tela, lista, nome) != null;
        });
        opcao(tela, lista, nome).performClick();
        // The choice closes the dialog. Waiting for the tag to be gone keeps the next field's tap
        // from finding this dialog still open.
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag(lista) == null);
    }

    /**
     * Returns null while the dialog is absent or its view is not created yet. It compares the
     * whole name with contentEquals, so "Pediatria" would not match a longer name that contains
     * it, and only laid-out rows of rv_search are checked.
     */
    private static View opcao(AppCompatActivity tela, String lista, String nome) {
        Fragment dialogo = tela.getSupportFragmentManager().findFragmentByTag(lista);
        if (dialogo == null || dialogo.getView() == null) return null;
        RecyclerView opcoes = dialogo.getView().findViewById(R.id.rv_search);
        for (int i = 0; i < opcoes.getChildCount(); i++) {
            TextView texto = opcoes.getChildAt(i).findViewById(R.id.txt_nome);
            if (texto != null && nome.contentEquals(texto.getText())) return opcoes.getChildAt(i);
        }
        return null;
    }

    /**
     * Draws the screen as the phone's frames do, which Robolectric leaves out: the wizard's pager
     * moves to the next page, and fills it, while it is drawn.
     */
    private static void desenhar(Activity tela) {
        View janela = tela.getWindow().getDecorView();
        // The bitmap is at least 1 by 1, because Bitmap.createBitmap rejects a zero width or
        // height, which a window not yet laid out reports.
        janela.draw(new Canvas(Bitmap.createBitmap(Math.max(1, janela.getWidth()), Math.max(1, janela.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the row of the list that shows the text, once the list shows it. */
    private static void escolherNaLista(Activity tela, int lista, String texto) {
        // Each poll draws first, so the list may appear and fill between polls. The list must be
        // shown, not only present, because a page not yet in view can already hold it.
        esperar(() -> {
            desenhar(tela);
            return tela.findViewById(lista) != null && tela.findViewById(lista).isShown() && linha(tela.findViewById(lista), texto) != null;
        });
        ListView listView = tela.findViewById(lista);
        View item = linha(listView, texto);
        // The row is a laid-out child, so its adapter position comes from getPositionForView, and
        // the id comes from that position.
        int posicao = listView.getPositionForView(item);
        listView.performItemClick(item, posicao, listView.getItemIdAtPosition(posicao));
    }

    /**
     * Taps the day in the calendar once it shows the provider's days (today, without one, is no
     * longer open), going forward a month while the day is not shown.
     */
    private static void escolherDia(Activity tela, LocalDate dia) {
        MaterialCalendarView calendario = tela.findViewById(R.id.calendarView);
        // The first wait passes when today's cell is gone or disabled.
        esperar(() -> {
            desenhar(tela);
            View hoje = comTag(calendario, CalendarDay.from(LocalDate.now()));
            return hoje == null || !hoje.isEnabled();
        });
        // While the day's cell is not found, each poll taps the view showing ">" to go a month
        // forward. The wait ends when the cell is enabled and shown, so a day that never opens
        // keeps the wait going until esperar gives up.
        esperar(() -> {
            desenhar(tela);
            View celula = comTag(calendario, CalendarDay.from(dia));
            if (celula == null) linha(calendario, ">").performClick();
            return celula != null && celula.isEnabled() && celula.isShown();
        });
        // The cell seen in the lambda is local to it, so it is found again here by its tag.
        comTag(calendario, CalendarDay.from(dia)).performClick();
    }

    /**
     * Walks the new-appointment steps (the place only where the screen asks for one), confirms the
     * slot and returns the server's message.
     */
    static String marcar(AddAgendamentosActivity nova, String especialidade, String local, String prestador, LocalDate dia, String hora) {
        // The specialty dialog uses the tag DialogSearch and the place dialog uses
        // DialogExpanableSearch; a null place skips that step.
        escolher(nova, R.id.edt_especialidade, "DialogSearch", especialidade);
        if (local != null) escolher(nova, R.id.edt_local, "DialogExpanableSearch", local);
        nova.findViewById(R.id.btn_buscar).performClick();
        // The provider list fills in after the answer to the search button.
        escolherNaLista(nova, R.id.list_prestadores, prestador);
        escolherDia(nova, dia);
        escolherNaLista(nova, R.id.list_horarios, hora);
        esperar(() -> {
            desenhar(nova);
            // The chosen slot shows as the hour followed by HS, so "10:00" must appear as
            // "10:00HS" before confirming.
            return textos(nova.findViewById(R.id.tv_horario)).contains(hora + "HS");
        });
        nova.findViewById(R.id.btn_confirmar).performClick();
        // Returns whatever aviso gives after the confirmation; the caller checks it for the date
        // and hour.
        return aviso();
    }

    /** The day as the lists of bookings show it: "05 Jan 2027". */
    static String diaDaLista(LocalDate dia) {
        // Calendar months count from zero, hence the minus one. Only the month field of this
        // Calendar is read, for its short name in the default locale, so the text matches the
        // lists only when the app formats with that same locale.
        Calendar mes = Calendar.getInstance();
        mes.set(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        return String.format("%02d %s %d", dia.getDayOfMonth(), mes.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), dia.getYear());
    }

    /**
     * Depth-first search that returns the first view whose tag equals the given one and whose own
     * visibility is VISIBLE. A parent's visibility is not checked, which is why callers also ask
     * isShown. A view with no tag never matches, since equals on a CalendarDay with null is false.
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

    @Test
    public void agendamentoV1DoInicioMarcaOHorarioEscolhidoConfirmaAPresencaEEntraNoCheckin() {
        // João's login has the first version of the scheduling: the wallet list with its two buttons
        MainActivity inicio = inicio("11144477735", "1234");
        peloMenu(inicio, "Agendamento de consultas");
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(inicio, SelecaoCarteiraActivity.class));
        esperar(() -> linha(selecao.findViewById(R.id.list_extrato), "João Pedro Souza") != null);
        // In each row, btn_action_two starts a new booking and btn_action_one opens the bookings
        // list.
        linha(selecao.findViewById(R.id.list_extrato), "João Pedro Souza").findViewById(R.id.btn_action_two).performClick();
        AddAgendamentosActivity nova = abrir(AddAgendamentosActivity.class, proxima(selecao, AddAgendamentosActivity.class));
        LocalDate dia = LocalDate.now().plusDays(2);
        String agendada = marcar(nova, "Pediatria", "Centro Médico Ralbenia Savassi", "Marcelo Tavares", dia, "10:00");
        // The dd/MM/yyyy form of the day, followed by the hour, is what both the confirmation
        // message and the check-in list show.
        String data = dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(agendada, agendada.contains(data + " 10:00"));

        // The new booking shows the slot's date, shift, specialty and the place's address, and the
        // doctor once titled
        linha(selecao.findViewById(R.id.list_extrato), "João Pedro Souza").findViewById(R.id.btn_action_one).performClick();
        AgendamentosActivity minhas = abrir(AgendamentosActivity.class, proxima(selecao, AgendamentosActivity.class));
        ListView lista = minhas.findViewById(R.id.list_agendamento);
        String diaDaLista = diaDaLista(dia);
        // The rows of the bookings list show the day as diaDaLista builds it, which is how the new
        // booking is found.
        esperar(() -> linha(lista, diaDaLista) != null);
        String consulta = textos(linha(lista, diaDaLista));
        assertTrue(consulta, consulta.contains("Dr(a). Marcelo Tavares") && consulta.contains("Pediatria") && consulta.contains("Manhã")
                && consulta.contains("Agendada") && consulta.contains("Rua Pernambuco, 1200 - Savassi"));
        // Fails if the row puts its own "Dr(a)." prefix in front of a name that already starts
        // with "Dr.".
        assertFalse(consulta, consulta.contains("Dr(a). Dr."));

        // Presence confirmed in the dialog the row opens, then it is in the check-in list
        linha(lista, diaDaLista).findViewById(R.id.btn_confirmar).performClick();
        // The row's confirm button opens a dialog fragment tagged ConsultaFragment, and that
        // dialog's own button confirms presence.
        DialogFragment dialogo = dialogo(minhas, "ConsultaFragment");
        dialogo.getView().findViewById(R.id.button_confirmar).performClick();
        esperar(() -> textos(linha(lista, diaDaLista)).contains("Confirmada"));

        // The check-in screen is reached through the home's menu, not through the bookings list.
        peloMenu(inicio, "Check-in de consulta");
        CheckinAgendamentoActivity checkin = abrir(CheckinAgendamentoActivity.class, proxima(inicio, CheckinAgendamentoActivity.class));
        esperar(() -> textos(checkin).contains(data + " 10:00"));
    }

    @Test
    public void aEscolhaDoLocalVoltaDepoisQueOAndroidEncerraOAppEmSegundoPlano() {
        MainActivity inicio = inicio("11144477735", "1234");
        peloMenu(inicio, "Agendamento de consultas");
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, proxima(inicio, SelecaoCarteiraActivity.class));
        esperar(() -> linha(selecao.findViewById(R.id.list_extrato), "João Pedro Souza") != null);
        linha(selecao.findViewById(R.id.list_extrato), "João Pedro Souza").findViewById(R.id.btn_action_two).performClick();
        AddAgendamentosActivity nova = abrir(AddAgendamentosActivity.class, proxima(selecao, AddAgendamentosActivity.class));
        escolher(nova, R.id.edt_especialidade, "DialogSearch", "Pediatria");
        // Taps the place field until its dialog is in the fragment manager, without choosing
        // anything.
        esperar(() -> {
            ((EditTextCustom) nova.findViewById(R.id.edt_local)).getEditText().performClick();
            return nova.getSupportFragmentManager().findFragmentByTag("DialogExpanableSearch") != null;
        });
        dialogo(nova, "DialogExpanableSearch");

        // restaurar gives the screen rebuilt from saved state. The place dialog must come back
        // with the places in it, even though the specialty is not chosen again.
        AddAgendamentosActivity volta = restaurar(nova);
        esperar(() -> textos(dialogo(volta, "DialogExpanableSearch").getView()).contains("Centro Médico Ralbenia Savassi"));
    }

    @Test
    public void agendamentoV2ListaAsConsultasDoBeneficiarioEscolhido() {
        entrarComoTitular();
        AgendamentoV2Activity hub = abrirServico(2020, AgendamentoV2Activity.class);
        hub.findViewById(R.id.cv_minhas_consultas).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, shadowOf(hub).getNextStartedActivity());
        esperar(() -> textos(selecao).contains("Maria"));
        // The first row gets btn_action_one, which opens the consultations of that beneficiary.
        selecao.<ListView>findViewById(R.id.list_extrato).getChildAt(0).findViewById(R.id.btn_action_one).performClick();
        AgendamentoV2MinhasConsultasActivity tela = abrir(AgendamentoV2MinhasConsultasActivity.class, shadowOf(selecao).getNextStartedActivity());
        esperar(() -> textos(tela).contains("Dra. Fernanda Ribeiro"));
        // A doctor booked for another beneficiary of the family must not be listed.
        assertFalse(textos(tela), textos(tela).contains("Dr. Marcelo Tavares"));
    }
}
