/*
 * Holds a password change request with senhaAtual, novaSenha and an isLoginCpf flag, plus an empty
 * response on AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class ResetarSenhaEntity implements Serializable {

    private static final long serialVersionUID = -5394515301639651789L;

    public static class Request implements Serializable {
        public String senhaAtual;
        public String novaSenha;
        public boolean isLoginCpf;
    }

    public static class Response extends AbstractEntity {
    }
}
