/*
 * Response whose Data field holds a list of entries, each carrying a numeric long id and a name
 * string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaEspecialidadeEntity extends AbstractEntity {

    private static final long serialVersionUID = -2028194574641979327L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public long id;
        public String name;
    }
}
