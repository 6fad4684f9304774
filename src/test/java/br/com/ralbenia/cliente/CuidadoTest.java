package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.SpinnerCustom;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

// A tall screen, so that every row of the short seeded lists is laid out
@Config(qualifiers = "h2000dp")
public class CuidadoTest extends TesteApp {

    private <T extends Activity> T abrirServico(int servicoId, Class<T> tela) {
        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, inicio, "", null, 1, -1);
        return abrirSeguinte(inicio, tela);
    }

    /** Opens the screen that the app started (on an answer of the back end, when it comes). */
    private static <T extends Activity> T abrirSeguinte(Activity de, Class<T> tela) {
        Intent[] achado = new Intent[1];
        esperar(() -> {
            for (Intent intent; (intent = shadowOf(de).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(tela.getName())) {
                    achado[0] = intent;
                }
            }
            return achado[0] != null;
        });
        return abrir(tela, achado[0]);
    }

    /** Picks the beneficiary's card on the selection screen that services with dependents open. */
    private <T extends Activity> T selecionarCarteira(int servicoId, Class<T> tela, String nome) {
        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, inicio, "", null, 1, -1);
        SelecaoCarteiraActivity selecao = abrirSeguinte(inicio, SelecaoCarteiraActivity.class);
        esperar(() -> textos(selecao).contains(nome));
        ListView lista = selecao.findViewById(R.id.list_extrato);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(nome)) {
                lista.getChildAt(i).findViewById(R.id.btn_action_one).performClick();
            }
        }
        return abrirSeguinte(selecao, tela);
    }

    private static void clicarLinha(RecyclerView lista, String texto, int botao) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (textos(linha).contains(texto)) {
                (botao == 0 ? linha : linha.findViewById(botao)).performClick();
                return;
            }
        }
        throw new AssertionError("linha não encontrada: " + texto);
    }

    private static String mensagemDoDialogo() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void clicarLinha(ListView lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (textos(linha).contains(texto)) {
                // Some adapters listen on the row itself
                if (!linha.hasOnClickListeners() || !linha.performClick()) {
                    lista.performItemClick(linha, lista.getFirstVisiblePosition() + i, 0);
                }
                return;
            }
        }
        throw new AssertionError("linha não encontrada: " + texto);
    }

    @Test
    public void resultadoDeExamesMostraAsGuiasOsExamesDeUmaGuiaEOResultado() {
        entrarComoTitular();
        ResultadoExamesActivity tela = abrirServico(2006, ResultadoExamesActivity.class);
        esperar(() -> textos(tela).contains("GE7001"));

        clicarLinha(tela.findViewById(R.id.list_guias), "GE7001");
        ResultadoExamesGuiaActivity guia = abrirSeguinte(tela, ResultadoExamesGuiaActivity.class);
        esperar(() -> textos(guia).contains("Glicemia de jejum"));
        assertTrue(textos(guia), textos(guia).contains("Laboratório Análise Certa"));

        clicarLinha(guia.findViewById(R.id.list_exame_guias), "Hemoglobina");
        ResultadoExamesHistoricoActivity resultado = abrirSeguinte(guia, ResultadoExamesHistoricoActivity.class);
        esperar(() -> textos(resultado).contains("13,8 g/dL"));
        assertTrue(textos(resultado), textos(resultado).contains("12,0 a 15,5 g/dL"));
    }

    @Test
    public void historicoDeUmExameEOsExamesDeUmDependente() {
        entrarComoTitular();
        ResultadoExamesActivity tela = abrirServico(2006, ResultadoExamesActivity.class);
        esperar(() -> textos(tela).contains("GE7001"));

        tela.<ViewPager2>findViewById(R.id.view_pager).setCurrentItem(1);
        esperar(() -> textos(tela).contains("Hemoglobina"));
        clicarLinha(tela.findViewById(R.id.list_exames), "Hemoglobina");
        ResultadoExamesHistoricoActivity historico = abrirSeguinte(tela, ResultadoExamesHistoricoActivity.class);
        esperar(() -> textos(historico).contains("13,8 g/dL"));
        assertTrue(textos(historico), textos(historico).contains("Hemoglobina"));
        assertFalse(textos(historico), textos(historico).contains("Glicemia"));

        // The beneficiary chosen in the spinner is the one whose exams are asked for
        Spinner beneficiarios = ((SpinnerCustom) tela.findViewById(R.id.spinner_beneficiario)).getSpinner();
        for (int i = 0; i < beneficiarios.getCount(); i++) {
            if (String.valueOf(beneficiarios.getItemAtPosition(i)).contains("João")) {
                beneficiarios.setSelection(i);
            }
        }
        tela.<ViewPager2>findViewById(R.id.view_pager).setCurrentItem(0);
        esperar(() -> textos(tela).contains("GE7101"));
        assertFalse(textos(tela), textos(tela).contains("GE7001"));
    }

    @Test
    public void autorizacoesDoBeneficiarioComBuscaFiltroDetalheEProrrogacaoDaSenha() {
        entrarComoTitular();
        AutorizacoesActivity tela = selecionarCarteira(2008, AutorizacoesActivity.class, "Maria");
        esperar(() -> textos(tela).contains("202550011") && textos(tela).contains("202550012"));
        assertFalse(textos(tela), textos(tela).contains("202550021"));

        // Typing three letters narrows the list
        ((EditTextCustom) tela.findViewById(R.id.edt_search)).setText("Ortop");
        esperar(() -> !textos(tela).contains("202550011"));
        assertTrue(textos(tela), textos(tela).contains("202550012"));
        ((EditTextCustom) tela.findViewById(R.id.edt_search)).setText("");
        esperar(() -> textos(tela).contains("202550011"));

        // The side sheet's status filter keeps only the authorized ones
        tela.findViewById(R.id.ll_filtros).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Em análise"));
        View folha = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView status = folha.findViewById(R.id.rv_status);
        for (int i = 0; i < status.getChildCount(); i++) {
            if (textos(status.getChildAt(i)).contains("Autorizada")) {
                status.getChildAt(i).<CheckBox>findViewById(R.id.checkBoxItem).setChecked(true);
            }
        }
        folha.findViewById(R.id.btn_aplicar).performClick();
        esperar(() -> !textos(tela).contains("202550012"));
        assertTrue(textos(tela), textos(tela).contains("202550011"));
        assertTrue(textos(tela), textos(tela).contains("1 "));

        clicarLinha(tela.findViewById(R.id.rv_autorizacoes), "202550011", 0);
        AutorizacoesDetalhesActivity detalhe = abrirSeguinte(tela, AutorizacoesDetalhesActivity.class);
        esperar(() -> textos(detalhe).contains("Análise concluída."));
        detalhe.findViewById(R.id.btn_renova_senha).performClick();
        esperar(() -> mensagemDoDialogo().contains("Validade da senha prorrogada até " + daquiA30Dias()));
    }

    @Test
    public void autocuidadoMostraAsMedidasRegistraPesoEAlturaEOServidorCalculaOIMC() {
        entrarComoTitular();
        AutocuidadoActivity tela = abrir(AutocuidadoActivity.class);
        esperar(() -> textos(tela).contains("68,5"));
        assertTrue(textos(tela), textos(tela).contains("12/8"));

        tela.findViewById(R.id.button_peso).performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        AutocuidadoPesoActivity peso = abrir(AutocuidadoPesoActivity.class, pedido);
        assertTrue(textos(peso), textos(peso).contains("68,5 kg"));

        // An empty value is refused with the app's message
        peso.findViewById(R.id.btn_salvar).performClick();
        assertTrue(mensagemDoDialogo(), mensagemDoDialogo().contains(peso.getString(R.string.necessario_preenchimento)));
        ShadowDialog.getLatestDialog().dismiss();

        peso.<EditText>findViewById(R.id.edt_valor).setText("70,4");
        peso.findViewById(R.id.btn_salvar).performClick();
        esperar(peso::isFinishing);
        shadowOf(tela).receiveResult(pedido, shadowOf(peso).getResultCode(), shadowOf(peso).getResultIntent());
        esperar(() -> textos(tela).contains("70.4"));
        assertFalse(textos(tela), textos(tela).contains("68,5"));

        // The server computes the BMI from the latest weight and height
        registrarMedida(tela, R.id.button_peso, AutocuidadoPesoActivity.class, "80");
        registrarMedida(tela, R.id.button_altura, AutocuidadoAlturaActivity.class, "1,70");
        esperar(() -> "27,7".contentEquals(tela.<TextView>findViewById(R.id.tv_imc).getText()));
    }

    /** Opens a measure's screen from the self-care screen, saves the value and brings back the answer. */
    private static <T extends Activity> void registrarMedida(AutocuidadoActivity tela, int botao, Class<T> classe, String valor) {
        tela.findViewById(botao).performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        T medida = abrir(classe, pedido);
        medida.<EditText>findViewById(R.id.edt_valor).setText(valor);
        medida.findViewById(R.id.btn_salvar).performClick();
        esperar(medida::isFinishing);
        shadowOf(tela).receiveResult(pedido, shadowOf(medida).getResultCode(), shadowOf(medida).getResultIntent());
    }

    @Test
    public void atendimentosMostramOHistoricoEAAvaliacaoPendenteAbreOFormulario() {
        entrarComoTitular();
        NpsAtendimentosActivity tela = selecionarCarteira(2032, NpsAtendimentosActivity.class, "Maria");
        esperar(() -> textos(tela).contains("Equipe de coleta") && textos(tela).contains("Dra. Fernanda Ribeiro"));

        clicarLinha(tela.findViewById(R.id.rv_avaliacoes_pendentes), "Equipe de coleta", R.id.btn_avaliar_atendimento);
        NpsAvaliacaoActivity avaliacao = abrirSeguinte(tela, NpsAvaliacaoActivity.class);
        try { esperar(() -> textos(avaliacao).contains("Sua avaliação") && textos(avaliacao).contains("Equipe de coleta")); } catch (AssertionError e) { throw new AssertionError(textos(avaliacao)); }
    }

    @Test
    public void novaSolicitacaoDeAutorizacaoAvisaOQueEstaEmAnaliseEExigeEmailValido() {
        entrarComoTitular();
        AutorizacoesActivity lista = selecionarCarteira(2008, AutorizacoesActivity.class, "Maria");
        lista.findViewById(R.id.btn_solicitar_autorizacao).performClick();
        SolicitacaoAutorizacaoActivity tela = abrirSeguinte(lista, SolicitacaoAutorizacaoActivity.class);
        assertTrue(mensagemDoDialogo(), mensagemDoDialogo().contains("Maria, você tem 1 solicitação(ões) em análise."));
        ShadowDialog.getLatestDialog().dismiss();

        esperar(() -> textos(tela).contains("Maria Helena Souza"));
        EditTextCustom email = tela.findViewById(R.id.edt_email);
        email.setText("maria@");
        tela.findViewById(R.id.btn_proximo).performClick();
        assertEquals(tela.getString(R.string.email_invalido), String.valueOf(email.getEditText().getError()));
        assertEquals(0, tela.<ViewPager>findViewById(R.id.view_pager).getCurrentItem());

        email.setText("maria.souza@exemplo.com.br");
        tela.findViewById(R.id.btn_proximo).performClick();
        esperar(() -> tela.<ViewPager>findViewById(R.id.view_pager).getCurrentItem() == 1);
    }

    private static String daquiA30Dias() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
    }
}
