/*
 * Books a telemedicine slot with a prestadorId and a dataHora string; the reply nests the new
 * appointment id under Data.appointment.id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaAgendarEntity implements Serializable {

    private static final long serialVersionUID = 3523776295742646151L;

    public static class Request implements Serializable {
        public long prestadorId;
        public String dataHora;

        public Request(long prestadorId, String dataHora) {
            this.prestadorId = prestadorId;
            this.dataHora = dataHora;
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            public Appointment appointment;
        }

        public static class Appointment implements Serializable {
            /**
             * Reaching id goes through Data and then appointment, and either can be null in a
             * reply, so check both before reading.
             */
            public long id;
        }
    }
}
