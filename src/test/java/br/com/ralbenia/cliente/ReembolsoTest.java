/*
 * Robolectric tests of the refund flow: the refund history screen, and the three-step request
 * (receipt, bank, contact) paged on a ViewPager2. Both screens receive the beneficiary as the
 * "beneficiario" extra, built from the logged-in titular. The camera is faked by registering an
 * activity for the image-capture action. The test writes a small JPEG to the file the app asked
 * for and returns RESULT_OK. avancar presses the next button and pauses, so each step's validation
 * and page change have settled before the test reads them.
 */
package br.com.ralbenia.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.helper.Globals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class ReembolsoTest extends TesteApp {

    /**
     * Logs in as the titular and builds the beneficiary from the first login entry. The last two
     * flags are passed as false, true here and as true, false for the son below.
     */
    private BeneficiarioEntity titular() {
        entrarComoTitular();
        return new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).nome, Globals.getTipoPlanoLogado(), false, true);
    }

    /**
     * This overload takes a beneficiary rather than an intent, builds the launch intent with the
     * extra, and delegates to the inherited abrir.
     */
    private static <T extends Activity> T abrir(Class<T> tela, BeneficiarioEntity beneficiario) {
        return abrir(tela, new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("beneficiario", beneficiario));
    }

    private static void digitar(Activity tela, int campo, String texto) {
        ((EditText) tela.findViewById(campo)).setText(texto);
    }

    /** Takes the receipt's photo through the camera app, as the user does. */
    private static void fotografar(Activity tela) throws Exception {
        // The camera permission is granted up front so the app's permission check passes and the
        // click goes straight to capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.exemplo.camera", "com.exemplo.camera.Camera");
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a component with this filter and the default category makes the capture
        // intent resolve on the fake package manager.
        shadowOf(tela.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(tela.getPackageManager()).addIntentFilterForActivity(camera, captura);

        tela.findViewById(R.id.btn_fotografar).performClick();
        // The capture intent is taken from the for-result queue, and its EXTRA_OUTPUT names the
        // file the app will read back.
        Intent foto = shadowOf(tela).getNextStartedActivityForResult().intent;
        Uri saida = foto.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is rebuilt from the URI's last segment inside the app's external Pictures
        // directory, so the photo lands where the app looks for it.
        File arquivo = new File(tela.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            // A 40 × 30 JPEG at quality 90 is enough to count as the receipt photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes back to the original request with no data intent, since the image was
        // already written to EXTRA_OUTPUT.
        shadowOf(tela).receiveResult(foto, Activity.RESULT_OK, null);
    }

    private static void avancar(Activity tela) {
        tela.findViewById(R.id.button_next).performClick();
        // A short wait after the click lets the step's validation and any page change finish.
        esperar(50);
    }

    @Test
    public void oPedidoDeReembolsoPassaPelasTresEtapasEApareceNosDetalhes() throws Exception {
        BeneficiarioEntity titular = titular();
        // A son who never asked for a refund is told so (nothing in the app starts these screens)
        abrir(ReembolsoDetalhesActivity.class, new BeneficiarioEntity("0004001234560026", "João Pedro Souza", Globals.getTipoPlanoLogado(), true, false));
        // A beneficiary with no refunds gets a notice instead of a list.
        assertEquals("Nenhum reembolso solicitado para este beneficiário.", aviso());

        ReembolsoDetalhesActivity detalhes = abrir(ReembolsoDetalhesActivity.class, titular);
        // A seeded request number is awaited before the status and card are checked.
        esperar(() -> textos(detalhes).contains("20250200031"));
        assertTrue(textos(detalhes), textos(detalhes).contains("Pago") && textos(detalhes).contains("0004001234560018"));

        SolicitacaoReembolsoActivity pedido = abrir(SolicitacaoReembolsoActivity.class, titular);
        // Waits so the first step is filled from the beneficiary before the name is read.
        esperar(50);
        assertEquals("Maria Helena Souza", ((EditText) pedido.findViewById(R.id.edt_nome)).getText().toString());
        digitar(pedido, R.id.edt_data, "02/05/2025");
        digitar(pedido, R.id.edt_valor, "280,00");
        digitar(pedido, R.id.edt_motivo, "Consulta com especialista fora da rede");
        digitar(pedido, R.id.edt_local, "Clínica São Lucas");
        fotografar(pedido);
        avancar(pedido);
        ViewPager2 etapas = pedido.findViewById(R.id.view_pager);
        assertEquals(1, etapas.getCurrentItem());

        AutoCompleteTextView banco = pedido.findViewById(R.id.edt_banco);
        esperar(() -> banco.getAdapter() != null);
        ListAdapter bancos = banco.getAdapter();
        // The bank is chosen through the adapter's own row view and its click, as a tap on the
        // suggestion would do. The second test shows that a typed bank name alone is refused.
        int itau = 0;
        while (!bancos.getItem(itau).equals("Itaú Unibanco")) itau++;
        bancos.getView(itau, null, new FrameLayout(pedido)).findViewById(R.id.container_list).performClick();
        digitar(pedido, R.id.edt_agencia, "0123");
        digitar(pedido, R.id.edt_conta, "45678");
        digitar(pedido, R.id.edt_conta_dv, "9");
        avancar(pedido);
        assertEquals(2, etapas.getCurrentItem());
        // The last step's email comes prefilled from the login.
        assertEquals("maria.souza@exemplo.com.br", ((EditText) pedido.findViewById(R.id.edt_email)).getText().toString());

        avancar(pedido);
        esperar(() -> mensagem().equals(pedido.getString(R.string.reembolso_enviado_com_sucesso)));

        // A fresh details screen lists the new request, with its value and date, as under
        // analysis.
        ReembolsoDetalhesActivity depois = abrir(ReembolsoDetalhesActivity.class, titular);
        esperar(() -> textos(depois).contains("280,00"));
        assertTrue(textos(depois), textos(depois).contains("Em análise") && textos(depois).contains("02/05/2025"));
    }

    @Test
    public void oPedidoRecusaCamposVaziosReciboSemFotoEBancoForaDaLista() throws Exception {
        SolicitacaoReembolsoActivity pedido = abrir(SolicitacaoReembolsoActivity.class, titular());
        esperar(50);
        // Clearing the prefilled name while the value is still blank raises the required error on
        // both fields, and the pager stays on the first step.
        digitar(pedido, R.id.edt_nome, "");
        avancar(pedido);
        String obrigatorio = pedido.getString(R.string.necessario_preenchimento);
        assertEquals(obrigatorio, ((EditText) pedido.findViewById(R.id.edt_nome)).getError().toString());
        assertEquals(obrigatorio, ((EditText) pedido.findViewById(R.id.edt_valor)).getError().toString());
        ViewPager2 etapas = pedido.findViewById(R.id.view_pager);
        assertEquals(0, etapas.getCurrentItem());

        digitar(pedido, R.id.edt_nome, "Maria Helena Souza");
        digitar(pedido, R.id.edt_data, "02/05/2025");
        // A zero value passes the required check but gets the invalid-value error.
        digitar(pedido, R.id.edt_valor, "0,00");
        digitar(pedido, R.id.edt_motivo, "Consulta");
        digitar(pedido, R.id.edt_local, "Clínica");
        avancar(pedido);
        assertEquals(pedido.getString(R.string.fragment_reembolso_dados_valor_invalido), ((EditText) pedido.findViewById(R.id.edt_valor)).getError().toString());

        digitar(pedido, R.id.edt_valor, "280,00");
        avancar(pedido);
        // Without a photo, the step is refused with a message rather than a field error.
        assertEquals(pedido.getString(R.string.inclua_fotografia_enviar), mensagem());
        assertEquals(0, etapas.getCurrentItem());

        fotografar(pedido);
        avancar(pedido);
        assertEquals(1, etapas.getCurrentItem());
        // A bank typed in rather than picked from the list gets the select-a-bank error, and the
        // pager stays on step 1.
        digitar(pedido, R.id.edt_banco, "Banco Imaginário");
        digitar(pedido, R.id.edt_agencia, "0123");
        digitar(pedido, R.id.edt_conta, "45678");
        digitar(pedido, R.id.edt_conta_dv, "9");
        avancar(pedido);
        assertEquals(pedido.getString(R.string.fragment_reembolso_bancario_selecione_banco), ((EditText) pedido.findViewById(R.id.edt_banco)).getError().toString());
        assertEquals(1, etapas.getCurrentItem());
    }
}
