/*
 * Robolectric tests drive the app's care screens (exam results, authorizations, self-care
 * measures, service ratings and the authorization request wizard) with the same taps a user makes.
 * Each test logs in, reaches a screen through the home menu or the navigation handler, polls with
 * esperar until the back end's data shows in the view texts, then asserts on those texts. A screen
 * started by another is found by draining the starter's shadow of started intents and opening the
 * one whose class matches. Screens started for a result hand back their answer through
 * receiveResult with the intent captured at start. Expected dates are computed from the current
 * clock.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoDadosPessoaisFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoInfoMedicasFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoLocalizacaoFragment;
import br.com.ralbenia.cliente.fragment.SolicitacaoRevisaoFragment;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.SpinnerCustom;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// A tall screen, so that every row of the short seeded lists is laid out
@Config(qualifiers = "h2000dp")
public class CuidadoTest extends TesteApp {

    /**
     * Reaches a service the way the navigation drawer does: it opens the home, hands the service
     * id to the drawer's click handler, and then waits for the screen of the expected class to be
     * started from the home.
     */
    private <T extends Activity> T abrirServico(int servicoId, Class<T> tela) {
        MainActivity inicio = abrir(MainActivity.class);
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, inicio, "", null, 1, -1);
        return abrirSeguinte(inicio, tela);
    }

    /** Opens the screen that the app started (on an answer of the back end, when it comes). */
    private static <T extends Activity> T abrirSeguinte(Activity de, Class<T> tela) {
        // A one-element array lets the lambda given to esperar store the match, since a captured
        // local must be effectively final; the match then survives from one poll to the next.
        Intent[] achado = new Intent[1];
        esperar(() -> {
            // Each poll drains every queued intent, so intents for other screens are thrown away,
            // and if several match, the last one wins.
            for (Intent intent; (intent = shadowOf(de).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(tela.getName())) {
                    achado[0] = intent;
                }
            }
            return achado[0] != null;
        });
        // The screen is built from the intent that was actually started, so the extras the app put
        // in it reach the new activity.
        return abrir(tela, achado[0]);
    }

    /**
     * Opens a service from the home's menu and picks the beneficiary's card on the selection
     * screen that services with dependents open.
     */
    private static <T extends Activity> T selecionarCarteira(MainActivity inicio, String servico, Class<T> tela, String nome) {
        peloMenu(inicio, servico);
        SelecaoCarteiraActivity selecao = abrirSeguinte(inicio, SelecaoCarteiraActivity.class);
        // The card list fills asynchronously, so the loop below would find no rows if it ran
        // before the name appeared.
        esperar(() -> textos(selecao).contains(nome));
        ListView lista = selecao.findViewById(R.id.list_extrato);
        // Only rows that are laid out are children, which is why the class asks for a tall screen;
        // every row holding the name is tapped, not just the first.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(nome)) {
                lista.getChildAt(i).findViewById(R.id.btn_action_one).performClick();
            }
        }
        return abrirSeguinte(selecao, tela);
    }

    /**
     * A botao of 0 taps the whole row, and any other value taps the row's child with that id. Only
     * the first laid-out row containing the text is used, and a missing row fails the test.
     */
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

    /**
     * Waits for a dialog that is showing and returns all the text in its window. It is also used
     * as an esperar condition, so the text is read again on each poll.
     */
    private static String mensagemDoDialogo() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Finds the first laid-out row with the text. An adapter that puts a listener on the row view
     * consumes the tap there; otherwise the list's item click is fired.
     */
    private static void clicarLinha(ListView lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (textos(linha).contains(texto)) {
                // Some adapters listen on the row itself
                if (!linha.hasOnClickListeners() || !linha.performClick()) {
                    // The adapter position is the first visible position plus the child index, for
                    // example 0 + 2 = 2 for the third laid-out row.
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
        // Opens the results screen directly through the navigation handler, then walks from guide
        // list to a guide's exams to the history of one exam.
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
    public void historicoCobreAsGuiasDoPeriodoEUmBeneficiarioSemExamesVeAsListasVazias() {
        // This beneficiary has guides in the period, and the check for GE7002 shows the older
        // guide is loaded before the period is narrowed.
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Resultado de exames");
        ResultadoExamesActivity tela = abrirSeguinte(inicio, ResultadoExamesActivity.class);
        esperar(() -> textos(tela).contains("GE7002"));

        // The history holds the exams of every guide of the period, each opening its results
        tela.<ViewPager2>findViewById(R.id.view_pager).setCurrentItem(1);
        // The exam list sits on the second page of the pager; three exams across all guides of the
        // default period.
        ListView exames = tela.findViewById(R.id.list_exames);
        esperar(() -> exames.getCount() == 3);
        clicarLinha(exames, "Hemoglobina");
        ResultadoExamesHistoricoActivity historico = abrirSeguinte(tela, ResultadoExamesHistoricoActivity.class);
        esperar(() -> textos(historico).contains("13,8 g/dL"));
        assertTrue(textos(historico), textos(historico).contains("13,1 g/dL"));
        assertFalse(textos(historico), textos(historico).contains("Glicemia"));

        // The last 30 days leave out the guide of three months ago and its exam
        escolherData(tela, R.id.button_data_inicial, -30);
        // Moving the start date to 30 days ago drops the count from 3 to 2, and the first page
        // then loses GE7002.
        esperar(() -> exames.getCount() == 2);
        tela.<ViewPager2>findViewById(R.id.view_pager).setCurrentItem(0);
        esperar(() -> !textos(tela).contains("GE7002"));
        assertTrue(textos(tela), textos(tela).contains("GE7001"));

        // Ricardo, chosen in the spinner, has no exams: both lists come empty
        Spinner beneficiarios = ((SpinnerCustom) tela.findViewById(R.id.spinner_beneficiario)).getSpinner();
        // No break: if several entries matched, the last one would stay selected.
        for (int i = 0; i < beneficiarios.getCount(); i++) {
            if (String.valueOf(beneficiarios.getItemAtPosition(i)).contains("Ricardo")) {
                beneficiarios.setSelection(i);
            }
        }
        // The empty-state string appearing is the signal that the reload for Ricardo finished,
        // before absence is asserted.
        esperar(() -> textos(tela).contains(tela.getString(R.string.nenhum_registro_encontrado)));
        assertFalse(textos(tela), textos(tela).contains("GE7001"));
        assertEquals(0, exames.getCount());
    }

    @Test
    public void autorizacoesDoBeneficiarioComBuscaFiltroDetalheGuiaEProrrogacaoDaSenha() throws Exception {
        // Maria's card is chosen among the holder's cards; 202550021 belongs to João (see the
        // dependent's test), so it must not appear.
        AutorizacoesActivity tela = selecionarCarteira(inicio("52998224725", "1234"), "Autorizações", AutorizacoesActivity.class, "Maria");
        esperar(() -> textos(tela).contains("202550011") && textos(tela).contains("202550012"));
        assertFalse(textos(tela), textos(tela).contains("202550021"));

        // Typing three letters narrows the list
        ((EditTextCustom) tela.findViewById(R.id.edt_search)).setText("Ortop");
        // The search applies as the text changes, so the poll waits for the non-matching number to
        // vanish.
        esperar(() -> !textos(tela).contains("202550011"));
        assertTrue(textos(tela), textos(tela).contains("202550012"));
        ((EditTextCustom) tela.findViewById(R.id.edt_search)).setText("");
        // Clearing the field restores the full list before the filter sheet is used.
        esperar(() -> textos(tela).contains("202550011"));

        // The side sheet's status filter keeps only the authorized ones
        tela.findViewById(R.id.ll_filtros).performClick();
        // The sheet's content loads after it opens, so the wait is on an option's label, not just
        // on the dialog.
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Em análise"));
        View folha = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView status = folha.findViewById(R.id.rv_status);
        // Only the rows currently laid out in the status list are checked; the one labeled
        // Autorizada is ticked.
        for (int i = 0; i < status.getChildCount(); i++) {
            if (textos(status.getChildAt(i)).contains("Autorizada")) {
                status.getChildAt(i).<CheckBox>findViewById(R.id.checkBoxItem).setChecked(true);
            }
        }
        folha.findViewById(R.id.btn_aplicar).performClick();
        esperar(() -> !textos(tela).contains("202550012"));
        assertTrue(textos(tela), textos(tela).contains("202550011"));
        assertTrue(textos(tela), textos(tela).contains("1 "));

        // A botao of 0 taps the whole row, which opens the detail.
        clicarLinha(tela.findViewById(R.id.rv_autorizacoes), "202550011", 0);
        AutorizacoesDetalhesActivity detalhe = abrirSeguinte(tela, AutorizacoesDetalhesActivity.class);
        esperar(() -> textos(detalhe).contains("Análise concluída."));

        // The guide's PDF lists every procedure of the authorization
        esperar(() -> detalhe.findViewById(R.id.ll_gerar_pdf) != null && detalhe.findViewById(R.id.ll_gerar_pdf).isShown());
        detalhe.findViewById(R.id.ll_gerar_pdf).performClick();
        String guia = pdfAberto(detalhe);
        assertTrue(guia, guia.contains("40101010 Eletrocardiograma") && guia.contains("40901114 Ecocardiograma"));

        detalhe.findViewById(R.id.btn_renova_senha).performClick();
        // The expected date is 30 days from the moment of the check, formatted as dd/MM/yyyy like
        // the dialog.
        esperar(() -> mensagemDoDialogo().contains("Validade da senha prorrogada até " + daquiA30Dias()));

        // Back from the detail, the reloaded list keeps the filter that is still shown
        voltarA(tela);
        // A fixed pause, since the checks below test that a number is absent and would pass at
        // once, before the reload had finished.
        esperar(1500);
        assertFalse(textos(tela), textos(tela).contains("202550012"));
        assertTrue(textos(tela), textos(tela).contains("202550011"));
    }

    @Test
    public void aGuiaDaAutorizacaoDoDependenteNomeiaODependente() throws Exception {
        // João is the holder's dependent, and his card shows his own authorization 202550021.
        AutorizacoesActivity tela = selecionarCarteira(inicio("52998224725", "1234"), "Autorizações", AutorizacoesActivity.class, "João");
        esperar(() -> textos(tela).contains("202550021"));
        clicarLinha(tela.findViewById(R.id.rv_autorizacoes), "202550021", 0);
        AutorizacoesDetalhesActivity detalhe = abrirSeguinte(tela, AutorizacoesDetalhesActivity.class);
        esperar(() -> detalhe.findViewById(R.id.ll_gerar_pdf) != null && detalhe.findViewById(R.id.ll_gerar_pdf).isShown());
        detalhe.findViewById(R.id.ll_gerar_pdf).performClick();
        String guia = pdfAberto(detalhe);
        // The guide names the dependent, not the holder who logged in.
        assertTrue(guia, guia.contains("Beneficiário: João Pedro Souza"));
    }

    @Test
    public void autocuidadoMostraAsMedidasRegistraPesoEAlturaEOServidorCalculaOIMC() {
        entrarComoTitular();
        AutocuidadoActivity tela = abrir(AutocuidadoActivity.class);
        // Waits on the seeded weight before the blood pressure text is checked.
        esperar(() -> textos(tela).contains("68,5"));
        assertTrue(textos(tela), textos(tela).contains("12/8"));

        tela.findViewById(R.id.button_peso).performClick();
        // The captured intent is the key under which the weight screen's result is returned at the
        // end.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        AutocuidadoPesoActivity peso = abrir(AutocuidadoPesoActivity.class, pedido);
        assertTrue(textos(peso), textos(peso).contains("68,5 kg"));

        // An empty value is refused with the app's message
        peso.findViewById(R.id.btn_salvar).performClick();
        // Saving with the value empty must show the required-field message and leave the screen
        // open.
        assertTrue(mensagemDoDialogo(), mensagemDoDialogo().contains(peso.getString(R.string.necessario_preenchimento)));
        // Dismissed so that later dialog waits do not find this one still showing.
        ShadowDialog.getLatestDialog().dismiss();

        peso.<EditText>findViewById(R.id.edt_valor).setText("70,4");
        peso.findViewById(R.id.btn_salvar).performClick();
        // The screen finishes only after the save succeeds, and only then are its result code and
        // intent final.
        esperar(peso::isFinishing);
        shadowOf(tela).receiveResult(pedido, shadowOf(peso).getResultCode(), shadowOf(peso).getResultIntent());
        // After the save, the screen shows the new value written with a dot, and the seeded 68,5
        // is gone.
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
        // Returning the result before the measure screen finishes would hand back a result that is
        // not yet set.
        esperar(medida::isFinishing);
        shadowOf(tela).receiveResult(pedido, shadowOf(medida).getResultCode(), shadowOf(medida).getResultIntent());
    }

    @Test
    public void avaliacaoPendenteMostraAsPerguntasEAvaliacaoEnviadaFicaNoHistoricoComANota() {
        MainActivity inicio = inicio("52998224725", "1234");
        NpsAtendimentosActivity tela = selecionarCarteira(inicio, "Token de atendimento", NpsAtendimentosActivity.class, "Maria");
        esperar(() -> textos(tela).contains("Equipe de coleta") && textos(tela).contains("Dra. Fernanda Ribeiro"));
        // Maria's plan is a medical one: the token is shown to the doctor, not to a dentist
        String aviso = textos(tela.findViewById(R.id.tv_info));
        assertTrue(aviso, aviso.contains("médico") && !aviso.contains("dentista"));

        // The pending list fills after loading, so the row is awaited before clicarLinha, which
        // fails at once on a missing row.
        esperar(() -> linha(tela.findViewById(R.id.rv_avaliacoes_pendentes), "Equipe de coleta") != null);
        clicarLinha(tela.findViewById(R.id.rv_avaliacoes_pendentes), "Equipe de coleta", R.id.btn_avaliar_atendimento);
        NpsAvaliacaoActivity avaliacao = abrirSeguinte(tela, NpsAvaliacaoActivity.class);
        esperar(() -> textos(avaliacao).contains("Você recomendaria este atendimento?") && textos(avaliacao).contains("Como você avalia o profissional?"));
        View enviar = avaliacao.findViewById(R.id.btn_proximo);
        // Sending stays disabled until the questions are answered.
        assertFalse(enviar.isEnabled());

        // Like, the top of the rating and a comment
        RecyclerView perguntas = avaliacao.findViewById(R.id.rv_atributos);
        // Each question is its own row, found by its text; the rows answered here enable sending.
        linha(perguntas, "Você recomendaria").findViewById(R.id.rb1_opcao23).performClick();
        linha(perguntas, "Como você avalia").<SeekBar>findViewById(R.id.sb_attr_24).setProgress(3);
        linha(perguntas, "Quer deixar um comentário?").<EditText>findViewById(R.id.edt_attr_value2).setText("Coleta rápida e sem dor");
        assertTrue(enviar.isEnabled());
        enviar.performClick();
        // The thank-you message confirms the rating was accepted.
        assertEquals("Obrigado pela avaliação!", aviso());

        // Going through the menu and card selection again loads a fresh history from the back end.
        NpsAtendimentosActivity depois = selecionarCarteira(inicio, "Token de atendimento", NpsAtendimentosActivity.class, "Maria");
        RecyclerView historico = depois.findViewById(R.id.rv_historico_atendimentos);
        esperar(() -> linha(historico, "Equipe de coleta") != null);
        View avaliado = linha(historico, "Equipe de coleta");
        assertEquals("Avaliado", ((TextView) avaliado.findViewById(R.id.btn_status)).getText().toString());
        assertEquals("10", ((TextView) avaliado.findViewById(R.id.tv_nota)).getText().toString());
        // The comment icon shows because a comment was sent with the rating.
        assertTrue(avaliado.findViewById(R.id.img_comment).isShown());
    }

    @Test
    public void oTokenDoPlanoOdontologicoEMostradoAoDentista() {
        // Another account, whose beneficiary Carlos has a dental plan, so the token text names the
        // dentist.
        NpsAtendimentosActivity tela = selecionarCarteira(inicio("86288366757", "5678"), "Token de atendimento", NpsAtendimentosActivity.class, "Carlos");
        esperar(() -> textos(tela.findViewById(R.id.tv_info)).contains("dentista"));
    }

    @Test
    public void solicitacaoDeAutorizacaoDoDependenteVaiAteOEnvioSemMedicoNemEspecialidade() throws Exception {
        AutorizacoesActivity lista = selecionarCarteira(inicio("52998224725", "1234"), "Autorizações", AutorizacoesActivity.class, "Ricardo");
        lista.findViewById(R.id.btn_solicitar_autorizacao).performClick();
        SolicitacaoAutorizacaoActivity tela = abrirSeguinte(lista, SolicitacaoAutorizacaoActivity.class);
        // The alert names the beneficiary whose requests it counts
        esperar(() -> dialogoCom("Ricardo, você tem 0 solicitação(ões) em análise.") != null);
        // Dismissed so that the wizard's later dialog waits do not match this alert.
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager etapas = tela.findViewById(R.id.view_pager);

        View dados = pagina(tela, SolicitacaoDadosPessoaisFragment.class);
        esperar(() -> textos(dados).contains("Ricardo Alves Souza"));
        EditTextCustom email = dados.findViewById(R.id.edt_email);
        email.setText("ricardo@");
        dados.findViewById(R.id.btn_proximo).performClick();
        // An incomplete e-mail puts the error on the field and keeps the wizard on the first step.
        assertEquals(tela.getString(R.string.email_invalido), String.valueOf(email.getEditText().getError()));
        assertEquals(0, etapas.getCurrentItem());
        email.setText("ricardo.souza@exemplo.com.br");
        dados.findViewById(R.id.btn_proximo).performClick();
        esperar(() -> etapas.getCurrentItem() == 1);

        View local = pagina(tela, SolicitacaoLocalizacaoFragment.class);
        // City options depend on the state, so the state is chosen first.
        escolher(tela, local, R.id.edt_estado, "Minas Gerais");
        escolher(tela, local, R.id.edt_cidade, "Belo Horizonte");
        local.findViewById(R.id.btn_proximo).performClick();
        esperar(() -> etapas.getCurrentItem() == 2);

        // The doctor's order goes as a PDF; doctor and specialty are optional and stay empty
        View medicas = pagina(tela, SolicitacaoInfoMedicasFragment.class);
        // Granted beforehand, since the attachment chooser is opened only with this permission.
        shadowOf(mGlobals).grantPermissions(Manifest.permission.CAMERA);
        // Lets the chosen file's .pdf extension resolve to the PDF type, so it is taken as a PDF.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        medicas.findViewById(R.id.ll_anexo).performClick();
        esperar(() -> dialogoCom(tela.getString(R.string.pdf_arquivo)) != null);
        // The chooser dialog lists the attachment kinds, and the PDF option starts a file pick for
        // a result.
        linha(dialogoCom(tela.getString(R.string.pdf_arquivo)).findViewById(R.id.rv_opcoes), tela.getString(R.string.pdf_arquivo)).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivityForResult().intent;
        // Answers that pick with a local file, as a file picker would.
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pedidoMedico())));
        // The next button enables only once the attachment is in.
        esperar(() -> medicas.findViewById(R.id.btn_proximo).isEnabled());
        medicas.findViewById(R.id.btn_proximo).performClick();
        esperar(() -> etapas.getCurrentItem() == 3);

        pagina(tela, SolicitacaoRevisaoFragment.class).findViewById(R.id.btn_enviar).performClick();
        esperar(() -> dialogoCom(tela.getString(R.string.solicitacao_enviada_sucesso)) != null);

        // The request is Ricardo's: the next one counts it
        lista.findViewById(R.id.btn_solicitar_autorizacao).performClick();
        abrirSeguinte(lista, SolicitacaoAutorizacaoActivity.class);
        esperar(() -> dialogoCom("Ricardo, você tem 1 solicitação(ões) em análise.") != null);
    }

    /** Sets a date button through its picker, as the user does: today plus the days given. */
    private static void escolherData(Activity tela, int botao, int dias) {
        tela.findViewById(botao).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        // Calendar months and the picker's months both start at zero, so the month goes through
        // unchanged.
        seletor.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of the PDF that the screen asked a viewer to show. */
    private static String pdfAberto(Activity tela) throws Exception {
        // The screen must have started a view intent typed as a PDF.
        Intent intent = proxima(tela, Intent.ACTION_VIEW);
        assertEquals("application/pdf", intent.getType());
        // The file is looked up by name in the app's external Documents folder, taking the name
        // from the intent's URI.
        File pdf = new File(tela.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), intent.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one character, so any bytes decode and the plain ASCII text
        // in the PDF stays searchable.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** The view of the step of the request that this fragment shows. */
    private static View pagina(FragmentActivity tela, Class<? extends Fragment> etapa) {
        // Pages that were not created yet have no view, so only a fragment of the step's class
        // that has a view is returned.
        for (Fragment pagina : tela.getSupportFragmentManager().getFragments()) {
            if (etapa.isInstance(pagina) && pagina.getView() != null) return pagina.getView();
        }
        throw new AssertionError("etapa não aberta: " + etapa.getSimpleName());
    }

    /** Taps a field of the guide's form in that step and picks the option with this name. */
    private static void escolher(AppCompatActivity tela, View etapa, int campo, String nome) {
        ((EditTextCustom) etapa.findViewById(campo)).getEditText().performClick();
        // The options come in a search dialog after the tap, so the wait is for the option with
        // this name.
        esperar(() -> opcao(tela, nome) != null);
        opcao(tela, nome).performClick();
        // Waits until the search dialog is gone, so the next field's tap does not land while it is
        // still open.
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null);
    }

    private File pedidoMedico() throws IOException {
        // Written to the app's cache folder, with content that starts with the PDF header.
        File arquivo = new File(mGlobals.getCacheDir(), "pedido.pdf");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            saida.write("%PDF-1.4 pedido médico".getBytes(StandardCharsets.UTF_8));
        }
        return arquivo;
    }

    private static String daquiA30Dias() {
        // The 30L keeps the sum in long: 30 × 24 × 3600 × 1000 = 2,592,000,000 would overflow an
        // int (max 2,147,483,647).
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
    }
}
