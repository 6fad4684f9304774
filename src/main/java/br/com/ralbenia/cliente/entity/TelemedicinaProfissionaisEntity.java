/*
 * Response whose Data list holds entries with a string id and a name, unlike the long id in
 * TelemedicinaEspecialidadeEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaProfissionaisEntity extends AbstractEntity {

    private static final long serialVersionUID = -2640151032471079315L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String id;
        public String name;
    }
}
