/*
 * Opens a consultation request from a carteira, a specialty id and a city id. The nested Avaliacao
 * request rates one by idSolicitacao with nota and observacao. Both responses are empty.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaEntity implements Serializable {

    private static final long serialVersionUID = 7714754947017051009L;

    public static class Request implements Serializable {
        public String carteira;
        public int especialidadeId;
        public int cidadeId;
    }

    public static class Response implements Serializable {
    }

    public static class Avaliacao implements Serializable {

        public static class Request implements Serializable {
            public long idSolicitacao;
            /**
             * nota is an int, and no range is checked here.
             */
            public int nota;
            public String observacao;
        }

        public static class Response implements Serializable {
        }
    }
}
