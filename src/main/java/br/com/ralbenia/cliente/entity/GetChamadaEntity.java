/*
 * Holds the state of a call: a status string and a flag that is true once the professional has
 * ended the call.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class GetChamadaEntity extends AbstractEntity {

    private static final long serialVersionUID = -5172693008725040561L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3522170411966104372L;

        public String status;
        public boolean profissionalEncerrouChamada;
    }
}
