/*
 * Holds a list of Data entries, each a horario with an id, a tipo and a selecionado flag.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AgendamentoV2HorariosEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2HorariosEntity() {
    }

    /**
     * Static and Serializable, and its only constructor takes all four fields, so every value must
     * be supplied when one is built in code.
     */
    public static class Data implements Serializable {
        public String id;
        public String horario;
        public String tipo;
        public boolean selecionado;

        public Data(String id, String horario, String tipo, boolean selecionado) {
            this.id = id;
            this.horario = horario;
            this.tipo = tipo;
            this.selecionado = selecionado;
        }
    }
}
