/*
 * Callback for a contacts list: map and phone actions on a contact, group expansion by position,
 * and the Context the list needs.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;

import br.com.ralbenia.cliente.entity.ContatoEntity;

public interface IContatoAdapterCaller {
    void onClickMapa(ContatoEntity.Data.CONTATOS contato, String cidade);

    void onClickPhone(ContatoEntity.Data.CONTATOS contato);

    void onClickExpanable(int groupPos);

    Context getContext();
}
