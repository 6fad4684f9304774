/*
 * Holds a biometrics URL with an LGPD term id and an optional bottom-sheet alert. The alert
 * carries titles, an int cardStatus and an atendimento number.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class UrlBiometriaEntity extends AbstractEntity {
    public Data Data;

    public class Data implements Serializable {
        public String url;
        public long idTermoLGPD;
        public AlertBottomSheet alertBottomSheet;
    }

    public class AlertBottomSheet implements Serializable {
        public String title;
        public String message;
        public String okTitle;
        public String cancelTitle;
        public int cardStatus;
        public String numeroAtendimento;
    }
}
