/*
 * Holds a list of base years for the income tax report, each with an id, a title and the year as a
 * string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class IRPFAnoBaseEntity extends AbstractEntity {

    private static final long serialVersionUID = -6012733950716385942L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 7049950683525183213L;

        public String id;
        public String titulo;
        public String ano;
    }
}
