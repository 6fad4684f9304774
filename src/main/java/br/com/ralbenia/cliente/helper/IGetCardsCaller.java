/*
 * Callback that hands a loaded CardsEntity back to its listener.
 */
package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.CardsEntity;

public interface IGetCardsCaller {
    void onGetCards(CardsEntity cardsEntity);
}
