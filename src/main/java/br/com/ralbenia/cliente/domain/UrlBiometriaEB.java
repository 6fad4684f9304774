/*
 * Carries one success flag, fixed at construction because there is no setter.
 */
package br.com.ralbenia.cliente.domain;

public class UrlBiometriaEB {

    private boolean sucesso;

    public boolean getSucesso() {
        return sucesso;
    }

    public UrlBiometriaEB(boolean sucesso) {
        this.sucesso = sucesso;
    }
}
