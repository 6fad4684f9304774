/*
 * An offline chat request body that carries only the hashLogin string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostChatOfflineEntity implements Serializable {

    private static final long serialVersionUID = -5906172330016840275L;

    public String hashLogin;
}
