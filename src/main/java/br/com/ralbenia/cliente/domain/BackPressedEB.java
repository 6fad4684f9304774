/*
 * Carries two flags, back and finish. setBack and the one-argument constructor always clear
 * finish, so only the two-argument constructor can leave finish true.
 */
package br.com.ralbenia.cliente.domain;

public class BackPressedEB {

    private boolean back;
    private boolean finish;

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
        this.finish = false;
    }

    public BackPressedEB(boolean back) {
        this.back = back;
        this.finish = false;
    }

    public BackPressedEB(boolean back, boolean finish) {
        this.back = back;
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
