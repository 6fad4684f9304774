/*
 * Robolectric tests for the care-network screens: urgency care by city, the nearest office,
 * contacts by sector and city, and air-ambulance tracking. Location never comes from a provider.
 * The tests push a place straight into each screen's location view model, and the screen reacts by
 * loading the seeded places for it. Dial, browser and map launches are checked as intents taken
 * from the activity's started queue. The map screens are then opened with those same intents to
 * check what they display.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.MapaEntity;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

// A tall screen, so that the lists show every seeded row
@Config(qualifiers = "w400dp-h1600dp")
public class RedeAtendimentoTest extends TesteApp {

    /**
     * What the location services hand the urgency screen: the device's place and its address. The
     * screen's model is read through a plain factory, as the build's saved-state one fails on a
     * model that already exists.
     */
    @SuppressWarnings("unchecked")
    private static void localizar(UrgenciaActivity tela, String cidade, String estado, double latitude, double longitude) {
        // ViewModelProvider.get returns the instance already in the screen's store whatever the
        // factory, so the values set below reach the model the screen observes.
        LocalizacaoEnderecoViewModel local = new ViewModelProvider(tela.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(LocalizacaoEnderecoViewModel.class);
        Address endereco = new Address(new Locale("pt", "BR"));
        // Only city and state are set on the address. The state goes in by full name, as a
        // geocoder returns it.
        endereco.setLocality(cidade);
        endereco.setAdminArea(estado);
        ((MutableLiveData<Address>) local.getEnderecoLiveData()).setValue(endereco);
        ((MutableLiveData<Double>) local.getLatitudeLiveData()).setValue(latitude);
        ((MutableLiveData<Double>) local.getLongitudeLiveData()).setValue(longitude);
    }

    @Test
    public void urgenciaMostraOsTelefonesEOsProntoAtendimentosDaCidadeEAbreOMapa() {
        entrarComoTitular();
        // Service id 2004 opens the urgency screen.
        UrgenciaActivity urgencia = abrir(UrgenciaActivity.class, servico(2004));
        localizar(urgencia, "Belo Horizonte", "Minas Gerais", -19.93, -43.93);
        esperar(() -> textos(urgencia).contains("Hospital Vida Nova - Pronto-socorro"));
        String texto = textos(urgencia);
        assertTrue(texto, texto.contains("Pronto Atendimento Ralbenia Savassi"));
        assertTrue(texto, texto.contains(urgencia.getString(R.string.locais_proximos)));
        assertFalse(texto, texto.contains("Hospital Ralbenia Botafogo"));

        ListView lista = urgencia.findViewById(R.id.list_urgencia);
        // The first row holds the emergency number, and its SOS button dials the toll-free line.
        lista.getChildAt(0).findViewById(R.id.button_sos).performClick();
        // getNextStartedActivity consumes each intent, so every click is checked right after it
        // happens.
        assertEquals("tel:08007001234", shadowOf(urgencia).getNextStartedActivity().getDataString());
        View hospital = linha(lista, "Hospital Vida Nova - Pronto-socorro");
        // each place's distance from the position the screen sends
        assertTrue(textos(hospital), textos(hospital).contains("0,7 km"));
        assertTrue(textos(lista), textos(linha(lista, "Pronto Atendimento Ralbenia Savassi")).contains("0,9 km"));
        hospital.findViewById(R.id.button_ligar).performClick();
        assertEquals("tel:3133335000", shadowOf(urgencia).getNextStartedActivity().getDataString());

        hospital.findViewById(R.id.button_ver_mapa).performClick();
        Intent abrirMapa = shadowOf(urgencia).getNextStartedActivity();
        // The map extra carries the place's own coordinates as a string, not the device position
        // sent by localizar.
        assertEquals("-19.9245", ((MapaEntity) abrirMapa.getSerializableExtra("extra_mapa")).latitude);
        MapaActivity mapa = abrir(MapaActivity.class, abrirMapa);
        assertTrue(textos(mapa), textos(mapa).contains("Av. Brasil 500"));
        // The map screen shows the state as its abbreviation, not the full name.
        assertTrue(textos(mapa), textos(mapa).contains("Belo Horizonte / MG"));
    }

    @Test
    public void urgenciaEmCidadeSemProntoAtendimentoPedeOGpsOuAvisaQueNaoHaLocal() {
        entrarComoTitular();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location services off, the screen asks for the location permission on open.
        shadowOf(gps).setLocationEnabled(false);
        UrgenciaActivity semGps = abrir(UrgenciaActivity.class, servico(2004));
        // Declining the location request, the user is not asked again on coming back
        ShadowActivity.PermissionsRequest pedido = shadowOf(semGps).getLastRequestedPermission();
        // The denial is delivered with the request's own permission list, as the system would
        // deliver it.
        semGps.onRequestPermissionsResult(98, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        voltarA(semGps);
        // The same request object still being the last one proves that no new request was made on
        // coming back.
        assertSame(pedido, shadowOf(semGps).getLastRequestedPermission());
        localizar(semGps, "São Paulo", "São Paulo", -23.55, -46.63);
        esperar(() -> textos(semGps).contains(semGps.getString(R.string.msg_gps)));
        // Without GPS, the emergency service entry is still listed under the GPS prompt.
        assertTrue(textos(semGps), textos(semGps).contains(semGps.getString(R.string.layout_list_urgencia_samu)));

        // With location on, a city that has no seeded urgency place gets the no-nearby-place
        // message instead.
        shadowOf(gps).setLocationEnabled(true);
        UrgenciaActivity comGps = abrir(UrgenciaActivity.class, servico(2004));
        localizar(comGps, "São Paulo", "São Paulo", -23.55, -46.63);
        esperar(() -> textos(comGps).contains(comGps.getString(R.string.nenhum_local_proximos)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unidadeMaisProximaDaPosicaoLigaAbreOSiteEOMapaEOutraCidadeTrocaALista() {
        entrarComoTitular();
        UnimedMaisProximaActivity tela = abrir(UnimedMaisProximaActivity.class, servico(2023));
        // This screen's model takes only coordinates, no address, and the screen resolves the city
        // itself.
        LocalizacaoCoordenadaViewModel local = new ViewModelProvider(tela.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(LocalizacaoCoordenadaViewModel.class);
        ((MutableLiveData<Double>) local.getLatitudeLiveData()).setValue(-19.93);
        ((MutableLiveData<Double>) local.getLongitudeLiveData()).setValue(-43.94);
        esperar(() -> textos(tela).contains("Ralbenia Belo Horizonte"));
        // The resolved city fills the city field as name and state abbreviation.
        assertEquals("Belo Horizonte - MG", ((EditTextCustom) tela.findViewById(R.id.edt_cidade)).getText());

        ListView lista = tela.findViewById(R.id.list_view);
        // The first row's phone, site and map views each start their own intent, checked in turn.
        lista.getChildAt(0).findViewById(R.id.txt_telefone).performClick();
        assertEquals("tel:3133331000", shadowOf(tela).getNextStartedActivity().getDataString());
        lista.getChildAt(0).findViewById(R.id.txt_site).performClick();
        assertEquals("http://www.ralbenia.example/bh", shadowOf(tela).getNextStartedActivity().getDataString());
        lista.getChildAt(0).findViewById(R.id.img_mapa).performClick();
        GuiaMapaActivity mapa = abrir(GuiaMapaActivity.class, shadowOf(tela).getNextStartedActivity());
        assertTrue(textos(mapa), textos(mapa).contains("Av. Afonso Pena, 1500 - Centro - Belo Horizonte / MG"));

        ((EditTextCustom) tela.findViewById(R.id.edt_cidade)).getEditText().performClick();
        esperar(() -> cidade(tela, "São Paulo - SP") != null);
        // Picking another city replaces the list with that city's offices.
        cidade(tela, "São Paulo - SP").findViewById(R.id.container_list).performClick();
        esperar(() -> textos(tela).contains("Ralbenia São Paulo"));
        assertFalse(textos(tela), textos(tela).contains("Ralbenia Belo Horizonte"));

        // A city without an office of its own empties the list
        ((EditTextCustom) tela.findViewById(R.id.edt_cidade)).getEditText().performClick();
        esperar(() -> cidade(tela, "Uberlândia - MG") != null);
        cidade(tela, "Uberlândia - MG").findViewById(R.id.container_list).performClick();
        esperar(() -> !textos(tela).contains("Ralbenia São Paulo"));
    }

    /** The row of the city picker with this name, once the list shows it. */
    private static View cidade(UnimedMaisProximaActivity tela, String nome) {
        // Returns null until the picker fragment is attached and its view inflated, so the
        // callers' waits keep polling.
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("FiltrosFragment");
        if (dialogo == null || dialogo.getView() == null) return null;
        return linha(dialogo.getView().findViewById(R.id.abstract_filtro_list), nome);
    }

    @Test
    public void contatosMostramOsSetoresPorCidadeELigam() {
        entrarComoTitular();
        ContatoActivity tela = abrir(ContatoActivity.class, servico(2015));
        // Sectors are awaited by one seeded name before the rest of the text is read.
        esperar(() -> textos(tela).contains("Autorizações"));
        String texto = textos(tela);
        assertTrue(texto, texto.contains("0800 031 1000"));
        assertTrue(texto, texto.contains("Rio de Janeiro"));

        // The header phone dials the general line, and each sector row has its own phone and map.
        tela.findViewById(R.id.container_telefone).performClick();
        assertEquals("tel:08000311000", shadowOf(tela).getNextStartedActivity().getDataString());
        ExpandableListView lista = tela.findViewById(R.id.list_contato);
        linha(lista, "Autorizações").findViewById(R.id.img_telefone).performClick();
        assertEquals("tel:3133331010", shadowOf(tela).getNextStartedActivity().getDataString());
        linha(lista, "Autorizações").findViewById(R.id.img_mapa).performClick();
        // The map extra names the sector and its city.
        MapaEntity lugar = (MapaEntity) shadowOf(tela).getNextStartedActivity().getSerializableExtra("extra_mapa");
        assertEquals("Autorizações", lugar.nome);
        assertEquals("Belo Horizonte", lugar.cidade);
    }

    @Test
    public void remocaoAeromedicaMostraOCadastroEAcompanhaOAtendimentoPeloCodigo() {
        entrarComoTitular();
        AeromedicaActivity tela = abrir(AeromedicaActivity.class, servico(2027));
        // The holder's name is awaited as the sign that the registration has loaded.
        esperar(() -> textos(tela).contains("Maria Helena Souza"));
        // Earlier starts are cleared so the only intent left is the one from the search.
        shadowOf(tela).clearNextStartedActivities();
        RecyclerView secoes = tela.findViewById(R.id.rv_secoes);
        // The tracking search is the last section in the list.
        View busca = secoes.getChildAt(secoes.getChildCount() - 1);

        busca.findViewById(R.id.button_acompanhar).performClick();
        // With both fields empty, the button only shows a message asking for the service number.
        assertEquals(tela.getString(R.string.digite_numero_atendimento), mensagem());
        ((EditTextCustom) busca.findViewById(R.id.edt_numero_atendimento)).setText("RM77");
        ((EditTextCustom) busca.findViewById(R.id.edt_codigo_acesso)).setText("ZZZZ");
        busca.findViewById(R.id.button_acompanhar).performClick();
        // A wrong access code reaches the server and comes back as a not-found message.
        esperar(() -> mensagem().contains("não encontrado"));

        ((EditTextCustom) busca.findViewById(R.id.edt_codigo_acesso)).setText("A1B2");
        busca.findViewById(R.id.button_acompanhar).performClick();
        // The wait peeks without consuming, so the intent is still there for
        // getNextStartedActivity.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        AeromedicaDetalhesActivity detalhes = abrir(AeromedicaDetalhesActivity.class, shadowOf(tela).getNextStartedActivity());
        esperar(() -> textos(detalhes).contains("Remoção aérea"));
        assertTrue(textos(detalhes), textos(detalhes).contains("Belo Horizonte → São Paulo"));
    }
}
