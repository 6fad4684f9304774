/*
 * Carries the data for cancelling an appointment: an agenda id, a card and an optional platform
 * string. The response holds an untyped Data object.
 */
package br.com.ralbenia.cliente.entity;

public class PostCancelarConsultaEntity {

    public static class Request {
        public String agendaId;
        public String carteira;
        public String plataforma;

        /**
         * This constructor leaves plataforma null.
         */
        public Request(String agendaId, String carteira) {
            this.agendaId = agendaId;
            this.carteira = carteira;
        }
        public Request(String agendaId, String carteira, String plataforma) {
            this.agendaId = agendaId;
            this.carteira = carteira;
            this.plataforma = plataforma;
        }
    }

    public class Response extends AbstractEntity {
        public Object Data;
    }
}
