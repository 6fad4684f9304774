/*
 * Adds no fields beyond its serial version id.
 */
package br.com.ralbenia.cliente.entity;

public class IniciarChatEntity extends AbstractEntity {

    private static final long serialVersionUID = -542373379127024582L;
}
