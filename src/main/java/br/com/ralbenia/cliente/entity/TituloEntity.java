/*
 * Response whose Data holds a titulos list and an overall valorTotal string. Each Titulo carries
 * ids, status text and statusId, original and updated due dates, formatted amounts, a
 * linhaDigitavel, and a detalhamento list of descricao, quantidade and valorFormatado lines.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TituloEntity extends AbstractEntity {

    private static final long serialVersionUID = -6380346800724324479L;

    public Data Data;

    public static class Data implements Serializable {
        public List<Titulo> titulos;
        /**
         * Amounts in this type are all strings, so any arithmetic on them needs parsing first.
         */
        public String valorTotal;

        public static class Titulo implements Serializable {
            public String tituloId;
            public String tituloCodigo;
            public String status;
            public int statusId;
            public String dtVencimento;
            public String dtVencimentoAtualizado;
            public String valorFormatado;
            public String valorAtualizadoFormatado;
            public String valorTotal;
            public String linhaDigitavel;
            /**
             * Declared as an int rather than a boolean, so it holds whatever number the reply
             * carries.
             */
            public int exibirBotaoSegundaVia;
            public List<Detalhamento> detalhamento;

            public static class Detalhamento implements Serializable {
                public String descricao;
                public String quantidade;
                public String valorFormatado;
            }
        }
    }
}
