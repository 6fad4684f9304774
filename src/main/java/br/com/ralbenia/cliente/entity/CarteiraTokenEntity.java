/*
 * Carries one Data record with a token, its QR code text and the seconds it stays valid, as an
 * int.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class CarteiraTokenEntity extends AbstractEntity {

    private static final long serialVersionUID = 6039185266305498613L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -8915021925006357750L;

        public String token;
        public String qrcode;
        // Seconds of validity left.
        public int expira;
    }
}
