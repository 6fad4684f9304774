/*
 * Adds only the AceiteRequest shape to the common response envelope.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class AceiteEntity extends AbstractEntity {

    private static final long serialVersionUID = 4417286012374598842L;

    /**
     * A non-static inner class, so it can only be created through an AceiteEntity instance.
     */
    public class AceiteRequest implements Serializable {
        public int tipo;
        public int pessoaId;
        public String detalhe;
        public String data;
    }
}
