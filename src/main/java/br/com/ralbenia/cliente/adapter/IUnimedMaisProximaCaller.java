/*
 * Click callbacks: site and telefone come as plain strings; onClickMapa gets the whole entry.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.UnimedMaisProximaEntity;

public interface IUnimedMaisProximaCaller {
    void onClickSite(String site);

    void onClickTelefone(String telefone);

    void onClickMapa(UnimedMaisProximaEntity.Data unimed);
}
