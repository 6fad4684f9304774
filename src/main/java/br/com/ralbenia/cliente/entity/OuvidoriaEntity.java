/*
 * Groups the Ouvidoria shapes. Three read results are built on AbstractEntity: a protocol list,
 * the request types, and the detail of one request. Solicitacao is an outgoing request with
 * contact data, and two responses add nothing to AbstractEntity. The outer class only namespaces
 * them.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class OuvidoriaEntity implements Serializable {

    private static final long serialVersionUID = 5089606785312839520L;

    public static class Lista extends AbstractEntity {
        /**
         * Each item holds a protocolo, the request date and a status, all as strings.
         */
        public List<Data> Data;

        public static class Data implements Serializable {
            public String protocolo;
            public String dtSolicitacao;
            public String status;
        }
    }

    public static class TipoSolicitacao extends AbstractEntity {
        public List<Data> Data;

        public static class Data implements Serializable {
            /**
             * tipoSolicitacaoId is a String here, in SolicitacaoDetalhe and in Solicitacao, so an
             * id chosen from this list passes into a request without conversion.
             */
            public String tipoSolicitacaoId;
            public String descricao;
        }
    }

    public static class SolicitacaoDetalhe extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            public String tipoSolicitacaoId;
            public String tipoSolicitacaoDescicao;
        }
    }

    public static class Solicitacao implements Serializable {
        public String tipoSolicitacaoId;
        public String mensagem;
        /**
         * autorizaExibicao is a String, not a boolean, so this type does not restrict its values.
         */
        public String autorizaExibicao;
        public Contato contato;

        /**
         * Holds the contact data: preferencia and email as text, and two Fone values that each
         * keep ddd and numero apart.
         */
        public static class Contato implements Serializable {
            public String preferencia;
            public String email;
            public Fone foneFixo;
            public Fone celular;
        }

        public static class Fone implements Serializable {
            public String ddd;
            public String numero;
        }
    }

    /**
     * Both replies, this one and ArquivoResponse, add no fields of their own to AbstractEntity.
     */
    public static class SolicitacaoResponse extends AbstractEntity {
    }

    public static class ArquivoResponse extends AbstractEntity {
    }
}
