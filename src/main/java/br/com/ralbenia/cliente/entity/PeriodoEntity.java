/*
 * Holds a list of periods with mes, ano and descricao, all kept as strings, so no date parsing
 * happens here.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PeriodoEntity extends AbstractEntity {

    private static final long serialVersionUID = 3916324906440457492L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -4493186302771655820L;

        public String mes;
        public String ano;
        public String descricao;
    }
}
