/*
 * Holds a single Data object, not a list, which nests cidades and, within each Cidade, its
 * unidades by id and nome.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class AgendamentoV2FiltroEntity extends AbstractEntity {

    public Data Data;

    public AgendamentoV2FiltroEntity() {
    }

    /**
     * Data, Cidade and Unidade are non-static inner classes, so each instance keeps a reference to
     * its enclosing object.
     */
    public class Data {
        public List<Cidade> cidades;

        public Data() {
        }

        public class Cidade {
            public String cidade_id;
            public String cidade;
            public List<Unidade> unidades;

            public Cidade() {
            }

            public class Unidade {
                public String id;
                public String nome;

                public Unidade() {
                }
            }
        }
    }
}
