package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

/**
 * Groups the proposal actions. Aceitar sends an idProposta, Cancelar sends an empty request, and
 * Rejeitar has only a response. All responses are empty and none extends AbstractEntity; the outer
 * classes only namespace them.
 */
public class SolicitacaoConsultaPropostaEntity implements Serializable {

    private static final long serialVersionUID = 5309540078195805269L;

    public static class Aceitar implements Serializable {

        public static class Request implements Serializable {
            public long idProposta;
        }

        public static class Response implements Serializable {
        }
    }

    public static class Cancelar implements Serializable {

        public static class Request implements Serializable {
        }

        public static class Response implements Serializable {
        }
    }

    public static class Rejeitar implements Serializable {

        public static class Response implements Serializable {
        }
    }
}
