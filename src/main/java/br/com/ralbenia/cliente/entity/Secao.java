/*
 * A titled section holds elementos; each element holds campos, and each campo holds itens with a
 * string valor, so reading a value walks four levels of lists.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class Secao implements Serializable {

    private static final long serialVersionUID = -832560915219703319L;

    public String titulo;
    public List<Elemento> elementos;

    /**
     * Only the title is set here; elementos stays null until it is filled.
     */
    public Secao(String titulo) {
        this.titulo = titulo;
    }

    public static class Elemento implements Serializable {
        public List<Campo> campos;
    }

    public static class Campo implements Serializable {
        public List<Item> itens;
    }

    public static class Item implements Serializable {
        public String valor;
    }
}
