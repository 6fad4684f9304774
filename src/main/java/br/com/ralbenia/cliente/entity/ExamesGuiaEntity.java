/*
 * Holds the exams of one guide: the beneficiary, the guide, the date and the place. For each exam
 * it also keeps the procedure code, description, date, result and reference value, all as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ExamesGuiaEntity extends AbstractEntity {

    private static final long serialVersionUID = 1962417309590300386L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -7013914458563216633L;

        public String beneficiario;
        public String guia;
        public String dtAtendimento;
        public String localExecucao;
        public List<Exames> exames;

        /**
         * ExamesEntity and ExameHistoricoEntity also use this as their row type, so any field
         * change reaches all three.
         */
        public static class Exames implements Serializable {
            public String codigoProcedimento;
            public String descricao;
            public String dtAtendimento;
            public String resultado;
            public String valorReferencia;
        }
    }
}
