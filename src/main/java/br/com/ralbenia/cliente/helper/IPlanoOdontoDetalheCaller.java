/*
 * Callback that receives PlanoOdontoDetalheEntity.Data, plus the onClickHome and onClickWpp click
 * events.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;

public interface IPlanoOdontoDetalheCaller {
    void onPlanoOdontoDetalhe(PlanoOdontoDetalheEntity.Data data);
    void onClickHome();
    void onClickWpp();
}
