/*
 * Wraps one voltar flag, which can be read and written through the accessors or directly as a
 * public field.
 */
package br.com.ralbenia.cliente.domain;

public class VoltarHomeEB {

    public boolean voltar;

    public VoltarHomeEB(boolean voltar) {
        this.voltar = voltar;
    }

    public boolean isVoltar() {
        return voltar;
    }

    public void setVoltar(boolean voltar) {
        this.voltar = voltar;
    }
}
