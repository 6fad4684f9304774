/*
 * Callback for the news list: open a story, like it, comment on it, or follow a link URL.
 */
package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.entity.NoticiaEntity;

public interface INoticiaAdapterCaller {
    void onClickNoticia(NoticiaEntity.Data data);

    void onClickCurtir(NoticiaEntity.Data data);

    void onClickComentar(NoticiaEntity.Data data);

    void onClickLink(String url);
}
