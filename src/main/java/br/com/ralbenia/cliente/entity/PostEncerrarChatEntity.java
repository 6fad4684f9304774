/*
 * A request body for ending a chat that carries only hashLogin.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostEncerrarChatEntity implements Serializable {

    private static final long serialVersionUID = 240587348486911218L;

    public String hashLogin;
}
