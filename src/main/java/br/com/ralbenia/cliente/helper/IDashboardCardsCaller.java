package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.LoginEntity;

import java.util.List;

/**
 * Callback of Globals.getDashboardCards; null means no cards or a failed request.
 */
public interface IDashboardCardsCaller {
    void sucesso(List<LoginEntity.Card> cards);
}
