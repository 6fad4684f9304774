/*
 * The caller gets either a LatLng or an error message, and supplies a Context.
 */
package br.com.ralbenia.cliente.thread;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks of GetLocationAddressThread.
 */
public interface IGetLocationAddressCaller {
    void getLocationAddressOK(LatLng local);
    void getLocationAddressError(String mensagem);
    Context getContext();
}
