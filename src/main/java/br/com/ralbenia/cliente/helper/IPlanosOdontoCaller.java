/*
 * Callback that receives a list of PlanoOdontoEntity.Data, plus the onClickHome and onClickWpp
 * events.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;

import java.util.List;

public interface IPlanosOdontoCaller {
    void onPlanosOdonto(List<PlanoOdontoEntity.Data> data);
    void onClickHome();
    void onClickWpp();
}
