/*
 * Turns a location into coordinates and a postal address, exposed through three LiveData fields.
 * obterEndereco reads the last known fix, publishes its coordinates, then reverse-geocodes them to
 * the first matching Address. obterLatLongDeEndereco geocodes free text on a background thread and
 * posts the first match. Both methods write to the same three fields, so the later result replaces
 * the earlier one. A null means there was no permission, no fix, no match or an IOException.
 */
package br.com.ralbenia.cliente.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class LocalizacaoEnderecoViewModel extends ViewModel {

    // Usando Address para guardar um endereço completo
    private final MutableLiveData<Address> enderecoLiveData = new MutableLiveData<>();
    private final MutableLiveData<Double> latitudeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Double> longitudeLiveData = new MutableLiveData<>();

    // Getters para LiveData
    public LiveData<Address> getEnderecoLiveData() {
        return enderecoLiveData;
    }

    public LiveData<Double> getLatitudeLiveData() {
        return latitudeLiveData;
    }

    public LiveData<Double> getLongitudeLiveData() {
        return longitudeLiveData;
    }

    /**
     * Must be called on the main thread because it uses setValue. Results arrive asynchronously
     * through the LiveData fields, not as a return value.
     */
    @SuppressLint("MissingPermission")
    public void obterEndereco(Context context) {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // Salva as coordenadas
                    latitudeLiveData.setValue(latitude);
                    // Coordinates are published before geocoding, so observers still get them when
                    // the address lookup fails or finds nothing.
                    longitudeLiveData.setValue(longitude);

                    try {
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        List<Address> enderecos = geocoder.getFromLocation(latitude, longitude, 1);

                        if (enderecos != null && !enderecos.isEmpty()) {
                            // Salva o primeiro endereço encontrado
                            enderecoLiveData.setValue(enderecos.get(0));
                        } else {
                            // Quando o endereço não é encontrado, definimos um valor nulo
                            enderecoLiveData.setValue(null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException clears only the address and leaves the coordinates
                        // already published in place.
                        enderecoLiveData.setValue(null);
                    }
                } else {
                    // Quando o local é nulo, definimos os valores como nulos
                    latitudeLiveData.setValue(null);
                    longitudeLiveData.setValue(null);
                    // With no cached fix, all three fields are cleared so observers do not keep an
                    // earlier result.
                    enderecoLiveData.setValue(null);
                }
            });
        } else {
            // Quando não há permissão de localização
            enderecoLiveData.setValue(null);
            latitudeLiveData.setValue(null);
            longitudeLiveData.setValue(null);
        }
    }

    /**
     * Forward geocoding from free text, such as a typed street address. The result lands in the
     * same fields obterEndereco uses.
     */
    public void obterLatLongDeEndereco(Context context, String enderecoTexto) {
        // A fresh single-thread executor per call keeps the Geocoder lookup off the caller's
        // thread, which is why every result uses postValue instead of setValue.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> enderecos = geocoder.getFromLocationName(enderecoTexto, 1);

                if (enderecos != null && !enderecos.isEmpty()) {
                    Address endereco = enderecos.get(0);
                    // postValue delivers each field separately to the main thread, so an observer
                    // of one field may run before the others are updated.
                    latitudeLiveData.postValue(endereco.getLatitude());
                    longitudeLiveData.postValue(endereco.getLongitude());
                    enderecoLiveData.postValue(endereco);
                } else {
                    latitudeLiveData.postValue(null);
                    longitudeLiveData.postValue(null);
                    enderecoLiveData.postValue(null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Errors and empty results are reported the same way, as null in all three fields.
                latitudeLiveData.postValue(null);
                longitudeLiveData.postValue(null);
                enderecoLiveData.postValue(null);
            }
        });
    }
}
