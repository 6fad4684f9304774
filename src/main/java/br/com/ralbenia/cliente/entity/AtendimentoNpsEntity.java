/*
 * Response envelope whose single Data object carries one atendimentoId, held as a long.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class AtendimentoNpsEntity extends AbstractEntity {

    private static final long serialVersionUID = 8804413574917385327L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -2403785226716322512L;

        public long atendimentoId;
    }
}
