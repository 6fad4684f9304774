/*
 * Drives the financial screens through Robolectric, from logging in and opening a service to
 * reading lists, dialogs, the clipboard and the PDFs the screens hand to a viewer. Each test
 * reaches its screen in one of two ways: it dispatches a service id as the navigation drawer does,
 * or it uses the home menu's entry. proxima then opens the activity named by the next started
 * intent. Screens fill in after they open, so assertions first wait on visible text through
 * esperar or esperarTexto. The navigation helpers drain pending started intents first, so the
 * intent they take is the one the last action produced.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.fragment.MainFragment;
import br.com.ralbenia.cliente.fragment.MenuFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FinanceiroTest extends TesteApp {

    /** Logs in and opens the service as the menu does; returns the screen it starts. */
    private Activity telaDoServico(String login, String senha, int id) {
        entrar(login, senha);
        // Waits for the global logged-in flag before opening the home, so the home starts with a
        // session already in place.
        esperar(() -> Globals.loggedIn);
        MainActivity inicio = abrir(MainActivity.class);
        while (shadowOf(inicio).getNextStartedActivity() != null) ;
        // The loop above drains every intent the home started by itself, so proxima below reads
        // the screen this service id starts rather than an earlier one.
        NavigationDrawerFragment.onClickNavigation(id, mGlobals, inicio, "", null, 1, -1);
        return proxima(inicio);
    }

    /** Opens the service from the home's menu as the user does; returns the screen it starts. */
    private static Activity peloMenuDo(MainActivity inicio, String servico) {
        while (shadowOf(inicio).getNextStartedActivity() != null) ;
        // The queue of started intents was emptied just above, so proxima fails unless the menu
        // entry itself starts a screen.
        peloMenu(inicio, servico);
        return proxima(inicio);
    }

    /** Types the search in the home's menu and gives what the menu then shows. */
    private static String buscaNoMenu(MainActivity inicio, String busca) {
        // The menu fragment's view can appear after this call, so the next line polls menuDo until
        // it is there.
        inicio.onClickMenuMais(false);
        esperar(() -> menuDo(inicio) != null);
        View menu = menuDo(inicio);
        EditText pesquisa = menu.findViewById(R.id.edt_pesquisa);
        // Clearing the field and waiting for the result summary to vanish makes the later wait see
        // the new search's summary, not text left from an earlier search.
        pesquisa.setText("");
        esperar(() -> !textos(menu).contains("Entramos"));
        pesquisa.setText(busca);
        esperar(() -> textos(menu).contains("Entramos"));
        // Returns all of the menu's text, from which callers read the result summary.
        return textos(menu);
    }

    /**
     * Returns the first attached MenuFragment that already has a view; null lets the caller's wait
     * keep polling.
     */
    private static View menuDo(MainActivity inicio) {
        for (Fragment pagina : inicio.getSupportFragmentManager().getFragments()) {
            if (pagina instanceof MenuFragment && pagina.getView() != null) return pagina.getView();
        }
        return null;
    }

    private Activity telaDoServico(int id) {
        // Default account for tests that need no particular beneficiary.
        return telaDoServico("52998224725", "1234", id);
    }

    private static Activity proxima(Activity tela) {
        // Takes and removes the next started intent, then loads the activity class it names by
        // reflection; asSubclass throws ClassCastException if that class is not an Activity.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertNotNull("nenhuma tela foi aberta", intent);
        try {
            return abrir(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** A row of a list, laid out as the screen would show it. */
    private static View linha(Activity tela, int lista, int posicao) {
        ListView listView = tela.findViewById(lista);
        // A ListView creates row views only after measure and layout, and a 1080 by 4000 pixel box
        // is tall enough for the seeded rows. getChildAt(posicao) then gives the row at that
        // position, or null past the last laid-out row.
        listView.measure(0, 0);
        listView.layout(0, 0, 1080, 4000);
        return listView.getChildAt(posicao);
    }

    /** Waits for a text on the screen, telling what the screen shows when it never comes. */
    private static void esperarTexto(Activity tela, String texto) {
        try {
            // esperar signals a timeout with AssertionError.
            esperar(() -> textos(tela).contains(texto));
        } catch (AssertionError e) {
            // The rethrown error carries the screen's texts and, if a dialog was shown, its texts
            // too, so a failure says what appeared instead.
            Dialog aviso = ShadowDialog.getLatestDialog();
            throw new AssertionError("sem \"" + texto + "\" em:\n" + textos(tela) + (aviso != null ? "aviso: " + textos(aviso.getWindow().getDecorView()) : ""));
        }
    }

    /** The newest list dialog: the home behind the screen may show its own dialogs meanwhile. */
    private static AlertDialog ultimaLista() {
        List<Dialog> abertas = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest; with dialogs A, B, C where C was
        // dismissed, B is returned.
        for (int i = abertas.size() - 1; i >= 0; i--) {
            if (abertas.get(i) instanceof AlertDialog && abertas.get(i).isShowing()) {
                return (AlertDialog) abertas.get(i);
            }
        }
        throw new AssertionError("nenhuma lista aberta");
    }

    /** The PDF that the screen asked a viewer to show. */
    private static String pdfAberto(Activity tela) throws Exception {
        // Consumes the next started intent, which must be a VIEW of application/pdf.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertNotNull("nenhum PDF foi aberto", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The file is looked up by the URI's last path segment inside the app's external Documents
        // directory.
        File pdf = new File(tela.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), intent.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one character, so binary parts of the PDF never fail
        // decoding and its plain text can be searched with contains.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static View pagina(Activity tela, int posicao) {
        // ViewPager2's fragment adapter tags each page "f" plus its item id, which equals the
        // position with default ids.
        Fragment pagina = ((FragmentActivity) tela).getSupportFragmentManager().findFragmentByTag("f" + posicao);
        // A page not yet created, or without a view, yields an empty View, so textos finds nothing
        // and a surrounding wait keeps polling instead of failing on null.
        return pagina != null && pagina.getView() != null ? pagina.getView() : new View(tela);
    }

    private static NumberPicker roda(View view) {
        // Depth-first search for the first NumberPicker in the tree, used to reach the year wheel
        // inside a dialog window; null when there is none.
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker achado = roda(((ViewGroup) view).getChildAt(i));
            if (achado != null) return achado;
        }
        return null;
    }

    private static String mesAno(int dias, String padrao) {
        // Shifts today by dias days and formats it in Brazilian Portuguese. For example,
        // mesAno(-60, "MMMM 'de' yyyy") gives the month name and year of sixty days ago, and
        // mesAno(-730, "yyyy") the year two years back.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat(padrao, new Locale("pt", "BR")).format(dia.getTime());
    }

    @Test
    public void aSegundaViaListaOsBoletosEmAbertoCopiaALinhaEAbreBoletoEExtratoEmPdf() throws Exception {
        Activity titulos = peloMenuDo(inicio("52998224725", "1234"), "Segunda via de boleto");
        assertTrue(titulos instanceof TitulosActivity);
        // Waits for one bill to show, so the list has loaded before its text is read.
        esperarTexto(titulos, "BL712");
        String lista = textos(titulos);
        assertTrue(lista, lista.contains("BL711") && lista.contains("R$ 489,90") && lista.contains("Em aberto"));
        assertFalse("boleto pago ou de outra família na lista", lista.contains("BL611") || lista.contains("BL811"));

        // Row 0 is the first laid-out bill; tapping it starts the detail screen that proxima opens
        // next.
        linha(titulos, R.id.list_titulos, 0).performClick();
        // The start can come after the click returns, so the wait peeks at the intent without
        // consuming it, leaving it for proxima.
        esperar(() -> shadowOf(titulos).peekNextStartedActivity() != null);
        Activity detalhe = proxima(titulos);
        String texto = textos(detalhe);
        assertTrue(texto, texto.contains("34191.79001 01043.51004 79102.017110 1 90100000048990"));
        // The detail splits the bill: 416,41 of monthly fee plus 73,49 of co-payment make the
        // 489,90 shown in the list.
        assertTrue(texto, texto.contains("Mensalidade") && texto.contains("R$ 416,41"));
        assertTrue(texto, texto.contains("Coparticipação") && texto.contains("R$ 73,49"));

        // The copy icon puts the typed line on the clipboard and confirms with a toast.
        detalhe.findViewById(R.id.img_copy).performClick();
        ClipboardManager area = (ClipboardManager) detalhe.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("34191.79001 01043.51004 79102.017110 1 90100000048990", area.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(detalhe.getString(R.string.linha_digitavel_copiada), ShadowToast.getTextOfLatestToast());

        // The second-copy button hands a PDF to a viewer; its text must hold the bill number and
        // the line's last field.
        detalhe.findViewById(R.id.button_segunda_via_boleto).performClick();
        esperar(() -> shadowOf(detalhe).peekNextStartedActivity() != null);
        String boleto = pdfAberto(detalhe);
        assertTrue(boleto, boleto.contains("BL711") && boleto.contains("90100000048990"));

        // The statement button opens a second PDF, which must name the bill and list its
        // co-payment row.
        detalhe.findViewById(R.id.btn_gerar_extrato).performClick();
        esperar(() -> shadowOf(detalhe).peekNextStartedActivity() != null);
        String extrato = pdfAberto(detalhe);
        assertTrue(extrato, extrato.contains("Extrato da fatura BL711") && extrato.contains("R$ 73,49"));
    }

    @Test
    public void oExtratoDaFaturaTrazCadaLinhaDaFatura() throws Exception {
        // Carlos's overdue bill of his medical contract adds the late charges to its rows
        Activity titulos = peloMenuDo(inicio("0004009876540039", "5678"), "Segunda via de boleto");
        // The bill's row position is not fixed, so rows are scanned until one contains it; linha
        // gives null past the last row, which fails assertNotNull instead of looping forever.
        esperarTexto(titulos, "BL901");
        View fatura = null;
        for (int i = 0; fatura == null; i++) {
            View linha = linha(titulos, R.id.list_titulos, i);
            assertNotNull("sem a linha do BL901", linha);
            fatura = textos(linha).contains("BL901") ? linha : null;
        }
        fatura.performClick();
        esperar(() -> shadowOf(titulos).peekNextStartedActivity() != null);
        Activity detalhe = proxima(titulos);
        detalhe.findViewById(R.id.btn_gerar_extrato).performClick();
        esperar(() -> shadowOf(detalhe).peekNextStartedActivity() != null);
        String extrato = pdfAberto(detalhe);
        // The rows add up to the total: 520,50 + 91,85 + 6,12 = 618,47.
        assertTrue(extrato, extrato.contains("R$ 520,50") && extrato.contains("R$ 91,85") && extrato.contains("Encargos por atraso")
                && extrato.contains("R$ 6,12") && extrato.contains("Total: R$ 618,47"));
    }

    @Test
    public void oHistoricoMostraOsPagosSemLinhaDigitavelNemSegundaVia() {
        // Service id 2002 opens the screen of paid bills.
        Activity historico = telaDoServico(2002);
        assertTrue(historico instanceof TitulosLiquidadosActivity);
        esperarTexto(historico, "BL613");
        String lista = textos(historico);
        assertTrue(lista, lista.contains("BL611") && lista.contains("Pago"));
        assertFalse(lista, lista.contains("BL711"));

        // A paid bill's detail hides both the second-copy button and the typed line.
        linha(historico, R.id.list_titulos, 0).performClick();
        esperar(() -> shadowOf(historico).peekNextStartedActivity() != null);
        Activity detalhe = proxima(historico);
        assertTrue(textos(detalhe), textos(detalhe).contains("BL611"));
        assertFalse(detalhe.findViewById(R.id.button_segunda_via_boleto).isShown());
        assertFalse(detalhe.findViewById(R.id.titulo_detalhes_linha_digitavel).isShown());
    }

    @Test
    public void boletosEHistoricoMostramAbertosEPagosEmAbas() {
        // Id 2033 opens a paged screen: page 0 holds open bills and page 1 paid ones, and each
        // page is checked against the other's bill.
        Activity boletos = telaDoServico(2033);
        assertTrue(boletos instanceof BoletosActivity);
        ViewPager2 paginas = boletos.findViewById(R.id.view_pager);
        // Both pages must exist before reading; until then pagina gives an empty view and the wait
        // goes on.
        esperar(() -> textos(pagina(boletos, 0)).contains("BL712") && textos(pagina(boletos, 1)).contains("BL613"));
        assertFalse(textos(pagina(boletos, 0)), textos(pagina(boletos, 0)).contains("BL611"));
        assertFalse(textos(pagina(boletos, 1)), textos(pagina(boletos, 1)).contains("BL712"));

        ((TabLayout) boletos.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the second tab moves the pager to item 1.
        assertEquals(1, paginas.getCurrentItem());
    }

    @Test
    public void aSegundaViaDoCartaoPedeOMotivoEGravaOPedido() {
        // Id 2013 lists the cards to choose from; the first row's action area opens the reasons
        // screen.
        Activity selecao = telaDoServico(2013);
        assertTrue(selecao instanceof SelecaoCarteiraActivity);
        esperarTexto(selecao, "João Pedro Souza");
        linha(selecao, R.id.list_extrato, 0).findViewById(R.id.cl_action).performClick();
        Activity motivos = proxima(selecao);
        assertTrue(motivos instanceof SegundaViaMotivosActivity);
        esperarTexto(motivos, "Roubo ou furto");

        // Requesting with no reason chosen only shows the choose-a-reason message.
        motivos.findViewById(R.id.button_solicitar).performClick();
        assertEquals(motivos.getString(R.string.selecione_um_motivo), mensagem());

        // Row 1's radio button picks the second reason, which the protocol message must then name.
        linha(motivos, R.id.list_segunda_via_motivos, 1).findViewById(R.id.rb_motivo).performClick();
        motivos.findViewById(R.id.button_solicitar).performClick();
        esperar(() -> mensagem().contains("Protocolo"));
        assertTrue(mensagem(), mensagem().contains("Roubo ou furto"));
    }

    @Test
    public void oExtratoMostraOMesAtualOutroPeriodoEOAvisoDoPeriodoVazio() {
        // Id 2011 opens the usage statement, which starts on the current month and so excludes the
        // older procedure.
        Activity extrato = telaDoServico(2011);
        assertTrue(extrato instanceof ExtratoActivity);
        esperarTexto(extrato, "Consulta em dermatologia");
        assertFalse(textos(extrato), textos(extrato).contains("Raio X de tórax"));

        ((EditTextCustom) extrato.findViewById(R.id.edt_periodo)).getEditText().performClick();
        // Tapping the period field opens a list dialog; item 2 picks a period whose label is the
        // month of sixty days ago.
        AlertDialog periodos = ultimaLista();
        periodos.getListView().performItemClick(null, 2, 2);
        esperarTexto(extrato, "Raio X de tórax");
        assertFalse(textos(extrato), textos(extrato).contains("Consulta em dermatologia"));
        assertTrue(textos(extrato), textos(extrato).contains(mesAno(-60, "MMMM 'de' yyyy")));

        ((EditTextCustom) extrato.findViewById(R.id.edt_periodo)).getEditText().performClick();
        // Item 5 picks a period with no usage, which shows the zero count instead of rows.
        ultimaLista().getListView().performItemClick(null, 5, 5);
        esperarTexto(extrato, "0 utilização(ões) no período");
    }

    @Test
    public void oDemonstrativoDeCoparticipacaoMostraOMesAtual() {
        // Id 2014 opens the co-payment statement, which shows the current month's procedure and
        // its value.
        Activity demonstrativo = telaDoServico(2014);
        assertTrue(demonstrativo instanceof DemonstrativoCoparticipacaoActivity);
        esperarTexto(demonstrativo, "Consulta em dermatologia");
        assertTrue(textos(demonstrativo), textos(demonstrativo).contains("R$ 45,00"));
    }

    @Test
    public void aCoparticipacaoListaOsProcedimentosEFiltraPorCodigoENome() {
        // Id 2012 lists five procedures in a RecyclerView; the name and code fields narrow its
        // adapter as they are set.
        Activity fator = telaDoServico(2012);
        assertTrue(fator instanceof FatorModeradorActivity);
        esperarTexto(fator, "Ecocardiograma");
        RecyclerView lista = fator.findViewById(R.id.rv_list);
        assertEquals(5, lista.getAdapter().getItemCount());

        ((EditTextCustom) fator.findViewById(R.id.edt_nome_procedimento)).setText("hemograma");
        assertEquals(1, lista.getAdapter().getItemCount());
        ((EditTextCustom) fator.findViewById(R.id.edt_cod_procedimento)).setText("4010");
        // With the code set, one row remains; the short wait lets the list redraw before its text
        // is read.
        assertEquals(1, lista.getAdapter().getItemCount());
        esperar(100);
        assertTrue(textos(fator), textos(fator).contains("40101010 - Eletrocardiograma"));

        ((EditTextCustom) fator.findViewById(R.id.edt_cod_procedimento)).getDown().performClick();
        // Clicking the code field's getDown() control brings back all five rows.
        assertEquals(5, lista.getAdapter().getItemCount());
    }

    @Test
    public void listasVaziasDizemQueNaoHaBoletosNemAnosBase() {
        // Ana, Carlos's daughter, has no open bill
        Activity titulos = peloMenuDo(inicio("74682489070", "5678"), "Segunda via de boleto");
        // An account with no open bill shows the zero count rather than an empty screen.
        esperarTexto(titulos, "0 boleto(s) em aberto.");

        // João, a dependent, has no base year of his own
        mGlobals.logout(true);
        MainFragment.releaseInstance();
        Activity irpf = peloMenuDo(inicio("11144477735", "1234"), "Imposto de renda");
        assertTrue(irpf instanceof IRPFActivity);
        esperarTexto(irpf, "0 ano(s)-base com demonstrativo de imposto de renda.");
    }

    @Test
    public void oImpostoDeRendaSomaOAnoBaseEMudaDeAno() {
        // Maria's base years carry the year, which this screen reads; the home offers only it
        MainActivity inicio = inicio("52998224725", "1234");
        // The menu search must report a single match before the income-tax entry is opened.
        String menu = buscaNoMenu(inicio, "Imposto de renda");
        assertTrue(menu, menu.contains("Entramos 1 resultado"));
        Activity irpf = peloMenuDo(inicio, "Imposto de renda");
        assertTrue(irpf instanceof IRPFActivity);
        // Waits for the first base year's total before checking the names on it.
        esperarTexto(irpf, "13.521,70");
        assertTrue(textos(irpf), textos(irpf).contains("João Pedro Souza"));

        // The year dialog holds a NumberPicker; setting it to 1 and confirming loads the base year
        // of two years back, which has no co-payment section.
        irpf.findViewById(R.id.button_ano).performClick();
        AlertDialog anos = ultimaLista();
        roda(anos.getWindow().getDecorView()).setValue(1);
        anos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarTexto(irpf, "8.500,00");
        assertFalse(textos(irpf), textos(irpf).contains("Coparticipações"));
        assertTrue(textos(irpf), textos(irpf).contains(mesAno(-730, "yyyy")));
    }

    @Test
    public void oImpostoDeRendaEmPdfAbreODemonstrativoDoAnoBase() throws Exception {
        // This contract's base years come by title and id, which the screen maps back to the id;
        // the home offers only it
        MainActivity inicio = inicio("86288366757", "5678");
        // As in the test above, the menu search must find exactly one income-tax entry.
        String menu = buscaNoMenu(inicio, "Imposto de renda");
        assertTrue(menu, menu.contains("Entramos 1 resultado"));
        Activity irpf = peloMenuDo(inicio, "Imposto de renda (PDF)");
        assertTrue(irpf instanceof IRPFPDFActivity);
        // The PDF screen starts a viewer on its own, with no tap, once the statement is ready.
        esperar(() -> shadowOf(irpf).peekNextStartedActivity() != null);
        String pdf = pdfAberto(irpf);
        // The first statement is for the base year of a year back.
        assertTrue(pdf, pdf.contains("ano-base " + mesAno(-365, "yyyy")) && pdf.contains("Ana Beatriz Lima - Mensalidades: R$ 958,80"));
        // hidden while it downloads, the PDF area comes back once it is done
        assertEquals(View.VISIBLE, irpf.findViewById(R.id.pdf).getVisibility());

        // The year button stays for the next statement
        assertTrue(irpf.findViewById(R.id.button_competencia).isShown());
        // Picking wheel value 1 in the year dialog opens a new PDF for the base year of two years
        // back.
        irpf.findViewById(R.id.button_competencia).performClick();
        AlertDialog anos = ultimaLista();
        roda(anos.getWindow().getDecorView()).setValue(1);
        anos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> shadowOf(irpf).peekNextStartedActivity() != null);
        pdf = pdfAberto(irpf);
        assertTrue(pdf, pdf.contains("ano-base " + mesAno(-730, "yyyy")));
    }

    @Test
    public void oReembolsoLevaAoEnderecoExternoDepoisDeConfirmar() {
        // Id 2007 opens reimbursement; starting a request shows a confirmation bottom sheet,
        // looked up by its tag after a short wait.
        Activity reembolso = telaDoServico(2007);
        assertTrue(reembolso instanceof ReembolsoActivity);
        reembolso.findViewById(R.id.btn_iniciar_pedido_reembolso).performClick();
        esperar(100);
        Fragment confirmacao = ((FragmentActivity) reembolso).getSupportFragmentManager().findFragmentByTag("bottomSheetDuplaEscolha");
        // Confirming starts a VIEW intent whose address ends with the reimbursement path.
        confirmacao.getView().findViewById(R.id.button_ok).performClick();
        Intent link = shadowOf(reembolso).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/apps/reembolso"));
    }
}
