/*
 * Splits consultation requests into three lists: waiting ones with a count of pending proposals,
 * confirmed ones as SolicitacaoConsultaHorarioEntity, and finished ones that wrap that same type
 * with a status and a rating.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class SolicitacaoConsultaKanbanEntity implements Serializable {

    private static final long serialVersionUID = -6638858820975888541L;

    public List<Aguardando> aguardando;
    public List<SolicitacaoConsultaHorarioEntity> confirmadas;
    public List<Concluida> concluidas;

    public static class Aguardando implements Serializable {
        public long idSolicitacao;
        public String especialidade;
        public String cidade;
        public String periodo;
        public int qtdePropostasAguardando;
    }

    public static class Concluida implements Serializable {
        public long idSolicitacao;
        public String status;
        /**
         * avaliacao is a boxed Double, so it can be null, and auto-unboxing a null throws
         * NullPointerException.
         */
        public Double avaliacao;
        public SolicitacaoConsultaHorarioEntity solicitacao;
    }
}
