/*
 * Holds email validation shapes: an empty request and a response that adds nothing to
 * AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostValidaEmailEntity implements Serializable {

    private static final long serialVersionUID = -5142207063827125790L;

    public static class Request implements Serializable {
    }

    public static class Response extends AbstractEntity {
    }
}
