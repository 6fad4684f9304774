/*
 * Holds a list of Data entries. Each entry has date strings and a list of Plataforma entries, and
 * each Plataforma pairs a plataforma string with its unidades.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AgendamentoV2DataEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2DataEntity() {
    }

    public class Data implements Serializable {
        public String dataReferencia;
        public String diaSemana;
        public String diaMes;
        public List<Plataforma> plataformas;

        public Data() {
        }
    }

    /**
     * Static, so it can be created without an enclosing entity; AgendamentoV3FiltroEntity.Request
     * reuses it for its plataformas list.
     */
    public static class Plataforma implements Serializable {
        public String plataforma;
        public List<String> unidades;

        public Plataforma(String plataforma, List<String> unidades) {
            this.plataforma = plataforma;
            this.unidades = unidades;
        }
    }
}
