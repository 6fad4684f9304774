package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AgendamentoTest extends TesteApp {

    private <T extends Activity> T abrirServico(int servicoId, Class<T> tela) {
        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, inicio, "", null, 1, -1);
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return abrir(tela, intent);
    }

    private static void clicarLinha(ListView lista, String texto) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (String.valueOf(lista.getAdapter().getItem(i)).contains(texto)) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("linha não encontrada: " + texto);
    }

    private static void escolherNoDialogo(String texto) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        clicarLinha(dialogo.getListView(), texto);
    }

    @Test
    public void solicitacaoDeConsultaCriaAguardaEAceitaUmHorarioProposto() {
        entrarComoTitular();
        SolicitacaoConsultaActivity tela = abrirServico(2025, SolicitacaoConsultaActivity.class);
        esperar(() -> textos(tela).contains("Ortopedia"));

        // A specialty, then a city where it is offered, opens a request in the waiting tab
        clicarLinha(tela.findViewById(R.id.lv_especialidades), "Ortopedia");
        escolherNoDialogo("Contagem");
        esperar(() -> tela.mViewPager.getCurrentItem() == 1 && textos(tela).contains("Contagem"));
        assertTrue(textos(tela), textos(tela).contains("Aguardando horários"));

        // A request with offered times lists them; the one chosen becomes a confirmed appointment
        esperar(() -> textos(tela).contains("Dermatologia"));
        RecyclerView aguardando = tela.findViewById(R.id.rv_aguardando);
        for (int i = 0; i < aguardando.getChildCount(); i++) {
            if (textos(aguardando.getChildAt(i)).contains("Dermatologia")) {
                aguardando.getChildAt(i).findViewById(R.id.tv_ver).performClick();
            }
        }
        escolherNoDialogo("Hospital Vida Nova");
        esperar(() -> tela.mViewPager.getCurrentItem() == 2 && textos(tela).contains("Hospital Vida Nova"));
        assertTrue(textos(tela), textos(tela).contains("Av. Afonso Pena, 3000"));
    }

    @Test
    public void solicitacaoAguardandoSeCancelaEAConcluidaRecebeNota() {
        entrarComoTitular();
        SolicitacaoConsultaActivity tela = abrirServico(2025, SolicitacaoConsultaActivity.class);
        esperar(() -> textos(tela).contains("Ortopedia"));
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
        esperar(() -> !textos(aguardando).contains("Oftalmologia"));

        // A finished appointment without a rating offers it in its details, and the rating shows
        tela.mViewPager.setCurrentItem(3);
        esperar(() -> tela.findViewById(R.id.lv_concluidas) != null && textos(tela.findViewById(R.id.lv_concluidas)).contains("Cardiologia"));
        clicarLinha(tela.findViewById(R.id.lv_concluidas), "Cardiologia");
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        SolicitacaoConcluidaDetalhesActivity detalhes = abrir(SolicitacaoConcluidaDetalhesActivity.class, pedido);
        assertTrue(textos(detalhes), textos(detalhes).contains("Dra. Helena Castro"));
        detalhes.findViewById(R.id.button_avaliar).performClick();
        shadowOf(tela).receiveResult(pedido, shadowOf(detalhes).getResultCode(), shadowOf(detalhes).getResultIntent());
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog avaliar = (AlertDialog) ShadowDialog.getLatestDialog();
        avaliar.<RatingBar>findViewById(R.id.rating_bar).setRating(4);
        avaliar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> textos(tela).contains("Nota 4"));
    }

    @Test
    public void minhasConsultasConfirmaPresencaEACheckinALista() {
        entrarComoTitular();
        Intent intent = new Intent(mGlobals, AgendamentosActivity.class);
        intent.putExtra("beneficiario", new BeneficiarioEntity("0004001234560018", "Maria Helena Souza", "Médico", false, true));
        AgendamentosActivity tela = abrir(AgendamentosActivity.class, intent);
        esperar(() -> textos(tela).contains("Dra. Fernanda Ribeiro"));
        assertTrue(textos(tela), textos(tela).contains("Agendada"));
        ListView lista = tela.findViewById(R.id.list_agendamento);
        lista.getChildAt(0).findViewById(R.id.btn_confirmar).performClick();
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment") != null);
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("ConsultaFragment");
        esperar(() -> dialogo.getView() != null || dialogo.getDialog() != null);
        (dialogo.getView() != null ? dialogo.getView() : dialogo.getDialog().getWindow().getDecorView()).findViewById(R.id.button_confirmar).performClick();
        esperar(() -> textos(tela).contains("Confirmada"));

        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(2031, mGlobals, inicio, "", null, 1, -1);
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, shadowOf(inicio).getNextStartedActivity());
        esperar(() -> textos(selecao).contains("Maria"));
        selecao.<ListView>findViewById(R.id.list_extrato).getChildAt(0).findViewById(R.id.btn_action_one).performClick();
        CheckinAgendamentoActivity checkin = abrir(CheckinAgendamentoActivity.class, shadowOf(selecao).getNextStartedActivity());
        esperar(() -> textos(checkin).contains("Dra. Fernanda Ribeiro"));
    }

    @Test
    public void agendamentoV2ListaAsConsultasDoBeneficiarioEscolhido() {
        entrarComoTitular();
        AgendamentoV2Activity hub = abrirServico(2020, AgendamentoV2Activity.class);
        hub.findViewById(R.id.cv_minhas_consultas).performClick();
        SelecaoCarteiraActivity selecao = abrir(SelecaoCarteiraActivity.class, shadowOf(hub).getNextStartedActivity());
        esperar(() -> textos(selecao).contains("Maria"));
        selecao.<ListView>findViewById(R.id.list_extrato).getChildAt(0).findViewById(R.id.btn_action_one).performClick();
        AgendamentoV2MinhasConsultasActivity tela = abrir(AgendamentoV2MinhasConsultasActivity.class, shadowOf(selecao).getNextStartedActivity());
        esperar(() -> textos(tela).contains("Dra. Fernanda Ribeiro"));
        assertFalse(textos(tela), textos(tela).contains("Dr. Marcelo Tavares"));
    }
}
