/*
 * Adds no fields beyond its serial version id.
 */
package br.com.ralbenia.cliente.entity;

public class LogoutEntity extends AbstractEntity {

    private static final long serialVersionUID = 2032658237102103665L;
}
