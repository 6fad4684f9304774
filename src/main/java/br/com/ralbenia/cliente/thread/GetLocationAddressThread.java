/*
 * Turns a free-text address into coordinates in the background and hands them to the caller on the
 * UI thread. The task first asks the platform Geocoder. Only if that gives nothing does it call
 * the web geocoding endpoint through Retrofit, keeping the raw reply so it can read the first
 * result's location. The web path also fills the public addresses list from the first result's
 * address components. The caller receives either the LatLng or a fixed error message.
 */
package br.com.ralbenia.cliente.thread;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import br.com.ralbenia.cliente.entity.GeocodeEntity;
import br.com.ralbenia.cliente.helper.MyLocationBusiness;
import br.com.ralbenia.cliente.sync.ServiceInterface;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Responsável por buscar em background as coordenadas de um endereço
 */
public class GetLocationAddressThread {

    /**
     * Iterface que deve ser implementada por quem chamar esse Thread
     */
    private IGetLocationAddressCaller mCaller;

    /**
     * Set only by the web lookup's success callback, from the first result; it stays as before
     * when the Geocoder answers first.
     */
    public List<Address> addresses;

    /**
     * Variável responsável pela execução da busca em background
     */
    private ReadTask mTask;

    public void getLocationAddress(IGetLocationAddressCaller caller, String end) {

        // Returns without starting a lookup while mTask holds a task.
        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mTask = new ReadTask();
        mTask.execute(end);
    }

    /**
     * Responsável por buscar em background as coordenadas do endereço.
     */
    private class ReadTask extends AsyncTask<String, Void, LatLng> {
        @Override
        protected LatLng doInBackground(String... params) {

            // The web request runs only when the Geocoder returns null.
            LatLng local = getGeocoder(params[0]);

            if (local == null)
                local = getLocationInfo(params[0]);

            return local;
        }

        @Override
        protected void onPostExecute(LatLng local) {
            if (local != null) {
                mCaller.getLocationAddressOK(local);
            } else {
                // Both lookups gave null, whether from no match, an exception or a reply that
                // could not be parsed.
                mCaller.getLocationAddressError("Deu erro não achou o endereço.");
            }
            super.onPostExecute(local);
        }
    }

    public LatLng getLocationInfo(String address) {
		double lng;
		double lat;
		final StringBuilder resposta = new StringBuilder();
		try {
			try {
				// Encodes the address for the query, e.g. "Rua A, 10" becomes "Rua+A%2C+10".
				address = URLEncoder.encode(address, "utf-8");
			} catch (UnsupportedEncodingException ignored) {
			}

			// The base URL comes from the "ralbenia.servidor" system property when set, else the
			// default host, with the geocode path appended.
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint(System.getProperty("ralbenia.servidor", "http://maps.google.com") + "/maps/api/geocode/")
					.setLogLevel(RestAdapter.LogLevel.FULL)
					.setExecutors(Runnable::run, Runnable::run)
					.build();

			ServiceInterface serviceInterface = restAdapter.create(ServiceInterface.class);

			// The adapter's executors run the request and its callback on this thread, so the reply
			// is in hand when the call returns. Failures are ignored.
			serviceInterface.geocodeAddress(address, "true", new Callback<GeocodeEntity>() {
				@Override
				public void success(GeocodeEntity geocodeEntity, Response response) {

					// Only an OK status with at least one result updates addresses; the body is
					// appended either way.
					if (geocodeEntity != null && geocodeEntity.status.equalsIgnoreCase("OK") && geocodeEntity.results != null && geocodeEntity.results.size() > 0) {
						addresses = MyLocationBusiness.createListAddress(geocodeEntity.results.get(0).address_components);
					}
					// FULL logging has already read the body into memory, so it can be read again here.
					resposta.append(new String(((TypedByteArray) response.getBody()).getBytes()));
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});

		} catch (Exception e) {
			System.out.print("Erro na localização... " + e.getMessage());
		}

        JSONObject jsonObject = new JSONObject();
        LatLng latLng = null;
        try {
            // If the request failed, resposta is empty and the parse throws, so null is returned;
            // the same happens when results is empty or lacks geometry.location.
            jsonObject = new JSONObject(resposta.toString());

            lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

            latLng = new LatLng(lat, lng);
        } catch (JSONException ignored) {
        }

        return latLng;
    }

    public LatLng getGeocoder(String address) {

        if (Geocoder.isPresent()) {
            try {
                // Asks for at most one match with the English locale; any exception, including a
                // null result list, gives null.
                Geocoder coder = new Geocoder(mCaller.getContext(), Locale.ENGLISH);
                List<Address> coordenadas;
                coordenadas = coder.getFromLocationName(address, 1);
                if (coordenadas.size() > 0) {
                    return new LatLng(coordenadas.get(0).getLatitude(), coordenadas.get(0).getLongitude());
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
