/*
 * Holds a list of telemedicine appointments along with an optional bottom-sheet alert. Each
 * Appointment carries patient and doctor identity, status and outcome text, prescriptions, a set
 * of booleans for the actions shown and enabled on it, the doctor's status and its NPS answer.
 * Every type here is an inner class, so its instances exist only tied to an enclosing
 * TelemedicinaCompromissosEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaCompromissosEntity extends AbstractEntity {
    public Data Data;

    public class Data implements Serializable {
        public AlertBottomSheet alertBottomSheet;
        public List<Appointment> appointments;
    }

    public class AlertBottomSheet implements Serializable {
        public String title;
        public String message;
        public String okTitle;
        public String okTitleColor;
    }

    public class Appointment implements Serializable {
        public long id;
        public long patientId;
        public String patientName;
        public long doctorId;
        public String doctorName;
        public String doctorCRM;
        public String doctorUF;
        public String doctorCPF;
        public String doctorSpecialty;
        public String doctorSpecialtyId;
        public String doctorPhoto;
        public String outcome;
        public String outcomeCode;
        public String appointmentStatus;
        public String appointmentDate;
        public String appointmentType;
        public String clinicaId;
        public String status;
        /**
         * prescription is a single string and prescriptions is a list; they are separate fields,
         * and neither is filled from the other here.
         */
        public String prescription;
        public List<Prescription> prescriptions;
        /**
         * The exibir flags and the enableCheckIn and enableAcessar flags are independent booleans,
         * so an action can be flagged for display while its enable flag is false.
         */
        public boolean exibirCheckIn;
        public boolean exibirReagendar;
        public boolean exibirCancelar;
        public boolean exibirConfirmar;
        public boolean exibirAcessar;
        public boolean exibirAnexar;
        public boolean enableCheckIn;
        public boolean enableAcessar;
        public String NPSPendente;
        public String appointmentOutcomeDate;
        public boolean exibirStatusMedico;
        public MedicoStatusEntity statusMedico;
        public AppointmentNPSResponse NPS;
    }

    public class Prescription implements Serializable {
        /**
         * Prescription alone keeps private fields behind getters and setters; its sibling types
         * use public fields.
         */
        private int id;
        private String prescriptionDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPrescriptionDate() {
            return prescriptionDate;
        }

        public void setPrescriptionDate(String prescriptionDate) {
            this.prescriptionDate = prescriptionDate;
        }
    }

    public class AppointmentNPSResponse implements Serializable {
        public int atendimentoId;
        public String status;
        public String icone;
        public String resposta;
    }
}
