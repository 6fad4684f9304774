/*
 * Holds the term acceptance shapes: an empty request and a response that adds nothing to
 * AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class RESTermoAceiteEntity implements Serializable {

    private static final long serialVersionUID = -7229521093727097682L;

    public static class Request implements Serializable {
    }

    public static class Response extends AbstractEntity {
    }
}
