/*
 * Holds push message fields: title, message, the tag string that PushDataEntity reads JSON from,
 * and an int notificationId.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PushEntity implements Serializable {

    private static final long serialVersionUID = 7043866282893993466L;

    public String title;
    public String message;
    public String tag;
    public int notificationId;
}
