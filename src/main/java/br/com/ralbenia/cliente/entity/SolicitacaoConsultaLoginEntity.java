/*
 * Logs in with username and password; the response returns access_token, whose name keeps its
 * underscore.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaLoginEntity implements Serializable {

    private static final long serialVersionUID = -1624037501745458148L;

    public static class Request implements Serializable {
        public String username;
        public String password;
    }

    public static class Response implements Serializable {
        public String access_token;
    }
}
