/*
 * A reply type that adds nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

public class PostOkEntity extends AbstractEntity {

    private static final long serialVersionUID = 6569798550652156769L;
}
