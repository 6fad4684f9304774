/*
 * A chat request body that carries only the hashLogin string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostChatEntity implements Serializable {

    private static final long serialVersionUID = 7931490061545185330L;

    public String hashLogin;
}
