/*
 * Carries a Result code, a Message and a list of Data records. Each record has guia, status and
 * senha details, procedimentos, historico and nested autorizacoes. ResponseProrrogaSenha holds the
 * same Result and Message fields, but its Data is a single String. Every nested record except
 * ResponseProrrogaSenha implements Serializable.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AutorizacaoEntity implements Serializable {

    public static final int SIM = 1;

    // A fixed serialVersionUID keeps earlier serialized instances readable while it stays
    // unchanged; changing it makes them fail to deserialize.
    private static final long serialVersionUID = -6936284451288117254L;

    public int Result;
    public String Message;
    public List<Data> Data;

    public AutorizacaoEntity(int result, String message, List<AutorizacaoEntity.Data> data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1109112500331344409L;

        public long autorizacaoId;
        public String guia;
        public String tipo;
        public boolean aprovada;
        public String protocolo;
        public String status;
        public String cor;
        public String senha;
        public String dtValidadeSenha;
        public String medico;
        public String especialidade;
        public String dtSolicitacao;
        public List<Procedimentos> procedimentos;
        public List<Historico> historico;
        public List<Autorizacao> autorizacoes;
        public int exibirBotaoProrrogarSenha;

        public Data() {
        }

        public static class Procedimentos implements Serializable {
            private static final long serialVersionUID = 3314995949305770313L;
            public String codigo;
            public String nome;
            public String status;
            public String cor;
            /**
             * The quantities are doubles, so they can hold fractional amounts.
             */
            public double qtdSolicitada;
            public double qtdAutorizada;

            /**
             * Sets only nome; codigo, status and cor stay null and both quantities stay 0.0.
             */
            public Procedimentos(String nome) {
                this.nome = nome;
            }
        }

        /**
         * Declares no serialVersionUID, so Java computes one from the class structure and any
         * change to the fields alters it.
         */
        public static class Autorizacao implements Serializable {
            public String autorizacaoId;
            public String status;
            public String cor;
            public String tipo;
            public boolean gerarGuiaPDF;
            public String local;
            public String dtEmissao;
        }

        public static class Historico implements Serializable {
            private static final long serialVersionUID = 3314995949305770313L;
            public String status;
            public String dtEvento;
            public String detalhe;
            public String cor;
        }
    }

    // Non-static and not Serializable, so an instance needs an enclosing AutorizacaoEntity.
    public class ResponseProrrogaSenha {
        public int Result;
        public String Message;
        public String Data;
    }
}
