/*
 * Holds a biometric validation submission: a token id, an int status, a message, and latitude and
 * longitude as strings. The response's Data carries a single int status.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostValidarBiometriaEntity {

    public static class Request implements Serializable {
        public String tokenId;
        public int status;
        public String mensagem;
        public String lat;
        public String lng;

        /**
         * Every field must be supplied here, because there is no empty constructor.
         */
        public Request(String tokenId, int status, String mensagem, String lat, String lng) {
            this.tokenId = tokenId;
            this.status = status;
            this.mensagem = mensagem;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public static class Data {
            public int status;
        }
    }

}
