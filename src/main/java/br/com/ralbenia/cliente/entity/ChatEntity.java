/*
 * Adds no fields of its own beyond its serial version id.
 */
package br.com.ralbenia.cliente.entity;

public class ChatEntity extends AbstractEntity {

    private static final long serialVersionUID = 2683871340479833270L;
}
