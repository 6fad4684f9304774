/*
 * Response whose Data list holds entries with a numeric id and the strings name, crm,
 * specialtyName and urlPhoto.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaPrestadorEntity extends AbstractEntity {

    private static final long serialVersionUID = -2743710398865358886L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public long id;
        public String name;
        public String crm;
        public String specialtyName;
        public String urlPhoto;
    }
}
