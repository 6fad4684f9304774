package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;

import java.util.List;

/**
 * Answers of a filter picker; tag is the one given to its AbstractFiltroAdapter. Null entries
 * mean the selection was cleared.
 */
public interface IAbstractFiltroCaller {
    void onClick(GuiaMedicoEntity.Data item, String filtro, int tag);

    void onClickList(List<GuiaMedicoEntity.Data> itens, String filtro, int tag);
}
