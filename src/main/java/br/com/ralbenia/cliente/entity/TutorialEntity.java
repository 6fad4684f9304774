/*
 * Response whose Data list holds entries pairing a url string with an int icone.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TutorialEntity extends AbstractEntity {

    private static final long serialVersionUID = 6333721577506705326L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String url;
        public int icone;
    }
}
