/*
 * Response whose Data list holds entries carrying only a nome string, with no id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaSintomaEntity extends AbstractEntity {

    private static final long serialVersionUID = 1360911871355500160L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String nome;
    }
}
