/*
 * Holds a list of appointments, each with its agenda id, its time as ticks and as text, shift,
 * names, service type, place, address and status.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class HistoricoAgendamentoEntity extends AbstractEntity {

    private static final long serialVersionUID = -3345071695874309215L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 2703618347617233307L;

        public String agendaId;
        /**
         * The time comes twice, as a ticks string and as formatted text, and the two are not
         * cross-checked here.
         */
        public String horarioAtendimentoTicks;
        // dd/MM/yyyy HH:mm
        public String horarioAtendimentoText;
        public String turno;
        public String nome;
        public String especialidadeNome;
        public String tipoAtendimento;
        public String local;
        public String endereco;
        public String statusId;
        public String statusTexto;
        /**
         * podeConfirmar and podeCancelar are ints rather than booleans, so callers compare them
         * with a number.
         */
        public int podeConfirmar;
        public int podeCancelar;
    }
}
