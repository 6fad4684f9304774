/*
 * Robolectric tests of the card screens reached from the logged-in home: the beneficiary selection
 * list that several service ids open, the virtual, dental and token cards with their front and
 * back, the cards saved at login for offline use, and the server's refusals. Each test logs in,
 * gets the intent a service starts, opens that screen and waits for the server's data to show. The
 * local linha helpers scroll a list until a row with the name is laid out, and visivel finds a
 * view in any dialog that belongs to a given screen. One test swaps the network, the session
 * statics and the client on mGlobals, and a finally block restores the client and the network.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.dialog.CompartilharBaixarDialog;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.sync.SyncService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarteiraTest extends TesteApp {

    /** The row of a beneficiary in the card selection list. */
    private static View linha(SelecaoCarteiraActivity tela, String nome) {
        // The selection screen's list is list_extrato.
        return linha((ListView) tela.findViewById(R.id.list_extrato), nome);
    }

    /**
     * Fails through esperar if the adapter never gets a row. It then scrolls with setSelection one
     * position at a time, with a short esperar(100) pause, until a laid-out row shows the name,
     * because rows out of view have no child view to search.
     */
    private static View linha(ListView lista, String nome) {
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        // rows below the screen are brought up one at a time
        for (int i = 0; i < lista.getAdapter().getCount() && !textos(lista).contains(nome); i++) {
            lista.setSelection(i);
            esperar(100);
        }
        esperar(() -> textos(lista).contains(nome));
        // Returns the first laid-out child that contains the name, so a name that is part of a
        // longer one can match that longer row first.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(nome)) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError(nome + " não está na lista");
    }

    private static String texto(Activity tela, int id) {
        // Throws if the id is absent or the view is not a TextView.
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** A view of a dialog that the screen shows. */
    private static View visivel(Activity tela, int id) {
        // A dialog's context may be a wrapper around the screen, such as a themed wrapper. The
        // loop unwraps base contexts until it reaches the screen or something that is not a
        // wrapper. Only a showing dialog of that screen that holds the id counts, and the first
        // one found wins.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            Context dono = dialogo.getContext();
            while (dono instanceof ContextWrapper && dono != tela) {
                dono = ((ContextWrapper) dono).getBaseContext();
            }
            if (dono == tela && dialogo.isShowing() && dialogo.findViewById(id) != null) {
                return dialogo.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void oTitularEscolheODependenteEVeASuaCarteiraVirtual() {
        entrarComoTitular();
        // servico returns the intent that service 2019 started; its idTela extra carries the
        // service id into the selection screen.
        Intent selecao = servico(2019, "", null);
        assertEquals(SelecaoCarteiraActivity.class.getName(), selecao.getComponent().getClassName());
        assertEquals(2019, selecao.getIntExtra("idTela", 0));

        SelecaoCarteiraActivity lista = abrir(SelecaoCarteiraActivity.class, selecao);
        // The family of this login fills three rows.
        assertEquals(3, ((ListView) lista.findViewById(R.id.list_extrato)).getAdapter().getCount());
        assertTrue(textos(lista).contains("Maria Helena Souza"));
        // cl_action is the row's main tap, which for this service opens the virtual card.
        linha(lista, "João Pedro Souza").findViewById(R.id.cl_action).performClick();

        Intent carteira = shadowOf(lista).getNextStartedActivity();
        assertEquals(CarteiraVirtualActivity.class.getName(), carteira.getComponent().getClassName());
        CarteiraVirtualActivity tela = abrir(CarteiraVirtualActivity.class, carteira);
        // Only the card number is waited for; the other fields checked below are read from the
        // same loaded screen without further waiting.
        esperar(() -> texto(tela, R.id.txt_id_carteira).equals("0004001234560026"));
        assertEquals("João Pedro Souza", texto(tela, R.id.txt_nome_beneficiario));
        assertEquals("05/07/2015", texto(tela, R.id.txt_data_nascimento));
        assertEquals("Ralbenia Ouro Enfermaria", texto(tela, R.id.txt_plano));
        // the back, from the same answer
        assertEquals("Consultas e exames simples", texto(tela, R.id.tv_cobertura_1));
        assertEquals("Cumprida", texto(tela, R.id.tv_carencia_1));
    }

    @Test
    public void aCarteiraDeUmCpfForaDaFamiliaNaoVem() {
        // No screen names a card outside the family that logged in: the app's own client asks for one
        inicio("86288366757", "5678");
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local must be effectively final.
        CarteiraEntity[] resposta = new CarteiraEntity[1];
        // The request uses the session of the login above and the CPF of a beneficiary outside its
        // family.
        mGlobals.mSyncService.carteira(Globals.hashLogin, "52998224725", new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity carteira, Response response) {
                resposta[0] = carteira;
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure fails the test; the refusal itself must arrive as a
                // successful answer with a message and no data.
                throw new AssertionError(error);
            }
        });
        esperar(() -> resposta[0] != null);
        assertEquals("Carteira não encontrada.", resposta[0].Message);
        assertNull(resposta[0].Data);
    }

    @Test
    public void oDependenteSemDependentesAbreDiretoASuaCarteira() {
        entrar("11144477735", "1234");
        esperar(() -> Globals.loggedIn);
        // The intent goes straight to CarteiraVirtualActivity and carries a beneficiary whose
        // carteira is this login's card number.
        Intent carteira = servico(2019, "", null);
        assertEquals(CarteiraVirtualActivity.class.getName(), carteira.getComponent().getClassName());
        assertEquals("0004001234560026", ((BeneficiarioEntity) carteira.getSerializableExtra("beneficiario")).carteira);
    }

    @Test
    public void semConexaoAInicioOfereceAsCarteirasSalvasNoLoginEAbreAEscolhida() {
        entrarComoTitular();
        // The cards are saved during login; the test waits until Ricardo's card, the one opened
        // later, is in the cache before going offline.
        esperar(() -> mGlobals.getCacheCarteira(Globals.currentLogin, "0004001234560034") != null);

        // The app opens again without a connection: no session, no dashboard, no back end
        Globals.mLogin = null;
        // Clearing these statics stands for the app starting over with no session.
        Globals.mDashboard = null;
        Globals.hashLogin = "";
        Globals.loggedIn = false;
        ConnectivityManager conexao = (ConnectivityManager) mGlobals.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the finally block can put it back.
        NetworkInfo rede = conexao.getActiveNetworkInfo();
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(conexao).setActiveNetworkInfo(null);
        SyncService online = mGlobals.mSyncService;
        // System.setProperty throws NullPointerException for a null value, so restoring the
        // address requires the property to be set before the test runs.
        String servidor = System.getProperty("ralbenia.servidor");
        // The property points at port 9 on the loopback address only while the new SyncService is
        // built, then gets its old value back.
        System.setProperty("ralbenia.servidor", "http://127.0.0.1:9");
        mGlobals.mSyncService = new SyncService(mGlobals);
        System.setProperty("ralbenia.servidor", servidor);
        // Whether the test passes or fails, the finally block restores the network and the online
        // client.
        try {
            MainActivity inicio = abrir(MainActivity.class);
            // the home asks for biometric access first; "not now" goes on with the login
            esperar(() -> visivel(inicio, R.id.tv_agora_nao) != null);
            visivel(inicio, R.id.tv_agora_nao).performClick();
            esperar(() -> visivel(inicio, R.id.lv_carteiras) != null);
            ListView salvas = (ListView) visivel(inicio, R.id.lv_carteiras);
            // All three cards saved at login are offered.
            assertEquals(3, salvas.getAdapter().getCount());
            // Clearing earlier starts makes the next started activity the one that comes from the
            // tap.
            shadowOf(inicio).clearNextStartedActivities();
            linha(salvas, "Ricardo Alves Souza").findViewById(R.id.cl_action).performClick();

            Intent carteira = shadowOf(inicio).getNextStartedActivity();
            assertEquals(CarteiraVirtualActivity.class.getName(), carteira.getComponent().getClassName());
            // The tap marks the intent with carteira_cache set to true, and the screen then shows
            // the saved name and number with no server behind it.
            assertTrue(carteira.getBooleanExtra("carteira_cache", false));
            CarteiraVirtualActivity tela = abrir(CarteiraVirtualActivity.class, carteira);
            esperar(() -> texto(tela, R.id.txt_nome_beneficiario).equals("Ricardo Alves Souza"));
            assertEquals("0004001234560034", texto(tela, R.id.txt_id_carteira));
        } finally {
            // back online, as the home stays subscribed to the login events of later tests
            shadowOf(conexao).setActiveNetworkInfo(rede);
            mGlobals.mSyncService = online;
        }
    }

    /** Carlos logs in and taps his card in the dental card's list (service 2602): the screen it starts. */
    private Intent carteiraOdontologicaDoCarlos() {
        entrar("86288366757", "5678");
        // The login flag is awaited before the service is run with that session.
        esperar(() -> Globals.loggedIn);
        // Service 2602 lists the family's rows for the dental card.
        SelecaoCarteiraActivity lista = abrir(SelecaoCarteiraActivity.class, servico(2602, "", null));
        linha(lista, "Carlos Eduardo Lima").findViewById(R.id.cl_action).performClick();
        // Returns the started intent without opening it, so each test opens it under its own
        // conditions, such as a replaced session hash.
        return shadowOf(lista).getNextStartedActivity();
    }

    @Test
    public void aCarteiraOdontologicaMostraFrenteEVersoEOPlanoMedicoERecusado() {
        Intent intent = carteiraOdontologicaDoCarlos();
        assertEquals(CarteiraDentalActivity.class.getName(), intent.getComponent().getClassName());

        CarteiraDentalActivity tela = abrir(CarteiraDentalActivity.class, intent);
        esperar(() -> textos(tela).contains("0004009876540012"));
        String texto = textos(tela);
        // The front shows the name and CT-009876 along with the card number.
        assertTrue(texto, texto.contains("Carlos Eduardo Lima") && texto.contains("CT-009876"));
        // Tapping the back's label brings up the back, where the ANS number shows.
        tela.findViewById(R.id.txt_verso).performClick();
        esperar(() -> textos(tela).contains("ANS nº 41.234-5"));

        // Maria's plan is medical: the server has no dental card for her
        mGlobals.logout(true);
        // logout(true) ends Carlos's session before Maria logs in.
        entrarComoTitular();
        SelecaoCarteiraActivity familia = abrir(SelecaoCarteiraActivity.class, servico(2602, "", null));
        linha(familia, "Maria Helena Souza").findViewById(R.id.cl_action).performClick();
        abrir(CarteiraDentalActivity.class, shadowOf(familia).getNextStartedActivity());
        // The screen opens, and the message read by mensagem says there is no dental card.
        esperar(() -> mensagem().contains("Não há carteira odontológica"));
    }

    @Test
    public void comASessaoVencidaOVersoDaCarteiraOdontologicaTambemVem() {
        Intent intent = carteiraOdontologicaDoCarlos();
        // The session hash is replaced after the selection list but before the card screen opens,
        // so the card's requests go out with an unknown session; the front and back must still
        // load.
        Globals.hashLogin = "sessao-vencida";
        CarteiraDentalActivity tela = abrir(CarteiraDentalActivity.class, intent);
        esperar(() -> textos(tela).contains("0004009876540012"));
        tela.findViewById(R.id.txt_verso).performClick();
        esperar(() -> textos(tela).contains("ANS nº 41.234-5"));
    }

    @Test
    public void osServicosDeAtendimentosEAutorizacoesAbremATelaDoBeneficiarioEscolhido() {
        entrarComoTitular();
        SelecaoCarteiraActivity atendimentos = abrir(SelecaoCarteiraActivity.class, servico(2032, "", null));
        View maria = linha(atendimentos, "Maria Helena Souza");
        // For service 2032, the row shows the attendances label.
        assertTrue(textos(maria).contains(atendimentos.getString(R.string.meus_atendimentos)));
        maria.findViewById(R.id.cl_action).performClick();
        // The row's main tap opens NpsAtendimentosActivity.
        Intent nps = shadowOf(atendimentos).getNextStartedActivity();
        assertEquals(NpsAtendimentosActivity.class.getName(), nps.getComponent().getClassName());

        // 2034 has two buttons: the requests of the beneficiary and a new request (service 2022)
        SelecaoCarteiraActivity autorizacoes = abrir(SelecaoCarteiraActivity.class, servico(2034, "", null));
        assertTrue(textos(autorizacoes), textos(autorizacoes).contains("Autorizações e solicitações"));
        View joao = linha(autorizacoes, "João Pedro Souza");
        joao.findViewById(R.id.btn_action_one).performClick();
        Intent minhas = shadowOf(autorizacoes).getNextStartedActivity();
        assertEquals(AutorizacoesActivity.class.getName(), minhas.getComponent().getClassName());
        // The service id travels as servicoID, and the beneficiary travels with its card number.
        assertEquals(2034, minhas.getIntExtra("servicoID", 0));
        assertEquals("0004001234560026", ((BeneficiarioEntity) minhas.getSerializableExtra("beneficiario")).carteira);
        joao.findViewById(R.id.btn_action_two).performClick();
        // The second button starts a screen with servicoID 2022.
        assertEquals(2022, shadowOf(autorizacoes).getNextStartedActivity().getIntExtra("servicoID", 0));
    }

    @Test
    public void naTelemedicinaOMenorRestritoSoRecebeOAvisoDoServidor() {
        entrarComoTitular();
        Intent intent = servico(2202, "", null);
        assertEquals(SelecaoCarteiraActivity.class.getName(), intent.getComponent().getClassName());
        SelecaoCarteiraActivity lista = abrir(SelecaoCarteiraActivity.class, intent);
        View joao = linha(lista, "João Pedro Souza");
        // The dependent's row is labelled as restricted.
        assertTrue(textos(joao), textos(joao).contains(lista.getString(R.string.restrito)));

        joao.findViewById(R.id.tv_action).performClick();
        // The tap shows the modalSelecaoDependentes dialog with the server's notice instead of
        // starting a screen.
        DialogFragment aviso = dialogo(lista, "modalSelecaoDependentes");
        esperar(() -> aviso.getView() != null);
        assertTrue(textos(aviso.getView()), textos(aviso.getView()).contains("Menores de idade são atendidos com o responsável."));
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    @Test
    public void aCarteiraComTokenMostraFrenteVersoETokenESalvaAImagemAposOTermo() {
        entrarComoTitular();
        Intent intent = new Intent(mGlobals, CarteiraVirtualUnimedActivity.class);
        // The screen is opened directly with a built beneficiary, without going through the
        // selection list.
        intent.putExtra("beneficiario", new BeneficiarioEntity("0004001234560018", "Maria Helena Souza", "Médico", false, true));
        CarteiraVirtualUnimedActivity tela = abrir(CarteiraVirtualUnimedActivity.class, intent);
        esperar(() -> textos(tela).contains("0004001234560018"));
        assertTrue(textos(tela).contains("Maria Helena Souza"));
        tela.findViewById(R.id.txt_verso).performClick();
        esperar(() -> textos(tela).contains("0800 700 1234"));
        // Tapping the back's label again keeps the back in view
        tela.findViewById(R.id.txt_verso).performClick();
        // Index 1 of the pager is the back.
        assertEquals(1, ((ViewPager2) tela.findViewById(R.id.view_pager_rematricula)).getCurrentItem());

        tela.findViewById(R.id.btn_gerar_token).performClick();
        View token = tela.findViewById(R.id.ll_carteira_token);
        // The token is awaited as non-empty text, after which the QR image must already be set.
        esperar(() -> ((TextView) token.findViewById(R.id.txt_token)).getText().length() > 0);
        assertNotNull(((ImageView) token.findViewById(R.id.img_qrcode)).getDrawable());

        // Share: the consent term is accepted on the server, then the image is saved
        shadowOf(tela).clickMenuItem(R.id.action_share);
        // After the share item, the test waits for the back's field layout to fill, and the
        // front's must be filled as well.
        esperar(() -> ((ViewGroup) tela.findViewById(R.id.ll_campos_verso)).getChildCount() > 0);
        assertTrue(((ViewGroup) tela.findViewById(R.id.ll_campos)).getChildCount() > 0);
        // The term dialog and the share-or-save dialog both use the tag AlertDialog, so the wait
        // below checks the type to tell the second from the first.
        DialogFragment termo = dialogo(tela, "AlertDialog");
        esperar(() -> termo.getView() != null);
        // The term's box is checked before its accept button is tapped.
        termo.getView().findViewById(R.id.chk_aceito).performClick();
        termo.getView().findViewById(R.id.button_aceitar).performClick();
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof CompartilharBaixarDialog);
        DialogFragment escolha = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        esperar(() -> escolha.getView() != null);
        // In this dialog, button_cancelar is the save choice, as the ACTION_CREATE_DOCUMENT
        // started next shows.
        escolha.getView().findViewById(R.id.button_cancelar).performClick();

        Intent salvar = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, salvar.getAction());
        assertEquals("Carteirinha.png", salvar.getStringExtra(Intent.EXTRA_TITLE));
        Uri documento = Uri.parse("content://documentos/Carteirinha.png");
        ByteArrayOutputStream imagem = new ByteArrayOutputStream();
        // The resolver's output stream for the uri is registered so the bytes the screen writes
        // can be counted.
        shadowOf(tela.getContentResolver()).registerOutputStream(documento, imagem);
        // Delivering RESULT_OK with the uri makes the screen write the image to it; the toast
        // checked below follows that write.
        shadowOf(tela).receiveResult(salvar, Activity.RESULT_OK, new Intent().setData(documento));
        assertTrue(imagem.size() > 0);
        assertEquals(tela.getString(R.string.dowload_sucesso), ShadowToast.getTextOfLatestToast());
    }
}
