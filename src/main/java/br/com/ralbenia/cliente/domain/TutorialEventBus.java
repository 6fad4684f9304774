/*
 * Event with one flag, fixed at construction and read through getClose.
 */
package br.com.ralbenia.cliente.domain;

public class TutorialEventBus {

    private boolean close;

    public TutorialEventBus(boolean close) {
        this.close = close;
    }

    public boolean getClose() {
        return close;
    }
}
