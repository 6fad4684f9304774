/*
 * Response whose single Data object carries carteira, idProtocolo, the tempoEstimado and
 * descricaoTempo strings, and a chamada that reuses the Sala type from
 * TelemedicinaSalaAtendimentoEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaFilaOuSalaAtendimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = -5961164587188832583L;

    public Data Data;

    public static class Data implements Serializable {
        public String carteira;
        public TelemedicinaSalaAtendimentoEntity.Sala chamada;
        public String idProtocolo;
        public String tempoEstimado;
        public String descricaoTempo;
    }
}
