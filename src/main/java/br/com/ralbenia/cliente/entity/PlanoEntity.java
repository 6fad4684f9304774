/*
 * Holds one plan's details: attribute sections, each a sectionName plus
 * FormularioDinamicoEntity.Data.attrs items, and Carencias entries with modulo, description and
 * diasCarencia as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PlanoEntity extends AbstractEntity {

    private static final long serialVersionUID = 8893402317469780124L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -6497542929574452930L;

        public List<atributos> atributos;
        public List<Carencias> carencias;

        /**
         * The class name is lowercase atributos, the same as the field above; that field's
         * List<atributos> refers to this nested class.
         */
        public static class atributos implements Serializable {
            public String sectionName;
            public List<FormularioDinamicoEntity.Data.attrs> attrs;
        }

        public static class Carencias implements Serializable {
            public String modulo;
            public String descricaoCarencia;
            public String diasCarencia;
        }
    }
}
