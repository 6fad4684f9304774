/*
 * Holds two replies built from Secao lists: Cadastro wraps the list in a Data object under secoes,
 * while Atendimento puts the list straight in Data.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class RemocaoEntity implements Serializable {

    private static final long serialVersionUID = -7214887816827905861L;

    public static class Cadastro extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            public List<Secao> secoes;
        }
    }

    public static class Atendimento extends AbstractEntity {
        public List<Secao> Data;
    }
}
