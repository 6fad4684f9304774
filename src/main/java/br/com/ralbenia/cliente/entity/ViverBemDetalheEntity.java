/*
 * Response whose single Data object holds a titulo and its conteudo as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class ViverBemDetalheEntity extends AbstractEntity {

    private static final long serialVersionUID = -6175568610854642255L;

    public Data Data;

    public static class Data implements Serializable {
        public String titulo;
        public String conteudo;
    }
}
