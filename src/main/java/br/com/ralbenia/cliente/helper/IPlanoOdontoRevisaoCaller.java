/*
 * Callback that receives PlanoOdontoRevisaoEntity.Response.Data, together with the onClickHome and
 * onClickWpp click events.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.PlanoOdontoRevisaoEntity;

public interface IPlanoOdontoRevisaoCaller {
    void onPlanoOdontoRevisaoCaller(PlanoOdontoRevisaoEntity.Response.Data data);
    void onClickHome();
    void onClickWpp();
}
