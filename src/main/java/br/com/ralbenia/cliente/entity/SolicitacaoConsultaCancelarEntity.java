/*
 * Cancels a consultation request by its numeric idSolicitacao. The response has no fields and does
 * not extend AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaCancelarEntity implements Serializable {

    private static final long serialVersionUID = -8613975091733618952L;

    public static class Request implements Serializable {
        public long idSolicitacao;
    }

    public static class Response implements Serializable {
    }
}
