/*
 * Holds exam rows together with the guides they came from. The rows reuse
 * ExamesGuiaEntity.Data.Exames, and each Guias entry carries only a guide identifier string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ExamesEntity extends AbstractEntity {

    private static final long serialVersionUID = 4696834327096414930L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -2209307987563590371L;

        public List<ExamesGuiaEntity.Data.Exames> exames;
        public List<Guias> guias;

        public static class Guias implements Serializable {
            public String guia;
        }
    }
}
