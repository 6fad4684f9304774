/*
 * Callback reporting a tapped appointment from the history, with a flag for cancellation.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

public interface IHistoricoAgendamentoAdapterCaller {
    void onClick(HistoricoAgendamentoEntity.Data historico, boolean cancelar);
}
