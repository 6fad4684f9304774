/*
 * Serializable shell with no fields, and its nested Data type declares nothing but a serial id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class EventoEntity implements Serializable {

    private static final long serialVersionUID = -2750468170358061474L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1093640567245001844L;
    }
}
