/*
 * Response envelope whose Data lists providers as prestadorId and nome string pairs.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AgendamentoPrestador extends AbstractEntity {

    private static final long serialVersionUID = -1830527214913404715L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 6178240398311947042L;

        public String prestadorId;
        public String nome;
    }
}
