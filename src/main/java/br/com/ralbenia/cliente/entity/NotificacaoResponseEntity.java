package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

// Body of the read/unread marks; hashLogin also gives the Authorization header.
public class NotificacaoResponseEntity implements Serializable {

    private static final long serialVersionUID = -2869722497741622035L;

    public String hashLogin;
    public long notificacaoId;

    public NotificacaoResponseEntity(String hashLogin, long notificacaoId) {
        this.hashLogin = hashLogin;
        this.notificacaoId = notificacaoId;
    }
}
