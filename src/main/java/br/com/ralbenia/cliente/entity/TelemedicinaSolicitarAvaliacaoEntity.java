/*
 * Holds a Request whose only field is the appointmentId passed to its constructor; no response
 * type is declared here.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaSolicitarAvaliacaoEntity implements Serializable {

    private static final long serialVersionUID = 414909911706080654L;

    public static class Request implements Serializable {
        public long appointmentId;

        public Request(long appointmentId) {
            this.appointmentId = appointmentId;
        }
    }
}
