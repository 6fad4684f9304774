/*
 * Robolectric tests for account flows: changing, recovering and registering a password, the
 * dynamic registration and bank-debit forms, the electronic health record, the satisfaction survey
 * and the login tutorial. Screens are opened and waited on with the same TesteApp helpers as the
 * other screen tests. Tests that change a seeded password put it back in a finally block through
 * redefinirSenha, which calls the sign-up service and waits for its callback. texto and erro write
 * and read fields through the EditTextCustom wrapper, and campo finds a dynamic-form field by the
 * label shown before it.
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.PostCadastrarEntity;
import br.com.ralbenia.cliente.fragment.MainFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Config(qualifiers = "h1200dp")
public class ContaTest extends TesteApp {

    @Test
    public void alterarSenhaConfereASenhaAtualEEntraComANova() {
        // The password is changed on the server, so the finally block puts it back even if an
        // assertion fails; later tests sign in with the original password.
        try {
            AlterarSenhaActivity tela = abrirServico(inicio("11144477735", "1234"), 2502, AlterarSenhaActivity.class);
            View enviar = tela.findViewById(R.id.button_enviar);
            texto(tela, R.id.edt_senha_atual, "9999");
            texto(tela, R.id.edt_nova_senha, "5555");
            // With the confirmation still empty, the send button stays disabled.
            assertFalse(enviar.isEnabled());
            texto(tela, R.id.edt_confirmacao_senha, "5556");
            enviar.performClick();
            // A confirmation that differs is reported on the field itself and no AlertDialog
            // appears, so nothing was sent.
            assertEquals(tela.getString(R.string.senha_confirmacao_diferente), erro(tela, R.id.edt_confirmacao_senha));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

            texto(tela, R.id.edt_confirmacao_senha, "5555");
            enviar.performClick();
            // The wrong current password is refused by the server, and the screen stays open for a
            // new try.
            assertEquals("A senha atual não confere.", aviso());
            texto(tela, R.id.edt_senha_atual, "1234");
            enviar.performClick();
            assertEquals("Senha alterada com sucesso.", aviso());
            assertTrue(tela.isFinishing());

            // After logging out, the old password must fail and the new one must sign in.
            mGlobals.logout(true);
            entrar("11144477735", "1234");
            assertTrue(aviso().startsWith("Senha incorreta"));
            entrar("11144477735", "5555");
            esperar(() -> Globals.loggedIn);
        } finally {
            // Restores the original password for this CPF.
            redefinirSenha("11144477735", "05/07/2015", "1234");
        }
    }

    @Test
    public void recuperarSenhaConfereOsDadosDoBeneficiario() {
        LoginActivity login = abrir(LoginActivity.class);
        login.findViewById(R.id.button_esqueci_senha).performClick();
        RecuperarSenhaActivity tela = abrir(RecuperarSenhaActivity.class, proxima(login, RecuperarSenhaActivity.class));
        View recuperar = tela.findViewById(R.id.button_recuperar);
        texto(tela, R.id.edt_carteira, "52998224726");
        texto(tela, R.id.edt_email, "maria.souza@exemplo.com.br");
        // The button is enabled only once carteira, e-mail and birth date are all filled.
        assertFalse(recuperar.isEnabled());
        texto(tela, R.id.edt_data_nascimento, "13/03/1980");
        assertTrue(recuperar.isEnabled());

        // A CPF with a wrong check digit is not sent
        recuperar.performClick();
        // The CPF differs from the valid one in its last digit only, and is refused on the field
        // before anything is sent.
        assertEquals(tela.getString(R.string.cpf_ou_carteirinha_invalida), erro(tela, R.id.edt_carteira));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        texto(tela, R.id.edt_carteira, "52998224725");
        recuperar.performClick();
        // A birth date that does not match is refused by the server, and the screen stays open.
        assertEquals("A data de nascimento não confere com o cadastro.", aviso());
        assertFalse(tela.isFinishing());
        texto(tela, R.id.edt_data_nascimento, "12/03/1980");
        recuperar.performClick();
        // The success message shows the e-mail with its user part masked, and the screen closes.
        assertEquals("Enviamos as instruções para criar uma nova senha ao e-mail m***@exemplo.com.br.", aviso());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void primeiroAcessoCadastraASenhaComOCpfDoLogin() {
        try {
            LoginActivity login = abrir(LoginActivity.class);
            texto(login, R.id.edt_login, "74682489070");
            login.findViewById(R.id.button_primeiro_acesso).performClick();
            NovoCadastroActivity tela = abrir(NovoCadastroActivity.class, proxima(login, NovoCadastroActivity.class));
            // The CPF typed on the login screen is carried over; the field formats it, so
            // non-digits are stripped before comparing.
            assertEquals("74682489070", ((EditTextCustom) tela.findViewById(R.id.edt_cpf)).getText().replaceAll("\\D", ""));

            texto(tela, R.id.edt_cpf, "74682489071");
            texto(tela, R.id.edt_data_nascimento, "14/09/2012");
            texto(tela, R.id.edt_email, "ana.lima@exemplo.com.br");
            texto(tela, R.id.edt_senha, "2468");
            texto(tela, R.id.edt_senha_confirmacao, "2468");
            tela.findViewById(R.id.button_registrar).performClick();
            // A bad CPF is reported on its field, and no confirmation dialog opens.
            assertEquals(tela.getString(R.string.cpf_invalido), erro(tela, R.id.edt_cpf));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

            texto(tela, R.id.edt_cpf, "74682489070");
            // The confirmation repeats the password letter for letter
            texto(tela, R.id.edt_senha, "Abc246");
            texto(tela, R.id.edt_senha_confirmacao, "abc246");
            tela.findViewById(R.id.button_registrar).performClick();
            // "Abc246" and "abc246" differ only in case, and that is enough to be reported as a
            // mismatch.
            assertEquals(tela.getString(R.string.senha_confirmacao_diferente), erro(tela, R.id.edt_senha_confirmacao));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

            texto(tela, R.id.edt_senha, "2468");
            texto(tela, R.id.edt_senha_confirmacao, "2468");
            tela.findViewById(R.id.button_registrar).performClick();
            // Valid data first opens a dialog warning that every plan will share the new password;
            // only its positive button goes on.
            AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(tela.getString(R.string.apos_esta_cadastro_todos_planos_terao_mesma_senha),
                    ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
            pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work posted by the button before the result is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Cadastro realizado. Já pode entrar com a nova senha.", aviso());
            // The screen hands the new password back to login with result code 10 and the "senha"
            // extra.
            assertEquals(10, shadowOf(tela).getResultCode());
            assertEquals("2468", shadowOf(tela).getResultIntent().getStringExtra("senha"));
            assertTrue(tela.isFinishing());

            entrar("74682489070", "2468");
            esperar(() -> Globals.loggedIn);
        } finally {
            // Restores the seeded password of this CPF.
            redefinirSenha("74682489070", "14/09/2012", "5678");
        }
    }

    @Test
    public void atualizacaoCadastralGravaOsCamposEAInicioTrazAPesquisa() {
        // The survey is kept in a static field, as it outlives screens
        Globals.exibePesquisa = null;
        // The home is built with an ActivityController, unlike other tests, so it can be paused
        // and resumed below to bring up the survey.
        LoginActivity login = entrar("52998224725", "1234");
        esperar(() -> Globals.loggedIn);
        ActivityController<MainActivity> casa = Robolectric.buildActivity(MainActivity.class, proxima(login, MainActivity.class)).setup();
        MainActivity inicio = casa.get();
        FormularioDinamicoActivity tela = abrirServico(inicio, 2010, FormularioDinamicoActivity.class);
        esperar(() -> campo(tela, "E-mail") != null);
        // The name is shown but cannot be edited.
        assertFalse(campo(tela, "Nome").isEnabled());
        ((EditText) campo(tela, "E-mail")).setText("maria.helena@exemplo.com.br");
        tela.findViewById(R.id.button_next).performClick();
        // The form moves to its second page, index 1 of the ViewPager2, before the marital status
        // field is looked for.
        esperar(() -> campo(tela, "Estado civil") != null && ((ViewPager2) tela.findViewById(R.id.view_pager_rematricula)).getCurrentItem() == 1);
        ((RadioButton) linha((ViewGroup) campo(tela, "Estado civil"), "Divorciado(a)")).setChecked(true);
        tela.findViewById(R.id.button_next).performClick();
        assertEquals("Cadastro atualizado.", aviso());
        assertTrue(tela.isFinishing());

        // Reopening the form shows the saved e-mail and status.
        FormularioDinamicoActivity denovo = abrirServico(inicio, 2010, FormularioDinamicoActivity.class);
        esperar(() -> campo(denovo, "E-mail") != null);
        assertEquals("maria.helena@exemplo.com.br", ((EditText) campo(denovo, "E-mail")).getText().toString());
        assertTrue(((RadioButton) linha((ViewGroup) campo(denovo, "Estado civil"), "Divorciado(a)")).isChecked());

        // Back home, the survey that the update asked for is shown once
        casa.pause().resume();
        // dialogo finds the survey by the PesquisaSatisfacao tag.
        DialogFragment pesquisa = dialogo(inicio, "PesquisaSatisfacao");
        assertTrue(textos(pesquisa.getView()).contains("Como está sendo usar o aplicativo?"));
        View enviarNota = pesquisa.getView().findViewById(R.id.button_enviar);
        // Sending the survey stays disabled until a rating is set.
        assertFalse(enviarNota.isEnabled());
        ((RatingBar) pesquisa.getView().findViewById(R.id.rating_bar)).setRating(4);
        enviarNota.performClick();
        esperar(() -> inicio.getSupportFragmentManager().findFragmentByTag("PesquisaSatisfacao") == null);
        // Sending the rating clears Globals.exibePesquisa, so the home does not show the survey
        // again.
        assertNull(Globals.exibePesquisa);
    }

    @Test
    public void debitoEmContaRecusaCamposEmBrancoEGravaOBancoEAConta() {
        MainActivity inicio = inicio("52998224725", "1234");
        peloMenu(inicio, "Débito em conta");
        FormularioDinamicoActivity tela = abrir(FormularioDinamicoActivity.class, proxima(inicio, FormularioDinamicoActivity.class));
        esperar(() -> campo(tela, "Banco") != null);
        Spinner banco = (Spinner) campo(tela, "Banco");
        // The bank spinner starts on the bank already saved.
        assertEquals("Itaú", banco.getSelectedItem());

        // Blank fields are marked as the app's forms mark them
        banco.setSelection(0);
        // Position 0 leaves the bank unset, so all three fields are reported as blank.
        tela.findViewById(R.id.button_next).performClick();
        String necessario = tela.getString(R.string.necessario_preenchimento);
        ViewGroup campos = (ViewGroup) banco.getParent();
        // The spinner cannot show an error itself, so the error is read from the label just before
        // it in the same parent.
        assertEquals(necessario, String.valueOf(((TextView) campos.getChildAt(campos.indexOfChild(banco) - 1)).getError()));
        assertEquals(necessario, String.valueOf(((EditText) campo(tela, "Agência")).getError()));
        assertEquals(necessario, String.valueOf(((EditText) campo(tela, "Conta corrente")).getError()));

        // "Selecione" names no bank: the server refuses it
        banco.setSelection(1);
        ((EditText) campo(tela, "Agência")).setText("0123");
        ((EditText) campo(tela, "Conta corrente")).setText("456789");
        tela.findViewById(R.id.button_next).performClick();
        // The client accepts position 1, and the server's refusal names the missing field BANCO.
        assertEquals("Campo obrigatório não informado: BANCO.", aviso());

        // Position 5 is "Bradesco", checked before sending.
        banco.setSelection(5);
        assertEquals("Bradesco", banco.getSelectedItem());
        tela.findViewById(R.id.button_next).performClick();
        assertEquals("Débito em conta cadastrado.", aviso());

        // The same form, reopened by service id 2021, shows the saved bank and account.
        FormularioDinamicoActivity denovo = abrirServico(inicio, 2021, FormularioDinamicoActivity.class);
        esperar(() -> campo(denovo, "Banco") != null);
        assertEquals("Bradesco", ((Spinner) campo(denovo, "Banco")).getSelectedItem());
        assertEquals("456789", ((EditText) campo(denovo, "Conta corrente")).getText().toString());

        // Leaving asks first
        denovo.onBackPressed();
        // Back shows a confirmation dialog and keeps the screen open; only the positive button,
        // after the looper runs, finishes it.
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(denovo.getString(R.string.deseja_cancelar_debito_em_conta), ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        assertFalse(denovo.isFinishing());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denovo.isFinishing());
    }

    @Test
    public void registroEletronicoPedeASenhaDoProprioEOTermoEMostraOsDadosDeCadaUm() {
        MainActivity inicio = inicio("52998224725", "1234");
        RESValidarActivity tela = abrirServico(inicio, 2802, RESValidarActivity.class);
        tela.findViewById(R.id.button_login).performClick();
        // An empty password is reported on the field without a request.
        assertEquals(tela.getString(R.string.informe_senha), ((EditText) tela.findViewById(R.id.edt_senha)).getError().toString());

        // A family member's password does not open the holder's record
        ((EditText) tela.findViewById(R.id.edt_senha)).setText("4321");
        tela.findViewById(R.id.button_login).performClick();
        // The holder's record refuses another beneficiary's password and the screen closes.
        assertEquals("Senha incorreta.", aviso());
        assertTrue(tela.isFinishing());

        RESValidarActivity denovo = abrirServico(inicio, 2802, RESValidarActivity.class);
        ((EditText) denovo.findViewById(R.id.edt_senha)).setText("1234");
        denovo.findViewById(R.id.button_login).performClick();
        // The first correct password leads to the consent term.
        Intent intentTermo = proxima(denovo, RESTermoAceiteActivity.class);
        RESTermoAceiteActivity termo = abrir(RESTermoAceiteActivity.class, intentTermo);
        // The term text is loaded into the WebView as data, and must start with "Autorizo a
        // consulta".
        assertTrue(shadowOf((WebView) termo.findViewById(R.id.webview_termo)).getLastLoadDataWithBaseURL().data.startsWith("Autorizo a consulta"));
        termo.findViewById(R.id.btn_aceitar).performClick();
        RESMenuActivity menu = abrir(RESMenuActivity.class, proxima(termo, RESMenuActivity.class));
        // Accepting opens the record menu and closes the term.
        assertTrue(termo.isFinishing());

        RecyclerView areas = menu.findViewById(R.id.rv_res_itens);
        esperar(() -> linha(areas, "Vacinas") != null);
        // Touching an area opens another RESMenuActivity listing that area's items.
        linha(areas, "Exames").performClick();
        RESMenuActivity exames = abrir(RESMenuActivity.class, proxima(menu, RESMenuActivity.class));
        RecyclerView itens = exames.findViewById(R.id.rv_res_itens);
        esperar(() -> linha(itens, "Hemograma completo") != null);
        assertTrue(textos(linha(itens, "Hemograma completo")).contains("13,8 g/dL"));

        // Once accepted, the password leads straight to the record
        RESValidarActivity terceira = abrirServico(inicio, 2802, RESValidarActivity.class);
        ((EditText) terceira.findViewById(R.id.edt_senha)).setText("1234");
        terceira.findViewById(R.id.button_login).performClick();
        // With the term accepted, the same password goes straight to the menu.
        proxima(terceira, RESMenuActivity.class);

        // Each beneficiary sees his own record: Ricardo's allergies, not Maria's (the logout
        // reloads the public home, whose answer must not land on his session)
        fecharTelas();
        // The holder's dashboard is kept so the test can wait until logout replaces it.
        LoginEntity.Dashboard daMaria = Globals.mDashboard;
        mGlobals.logout(true);
        // The logout reloads the public home; waiting for the new dashboard keeps that answer from
        // arriving after the next sign-in.
        esperar(() -> Globals.mDashboard != daMaria);
        MainFragment.releaseInstance();
        MainActivity ricardo = inicio("39053344705", "4321");
        peloMenu(ricardo, "Registro eletrônico de saúde");
        RESValidarActivity dele = abrir(RESValidarActivity.class, proxima(ricardo, RESValidarActivity.class));
        ((EditText) dele.findViewById(R.id.edt_senha)).setText("4321");
        dele.findViewById(R.id.button_login).performClick();
        RESMenuActivity registro = abrir(RESMenuActivity.class, proxima(dele, RESMenuActivity.class));
        esperar(() -> textos(registro).contains("Alergias"));
        // The screen text is passed as the assertion message, so a failure shows what the record
        // listed.
        assertTrue(textos(registro), textos(registro).contains("Penicilina"));
        assertFalse(textos(registro), textos(registro).contains("Dipirona"));
    }

    @Test
    public void tutorialDoLoginAvancaAteOFim() {
        MainActivity inicio = inicio("52998224725", "1234");
        DialogFragment tutorial = dialogo(inicio, "tutorialFragmento");
        ViewPager2 paginas = tutorial.getView().findViewById(R.id.view_pager);
        // The tutorial has three pages; the adapter must report them before paging starts.
        esperar(() -> paginas.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            int pagina = i;
            // The ViewPager2's first child is its RecyclerView, and each page is taken from its
            // layout manager by position.
            RecyclerView lista = (RecyclerView) paginas.getChildAt(0);
            // Each pass waits until the pager sits on that page and its image is laid out;
            // touching the image moves on, and the last touch closes the tutorial.
            esperar(() -> paginas.getCurrentItem() == pagina && lista.getLayoutManager().findViewByPosition(pagina) != null
                    && lista.getLayoutManager().findViewByPosition(pagina).findViewById(R.id.img_tutorial) != null);
            lista.getLayoutManager().findViewByPosition(pagina).findViewById(R.id.img_tutorial).performClick();
        }
        esperar(() -> inicio.getSupportFragmentManager().findFragmentByTag("tutorialFragmento") == null);
        // Reaching the end also turns off the flag that shows the tutorial.
        assertFalse(mGlobals.isExibirTutorial());
    }

    private static void texto(Activity tela, int campo, String texto) {
        ((EditTextCustom) tela.findViewById(campo)).setText(texto);
    }

    /**
     * Returns null when the field shows no error, so assertions compare against null in that case.
     */
    private static String erro(Activity tela, int campo) {
        CharSequence erro = ((EditTextCustom) tela.findViewById(campo)).getEditText().getError();
        return erro == null ? null : erro.toString();
    }

    /** The field that follows its label in the dynamic form's current pages. */
    private static View campo(Activity tela, String rotulo) {
        // Searches the whole window, starting at the decor view.
        return campo(tela.getWindow().getDecorView(), rotulo);
    }

    private static View campo(View raiz, String rotulo) {
        // Depth-first search; inside an ll_campos container each child is paired with the one
        // after it as label and field, and such containers are not searched deeper.
        if (raiz instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) raiz;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View filho = grupo.getChildAt(i);
                if (filho.getId() == R.id.ll_campos) {
                    // j + 1 < count keeps the last child from being taken as a label with no field
                    // after it.
                    for (int j = 0; j + 1 < ((ViewGroup) filho).getChildCount(); j++) {
                        View rotuloView = ((ViewGroup) filho).getChildAt(j);
                        // EditText extends TextView, so it is excluded; only a visible container
                        // counts, which skips pages that are not shown.
                        if (rotuloView instanceof TextView && !(rotuloView instanceof EditText)
                                && rotulo.contentEquals(((TextView) rotuloView).getText()) && filho.isShown()) {
                            return ((ViewGroup) filho).getChildAt(j + 1);
                        }
                    }
                } else {
                    View achado = campo(filho, rotulo);
                    if (achado != null) {
                        return achado;
                    }
                }
            }
        }
        // Null when no visible container holds the label.
        return null;
    }

    /** Puts a password back through the sign-up service, so later tests find the seeded one. */
    private void redefinirSenha(String cpf, String nascimento, String senha) {
        PostCadastrarEntity.Request pedido = new PostCadastrarEntity.Request();
        pedido.login = cpf;
        pedido.dataNascimento = nascimento;
        pedido.senha = senha;
        // The e-mail is sent empty.
        pedido.email = "";
        // A one-element array lets the anonymous callback set the flag, since a captured local
        // must be effectively final.
        boolean[] feito = {false};
        mGlobals.mSyncService.postCadastroCadastrar(null, pedido, new Callback<PostCadastrarEntity.Response>() {
            @Override
            public void success(PostCadastrarEntity.Response resposta, Response response) {
                feito[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure also ends the wait, so the test never hangs; the error itself is
                // ignored.
                feito[0] = true;
            }
        });
        // Blocks until either callback has run.
        esperar(() -> feito[0]);
    }
}
