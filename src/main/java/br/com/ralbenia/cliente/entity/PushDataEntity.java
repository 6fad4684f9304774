package br.com.ralbenia.cliente.entity;

import org.json.JSONObject;

import java.io.Serializable;

// Read from the JSON in a push tag. A null object leaves the defaults.
public class PushDataEntity implements Serializable {

    private static final long serialVersionUID = 1559034606331297501L;

    public int id;
    public String name;
    public long navId;

    public PushDataEntity(JSONObject json) {
        if (json != null) {
            id = json.optInt("id");
            name = json.optString("name");
            navId = json.optLong("navId");
        }
    }
}
