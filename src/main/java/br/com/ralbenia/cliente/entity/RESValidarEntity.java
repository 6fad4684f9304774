/*
 * Validates by password. The request holds only senha, and the response returns the termo text and
 * its termoAceito value.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class RESValidarEntity implements Serializable {

    private static final long serialVersionUID = -3556839152469784038L;

    public static class Request implements Serializable {
        public String senha;

        public Request(String senha) {
            this.senha = senha;
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            /**
             * termoAceito is a String, not a boolean, so compare it as text.
             */
            public String termoAceito;
            public String termo;
        }
    }
}
