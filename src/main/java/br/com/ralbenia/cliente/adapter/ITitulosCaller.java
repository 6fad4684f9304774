/*
 * Callback giving its implementer the clicked TituloEntity.Data.Titulo item as titulo.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.TituloEntity;

public interface ITitulosCaller {
    void onClick(TituloEntity.Data.Titulo titulo);
}
