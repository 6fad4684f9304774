/*
 * A reply type that adds nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

public class PostResponseStringEntity extends AbstractEntity {

    private static final long serialVersionUID = 9203863566819592637L;
}
