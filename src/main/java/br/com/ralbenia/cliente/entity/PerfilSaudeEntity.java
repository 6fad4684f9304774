/*
 * Built on AbstractEntity with an empty nested Sections type; neither adds any fields.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PerfilSaudeEntity extends AbstractEntity {

    private static final long serialVersionUID = -1796455318446045417L;

    public static class Sections implements Serializable {
    }
}
