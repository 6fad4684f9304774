/*
 * One item in a tree: titles, a list of titulo/valor pairs, and child items of the same type, so
 * the nesting has no fixed depth.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class RESItemEntity implements Serializable {

    private static final long serialVersionUID = -2722043800104381460L;

    public String id;
    public String titulo;
    public String subtitulo;
    public List<RESValores> valores;
    public List<RESItemEntity> itens;

    public static class RESValores implements Serializable {
        public String titulo;
        public String valor;
    }
}
