/*
 * Callback giving its implementer the clicked SelecaoDependenteResponseEntity.Data, passed as
 * dependente.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;

public interface ISelecaoCarteiraTelemedicinaCaller {
    void onClick(SelecaoDependenteResponseEntity.Data dependente);
}
