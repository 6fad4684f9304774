/*
 * Carries one login outcome: setResult stores the flag and entity together, and the getters return
 * false and null until it is called.
 */
package br.com.ralbenia.cliente.domain;

import br.com.ralbenia.cliente.entity.LoginEntity;

public class LoginEB {

    private boolean sucesso;
    private LoginEntity login;

    public void setResult(boolean sucesso, LoginEntity login) {
        this.sucesso = sucesso;
        this.login = login;
    }

    public boolean getSucesso() {
        return sucesso;
    }

    public LoginEntity getLogin() {
        return login;
    }
}
