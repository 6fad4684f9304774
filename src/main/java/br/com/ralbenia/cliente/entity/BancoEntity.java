/*
 * Response envelope whose Data lists banks as codigo and descricao string pairs.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class BancoEntity extends AbstractEntity {

    private static final long serialVersionUID = 3387520912874435026L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 2216470313306497045L;

        public String codigo;
        public String descricao;
    }
}
