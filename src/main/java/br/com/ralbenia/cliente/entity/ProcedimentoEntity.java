/*
 * Holds a list of procedures, each with codigo, nome and valor, with the value kept as a string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ProcedimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = -1723028979494409722L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String codigo;
        public String nome;
        public String valor;
    }
}
