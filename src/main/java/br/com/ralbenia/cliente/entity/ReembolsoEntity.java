/*
 * Holds the list of Reembolso entries with protocol, date, amount and status. It also holds the
 * request for a new one with identity, bank, contact and visit data plus an attachment as a
 * string. The response adds nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ReembolsoEntity extends AbstractEntity {

    private static final long serialVersionUID = -5677669786482841971L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String protocolo;
        public String dtAtendimento;
        /**
         * Amounts are strings, so no rounding or parsing happens in this type.
         */
        public String valorAtendimento;
        public String status;
    }

    public static class Request implements Serializable {
        public String hashLogin;
        public String carteira;
        public String nome;
        public String dtNascimento;
        public String cpfCnpj;
        /**
         * Holds banco, agencia and conta, with agenciaDigito and contaDigito kept apart from their
         * numbers.
         */
        public String banco;
        public String agencia;
        public String agenciaDigito;
        public String conta;
        public String contaDigito;
        public String celular;
        public String email;
        public String dtAtendimento;
        public String valorAtendimento;
        public String motivo;
        public String local;
        /**
         * fileStr64 carries the attachment as one string, so a large file makes the whole request
         * large.
         */
        public String fileStr64;

        /**
         * Seventeen String parameters in a fixed order. The compiler cannot catch two swapped
         * values, such as agencia and conta, so match call sites to this order.
         */
        public Request(String hashLogin, String carteira, String nome, String dtNascimento, String cpfCnpj, String banco,
                       String agencia, String agenciaDigito, String conta, String contaDigito, String celular, String email,
                       String dtAtendimento, String valorAtendimento, String motivo, String local, String fileStr64) {
            this.hashLogin = hashLogin;
            this.carteira = carteira;
            this.nome = nome;
            this.dtNascimento = dtNascimento;
            this.cpfCnpj = cpfCnpj;
            this.banco = banco;
            this.agencia = agencia;
            this.agenciaDigito = agenciaDigito;
            this.conta = conta;
            this.contaDigito = contaDigito;
            this.celular = celular;
            this.email = email;
            this.dtAtendimento = dtAtendimento;
            this.valorAtendimento = valorAtendimento;
            this.motivo = motivo;
            this.local = local;
            this.fileStr64 = fileStr64;
        }
    }

    public static class Response extends AbstractEntity {
    }
}
