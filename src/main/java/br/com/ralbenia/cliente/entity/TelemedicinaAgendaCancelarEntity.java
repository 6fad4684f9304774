/*
 * Carries a telemedicine cancel request made of two long ids, one for the appointment and one for
 * the patient. The response holds an int Result, Message and DebugMessage strings, the check-in
 * alert block and untyped data.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaAgendaCancelarEntity {

    public static class Request implements Serializable {
        public long appointmentId;
        public long pacienteId;

        public Request(long appointmentId, long pacienteId) {
            this.appointmentId = appointmentId;
            this.pacienteId = pacienteId;
        }


    }
    /**
     * Response declares these status fields itself instead of extending a base entity.
     */
    public class Response{
        public CheckinResponseEntity.AlertData AlertData;
        public Object Data;
        public String DebugMessage;
        public String Message;
        public int Result;

    }
}
