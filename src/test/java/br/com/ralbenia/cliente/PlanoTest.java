/*
 * Robolectric tests that drive the plan screens end to end against seeded server data: the medical
 * plan and its waiting periods, the dental plan list, detail and enrolment, the plan simulator,
 * the home screen's contract pager, switching between one user's two contracts, and a pending
 * terms acceptance. Each test logs in through helpers inherited from TesteApp, opens an activity
 * with abrir, and follows each click to the next screen with iniciada, which takes the intent from
 * the activity's started queue. Rows are located by their visible text with filho rather than by
 * position. Both helpers poll through esperar, so asynchronous loading is awaited. Login state is
 * shared through the static Globals fields.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.dialog.TrocaPlanoDialogFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.DataEditTextCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.Locale;

public class PlanoTest extends TesteApp {

    /** The next screen the activity started, of that class. */
    private static Intent iniciada(Activity tela, Class<?> classe) {
        // A one-slot array lets the lambda hand the matching intent back out, since a lambda
        // cannot assign a local variable.
        Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent intent;
            // Each poll drains the started queue, and intents for other classes are consumed and
            // dropped, so a test wanting two screens from one activity must ask for them in the
            // order they were started.
            while ((intent = shadowOf(tela).getNextStartedActivity()) != null) {
                // Intents with no explicit component, such as a dialer intent, are skipped here.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(classe.getName())) {
                    achada[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return achada[0];
    }

    private static View filho(ViewGroup lista, String texto) {
        // The wait passes once any text in the list shows texto. The loop then needs a single
        // direct child that holds it.
        esperar(() -> textos(lista).contains(texto));
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(texto)) {
                return lista.getChildAt(i);
            }
        }
        // The text appeared, but no single direct row contained it.
        throw new AssertionError(texto + " não está na lista");
    }

    @Test
    public void meuPlanoMostraOsDadosEAsCarenciasDoBeneficiario() {
        // Logs in as a beneficiary with a seeded medical plan and waits for the static login flag
        // before asking for a service.
        entrar("11144477735", "1234");
        esperar(() -> Globals.loggedIn);
        // servico turns the service id into the intent the app would start, and the assertion
        // checks that this id leads to the plan screen.
        Intent intent = servico(2009);
        assertEquals(PlanoActivity.class.getName(), intent.getComponent().getClassName());
        PlanoActivity plano = abrir(PlanoActivity.class, intent);
        // The plan name is awaited because the data loads asynchronously. After that the whole
        // text is read once.
        esperar(() -> textos(plano).contains("Ralbenia Ouro Enfermaria"));
        String texto = textos(plano);
        assertTrue(texto, texto.contains("Dados do plano") && texto.contains("Ralbenia Tecnologia Ltda"));

        // The waiting-periods button starts its screen, and that intent is picked out of the
        // started queue.
        plano.findViewById(R.id.button_carencias).performClick();
        CarenciaActivity carencia = abrir(CarenciaActivity.class, iniciada(plano, CarenciaActivity.class));
        texto = textos(carencia);
        // Hospitalisation carries a 120-day wait, while consultations show the app's own
        // no-waiting-period string.
        assertTrue(texto, texto.contains("Internação") && texto.contains("120 dias"));
        assertTrue(texto, texto.contains("Consultas") && texto.contains(carencia.getString(R.string.sem_carencia)));
    }

    @Test
    public void planosOdontologicosListamEAbremODetalheEOSaibaMais() {
        entrarComoTitular();
        Intent intent = servico(2510);
        PlanosOdontoActivity planos = abrir(PlanosOdontoActivity.class, intent);
        RecyclerView lista = planos.findViewById(R.id.rv_planos_odonto);
        // The plan is found by name, so the test does not depend on the order in which the server
        // lists plans.
        filho(lista, "Odonto Plus").findViewById(R.id.cl_container).performClick();

        PlanoOdontoDetalheActivity detalhe = abrir(PlanoOdontoDetalheActivity.class, iniciada(planos, PlanoOdontoDetalheActivity.class));
        // The coverage count is awaited as the sign that the detail has finished loading.
        esperar(() -> textos(detalhe).contains("+1400"));
        String texto = textos(detalhe);
        assertTrue(texto, texto.contains("Odonto Plus com ortodontia") && texto.contains("R$ 79,90"));

        detalhe.findViewById(R.id.button_saiba_mais).performClick();
        PlanoOdontoSaibaMaisActivity saibaMais = abrir(PlanoOdontoSaibaMaisActivity.class, iniciada(detalhe, PlanoOdontoSaibaMaisActivity.class));
        texto = textos(saibaMais);
        assertTrue(texto, texto.contains("Nacional") && texto.contains("Sem limite de consultas"));
    }

    @Test
    public void aAdesaoAoPlanoOdontologicoContrataComOsDependentesEscolhidos() {
        // Logs in as a second beneficiary and lands on the home screen, whose contract pager
        // offers the dental plan card.
        MainActivity inicio = inicio("52998224725", "1234");
        filho(inicio.findViewById(R.id.vp_contratos), "Sorriso em dia").findViewById(R.id.cl_contrato).performClick();
        PlanosOdontoActivity planos = abrir(PlanosOdontoActivity.class, iniciada(inicio, PlanosOdontoActivity.class));
        filho(planos.findViewById(R.id.rv_planos_odonto), "Odonto Essencial").findViewById(R.id.cl_container).performClick();
        PlanoOdontoDetalheActivity detalhe = abrir(PlanoOdontoDetalheActivity.class, iniciada(planos, PlanoOdontoDetalheActivity.class));
        esperar(() -> textos(detalhe).contains("+850"));
        detalhe.findViewById(R.id.button_proximo).performClick();

        PlanoOdontoSelecaoDependentesActivity adesao = abrir(PlanoOdontoSelecaoDependentesActivity.class,
                iniciada(detalhe, PlanoOdontoSelecaoDependentesActivity.class));
        RecyclerView dependentes = adesao.findViewById(R.id.rv_planos_odonto_dependentes);
        // Both dependents start chosen; Ricardo is left out
        filho(dependentes, "Ricardo").findViewById(R.id.cl_dependente).performClick();
        // getListDependentes holds the dependents still chosen, so one is left after the click
        // deselects the other.
        assertEquals(1, adesao.getListDependentes().size());
        adesao.findViewById(R.id.button_proximo).performClick();
        // The review adds João to the monthly value, 2 x R$ 39,90, and the annual one is 12 of it
        esperar(() -> textos(adesao).contains("R$ 79,80"));
        assertTrue(textos(adesao), textos(adesao).contains("R$ 957,60"));
        assertTrue(textos(adesao).contains("Odonto Essencial"));
        // Confirmation stays disabled on the review until the terms checkbox is ticked.
        assertFalse(adesao.findViewById(R.id.button_proximo).isEnabled());

        // Expanding the first option card reveals its waiting periods.
        adesao.findViewById(R.id.cv_opcao_1).performClick();
        assertTrue(textos(adesao), textos(adesao).contains("Urgência: 24 horas; demais: 90 dias"));
        adesao.findViewById(R.id.cb_checkbox_termo).performClick();
        assertTrue(adesao.findViewById(R.id.button_proximo).isEnabled());
        adesao.findViewById(R.id.button_proximo).performClick();
        // Success appears as a dialog, and the latest dialog is polled until its decor view holds
        // the success title.
        esperar(() -> ShadowDialog.getLatestDialog() != null
                && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(adesao.getString(R.string.odonto3c_contratar_sucesso_titulo)));
    }

    @Test
    public void oSimuladorCalculaOValorDoPlanoEscolhidoERecusaDadosInvalidos() {
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Simulador de planos");
        SimuladorPlanosActivity simulador = abrir(SimuladorPlanosActivity.class, iniciada(inicio, SimuladorPlanosActivity.class));
        EditTextCustom nome = simulador.findViewById(R.id.edt_nome);
        // The name field comes prefilled from the logged-in user.
        assertEquals("Maria Helena Souza", nome.getText());
        nome.setText("");
        simulador.findViewById(R.id.btn_simular).performClick();
        // An empty name blocks the simulation and sets the error on the wrapped EditText.
        assertNotNull(nome.getEditText().getError());

        nome.setText("Maria Helena Souza");
        simulador.findViewById(R.id.btn_simular).performClick();
        // The plan list exists only after a valid simulation, so it is awaited by its id.
        esperar(() -> simulador.findViewById(R.id.lv_planos) != null);
        ListView lista = simulador.findViewById(R.id.lv_planos);
        View prata = filho(lista, "Ralbenia Prata");
        // The plan is chosen through the list's item click with the row's position, as a tap would
        // do.
        lista.performItemClick(prata, lista.indexOfChild(prata), 0);

        // Choosing a plan adds one date field per person to ll_pessoas, and the label for person 1
        // signals that the form is ready.
        esperar(() -> textos(simulador).contains(simulador.getString(R.string.fragment_simulador_pessoas_pessoa, 1)));
        DataEditTextCustom data = (DataEditTextCustom) ((ViewGroup) simulador.findViewById(R.id.ll_pessoas)).getChildAt(0);
        // An impossible date is rejected with a field error: there is no 31 February, and the year
        // is far in the future.
        data.setText("31/02/2199");
        simulador.findViewById(R.id.btn_calcular).performClick();
        assertNotNull(data.getEditText().getError());

        data.setText("12/03/1980");
        simulador.findViewById(R.id.btn_calcular).performClick();
        esperar(() -> simulador.findViewById(R.id.tv_valor).isShown());
        // The server's rule: the plan's R$ 340,00 per person, 3% more for each year of age above 18
        int idade = Period.between(LocalDate.of(1980, 3, 12), LocalDate.now()).getYears();
        // pt-BR formatting uses comma decimals and dot thousands, as the screen does, giving R$
        // 615,40 for the example above.
        String valor = String.format(new Locale("pt", "BR"), "R$ %,.2f", 340 * (1 + 0.03 * (idade - 18)));
        assertTrue(textos(simulador), textos(simulador).contains(valor));
    }

    @Test
    public void aInicioMostraOContratoDoTitularEOfereceOPlanoOdontologico() {
        entrarComoTitular();
        mInicio = abrir(MainActivity.class);
        ViewPager contratos = mInicio.findViewById(R.id.vp_contratos);
        esperar(() -> textos(contratos).contains("Sorriso em dia"));
        // The titular's medical contract card is found by its card number.
        View contrato = filho(contratos, "0004001234560018");
        String texto = textos(contrato);
        assertTrue(texto, texto.contains("Maria Helena Souza") && texto.contains("Ouro Enfermaria Coparticipativo"));

        // Earlier starts are cleared so that a previous launch of the card-selection screen cannot
        // satisfy the check below.
        shadowOf(mInicio).clearNextStartedActivities();
        contrato.findViewById(R.id.btn_ver_detalhes).performClick();
        // The details button opens card selection, carrying screen id 2019 in the idTela extra.
        assertEquals(2019, iniciada(mInicio, SelecaoCarteiraActivity.class).getIntExtra("idTela", 0));

        // The dental offer card on the same pager starts the dental plan list.
        filho(contratos, "Sorriso em dia").findViewById(R.id.cl_contrato).performClick();
        iniciada(mInicio, PlanosOdontoActivity.class);
    }

    @Test
    public void oContratoDaInicioTrocaParaOOutroPlanoDeCarlos() {
        // This user holds two contracts. Login selects the dental card first, and the drawer
        // reports that switching plans is allowed.
        entrar("86288366757", "5678");
        esperar(() -> Globals.loggedIn);
        assertEquals("0004009876540012", Globals.mLogin.Data.get(0).carteira);
        assertTrue(NavigationDrawerFragment.isTrocaPlano());

        MainActivity inicio = abrir(MainActivity.class);
        // the first login's tutorial, which the user skips
        View pular = dialogo(inicio, "tutorialFragmento").getView().findViewById(R.id.tv_pular);
        // The skip view is awaited until shown, because the tutorial lays out asynchronously.
        esperar(pular::isShown);
        pular.performClick();
        ViewPager contratos = inicio.findViewById(R.id.vp_contratos);
        // At least two pages must exist before moving to page 1.
        esperar(() -> contratos.getAdapter() != null && contratos.getAdapter().getCount() >= 2);
        esperar(() -> textos(contratos).contains("0004009876540012"));

        // Moving to the second page switches the session. The wait checks both that login is valid
        // again and that the first login entry now holds the other card.
        contratos.setCurrentItem(1);
        esperar(() -> Globals.isValidaLogin() && Globals.mLogin.Data.get(0).carteira.equals("0004009876540039"));
        assertEquals("Ralbenia Prata Apartamento", Globals.mLogin.Data.get(0).plano);
        // The medical contract's own menu groups offer its services
        peloMenu(inicio, "Extrato de utilização");
        proxima(inicio, ExtratoActivity.class);

        // The contract sheet takes him back to the dental plan
        TrocaPlanoDialogFragment.newInstance(Globals.mLogin, null).show(inicio.getSupportFragmentManager(), "TrocaPlanoFragment");
        DialogFragment troca = dialogo(inicio, "TrocaPlanoFragment");
        View sheet = troca.getView();
        esperar(() -> textos(sheet).contains("0004009876540012"));
        assertTrue(textos(sheet), textos(sheet).contains("Odontológico") && textos(sheet).contains("Lima Consultoria ME"));
        // Choosing the dental card and confirming switches the session back to it.
        filho(sheet.findViewById(R.id.rv_contratos), "0004009876540012").findViewById(R.id.card_view_login).performClick();
        sheet.findViewById(R.id.button_confirmar).performClick();
        esperar(() -> Globals.isValidaLogin() && Globals.mLogin.Data.get(0).carteira.equals("0004009876540012"));
    }

    @Test
    public void oTermoPendenteDeRicardoAbreNaEntradaEOAceiteOLibera() {
        // This user has a terms acceptance pending on the server, which the Globals flag reflects
        // after login.
        entrar("39053344705", "4321");
        esperar(() -> Globals.loggedIn);
        assertTrue(mGlobals.isExibirTermoAceite());
        MainActivity inicio = abrir(MainActivity.class);
        Intent intent = iniciada(inicio, TermoUsoActivity.class);
        // The home screen starts the terms screen with the pending term's id, 7 in the seeded
        // data, as a long extra.
        assertEquals(7, intent.getLongExtra("termoAceiteId", 0));

        // Refusing ends the session
        abrir(TermoUsoActivity.class, intent).findViewById(R.id.tv_nao_concordo).performClick();
        esperar(() -> !Globals.loggedIn);

        // Logging in again brings the terms screen back from the same home activity, since nothing
        // was accepted.
        entrar("39053344705", "4321");
        TermoUsoActivity termo = abrir(TermoUsoActivity.class, iniciada(inicio, TermoUsoActivity.class));
        // The accept button is pressed only once the terms text is on screen.
        esperar(() -> termo.findViewById(R.id.scroll_termo).isShown());
        termo.findViewById(R.id.btn_aceito_termo).performClick();
        // Accepting finishes the terms screen and clears the pending flag.
        esperar(termo::isFinishing);
        assertFalse(mGlobals.isExibirTermoAceite());

        // The server keeps the acceptance: a new login no longer asks for it
        mGlobals.logout(true);
        entrar("39053344705", "4321");
        esperar(() -> Globals.loggedIn);
        assertFalse(mGlobals.isExibirTermoAceite());
    }
}
