/*
 * Holds the request for booking against a reserved agenda slot, plus an empty response on
 * AbstractEntity. The request carries contact details, the carteira, the provider and place, the
 * time and three deep links.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostAgendarConsultaEntity implements Serializable {

    private static final long serialVersionUID = -355907769930637066L;

    public static class Request implements Serializable {
        public String reservaAgendaId;
        public String celular;
        public String email;
        public String carteira;
        public String prestadorId;
        public String local;
        public String horario;
        /**
         * Three deep links, for cancel, finish and back, travel with the request as plain strings
         * and are not checked here.
         */
        public String deepLinkCancelar;
        public String deepLinkFinalizar;
        public String deepLinkVoltar;

        /**
         * Ten String parameters in a fixed order. Swapping two, such as celular and email, still
         * compiles, so keep call sites aligned with this order.
         */
        public Request(String reservaAgendaId, String celular, String email, String carteira, String prestadorId, String local,
                       String horario, String deepLinkCancelar, String deepLinkFinalizar, String deepLinkVoltar) {
            this.reservaAgendaId = reservaAgendaId;
            this.celular = celular;
            this.email = email;
            this.carteira = carteira;
            this.prestadorId = prestadorId;
            this.local = local;
            this.horario = horario;
            this.deepLinkCancelar = deepLinkCancelar;
            this.deepLinkFinalizar = deepLinkFinalizar;
            this.deepLinkVoltar = deepLinkVoltar;
        }
    }

    public static class Response extends AbstractEntity {
    }
}
