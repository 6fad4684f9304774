/*
 * Holds income tax report rows, each with a name, a description and a double value.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IRPFEntity extends AbstractEntity {

    private static final long serialVersionUID = 2958810426932451162L;

    public List<Data> Data;

    // Rows for the list, in the order received.
    public List<Data> createList() {
        // Returns a new ArrayList, so callers can add or remove rows without touching Data, though
        // the row objects are shared. A null Data gives an empty list.
        return Data != null ? new ArrayList<>(Data) : new ArrayList<Data>();
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -3877520447616410331L;

        public String nome;
        public String descricao;
        public double valor;
    }
}
