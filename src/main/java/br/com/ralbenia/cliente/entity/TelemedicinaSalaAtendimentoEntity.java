/*
 * Holds the call room for one telemedicine appointment: session, meeting and call identifiers,
 * professional and patient details, the clinic and the appointment type.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaSalaAtendimentoEntity extends AbstractEntity {
    public Sala Data;

    public static class Sala implements Serializable {
        public long appointmentId;
        public String zoomSessaoId;
        public String zoomSessaoNome;
        public String zoomSessaoJwt;
        public String callId;
        public String meetingId;
        public String meetingPasswd;
        public long healthcareProfessionalId;
        public String healthcareProfessionalName;
        public String healthcareProfessionalPhoto;
        public long patientId;
        public String patientName;
        public String callUrl;
        public String clinicaId;
        public String appointmentType;
        public String idPaciente;

        /**
         * The constructor sets appointmentId and clinicaId from its arguments. It sets the call,
         * meeting, name, photo and URL strings to empty and both numeric ids to 0. It leaves the
         * three zoomSessao fields, appointmentType and idPaciente null.
         */
        public Sala(long appointmentId, String clinicaId) {
            this.appointmentId = appointmentId;
            this.callId = "";
            this.meetingId = "";
            this.meetingPasswd = "";
            this.healthcareProfessionalId = 0;
            this.healthcareProfessionalName = "";
            this.healthcareProfessionalPhoto = "";
            this.patientId = 0;
            this.patientName = "";
            this.callUrl = "";
            this.clinicaId = clinicaId;
        }
    }
}
