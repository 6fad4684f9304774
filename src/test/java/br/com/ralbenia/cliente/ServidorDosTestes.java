package br.com.ralbenia.cliente;

import br.com.ralbenia.servidor.ServidorStub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement back end once, before any test, and points the app at it through the
 * ralbenia.servidor setting, which Globals.onCreate reads when it builds the SyncService.
 */
public class ServidorDosTestes extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("ralbenia.servidor") == null) {
            System.setProperty("ralbenia.servidor", ServidorStub.iniciar(0).getUrl());
        }
    }
}
