/*
 * Calls the app's SyncService login endpoint directly, without the login screen, against the back
 * end that TesteApp prepares. It checks that the seeded holder gets in and that a wrong password
 * is refused.
 */
package br.com.ralbenia.cliente.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.ralbenia.cliente.TesteApp;
import br.com.ralbenia.cliente.entity.LoginEntity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncServiceTest extends TesteApp {

    /**
     * Sends the request and waits in esperar, which runs the main looper, until the callback fills
     * the holder. The holder takes either the entity or the RetrofitError, so a transport error
     * fails the test on the cast.
     */
    private LoginEntity login(String cpfCarteira, String senha) {
        LoginEntity.Request request = new LoginEntity.Request();
        request.coopId = 4;
        request.cpfCarteira = cpfCarteira;
        request.senha = senha;
        AtomicReference<Object> resposta = new AtomicReference<>();
        // The same coopId goes both in the request body and as the call's own argument.
        mGlobals.mSyncService.login("", request.coopId, request, new Callback<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity, Response response) {
                resposta.set(loginEntity);
            }

            @Override
            public void failure(RetrofitError error) {
                resposta.set(error);
            }
        });
        esperar(() -> resposta.get() != null);
        return (LoginEntity) resposta.get();
    }

    @Test
    public void loginDeBeneficiarioDaSessaoESenhaErradaERecusada() {
        // Result 1 marks an accepted login, and Data's first entry carries the holder's name and a
        // non-empty hashLogin.
        LoginEntity entrou = login("52998224725", "1234");
        assertEquals(1, entrou.Result);
        assertEquals("Maria Helena Souza", entrou.Data.get(0).nome);
        assertFalse(entrou.Data.get(0).hashLogin.isEmpty());

        // A wrong password still comes back through success, with Result 0 and a Message that
        // mentions "senha", not as a RetrofitError.
        LoginEntity recusado = login("52998224725", "9999");
        assertEquals(0, recusado.Result);
        assertTrue(recusado.Message, recusado.Message.toLowerCase().contains("senha"));
    }
}
