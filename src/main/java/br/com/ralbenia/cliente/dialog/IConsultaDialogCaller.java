package br.com.ralbenia.cliente.dialog;

import android.os.Parcelable;

import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;

/**
 * Parcelable so it can be carried in a Bundle.
 */
public interface IConsultaDialogCaller extends Parcelable {
    void onClickConfirmar(HistoricoAgendamentoEntity.Data historico);
    void onClickCancelar(HistoricoAgendamentoEntity.Data historico);
}
