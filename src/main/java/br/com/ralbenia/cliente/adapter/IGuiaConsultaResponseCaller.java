package br.com.ralbenia.cliente.adapter;

import br.com.ralbenia.cliente.IGuiaConsultaReturnCaller;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;

public interface IGuiaConsultaResponseCaller {
    void onClick(GuiaMedicoPrestador data);

    void onClickFavorito(GuiaMedicoPrestador data, IGuiaConsultaReturnCaller caller);

    void newPage(int page);

    /**
     * TAG 1 lists the specialties, 2 the practice areas and 3 the service groups.
     */
    void onClickVerTodos(int TAG, GuiaMedicoPrestador data);
}
