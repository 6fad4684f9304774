/*
 * Callback through which a confirmed-appointment list reports the appointment the user tapped.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

public interface IAgendaConfirmadaCaller {
    void onClickAgenda(HistoricoAgendamentoEntity.Data agenda);
}
