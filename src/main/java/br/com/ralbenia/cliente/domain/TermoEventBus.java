/*
 * Event with one flag, fixed at construction and read through getLogout.
 */
package br.com.ralbenia.cliente.domain;

public class TermoEventBus {

    private boolean logout;

    public TermoEventBus(boolean logout) {
        this.logout = logout;
    }

    public boolean getLogout() {
        return logout;
    }
}
