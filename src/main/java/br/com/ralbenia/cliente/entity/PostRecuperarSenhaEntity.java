/*
 * Holds a password recovery request with cpf, dataNascimento and email as strings, and an empty
 * response on AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostRecuperarSenhaEntity implements Serializable {

    private static final long serialVersionUID = -8961866722548601217L;

    public static class Request implements Serializable {
        public String cpf;
        public String dataNascimento;
        public String email;
    }

    public static class Response extends AbstractEntity {
    }
}
