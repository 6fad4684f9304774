/*
 * Holds the device's last known latitude and longitude in two LiveData fields that observers read.
 * A caller invokes obterCoordenadas with a Context. If fine-location permission is granted, it
 * asks the fused location client for the last cached fix and publishes both coordinates, or null
 * for both when no fix exists. Without permission, both fields are set to null straight away.
 */
package br.com.ralbenia.cliente.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class LocalizacaoCoordenadaViewModel extends ViewModel {

    private final MutableLiveData<Double> latitudeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Double> longitudeLiveData = new MutableLiveData<>();

    public LiveData<Double> getLatitudeLiveData() {
        return latitudeLiveData;
    }

    public LiveData<Double> getLongitudeLiveData() {
        return longitudeLiveData;
    }

    @SuppressLint("MissingPermission")
    public void obterCoordenadas(Context context) {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        // Only fine location is checked, and the SuppressLint annotation relies on this check. The
        // else branch calls setValue directly, so obterCoordenadas must be called on the main
        // thread.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The success listener runs on the main thread, so setValue is valid here. Latitude is
            // set before longitude, so an observer of latitude alone may briefly see the previous
            // longitude.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    latitudeLiveData.setValue(location.getLatitude());
                    longitudeLiveData.setValue(location.getLongitude());
                } else {
                    // Quando a localização é nula, definimos os valores como nulos.
                    latitudeLiveData.setValue(null);
                    longitudeLiveData.setValue(null);
                }
            });
        } else {
            latitudeLiveData.setValue(null);
            longitudeLiveData.setValue(null);
        }
    }
}
