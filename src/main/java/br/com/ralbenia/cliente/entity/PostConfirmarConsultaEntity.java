/*
 * Confirms an appointment by agendaId and a time, with the time given as a ticks count held in a
 * String.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostConfirmarConsultaEntity implements Serializable {

    private static final long serialVersionUID = -5736079734845753403L;

    public String horarioAtendimentoTicks;
    public String agendaId;

    public PostConfirmarConsultaEntity(String horarioAtendimentoTicks, String agendaId) {
        this.horarioAtendimentoTicks = horarioAtendimentoTicks;
        this.agendaId = agendaId;
    }
}
