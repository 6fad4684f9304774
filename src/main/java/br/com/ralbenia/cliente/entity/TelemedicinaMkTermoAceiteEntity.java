/*
 * Holds a Request whose only field is a maps LatLng, stored exactly as its constructor receives
 * it.
 */
package br.com.ralbenia.cliente.entity;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class TelemedicinaMkTermoAceiteEntity implements Serializable {

    private static final long serialVersionUID = 4298978420188509089L;

    public static class Request implements Serializable {
        public LatLng local;

        public Request(LatLng local) {
            this.local = local;
        }
    }
}
