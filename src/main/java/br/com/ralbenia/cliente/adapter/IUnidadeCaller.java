package br.com.ralbenia.cliente.adapter;

import android.os.Parcelable;

import br.com.ralbenia.cliente.entity.LocaisAtendimentoEntity;

/**
 * Parcelable so the dialog can keep its caller in the argument Bundle.
 */
public interface IUnidadeCaller extends Parcelable {
    void onClick(LocaisAtendimentoEntity.Data unidade);
}
