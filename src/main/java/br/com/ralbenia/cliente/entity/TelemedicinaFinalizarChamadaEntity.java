/*
 * Holds a Request that carries an appointmentId, either alone or together with carteira and three
 * deepLink strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaFinalizarChamadaEntity implements Serializable {

    private static final long serialVersionUID = -7553388252409462256L;

    public static class Request implements Serializable {
        public long appointmentId;
        public String carteira;
        public String deepLinkCancelar;
        public String deepLinkFinalizar;
        public String deepLinkVoltar;

        /**
         * With this constructor carteira and all three deepLink fields stay null.
         */
        public Request(long appointmentId) {
            this.appointmentId = appointmentId;
        }

        /**
         * Arguments come in the order appointmentId, carteira, deepLinkCancelar,
         * deepLinkFinalizar, deepLinkVoltar; the four strings share one type, so swapped arguments
         * still compile.
         */
        public Request(long appointmentId, String carteira, String deepLinkCancelar, String deepLinkFinalizar, String deepLinkVoltar) {
            this.appointmentId = appointmentId;
            this.carteira = carteira;
            this.deepLinkCancelar = deepLinkCancelar;
            this.deepLinkFinalizar = deepLinkFinalizar;
            this.deepLinkVoltar = deepLinkVoltar;
        }
    }
}
