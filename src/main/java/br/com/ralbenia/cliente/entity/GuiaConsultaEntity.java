package br.com.ralbenia.cliente.entity;

import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;

import java.io.Serializable;
import java.util.List;

public class GuiaConsultaEntity extends AbstractEntity {

    private static final long serialVersionUID = -8263417739124052127L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 5268447312896051283L;

        public String id;
        public String nomePrestador;
        // "S" when the provider is a favourite.
        public String favorito;
        // The provider as the details screen reads it.
        public GuiaMedicoPrestador guia;
    }
}
