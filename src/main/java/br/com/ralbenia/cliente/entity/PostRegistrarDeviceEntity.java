/*
 * Registers a device. The request pairs a device UUID with a Firebase token, and the response adds
 * nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostRegistrarDeviceEntity implements Serializable {

    private static final long serialVersionUID = -2380889285871781629L;

    public static class Resquest implements Serializable {
        public String deviceUUID;
        public String tokenFireBase;

        /**
         * Both values are stored as given, and null is accepted.
         */
        public Resquest(String deviceUUID, String tokenFireBase) {
            this.deviceUUID = deviceUUID;
            this.tokenFireBase = tokenFireBase;
        }
    }

    public static class Response extends AbstractEntity {
    }
}
