/*
 * Carries a cancel request made of a card number and an atendimento id, both strings; the
 * constructor takes them in that order.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaAgendamentoCancelarEntity {

    public static class Request implements Serializable {
        public String carteira;
        public String atendimentoId;

        public Request(String carteira, String atendimentoId) {
            this.carteira = carteira;
            this.atendimentoId = atendimentoId;
        }
    }
}
