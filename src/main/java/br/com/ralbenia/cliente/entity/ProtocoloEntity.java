/*
 * Holds a list of protocols with number, opening date, status and assunto, all as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ProtocoloEntity extends AbstractEntity {

    private static final long serialVersionUID = -4965497819359584545L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String numeroProtocolo;
        public String dataAbertura;
        public String status;
        public String assunto;
    }
}
