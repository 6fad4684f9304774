/*
 * Callback receiving a chosen authorization, plus a separate no-argument notice about the layout
 * result.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.AutorizacaoEntity;

public interface IAutorizacoesCaller {
    void onClick(AutorizacaoEntity.Data autorizacao);

    void onLayoutResult();
}
