package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.dialog.MaisInformacoesPopup;

import java.util.List;

/**
 * Called by the card fragments once the card is loaded, with the rows of extra information.
 */
public interface LoadCarteira {
    void onLoadCarteira(List<MaisInformacoesPopup.ViewHolder> infos);
}
