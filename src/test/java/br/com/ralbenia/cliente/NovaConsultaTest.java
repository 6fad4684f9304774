/*
 * Walks the consultation booking from the home's menu to the scheduling screen, then to the card
 * of the one who is seen, the specialty and state filters, a provider's slot, the contact
 * confirmation and the review. It then follows the booking into the consultations list, where
 * presence is confirmed and the booking cancelled. The helpers nest: novaConsulta goes through
 * cartao, revisar builds on novaConsulta and prestadores, and agendar builds on revisar, so each
 * test starts at the depth it needs. mAgendamento keeps the scheduling screen, so a second card
 * opens from the same one, and a test that calls agendamento first chooses whose login is used.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

// A tall screen, so that the lists show every seeded row
@Config(qualifiers = "w400dp-h1600dp")
public class NovaConsultaTest extends TesteApp {

    /**
     * Null until agendamento runs; cartao opens it with the holder's login only when it is still
     * null.
     */
    private AgendamentoV2Activity mAgendamento;

    /**
     * Runs before each test and saves each of the four tip keys as not to be shown, so no tip
     * covers the scheduling screens.
     */
    @Before
    public void dicasJaVistas() {
        for (String dica : new String[]{"agendamentoV3-selacaoCarteira", "agendamentoV3-filtros", "agendamentoV3-prestadores", "agendamentoV2-filtros"}) {
            mGlobals.saveMostrarDicasAgendamentoV3(dica, false);
        }
    }

    /** Service 2020 from the home's menu, with that login. */
    private void agendamento(String login, String senha) {
        // Opens the home with this login and the scheduling service from its menu.
        MainActivity inicio = inicio(login, senha);
        peloMenu(inicio, "Agendamento de consultas");
        mAgendamento = abrir(AgendamentoV2Activity.class, proxima(inicio, AgendamentoV2Activity.class));
    }

    /** One of the cards of service 2020 (the holder's, unless opened before) and the card of the one who is seen. */
    private Intent cartao(int card, String nome) {
        // Reuses a scheduling screen a test already opened with another login.
        if (mAgendamento == null) agendamento("52998224725", "1234");
        mAgendamento.findViewById(card).performClick();
        // The card's tap starts the card selection screen, opened here from the intent it started.
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, shadowOf(mAgendamento).getNextStartedActivity());
        esperar(() -> textos(selecao).contains(nome));
        // The action button of the row with this name starts the next screen, whose intent is
        // returned without opening it.
        linha(selecao.findViewById(R.id.list_extrato), nome).findViewById(R.id.btn_action_one).performClick();
        return shadowOf(selecao).getNextStartedActivity();
    }

    private AgendamentoV2NovaConsultaActivity novaConsulta(String nome) {
        Intent intent = cartao(R.id.cv_agendamento_consulta, nome);
        // Checks the consultation card leads to the new consultation screen before opening it.
        assertEquals(AgendamentoV2NovaConsultaActivity.class.getName(), intent.getComponent().getClassName());
        return abrir(AgendamentoV2NovaConsultaActivity.class, intent);
    }

    /** Taps a filter field (again while its list loads) and picks the option with this name. */
    private static void escolher(AppCompatActivity tela, int campo, String nome) {
        // Each poll taps the field again while no search dialog is showing, and the wait ends only
        // when the option with this name is found.
        esperar(() -> {
            if (tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null) {
                ((EditTextCustom) tela.findViewById(campo)).getEditText().performClick();
            }
            return opcao(tela, nome) != null;
        });
        opcao(tela, nome).performClick();
        // Waits for the search dialog to close, so the next escolher cannot find options in the
        // old one.
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null);
    }

    private static View folha(Fragment dono, String tag) {
        // Null when no fragment has this tag, so callers can wait on it.
        Fragment folha = dono.getChildFragmentManager().findFragmentByTag(tag);
        return folha == null ? null : folha.getView();
    }

    /** Specialty and state, then the providers of the first date. */
    private static RecyclerView prestadores(AgendamentoV2NovaConsultaActivity tela, String especialidade) {
        // Specialty comes first because the states offered depend on it; the next button stays
        // disabled until both are picked.
        escolher(tela, R.id.edt_especialidade, especialidade);
        escolher(tela, R.id.edt_estado, "Minas Gerais");
        tela.findViewById(R.id.btn_proximo).performClick();
        return tela.findViewById(R.id.rv_resultado);
    }

    /**
     * Books, for the one who is seen, the doctor's slot of the first date, through the review that
     * asks to confirm the contact data, and opens his consultations.
     */
    private AgendamentoV2MinhasConsultasActivity agendar(String nome, String especialidade, String medico, String hora) {
        AgendamentoV2NovaConsultaActivity tela = revisar(nome, especialidade, medico, hora);
        // The review is the fragment tagged f2, and it must show the doctor, the unit and the hour
        // before the booking is confirmed.
        View revisao = tela.getSupportFragmentManager().findFragmentByTag("f2").getView();
        assertTrue(textos(revisao), textos(revisao).contains(medico) && textos(revisao).contains("Centro Médico Savassi")
                && textos(revisao).contains(hora));
        // Confirming books the slot; the wait ends when a showing dialog holds a rating bar.
        tela.findViewById(R.id.btn_confirmar_agendamento).performClick();
        // Booked: the app asks for a rating of the booking
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar) != null);

        // The same scheduling screen opens its consultations card for the same person, and the
        // wait is for the row with the booked hour.
        AgendamentoV2MinhasConsultasActivity minhas = abrir(AgendamentoV2MinhasConsultasActivity.class, cartao(R.id.cv_minhas_consultas, nome));
        esperar(() -> linha(minhas.findViewById(R.id.list_agendamento), hora) != null);
        return minhas;
    }

    /** The review of the doctor's slot of the first date, once the contact data are confirmed. */
    private AgendamentoV2NovaConsultaActivity revisar(String nome, String especialidade, String medico, String hora) {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta(nome);
        RecyclerView prestadores = prestadores(tela, especialidade);
        // Tapping the provider opens its slots, and the next button stays disabled until a slot is
        // picked.
        esperar(() -> linha(prestadores, medico) != null);
        linha(prestadores, medico).performClick();
        esperar(() -> linha(linha(prestadores, medico).findViewById(R.id.rv_horarios), hora) != null);
        assertFalse(tela.findViewById(R.id.btn_proximo).isEnabled());
        linha(linha(prestadores, medico).findViewById(R.id.rv_horarios), hora).performClick();
        tela.findViewById(R.id.btn_proximo).performClick();

        // The instanceof check is also false while no fragment has the tag, so the wait covers
        // both the fragment and its view appearing.
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment") instanceof DialogFragment
                && ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment")).getView() != null);
        // Confirming the contact data moves on to the review, which the wait below expects to show
        // the person's name.
        tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment").getView().findViewById(R.id.btn_confirmar_cadastro).performClick();
        View revisao = tela.getSupportFragmentManager().findFragmentByTag("f2").getView();
        esperar(() -> textos(revisao).contains(nome));
        return tela;
    }

    /** Presence confirmed, then the booking cancelled, each after the app asks to be sure. */
    private static void confirmarECancelar(AgendamentoV2MinhasConsultasActivity minhas, String hora) {
        ViewGroup lista = minhas.findViewById(R.id.list_agendamento);
        // Confirm asks in a bottom sheet; its OK marks the row Confirmada and hides the confirm
        // button.
        linha(lista, hora).findViewById(R.id.btn_confirmar).performClick();
        dialogo(minhas, "bottomSheetDuplaEscolha").getView().findViewById(R.id.button_ok).performClick();
        esperar(() -> textos(linha(lista, hora)).contains("Confirmada"));
        assertFalse(linha(lista, hora).findViewById(R.id.btn_confirmar).isShown());

        // Waits for the first sheet to be gone, so dialogo finds the new one for the cancel rather
        // than the old one.
        esperar(() -> minhas.getSupportFragmentManager().findFragmentByTag("bottomSheetDuplaEscolha") == null);
        linha(lista, hora).findViewById(R.id.btn_cancelar).performClick();
        dialogo(minhas, "bottomSheetDuplaEscolha").getView().findViewById(R.id.button_ok).performClick();
        esperar(() -> textos(linha(lista, hora)).contains("Cancelada"));
        assertFalse(linha(lista, hora).findViewById(R.id.btn_cancelar).isShown());
    }

    @Test
    public void consultaAgendadaParaODependenteApareceEmMinhasConsultasConfirmaAPresencaESeCancela() {
        AgendamentoV2MinhasConsultasActivity minhas = agendar("Ricardo Alves Souza", "Cardiologia", "Dra. Fernanda Ribeiro", "08:00");
        // The row of the booked hour must show the doctor, the specialty and the Agendada status.
        String consulta = textos(linha(minhas.findViewById(R.id.list_agendamento), "08:00"));
        assertTrue(consulta, consulta.contains("Dra. Fernanda Ribeiro") && consulta.contains("Cardiologia") && consulta.contains("Agendada"));
        // the third version offers the teleconsultations
        assertTrue(minhas.findViewById(R.id.ll_telemedicina).isShown());
        confirmarECancelar(minhas, "08:00");
    }

    @Test
    public void naVersao2AConsultaMostraADataEAHoraUmaVezConfirmaAPresencaESeCancela() {
        // Ricardo's login has the second version of the scheduling
        agendamento("39053344705", "4321");
        // This login's second version books from the same screens as the third.
        AgendamentoV2MinhasConsultasActivity minhas = agendar("Ricardo Alves Souza", "Cardiologia", "Dra. Fernanda Ribeiro", "15:00");
        String consulta = textos(linha(minhas.findViewById(R.id.list_agendamento), "15:00"));
        // The hour must appear exactly once in the row: for a row showing "15:00" twice, indexOf
        // and lastIndexOf differ and the check fails.
        assertEquals(consulta, consulta.indexOf("15:00"), consulta.lastIndexOf("15:00"));
        // The first date offered is the day after today, shown as day/month/year.
        assertTrue(consulta, consulta.contains(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        // and the second version does not offer the teleconsultations
        assertFalse(minhas.findViewById(R.id.ll_telemedicina).isShown());
        confirmarECancelar(minhas, "15:00");
    }

    @Test
    public void sairDaTelaAntesDaRespostaDoAgendamentoNaoDerrubaOApp() {
        agendamento("39053344705", "4321");
        AgendamentoV2NovaConsultaActivity tela = revisar("Ricardo Alves Souza", "Pediatria", "Dr. Marcelo Tavares", "15:00");
        // The booking request goes out, and the screen is closed before the answer comes.
        tela.findViewById(R.id.btn_confirmar_agendamento).performClick();
        fechar(tela);
        // The wait ends once the progress wheel is off, and the answer arriving after the close
        // must not end the app.
        esperar(() -> !tela.isProgressWheel());
    }

    @Test
    public void semEstadoOuSemAgendaNaoSeAvanca() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        View proximo = tela.findViewById(R.id.btn_proximo);
        Fragment filtros = tela.getSupportFragmentManager().findFragmentByTag("f0");

        // A specialty with no agenda in any state
        escolher(tela, R.id.edt_especialidade, "Ortopedia");
        // A specialty with no agenda shows a bottom sheet among the filter fragment's children,
        // and the next button stays disabled.
        esperar(() -> folha(filtros, "bottomSheetDuplaEscolha") != null);
        assertTrue(textos(folha(filtros, "bottomSheetDuplaEscolha")), textos(folha(filtros, "bottomSheetDuplaEscolha")).contains("Não existem agendas disponíveis"));
        assertFalse(proximo.isEnabled());
        folha(filtros, "bottomSheetDuplaEscolha").findViewById(R.id.button_cancelar).performClick();

        escolher(tela, R.id.edt_especialidade, "Cardiologia");
        // A specialty alone does not enable the next button; picking the state does.
        assertFalse(proximo.isEnabled());
        escolher(tela, R.id.edt_estado, "Minas Gerais");
        assertTrue(proximo.isEnabled());
    }

    @Test
    public void outraEspecialidadeNaoOfereceOsEstadosDaAnterior() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        Fragment filtros = tela.getSupportFragmentManager().findFragmentByTag("f0");
        escolher(tela, R.id.edt_especialidade, "Cardiologia");
        escolher(tela, R.id.edt_estado, "Minas Gerais");

        // A specialty without states leaves none of the former's to pick
        escolher(tela, R.id.edt_especialidade, "Ortopedia");
        esperar(() -> folha(filtros, "bottomSheetDuplaEscolha") != null);
        // Cancelling the sheet leaves the state field with nothing to offer.
        folha(filtros, "bottomSheetDuplaEscolha").findViewById(R.id.button_cancelar).performClick();
        ((EditTextCustom) tela.findViewById(R.id.edt_estado)).getEditText().performClick();
        // A fixed wait gives a search dialog time to appear before checking that none did.
        esperar(500);
        assertNull(tela.getSupportFragmentManager().findFragmentByTag("DialogSearch"));
    }

    @Test
    public void oFiltroMostraAsCidadesESuasUnidadesEAUnidadeEscolhidaEstreitaOsPrestadores() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        RecyclerView prestadores = prestadores(tela, "Clínica médica");
        // Both providers of the specialty must be listed before filtering, so the narrowing below
        // is a real change.
        esperar(() -> textos(prestadores).contains("Dr. Henrique Alves") && textos(prestadores).contains("Dr. Paulo Mendes"));

        // Only the cities and units of the Minas Gerais agenda are offered
        tela.findViewById(R.id.tv_filtrar).performClick();
        // The filter dialog lists the cities of the chosen state; a city of another state must be
        // absent.
        esperar(() -> dialogoCom("Belo Horizonte") != null);
        assertNull(dialogoCom("Rio de Janeiro"));
        clicarTexto("Belo Horizonte");
        clicarTexto("Hospital Vida Nova");
        // Applying the city and unit leaves only the provider of that unit.
        dialogoCom(R.id.btn_aplicar).findViewById(R.id.btn_aplicar).performClick();
        esperar(() -> textos(prestadores).contains("Dr. Paulo Mendes") && !textos(prestadores).contains("Dr. Henrique Alves"));
    }

    @Test
    public void oTipoDeAtendimentoFiltraOsPrestadores() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        RecyclerView prestadores = prestadores(tela, "Clínica médica");
        esperar(() -> textos(prestadores).contains("Dr. Henrique Alves") && textos(prestadores).contains("Dr. Paulo Mendes"));

        // Tapping the teleconsultation option keeps only one of the two providers.
        tela.findViewById(R.id.ll_telemedicina).performClick();
        esperar(() -> textos(prestadores).contains("Dr. Paulo Mendes") && !textos(prestadores).contains("Dr. Henrique Alves"));
    }
}
