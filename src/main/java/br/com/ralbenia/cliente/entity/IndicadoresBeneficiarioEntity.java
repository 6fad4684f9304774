/*
 * Describes indicator cards. Each Data has a numeric type, a title, a subtitle, a summary and text
 * items with a label, value, result and unit. The outer class declares no field holding them.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class IndicadoresBeneficiarioEntity implements Serializable {

    private static final long serialVersionUID = -4647152476994130689L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 6331617786497006434L;

        public int tipo;
        public String titulo;
        public String subtitulo;
        public String resumo;
        public List<Itens> itens;

        public static class Itens implements Serializable {
            public String label;
            public String valor;
            public String resultado;
            public String unidade;
        }
    }
}
