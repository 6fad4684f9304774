/*
 * Response whose single Data object carries a url and its mimeType string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class URLExternaEntity extends AbstractEntity {

    private static final long serialVersionUID = 1589673698369866060L;

    public Data Data;

    public static class Data implements Serializable {
        public String url;
        public String mimeType;
    }
}
