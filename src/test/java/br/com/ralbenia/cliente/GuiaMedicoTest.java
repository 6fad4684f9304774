/*
 * Drives the medical and dental provider guides through Robolectric. Tests choose filters in
 * search dialogs, run a search and read results and details, then follow the dial, map and message
 * intents a provider's screen starts. Screens are reached through the home menu or a service
 * intent from servico. Each next screen is opened from the intent the previous one started, after
 * its class is checked. Filters depend on their order: a city is refused until a state is chosen.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.fragment.MedicoFavoritosFragment;
import br.com.ralbenia.cliente.fragment.RedeCredenciadaFavoritosFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// A tall screen, so that the lists show every seeded row
@Config(qualifiers = "w400dp-h1600dp")
public class GuiaMedicoTest extends TesteApp {

    /** Taps a filter field and picks the option with this name in the list that opens. */
    private static void escolher(AppCompatActivity tela, int campo, String nome) {
        ((EditTextCustom) tela.findViewById(campo)).getEditText().performClick();
        // The option list fills in after the tap, so it waits for the named option before clicking
        // it.
        esperar(() -> opcao(tela, nome) != null);
        opcao(tela, nome).performClick();
        // Waits for the dialog tagged DialogSearch to close, so the next field's tap opens a fresh
        // list.
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null);
    }

    private GuiaMedicoActivity abrirGuia() {
        // Logs in as the holder, then checks that service 2003 targets the medical guide before
        // opening it.
        entrarComoTitular();
        Intent abrir = servico(2003);
        assertEquals(GuiaMedicoActivity.class.getName(), abrir.getComponent().getClassName());
        return abrir(GuiaMedicoActivity.class, abrir);
    }

    private static <T extends Activity> T seguir(Activity de, Class<T> para) {
        // Consumes the next started intent, fails unless it names the expected class, and opens
        // that activity with it.
        Intent proxima = shadowOf(de).getNextStartedActivity();
        assertEquals(para.getName(), proxima.getComponent().getClassName());
        return abrir(para, proxima);
    }

    /** Searches the city of Minas Gerais for the specialty and returns the results' screen. */
    private static GuiaConsultaActivity buscar(GuiaMedicoActivity guia, String cidade, String especialidade) {
        // State goes first because the city list depends on it; the results screen is the one the
        // search button starts.
        escolher(guia, R.id.edt_estado, "Minas Gerais");
        escolher(guia, R.id.edt_cidade, cidade);
        escolher(guia, R.id.edt_especialidade, especialidade);
        guia.findViewById(R.id.button_buscar).performClick();
        return seguir(guia, GuiaConsultaActivity.class);
    }

    @Test
    public void buscaPorEstadoCidadeEEspecialidadeMostraOsPrestadoresEODetalheLigaEAbreOMapa() {
        GuiaMedicoActivity guia = abrirGuia();
        GuiaConsultaActivity consulta = buscar(guia, "Belo Horizonte", "Cardiologia");
        // Waits for one result to show before reading the whole list.
        esperar(() -> textos(consulta).contains("Hospital Vida Nova"));
        String lista = textos(consulta);
        assertTrue(lista, lista.contains("Dra. Fernanda Ribeiro"));
        // A provider of another specialty stays out of the results.
        assertFalse(lista, lista.contains("Dr. Marcelo Tavares"));
        // With no plan chosen, the results carry the notice that they do not represent a plan.
        assertTrue(lista, lista.contains(consulta.getString(R.string.os_resultados_nao_representam_um_plano)));

        linha(consulta.findViewById(R.id.list_guia_consulta), "Dra. Fernanda Ribeiro").performClick();
        GuiaDetalhesActivity detalhes = seguir(consulta, GuiaDetalhesActivity.class);
        assertTrue(textos(detalhes), textos(detalhes).contains("Rua Pernambuco, 1000, Savassi, Belo Horizonte - MG"));

        // A provider with one phone dials straight away with ACTION_DIAL and the bare digits.
        detalhes.findViewById(R.id.ll_telefone).performClick();
        Intent ligar = shadowOf(detalhes).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        assertEquals("tel:3132221000", ligar.getDataString());

        // The map screen opened from the details names the same provider.
        detalhes.findViewById(R.id.ll_mapa).performClick();
        GuiaMapaActivity mapa = seguir(detalhes, GuiaMapaActivity.class);
        assertTrue(textos(mapa), textos(mapa).contains("Dra. Fernanda Ribeiro"));
    }

    @Test
    public void oGuiaDoMenuMostraSoOFormularioComCadaCampoNomeadoEOLinkEmPalavras() {
        // Opened from the menu, the guide shows no tabs, only the search form.
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Guia médico");
        GuiaMedicoActivity guia = abrir(GuiaMedicoActivity.class, proxima(inicio, GuiaMedicoActivity.class));
        View abas = guia.findViewById(R.id.tabs);
        assertTrue(abas == null || !abas.isShown());
        int[] campos = {R.id.edt_estado, R.id.edt_cidade, R.id.edt_bairro, R.id.edt_plano, R.id.edt_rede_referenciada, R.id.edt_especialidade, R.id.edt_recursos};
        int[] nomes = {R.string.selecione_estado, R.string.selecione_cidade, R.string.selecione_bairro, R.string.selecione_plano,
                R.string.selecione_rede_referenciada, R.string.selecione_especialidade, R.string.selecione_tipo_recurso};
        // campos and nomes are parallel arrays: index i pairs a field with its hint string, so
        // both must keep the same order and length.
        for (int i = 0; i < campos.length; i++) {
            assertEquals(guia.getString(nomes[i]), String.valueOf(((EditTextCustom) guia.findViewById(campos[i])).getEditText().getHint()));
        }
        // The text about the other card must be visible and mention it by name.
        TextView gama = guia.findViewById(R.id.txt_carteira_gama);
        assertTrue(gama.isShown());
        assertTrue(gama.getText().toString(), gama.getText().toString().contains("carteira Gama"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDistanciaDeCadaPrestadorEADaPosicaoDoAparelho() {
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Guia médico");
        GuiaMedicoActivity guia = abrir(GuiaMedicoActivity.class, proxima(inicio, GuiaMedicoActivity.class));
        // What the location services hand the guide: the phone is at Dra. Fernanda Ribeiro's office
        LocalizacaoCoordenadaViewModel local = new ViewModelProvider(guia.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(LocalizacaoCoordenadaViewModel.class);
        ((MutableLiveData<Double>) local.getLatitudeLiveData()).setValue(-19.9386);
        ((MutableLiveData<Double>) local.getLongitudeLiveData()).setValue(-43.9342);
        // ViewModelProvider over the guide's store returns the instance kept under that class, so
        // the coordinates set above reach the search. With the phone placed at a provider's
        // coordinates, that provider shows 0,0 km.
        GuiaConsultaActivity consulta = buscar(guia, "Belo Horizonte", "Cardiologia");
        esperar(() -> textos(consulta).contains("Hospital Vida Nova"));
        String fernanda = textos(linha(consulta.findViewById(R.id.list_guia_consulta), "Dra. Fernanda Ribeiro"));
        String hospital = textos(linha(consulta.findViewById(R.id.list_guia_consulta), "Hospital Vida Nova"));
        assertTrue(fernanda, fernanda.contains("0,0 km"));
        assertTrue(hospital, hospital.contains("1,8 km"));
    }

    @Test
    public void semEstadoABuscaECidadeSaoRecusadasEUrgenciaEOTextoEstreitamALista() {
        GuiaMedicoActivity guia = abrirGuia();
        // With no state chosen, the search button starts disabled and tapping the city only shows
        // a message.
        assertFalse(guia.findViewById(R.id.button_buscar).isEnabled());
        ((EditTextCustom) guia.findViewById(R.id.edt_cidade)).getEditText().performClick();
        assertEquals(guia.getString(R.string.por_favor_selecione_um_estado), mensagem());
        EditTextCustom nome = guia.findViewById(R.id.edt_nome_medico);
        nome.setText("Fernanda");
        // Pending starts are cleared, so the null check below proves the keyboard search action
        // started nothing.
        shadowOf(guia).clearNextStartedActivities();
        nome.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(guia.getString(R.string.selecione_um_estado), mensagem());
        assertNull(shadowOf(guia).getNextStartedActivity());

        nome.setText("");
        // The name field is emptied before the full search by state, city and specialty.
        escolher(guia, R.id.edt_estado, "Minas Gerais");
        escolher(guia, R.id.edt_cidade, "Belo Horizonte");
        escolher(guia, R.id.edt_especialidade, "Cardiologia");
        ((Switch) guia.findViewById(R.id.urgencia_emergencia)).setChecked(true);
        // With the urgency switch on, the results hold only the urgency provider.
        guia.findViewById(R.id.button_buscar).performClick();
        GuiaConsultaActivity urgencia = seguir(guia, GuiaConsultaActivity.class);
        esperar(() -> textos(urgencia).contains("Hospital Vida Nova"));
        assertFalse(textos(urgencia), textos(urgencia).contains("Dra. Fernanda Ribeiro"));

        ((Switch) guia.findViewById(R.id.urgencia_emergencia)).setChecked(false);
        // With the switch off again, the same search also returns the doctor.
        guia.findViewById(R.id.button_buscar).performClick();
        GuiaConsultaActivity todos = seguir(guia, GuiaConsultaActivity.class);
        esperar(() -> textos(todos).contains("Dra. Fernanda Ribeiro"));
        ((EditTextCustom) todos.findViewById(R.id.edt_filtro)).setText("hospital");
        // The results' text filter narrows the shown rows without a new search.
        esperar(() -> !textos(todos).contains("Dra. Fernanda Ribeiro"));
        assertTrue(textos(todos), textos(todos).contains("Hospital Vida Nova"));
    }

    @Test
    public void oPlanoEscolhidoRestringeAsRedesEOsResultadosDeixamDeAvisarQueNaoSaoDeUmPlano() {
        GuiaMedicoActivity guia = abrirGuia();
        // A dental plan limits the networks offered; once the option list loads, the general
        // network must be absent from it.
        escolher(guia, R.id.edt_plano, "Ralbenia Odonto Plus");
        ((EditTextCustom) guia.findViewById(R.id.edt_rede_referenciada)).getEditText().performClick();
        esperar(() -> opcao(guia, "Rede Odonto") != null);
        assertNull(opcao(guia, "Rede Ralbenia"));
        opcao(guia, "Rede Odonto").performClick();
        esperar(() -> guia.getSupportFragmentManager().findFragmentByTag("DialogSearch") == null);

        // Changing the plan empties the network field.
        escolher(guia, R.id.edt_plano, "Ralbenia Prata");
        assertEquals("", ((EditTextCustom) guia.findViewById(R.id.edt_rede_referenciada)).getText());
        escolher(guia, R.id.edt_rede_referenciada, "Rede Ralbenia");
        GuiaConsultaActivity consulta = buscar(guia, "Belo Horizonte", "Cardiologia");
        esperar(() -> textos(consulta).contains("Dra. Fernanda Ribeiro"));
        // With a plan chosen, the not-a-plan notice is gone from the results.
        assertFalse(textos(consulta), textos(consulta).contains(consulta.getString(R.string.os_resultados_nao_representam_um_plano)));

        // Another plan reloads the places, keeps the neighbourhood chosen and the search open
        escolher(guia, R.id.edt_bairro, "Savassi");
        // After the plan changes, the neighbourhood must come back as chosen and the search button
        // enabled, both polled together.
        escolher(guia, R.id.edt_plano, "Ralbenia Ouro");
        esperar(() -> "Savassi".equals(((EditTextCustom) guia.findViewById(R.id.edt_bairro)).getText())
                && guia.findViewById(R.id.button_buscar).isEnabled());
    }

    @Test
    public void buscaSemResultadoAvisaEVoltaAoFormulario() {
        GuiaMedicoActivity guia = abrirGuia();
        // A city with no match shows a dialog, and its OK button finishes the results screen.
        GuiaConsultaActivity consulta = buscar(guia, "Uberlândia", "Cardiologia");
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(consulta.getString(R.string.busca_sem_resultado), mensagem());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(consulta::isFinishing);
    }

    @Test
    public void prestadorComVariosTelefonesOfereceALigacaoEOWhatsApp() {
        GuiaMedicoActivity guia = abrirGuia();
        GuiaConsultaActivity consulta = buscar(guia, "Belo Horizonte", "Ortopedia");
        esperar(() -> textos(consulta).contains("Hospital Vida Nova"));
        linha(consulta.findViewById(R.id.list_guia_consulta), "Hospital Vida Nova").performClick();
        GuiaDetalhesActivity detalhes = seguir(consulta, GuiaDetalhesActivity.class);

        // With two phones, a list dialog opens: item 1 starts a message link with the number in
        // international form, and item 0 dials.
        detalhes.findViewById(R.id.ll_telefone).performClick();
        AlertDialog telefones = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, telefones.getListView().getAdapter().getCount());
        telefones.getListView().performItemClick(null, 1, 1);
        Intent whatsApp = shadowOf(detalhes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=5531997775000", whatsApp.getDataString());

        // The dialog is opened again to check the dialling choice.
        detalhes.findViewById(R.id.ll_telefone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("tel:3133335000", shadowOf(detalhes).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginOdontologicoAbreOGuiaOdontologicoNaWeb() {
        entrar("86288366757", "5678");
        esperar(() -> Globals.loggedIn);
        // For a dental login, service 2003 opens the web view on the dental guide address instead
        // of the native guide.
        Intent abrir = servico(2003);
        assertEquals(WebViewActivity.class.getName(), abrir.getComponent().getClassName());
        assertTrue(abrir.getStringExtra("extra_url"), abrir.getStringExtra("extra_url").endsWith("/guia/odonto"));
    }

    /** The favourites screen as the home's menu opens it. */
    private static GuiaFavoritosActivity favoritos(MainActivity inicio) {
        // Opens the favourites screen through the home menu and checks the started intent's class.
        peloMenu(inicio, "Médicos favoritos");
        return abrir(GuiaFavoritosActivity.class, proxima(inicio, GuiaFavoritosActivity.class));
    }

    /** The list of the favourites' tab that this fragment shows. */
    private static ViewGroup lista(GuiaFavoritosActivity tela, Class<? extends Fragment> aba) {
        // Returns the favourites list of the tab fragment of this class that has a view; null
        // until that tab exists, which lets callers wait on it.
        for (Fragment pagina : tela.getSupportFragmentManager().getFragments()) {
            if (aba.isInstance(pagina) && pagina.getView() != null) return pagina.getView().findViewById(R.id.list_favoritos);
        }
        return null;
    }

    @Test
    public void favoritosListaOsMedicosEClinicasRemoverTiraDaListaEODetalheMostraOPrestador() {
        MainActivity inicio = inicio("52998224725", "1234");
        GuiaFavoritosActivity favoritos = favoritos(inicio);
        esperar(() -> textos(favoritos).contains("Dra. Juliana Costa"));
        // Its tabs, without the guide's search form
        View buscar = favoritos.findViewById(R.id.button_buscar);
        // The favourites screen shows its tabs with no search button.
        assertTrue(buscar == null || !buscar.isShown());
        assertTrue(textos(favoritos), textos(favoritos).contains("Dr. Marcelo Tavares"));

        View marcelo = linha(lista(favoritos, MedicoFavoritosFragment.class), "Dr. Marcelo Tavares");
        // Tapping the favourite icon takes the row off the list.
        marcelo.findViewById(R.id.img_favorito).performClick();
        esperar(() -> !textos(favoritos).contains("Dr. Marcelo Tavares"));

        // Reopening the screen proves the removal outlasts it.
        GuiaFavoritosActivity reaberta = favoritos(inicio);
        esperar(() -> textos(reaberta).contains("Dra. Juliana Costa"));
        assertFalse(textos(reaberta), textos(reaberta).contains("Dr. Marcelo Tavares"));
        // The favourite's details show its data as the search results' do
        linha(lista(reaberta, MedicoFavoritosFragment.class), "Dra. Juliana Costa").performClick();
        GuiaDetalhesActivity medica = seguir(reaberta, GuiaDetalhesActivity.class);
        assertTrue(textos(medica), textos(medica).contains("Dra. Juliana Costa")
                && textos(medica).contains("Rua Voluntários da Pátria, 190, Botafogo, Rio de Janeiro - RJ"));

        com.google.android.material.tabs.TabLayout abas = reaberta.findViewById(R.id.tabs);
        // The second tab's fragment and rows may appear only after the selection, so the wait
        // covers both the list and the row.
        abas.getTabAt(1).select();
        esperar(() -> lista(reaberta, RedeCredenciadaFavoritosFragment.class) != null
                && linha(lista(reaberta, RedeCredenciadaFavoritosFragment.class), "Hospital Vida Nova") != null);
        linha(lista(reaberta, RedeCredenciadaFavoritosFragment.class), "Hospital Vida Nova").performClick();
        GuiaDetalhesActivity hospital = seguir(reaberta, GuiaDetalhesActivity.class);
        assertTrue(textos(hospital), textos(hospital).contains("Av. Brasil, 500, Santa Efigênia, Belo Horizonte - MG"));
    }

    @Test
    public void guiaOdontologicoBuscaPorEstadoECidadeEFavoritosMostramOsDoBeneficiario() {
        entrar("86288366757", "5678");
        esperar(() -> Globals.loggedIn);
        // Service 2601 opens the dental guide; its city field is polled for, then a city tap
        // without a state only shows a message.
        GuiaDentalActivity guia = abrir(GuiaDentalActivity.class, servico(2601));
        esperar(() -> guia.findViewById(R.id.edt_cidade) != null);
        assertFalse(guia.findViewById(R.id.button_buscar).isEnabled());
        ((EditTextCustom) guia.findViewById(R.id.edt_cidade)).getEditText().performClick();
        assertEquals(guia.getString(R.string.selecione_um_estado), mensagem());

        // State and city alone enable the dental search; the results hold the Rio de Janeiro
        // providers and leave out the other city's.
        escolher(guia, R.id.edt_estado, "Rio de Janeiro");
        escolher(guia, R.id.edt_cidade, "Rio de Janeiro");
        guia.findViewById(R.id.button_buscar).performClick();
        GuiaDentalConsultaActivity consulta = seguir(guia, GuiaDentalConsultaActivity.class);
        esperar(() -> textos(consulta).contains("Sorriso Pleno Odontologia"));
        assertTrue(textos(consulta), textos(consulta).contains("Dr. Rafael Nunes"));
        assertFalse(textos(consulta), textos(consulta).contains("Dra. Patrícia Melo"));
        linha(consulta.findViewById(R.id.list_guia_consulta), "Dr. Rafael Nunes").performClick();
        GuiaDetalhesActivity detalhes = seguir(consulta, GuiaDetalhesActivity.class);
        assertTrue(textos(detalhes), textos(detalhes).contains("Rua São Clemente, 220, Botafogo, Rio de Janeiro - RJ"));

        // Service 2603 carries the favourites flag, so the dental results screen shows the
        // beneficiary's favourites rather than search results.
        Intent abrirFavoritos = servico(2603);
        assertTrue(abrirFavoritos.getBooleanExtra("favoritos", false));
        GuiaDentalConsultaActivity favoritos = abrir(GuiaDentalConsultaActivity.class, abrirFavoritos);
        esperar(() -> textos(favoritos).contains("Sorriso Pleno Odontologia"));
        assertFalse(textos(favoritos), textos(favoritos).contains("Dr. Rafael Nunes"));
    }
}
