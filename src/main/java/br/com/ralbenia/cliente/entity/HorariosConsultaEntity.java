/*
 * Holds the days with open times. Each day has a date, a service type with a short text and a list
 * of slots, and each slot carries a reservation id, display time and shift text.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class HorariosConsultaEntity extends AbstractEntity {

    private static final long serialVersionUID = 5322046183790834263L;

    // tipo_atendimento of a day served in arrival order.
    public static final String ORDEM_CHEGADA = "ORDEM_CHEGADA";

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1416405734126524591L;

        // dd/MM/yyyy
        public String data;
        /**
         * Compare this with ORDEM_CHEGADA using equals, since it is a string.
         */
        public String tipo_atendimento;
        public String tipo_atendimento_texto_resumido;
        public List<Horarios> horarios;

        public static class Horarios implements Serializable {
            public String reservaAgendaId;
            public String horarioDisponivelText;
            public String turno_texto;
        }
    }
}
