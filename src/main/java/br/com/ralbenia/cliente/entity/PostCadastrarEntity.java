/*
 * Holds a sign-up request with login, dataNascimento, senha and email as strings, and an empty
 * response on AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostCadastrarEntity implements Serializable {

    private static final long serialVersionUID = 2994909602901221341L;

    public static class Request implements Serializable {
        public String login;
        public String dataNascimento;
        public String senha;
        public String email;
    }

    public static class Response extends AbstractEntity {
    }
}
