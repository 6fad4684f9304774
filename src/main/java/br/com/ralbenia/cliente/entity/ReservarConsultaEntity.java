/*
 * Holds the reservation shapes: an empty request and a response that adds nothing to
 * AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class ReservarConsultaEntity implements Serializable {

    private static final long serialVersionUID = -2678279970538994870L;

    public static class Request implements Serializable {
    }

    public static class Response extends AbstractEntity {
    }
}
