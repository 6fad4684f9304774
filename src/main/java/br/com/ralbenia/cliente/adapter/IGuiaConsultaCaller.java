/*
 * Callback for a paged consultation-guide list: open, favorite or schedule an entry, and request
 * another page by number.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.GuiaConsultaEntity;

public interface IGuiaConsultaCaller {
    void onClick(GuiaConsultaEntity.Data data);

    void newPage(int page);

    void onClickFavorito(GuiaConsultaEntity.Data data);

    void onClickAgenda(GuiaConsultaEntity.Data data);
}
