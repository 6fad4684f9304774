/*
 * Robolectric tests that drive the app's communication screens from the home screen: news,
 * notifications, service channels, contact forms, the ombudsman, protocols, articles and the
 * in-app web page. Each test signs in with inicio, or opens the home signed out, and then opens a
 * screen by its service id with abrirServico. It clicks views and uses esperar to wait until lists
 * and answers show up. Activities started by a click are read back with proxima and built with
 * abrir, and messages shown to the user are read with aviso. The private helpers at the end drive
 * the shared picker dialog tagged FiltrosFragment and the call sheet tagged
 * modalSelecaoDependentes.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// A tall screen lays out every row of the lists
@Config(qualifiers = "h1200dp")
public class ComunicacaoTest extends TesteApp {

    @Test
    public void noticiasSaoCurtidasAbertasEComentadas() {
        // The news list is checked through the like counter, the detail screen and the comment
        // screen, in that order, all on the same list screen.
        NoticiaActivity tela = abrirServico(inicio("52998224725", "1234"), 2017, NoticiaActivity.class);
        ViewGroup lista = tela.findViewById(R.id.rv_noticia);
        // The list fills in after the screen opens, so the test waits for the row before reading
        // it; later calls find the same row by the shorter text "Novo aplicativo".
        esperar(() -> linha(lista, "Novo aplicativo de telemedicina") != null);
        String curtidas = tela.getString(R.string.curtidas);
        // curtidas is the localized label, so the expected row text is built as that label plus
        // the count in brackets, here label + " (0)".
        assertTrue(textos(linha(lista, "Novo aplicativo")).contains(curtidas + " (0)"));

        // A second touch takes the like back
        linha(lista, "Novo aplicativo").findViewById(R.id.img_curtir).performClick();
        // Each touch toggles the like, so the count goes 0 → 1 → 0; the test waits for each new
        // count because the row shows it only after the change goes through.
        esperar(() -> textos(linha(lista, "Novo aplicativo")).contains(curtidas + " (1)"));
        linha(lista, "Novo aplicativo").findViewById(R.id.img_curtir).performClick();
        esperar(() -> textos(linha(lista, "Novo aplicativo")).contains(curtidas + " (0)"));

        // Touching the row itself opens the detail screen, while the comment icon inside the row
        // opens the comments screen.
        linha(lista, "Campanha de vacinação").performClick();
        // proxima takes the Intent that the list screen started, and abrir builds the detail
        // activity from it.
        NoticiaDetalheActivity detalhe = abrir(NoticiaDetalheActivity.class, proxima(tela, NoticiaDetalheActivity.class));
        assertTrue(textos(detalhe).contains("As unidades Ralbenia aplicam a vacina"));

        linha(lista, "Campanha de vacinação").findViewById(R.id.img_comentar).performClick();
        ComentariosCurtidasActivity comentarios = abrir(ComentariosCurtidasActivity.class, proxima(tela, ComentariosCurtidasActivity.class));
        ListView listaComentarios = comentarios.findViewById(R.id.list_comentarios);
        // The existing comment must be loaded before typing, or the later check on its delete link
        // could find no row.
        esperar(() -> linha(listaComentarios, "Ótima iniciativa!") != null);
        ((EditTextCustom) comentarios.findViewById(R.id.edt_comentario)).setText("Vou levar meus filhos.");
        comentarios.findViewById(R.id.btn_enviar).performClick();
        esperar(() -> linha(listaComentarios, "Vou levar meus filhos.") != null);
        // Only the user's own comment can be deleted
        assertEquals(View.GONE, linha(listaComentarios, "Ótima iniciativa!").findViewById(R.id.txt_excluir).getVisibility());
        // Deleting the user's own comment removes only that row; the other comment must still be
        // listed afterwards.
        linha(listaComentarios, "Vou levar meus filhos.").findViewById(R.id.txt_excluir).performClick();
        esperar(() -> linha(listaComentarios, "Vou levar meus filhos.") == null);
        assertNotNull(linha(listaComentarios, "Ótima iniciativa!"));
    }

    @Test
    public void notificacaoLidaAoTocarELevaAoServico() {
        // This test signs in as a different beneficiary, whose list and unread count are checked
        // below.
        MainActivity inicio = inicio("11144477735", "1234");
        NotificacoesActivity tela = abrirServico(inicio, 2505, NotificacoesActivity.class);
        ListView lista = tela.findViewById(R.id.list_notificacoes);
        esperar(() -> linha(lista, "Consulta confirmada") != null);
        // The list for this user must leave out the "Boleto disponível" notification.
        assertFalse(textos(lista).contains("Boleto disponível"));
        // The one unread notification starts bold, and the global unread counter holds 1 to match.
        assertTrue(negrito(linha(lista, "Consulta confirmada")));
        assertEquals(1, Globals.notificacoesNaoLidas);

        linha(lista, "Consulta confirmada").performClick();
        // Touching the notification opens the screen it points at, passing its navigation data as
        // the serializable "Navegacao" extra; the navId read back must equal the notification's.
        Intent servico = proxima(tela, AgendamentoV2Activity.class);
        assertEquals(20201, ((NotificacoesEntity.Data.Navegacao) servico.getSerializableExtra("Navegacao")).navId);
        // The read state is updated after the click, so the test waits until the counter reaches
        // 0.
        esperar(() -> Globals.notificacoesNaoLidas == 0);

        // A fresh copy of the screen shows the same title no longer bold, so the read state
        // outlives the screen that set it.
        NotificacoesActivity denovo = abrirServico(inicio, 2505, NotificacoesActivity.class);
        ListView outra = denovo.findViewById(R.id.list_notificacoes);
        esperar(() -> linha(outra, "Consulta confirmada") != null);
        assertFalse(negrito(linha(outra, "Consulta confirmada")));
    }

    @Test
    public void canaisDeAtendimentoAbremWhatsAppSiteELigacao() {
        // No sign-in here: the channels are reached from the signed-out home.
        MainActivity inicio = inicioSemLogin();
        CanaisAtendimentoActivity tela = abrirServico(inicio, 2016, CanaisAtendimentoActivity.class);
        ViewGroup lista = tela.findViewById(R.id.rv_canais_atendimento);
        esperar(() -> linha(lista, "Ouvidoria") != null);

        linha(lista, "WhatsApp").findViewById(R.id.iv_next).performClick();
        // The WhatsApp row opens an ACTION_VIEW Intent carrying the exact phone link.
        assertEquals("https://api.whatsapp.com/send?phone=5531999990000", proxima(tela, Intent.ACTION_VIEW).getDataString());
        linha(lista, "Fale conosco").findViewById(R.id.iv_next).performClick();
        assertTrue(proxima(tela, Intent.ACTION_VIEW).getDataString().endsWith("/apps/faleconosco"));

        // The call asks for the permission first, and once it is given offers the number
        linha(lista, "Central de atendimento 24h").findViewById(R.id.iv_next).performClick();
        // While the phone-number permission is missing, the touch only requests it, and the call
        // sheet must not be open.
        assertEquals(Manifest.permission.READ_PHONE_NUMBERS, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(tela.getSupportFragmentManager().findFragmentByTag("modalSelecaoDependentes"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        linha(lista, "Central de atendimento 24h").findViewById(R.id.iv_next).performClick();
        // ligar accepts the number offered by the sheet and returns the ACTION_DIAL Intent, whose
        // data is the tel: number of that channel.
        assertEquals("tel:08007001234", ligar(tela).getDataString());
    }

    @Test
    public void canaisDigitaisVemDaConfiguracaoDoServico() {
        MainActivity inicio = inicio("52998224725", "1234");
        // The permission is granted before the screen opens, so the call row goes straight to the
        // call sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        CanaisAtendimentoDigitalActivity tela = abrirServico(inicio, 2037, CanaisAtendimentoDigitalActivity.class);
        ViewGroup lista = tela.findViewById(R.id.rv_canais_atendiemento);
        esperar(() -> linha(lista, "Fale conosco pelo site") != null);
        assertTrue(textos(lista).contains("Central de atendimento 24h"));

        linha(lista, "Fale conosco pelo site").findViewById(R.id.iv_next).performClick();
        assertTrue(proxima(tela, Intent.ACTION_VIEW).getDataString().endsWith("/apps/faleconosco"));
        // The ombudsman row's label comes from a string resource, so it is looked up with
        // getString, not as a literal.
        linha(lista, tela.getString(R.string.ouvidoria)).findViewById(R.id.iv_next).performClick();
        assertEquals("tel:08007005678", ligar(tela).getDataString());
    }

    @Test
    public void faleComAOperadoraEnviaAMensagemAUnidadeDaCidade() {
        FaleComUnimedActivity tela = abrirServico(inicio("52998224725", "1234"), 2024, FaleComUnimedActivity.class);
        // With nothing filled in, sending stops at the city check first.
        tela.findViewById(R.id.btn_enviar).performClick();
        assertEquals(tela.getString(R.string.selecione_uma_cidade), aviso());

        escolherCidade(tela, "Belo");
        // The only unit of the city is chosen by itself
        esperar(() -> "Ralbenia Belo Horizonte".equals(((EditTextCustom) tela.findViewById(R.id.edt_unimed)).getText()));
        // A city without a unit leaves none of the former city's to send to
        escolherCidade(tela, "Uber");
        // After switching to a city without a unit, type and subject are filled, so the only thing
        // left missing is the unit, and sending reports selecione_operadora.
        escolher(tela, R.id.edt_tipo_manifestacao, "Informação");
        escolher(tela, R.id.edt_assunto, "Cobertura");
        tela.findViewById(R.id.btn_enviar).performClick();
        assertEquals(tela.getString(R.string.selecione_operadora), aviso());
        // Choosing the first city again fills the unit again; type and subject are picked again
        // before the next send.
        escolherCidade(tela, "Belo");
        esperar(() -> "Ralbenia Belo Horizonte".equals(((EditTextCustom) tela.findViewById(R.id.edt_unimed)).getText()));
        escolher(tela, R.id.edt_tipo_manifestacao, "Informação");
        escolher(tela, R.id.edt_assunto, "Cobertura");
        tela.findViewById(R.id.btn_enviar).performClick();
        // With city, unit, type and subject set, the next missing field is the phone.
        assertEquals(tela.getString(R.string.informe_telefone), aviso());

        ((EditTextCustom) tela.findViewById(R.id.edt_telefone)).setText("31988887777");
        ((EditTextCustom) tela.findViewById(R.id.edt_mensagem)).setText("O plano cobre fisioterapia?");
        tela.findViewById(R.id.btn_enviar).performClick();
        // The success message names the unit and a protocol number, and the screen closes.
        assertTrue(aviso().startsWith("Mensagem enviada à Ralbenia Belo Horizonte. Protocolo "));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void formularioSemIntegracaoRegistraASolicitacao() {
        // Carlos's dental contract has the consultation request as a default form, which opens
        // the generic form with its id
        MainActivity inicio = inicio("86288366757", "5678");
        // This contract reaches the form from the menu entry, not by service id.
        peloMenu(inicio, "Solicitar consulta");
        Intent intent = proxima(inicio, FormularioSemIntegracaoActivity.class);
        // The generic form learns which service it serves from the SERVICO_ID extra, checked here
        // as 2025.
        assertEquals(2025, intent.getIntExtra(FormularioSemIntegracaoActivity.SERVICO_ID, 0));
        FormularioSemIntegracaoActivity tela = abrir(FormularioSemIntegracaoActivity.class, intent);
        // The form shows the signed-in beneficiary's name.
        assertTrue(textos(tela).contains("Carlos Eduardo Lima"));

        ((EditTextCustom) tela.findViewById(R.id.edt_mensagem)).setText("Preciso de uma consulta com cardiologista.");
        tela.findViewById(R.id.btn_enviar).performClick();
        // Validation runs in this order: city first, then phone; the message is the only thing
        // checked at each step.
        assertEquals(tela.getString(R.string.selecione_uma_cidade), aviso());
        escolherCidade(tela, "Rio de");
        tela.findViewById(R.id.btn_enviar).performClick();
        assertEquals(tela.getString(R.string.informe_telefone), aviso());

        ((EditTextCustom) tela.findViewById(R.id.edt_telefone)).setText("(21) 98888-7777");
        tela.findViewById(R.id.btn_enviar).performClick();
        assertTrue(aviso().startsWith("Solicitação registrada com o protocolo "));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void ouvidoriaMostraOHistoricoERegistraUmaManifestacao() {
        MainActivity inicio = inicio("52998224725", "1234");
        OuvidoriaActivity tela = abrirServico(inicio, 2030, OuvidoriaActivity.class);
        ViewGroup historico = tela.findViewById(R.id.rv_ouvidoria);
        // History rows are found by their protocol number.
        esperar(() -> linha(historico, "20250300011") != null);
        linha(historico, "20250300011").performClick();
        OuvidoriaDetalheActivity detalhe = abrir(OuvidoriaDetalheActivity.class, proxima(tela, OuvidoriaDetalheActivity.class));
        assertTrue(textos(detalhe).contains("Reclamação"));
        tela.findViewById(R.id.tv_saiba_mais_ouvidoria).performClick();
        assertTrue(textos(abrir(OuvidoriaSaibaMaisActivity.class, proxima(tela, OuvidoriaSaibaMaisActivity.class)))
                .contains(tela.getString(R.string.activity_ouvidoria_saiba_mais_texto)));

        tela.findViewById(R.id.btn_adicionar_solicitacao).performClick();
        OuvidoriaSolicitacaoActivity nova = abrir(OuvidoriaSolicitacaoActivity.class, proxima(tela, OuvidoriaSolicitacaoActivity.class));
        RadioGroup tipos = nova.findViewById(R.id.rg_tipo_solicitacao);
        // The request types are radio buttons added when they load, so the test waits for all
        // four.
        esperar(() -> tipos.getChildCount() == 4);
        ((EditText) nova.findViewById(R.id.edt_mensagem)).setText("Fui muito bem atendida na unidade Centro.");
        nova.findViewById(R.id.button_proximo).performClick();
        // Going on without a type is refused with selecione_tipo_manifestacao.
        assertEquals(nova.getString(R.string.selecione_tipo_manifestacao), aviso());
        ((RadioButton) linha(tipos, "Elogio")).setChecked(true);
        nova.findViewById(R.id.button_proximo).performClick();

        // The contact step: sending waits for the mobile, the e-mail and both choices
        esperar(() -> nova.findViewById(R.id.edt_celular) != null);
        View enviar = nova.findViewById(R.id.button_enviar);
        ((EditTextCustom) nova.findViewById(R.id.edt_ddd_celular)).setText("31");
        ((EditTextCustom) nova.findViewById(R.id.edt_celular)).setText("987654321");
        ((EditTextCustom) nova.findViewById(R.id.edt_email)).setText("maria.souza@exemplo.com.br");
        ((RadioButton) ((RadioGroup) nova.findViewById(R.id.toggle_contato)).getChildAt(2)).setChecked(true);
        // Send stays disabled until the second choice is made as well.
        assertFalse(enviar.isEnabled());
        ((RadioButton) ((RadioGroup) nova.findViewById(R.id.toggle)).getChildAt(0)).setChecked(true);
        assertTrue(enviar.isEnabled());
        enviar.performClick();
        // The protocol digits are taken from the message with a regex; group 1 is later used to
        // find the new request in the history.
        Matcher protocolo = Pattern.compile("Protocolo (\\d+)").matcher(aviso());
        assertTrue(protocolo.find());
        assertTrue(nova.isFinishing());

        // Reopening the ombudsman lists the new protocol, and its detail shows the type chosen,
        // "Elogio".
        OuvidoriaActivity denovo = abrirServico(inicio, 2030, OuvidoriaActivity.class);
        ViewGroup lista = denovo.findViewById(R.id.rv_ouvidoria);
        esperar(() -> linha(lista, protocolo.group(1)) != null);
        linha(lista, protocolo.group(1)).performClick();
        assertTrue(textos(abrir(OuvidoriaDetalheActivity.class, proxima(denovo, OuvidoriaDetalheActivity.class))).contains("Elogio"));
    }

    @Test
    public void protocolosFiltradosPorSituacaoENumero() {
        ProtocoloActivity tela = abrirServico(inicio("52998224725", "1234"), 2028, ProtocoloActivity.class);
        ListView lista = tela.findViewById(R.id.lv_protocolo);
        // The first query, with no filter, lists the first two protocols but not "20251100077".
        tela.findViewById(R.id.button_consultar).performClick();
        esperar(() -> linha(lista, "20250200031") != null);
        assertNotNull(linha(lista, "20250300011"));
        assertNull(linha(lista, "20251100077"));

        // The click is repeated inside the wait until a dialog exists, so a click that does not
        // open the picker is retried.
        esperar(() -> {
            ((EditTextCustom) tela.findViewById(R.id.edt_status)).getEditText().performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        AlertDialog situacoes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker is "Concluído", as the next assertion checks.
        shadowOf(situacoes.getListView()).performItemClick(1);
        assertEquals("Concluído", ((EditTextCustom) tela.findViewById(R.id.edt_status)).getText());
        tela.findViewById(R.id.button_consultar).performClick();
        // Filtering by "Concluído" drops "20250300011" and keeps "20250200031".
        esperar(() -> linha(lista, "20250300011") == null);
        assertNotNull(linha(lista, "20250200031"));

        ((EditTextCustom) tela.findViewById(R.id.edt_numero_protocolo)).setText("20250300011");
        tela.findViewById(R.id.button_consultar).performClick();
        assertEquals(tela.getString(R.string.nao_exitem_protocolos_disponiveis), aviso());
        assertEquals(0, lista.getAdapter().getCount());
    }

    @Test
    public void viverBemListaOsArtigosEAbreUm() {
        ViverBemActivity tela = abrirServico(inicio("52998224725", "1234"), 2801, ViverBemActivity.class);
        ViewGroup lista = tela.findViewById(R.id.rv_viver_bem);
        esperar(() -> linha(lista, "Hidratação no calor") != null);
        linha(lista, "Hidratação no calor").performClick();
        Intent intent = proxima(tela, ViverBemDetalhesActivity.class);
        // The article is identified to the detail screen by the "id" extra, here "A2".
        assertEquals("A2", intent.getStringExtra("id"));

        ViverBemDetalhesActivity artigo = abrir(ViverBemDetalhesActivity.class, intent);
        esperar(() -> textos(artigo).contains("Hidratação no calor"));
        // The body goes into the WebView through loadDataWithBaseURL, so the loaded data is
        // searched for a line of the article.
        assertTrue(shadowOf((WebView) artigo.findViewById(R.id.webview_artigo)).getLastLoadDataWithBaseURL().data.contains("Beba água ao longo do dia"));
    }

    @Test
    public void paginaInternaCarregaOEnderecoDoServico() {
        MainActivity inicio = inicio("52998224725", "1234");
        // The navigation handler is called directly with a service id instead of going through a
        // menu; 2009 and 2010 lead to different outcomes.
        NavigationDrawerFragment.onClickNavigation(2009, mGlobals, inicio, "", null, 1, 2);
        WebViewActivity tela = abrir(WebViewActivity.class, proxima(inicio, WebViewActivity.class));
        WebView pagina = tela.findViewById(R.id.webview);
        esperar(() -> shadowOf(pagina).getLastLoadedUrl() != null);
        // The page loaded is the address set for the service, checked by its path ending.
        assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("/apps/externo/manual-do-plano.pdf"));

        // A service without an address says so
        NavigationDrawerFragment.onClickNavigation(2010, mGlobals, inicio, "", null, 1, 2);
        // For a service without an address the WebView screen still opens, but shows a message.
        abrir(WebViewActivity.class, proxima(inicio, WebViewActivity.class));
        assertEquals("Serviço sem endereço externo configurado.", aviso());
    }

    static MainActivity inicioSemLogin() {
        // Opens the home without signing in and waits until it shows "Entrar", so callers get a
        // home that has finished loading.
        MainActivity tela = abrir(MainActivity.class);
        esperar(() -> textos(tela).contains("Entrar"));
        return tela;
    }

    /** Unread notifications have a bold title. */
    private static boolean negrito(View linha) {
        // The title's typeface decides: none counts as not bold, and only a style exactly equal to
        // BOLD counts, so BOLD_ITALIC would not.
        Typeface fonte = ((TextView) linha.findViewById(R.id.txt_titulo)).getTypeface();
        return fonte != null && fonte.getStyle() == Typeface.BOLD;
    }

    /** Accepts the number that the call sheet offers, and gives the dialer's Intent. */
    private static Intent ligar(FragmentActivity tela) {
        // dialogo looks up the open call sheet by tag; its OK button confirms the number, and the
        // dialer Intent is then read from the activity.
        dialogo(tela, "modalSelecaoDependentes").getView().findViewById(R.id.button_ok).performClick();
        return proxima(tela, Intent.ACTION_DIAL);
    }

    /** Searches the city in the city picker and picks the only one found. */
    private static void escolherCidade(FragmentActivity tela, String busca) {
        ((EditTextCustom) tela.findViewById(R.id.edt_cidade)).getEditText().performClick();
        // The city field opens the shared picker dialog tagged FiltrosFragment.
        View dialogo = dialogo(tela, "FiltrosFragment").getView();
        ListView cidades = dialogo.findViewById(R.id.abstract_filtro_list);
        ((EditText) dialogo.findViewById(R.id.search_filtro)).setText("");
        esperar(() -> cidades.getChildCount() > 1);
        ((EditText) dialogo.findViewById(R.id.search_filtro)).setText(busca);
        // Both counts are checked: the adapter has filtered down to one city, and that row has
        // been laid out so it can be clicked.
        esperar(() -> cidades.getAdapter().getCount() == 1 && cidades.getChildCount() == 1);
        cidades.getChildAt(0).findViewById(R.id.container_list).performClick();
        // The pick is done when the field starts with the search text and the dialog is gone, so
        // the next step never touches a closing dialog.
        esperar(() -> ((EditTextCustom) tela.findViewById(R.id.edt_cidade)).getText().startsWith(busca)
                && tela.getSupportFragmentManager().findFragmentByTag("FiltrosFragment") == null);
    }

    /** Opens the list of a choice field and picks the row with the text. */
    private static void escolher(FragmentActivity tela, int campo, String texto) {
        ((EditTextCustom) tela.findViewById(campo)).getEditText().performClick();
        // The same FiltrosFragment picker serves every choice field; the row is found by its exact
        // text once the options load.
        ListView opcoes = dialogo(tela, "FiltrosFragment").getView().findViewById(R.id.abstract_filtro_list);
        esperar(() -> linha(opcoes, texto) != null);
        linha(opcoes, texto).findViewById(R.id.container_list).performClick();
        // The field must equal the chosen text and the picker must have closed before the caller
        // goes on.
        esperar(() -> texto.equals(((EditTextCustom) tela.findViewById(campo)).getText())
                && tela.getSupportFragmentManager().findFragmentByTag("FiltrosFragment") == null);
    }
}
