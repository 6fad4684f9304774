/*
 * Three click callbacks, each given the whole UrgenciaEntity.Data.Prestadores entry rather than a
 * single field.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.UrgenciaEntity;

public interface IUrgenciaAdapterCaller {
    void onClickMapa(UrgenciaEntity.Data.Prestadores prestador);

    void onClickPhone(UrgenciaEntity.Data.Prestadores prestador);

    void onClickDistancia(UrgenciaEntity.Data.Prestadores prestador);
}
