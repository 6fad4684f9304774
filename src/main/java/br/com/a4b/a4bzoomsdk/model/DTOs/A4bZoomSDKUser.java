/*
 * Holds a call participant's id, name and host flag; the Integer constructors turn the id into a
 * string.
 */
package br.com.a4b.a4bzoomsdk.model.DTOs;

public class A4bZoomSDKUser {

    public String id;
    public String name;
    public boolean isHost;

    public A4bZoomSDKUser(Integer id, String name){
        // A null Integer id becomes an empty string, and 42 becomes "42"; the String constructors
        // keep a null id as it is.
        this.id = id != null ? String.valueOf(id) : "";
        this.name = name;
        this.isHost = false;
    }

    public A4bZoomSDKUser(Integer id, String name, boolean isHost){
        this.id = id != null ? String.valueOf(id) : "";
        this.name = name;
        this.isHost = isHost;
    }

    public A4bZoomSDKUser(String id, String name){
        this.id = id;
        this.name = name;
        this.isHost = false;
    }

    public A4bZoomSDKUser(String id, String name, boolean isHost){
        this.id = id;
        this.name = name;
        this.isHost = isHost;
    }
}
