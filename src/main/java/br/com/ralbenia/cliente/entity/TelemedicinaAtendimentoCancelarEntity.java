/*
 * Carries a cancel request made of a card number and an agenda id, both strings. The constructor
 * takes carteira first, the reverse of PostCancelarConsultaEntity.Request, and swapped arguments
 * still compile.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaAtendimentoCancelarEntity {

    public static class Request implements Serializable {
        public String carteira;
        public String agendaId;

        public Request(String carteira, String agendaId) {
            this.carteira = carteira;
            this.agendaId = agendaId;
        }
    }
}
