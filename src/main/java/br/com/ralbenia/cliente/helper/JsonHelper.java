package br.com.ralbenia.cliente.helper;

import org.json.JSONObject;

/**
 * Reads values of a JSON reply without throwing: missing keys and JSON null give null.
 */
public class JsonHelper {

    private final JSONObject mJson;

    public JsonHelper(JSONObject json) {
        mJson = json;
    }

    public String getString(String key) {
        if (mJson == null || mJson.isNull(key))
            return null;

        return mJson.optString(key);
    }
}
