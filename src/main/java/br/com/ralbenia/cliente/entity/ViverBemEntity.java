/*
 * Response whose Data wraps a list of Artigo entries, each holding id, titulo and imagemDeCapa
 * strings, with no body text of its own.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ViverBemEntity extends AbstractEntity {

    private static final long serialVersionUID = 1377528627498202579L;

    public Data Data;

    public static class Data implements Serializable {
        public List<Artigo> artigos;
    }

    public static class Artigo implements Serializable {
        public String id;
        public String titulo;
        public String imagemDeCapa;
    }
}
