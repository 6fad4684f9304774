/*
 * Callback giving its implementer the clicked SegundaViaMotivoEntity.Data item as motivo.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.SegundaViaMotivoEntity;

public interface ISegundaViaMotivosCaller {
    void onClick(SegundaViaMotivoEntity.Data motivo);
}
