/*
 * Callback of a bank picker, returning the chosen bank with the filter text and a tag.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.BancoEntity;

public interface IBancoFiltroCaller {
    void onClick(BancoEntity.Data banco, String filtro, int tag);
}
