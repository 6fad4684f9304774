/*
 * A reply type that adds nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

public class ReenvioPrescricaoEntity extends AbstractEntity {

    private static final long serialVersionUID = 4248245635660319042L;
}
