/*
 * Holds the detail of one dental plan. Its figures sit in Data, its longer text sections in
 * MaisInfos, and it reuses the alert block from PlanoOdontoEntity; every member is a plain public
 * field.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PlanoOdontoDetalheEntity extends DefaultResponseEntity {
    public String NavigationData;
    public PlanoOdontoEntity.AlertData AlertData;
    public Data Data;

    /**
     * Data and MaisInfos are inner (non-static) classes, so each instance holds a reference to its
     * enclosing object and cannot be built without one.
     */
    public class Data implements Serializable {
        public long id;
        public String titulo;
        public String valor;
        public int dentistas;
        public int procedimentos;
        public int planoTabelaPrecoId;
        public int vendedorIdPlanoAnual;
        public int vendedorIdPlanoMensal;
        public String procedimentosDestaque;
        public MaisInfos maisInfos;

        public class MaisInfos implements Serializable {
            public String titulo;
            public String nome;
            public String carencias;
            public String valorNormal;
            public String valorPromocional;
            public String cobertura;
            public String destaques;
            public String procedimentos;
        }
    }

}
