/*
 * Holds a list of motivo strings, each wrapped in a Data item.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class SegundaViaMotivoEntity extends AbstractEntity {

    private static final long serialVersionUID = -5378240665174391503L;

    public List<Data> Data;

    public static class Data implements Serializable {
        public String motivo;
    }
}
