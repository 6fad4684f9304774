package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// A tall screen, so that the lists show every seeded row
@Config(qualifiers = "w400dp-h1600dp")
public class NovaConsultaTest extends TesteApp {

    private AgendamentoV2Activity mAgendamento;

    @Before
    public void dicasJaVistas() {
        for (String dica : new String[]{"agendamentoV3-selacaoCarteira", "agendamentoV3-filtros", "agendamentoV3-prestadores"}) {
            mGlobals.saveMostrarDicasAgendamentoV3(dica, false);
        }
    }

    /** Service 2020 from the home, one of its cards and the card of the one who is seen. */
    private Intent cartao(int card, String nome) {
        if (mAgendamento == null) {
            entrarComoTitular();
            MainActivity inicio = abrir(MainActivity.class);
            NavigationDrawerFragment.onClickNavigation(2020, mGlobals, inicio, "", null, 1, -1);
            mAgendamento = abrir(AgendamentoV2Activity.class, shadowOf(inicio).getNextStartedActivity());
        }
        mAgendamento.findViewById(card).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, shadowOf(mAgendamento).getNextStartedActivity());
        esperar(() -> textos(selecao).contains(nome));
        linha(selecao.findViewById(R.id.list_extrato), nome).findViewById(R.id.btn_action_one).performClick();
        return shadowOf(selecao).getNextStartedActivity();
    }

    private AgendamentoV2NovaConsultaActivity novaConsulta(String nome) {
        Intent intent = cartao(R.id.cv_agendamento_consulta, nome);
        assertEquals(AgendamentoV2NovaConsultaActivity.class.getName(), intent.getComponent().getClassName());
        return abrir(AgendamentoV2NovaConsultaActivity.class, intent);
    }

    /** Taps a filter field (again while its list loads) and picks the option with this name. */
    private static void escolher(AppCompatActivity tela, int campo, String nome) {
        esperar(() -> {
            if (tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null) {
                ((EditTextCustom) tela.findViewById(campo)).getEditText().performClick();
            }
            return opcao(tela, nome) != null;
        });
        opcao(tela, nome).performClick();
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null);
    }

    private static View folha(Fragment dono, String tag) {
        Fragment folha = dono.getChildFragmentManager().findFragmentByTag(tag);
        return folha == null ? null : folha.getView();
    }

    /** Specialty and state, then the providers of the first date. */
    private static RecyclerView prestadores(AgendamentoV2NovaConsultaActivity tela, String especialidade) {
        escolher(tela, R.id.edt_especialidade, especialidade);
        escolher(tela, R.id.edt_estado, "Minas Gerais");
        tela.findViewById(R.id.btn_proximo).performClick();
        return tela.findViewById(R.id.rv_resultado);
    }

    @Test
    public void consultaAgendadaParaODependenteApareceEmMinhasConsultasESeCancela() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Ricardo Alves Souza");
        RecyclerView prestadores = prestadores(tela, "Cardiologia");
        esperar(() -> linha(prestadores, "Dra. Fernanda Ribeiro") != null);
        linha(prestadores, "Dra. Fernanda Ribeiro").performClick();
        esperar(() -> linha(linha(prestadores, "Dra. Fernanda Ribeiro").findViewById(R.id.rv_horarios), "08:00") != null);
        assertFalse(tela.findViewById(R.id.btn_proximo).isEnabled());
        linha(linha(prestadores, "Dra. Fernanda Ribeiro").findViewById(R.id.rv_horarios), "08:00").performClick();
        tela.findViewById(R.id.btn_proximo).performClick();

        // The review asks to confirm the contact data, then books
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment") instanceof DialogFragment
                && ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment")).getView() != null);
        tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment").getView().findViewById(R.id.btn_confirmar_cadastro).performClick();
        View revisao = tela.getSupportFragmentManager().findFragmentByTag("f2").getView();
        esperar(() -> textos(revisao).contains("Ricardo Alves Souza"));
        assertTrue(textos(revisao), textos(revisao).contains("Dra. Fernanda Ribeiro") && textos(revisao).contains("Centro Médico Savassi")
                && textos(revisao).contains("08:00"));
        tela.findViewById(R.id.btn_confirmar_agendamento).performClick();
        // Booked: the app asks for a rating of the booking
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar) != null);

        AgendamentoV2MinhasConsultasActivity minhas = abrir(AgendamentoV2MinhasConsultasActivity.class,
                cartao(R.id.cv_minhas_consultas, "Ricardo Alves Souza"));
        esperar(() -> textos(minhas).contains("Dra. Fernanda Ribeiro"));
        View consulta = linha(minhas.findViewById(R.id.list_agendamento), "Dra. Fernanda Ribeiro");
        assertTrue(textos(consulta), textos(consulta).contains("Cardiologia") && textos(consulta).contains("Agendada"));

        // Cancelled after the app asks to be sure
        consulta.findViewById(R.id.btn_cancelar).performClick();
        esperar(() -> minhas.getSupportFragmentManager().findFragmentByTag("bottomSheetDuplaEscolha") != null
                && minhas.getSupportFragmentManager().findFragmentByTag("bottomSheetDuplaEscolha").getView() != null);
        minhas.getSupportFragmentManager().findFragmentByTag("bottomSheetDuplaEscolha").getView().findViewById(R.id.button_ok).performClick();
        esperar(() -> textos(minhas.findViewById(R.id.list_agendamento)).contains("Cancelada"));
        assertFalse(linha(minhas.findViewById(R.id.list_agendamento), "Dra. Fernanda Ribeiro").findViewById(R.id.btn_cancelar).isShown());
    }

    @Test
    public void semEstadoOuSemAgendaNaoSeAvanca() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        View proximo = tela.findViewById(R.id.btn_proximo);
        Fragment filtros = tela.getSupportFragmentManager().findFragmentByTag("f0");

        // A specialty with no agenda in any state
        escolher(tela, R.id.edt_especialidade, "Ortopedia");
        esperar(() -> folha(filtros, "bottomSheetDuplaEscolha") != null);
        assertTrue(textos(folha(filtros, "bottomSheetDuplaEscolha")), textos(folha(filtros, "bottomSheetDuplaEscolha")).contains("Não existem agendas disponíveis"));
        assertFalse(proximo.isEnabled());
        folha(filtros, "bottomSheetDuplaEscolha").findViewById(R.id.button_cancelar).performClick();

        escolher(tela, R.id.edt_especialidade, "Cardiologia");
        assertFalse(proximo.isEnabled());
        escolher(tela, R.id.edt_estado, "Minas Gerais");
        assertTrue(proximo.isEnabled());
    }

    @Test
    public void oTipoDeAtendimentoFiltraOsPrestadores() {
        AgendamentoV2NovaConsultaActivity tela = novaConsulta("Maria Helena Souza");
        RecyclerView prestadores = prestadores(tela, "Clínica médica");
        esperar(() -> textos(prestadores).contains("Dr. Henrique Alves") && textos(prestadores).contains("Dr. Paulo Mendes"));

        tela.findViewById(R.id.ll_telemedicina).performClick();
        esperar(() -> textos(prestadores).contains("Dr. Paulo Mendes") && !textos(prestadores).contains("Dr. Henrique Alves"));
    }
}
