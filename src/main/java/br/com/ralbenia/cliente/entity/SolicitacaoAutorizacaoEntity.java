/*
 * Holds a request with name, carteira, contact, place, doctor, specialty, note and an attachment
 * string, plus estado and cidade. The response returns a protocolo under Data.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoAutorizacaoEntity implements Serializable {

    private static final long serialVersionUID = 1212206857813153084L;

    public static class Request implements Serializable {
        public String nome;
        public String carteira;
        public String email;
        public String telefone;
        public String local;
        public String medico;
        public String especialidade;
        public String observacao;
        public String fileStr64;
        // State and city are appended to local before sending.
        private String estado;
        private String cidade;

        /**
         * Plain getter and setter pairs. Unlike the public fields, estado and cidade are reached
         * only through them.
         */
        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            public String protocolo;
        }
    }
}
