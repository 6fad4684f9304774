/*
 * A Retrofit callback base that casts each successful body to `AbstractEntity` and logs its
 * `Result` code. Failures are silently ignored, and subclasses override these methods to act on
 * responses.
 */
package br.com.ralbenia.cliente.sync;

import android.util.Log;

import br.com.ralbenia.cliente.entity.AbstractEntity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class MyCallback<T> implements Callback<T> {

    @Override
    public void success(T entity, Response response) {
        // `T` must be an `AbstractEntity` subtype, or this cast throws at runtime.
        AbstractEntity baseEntity = (AbstractEntity) entity;
        // Only codes 1, 99 and 0 are logged; any other code produces no log line.
        if (baseEntity.Result == 1) {
            Log.i("TAG_CALLBAK", "RESULT_SUCCESS");
        } else if (baseEntity.Result == 99) {
            Log.i("TAG_CALLBAK", "RESULT_TOKEN_INVALID");
        } else if (baseEntity.Result == 0) {
            Log.i("TAG_CALLBAK", "RESULT_ERROR");
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }

}
