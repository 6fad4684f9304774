/*
 * Response type adding nothing to AbstractEntity except its serialVersionUID.
 */
package br.com.ralbenia.cliente.entity;

public class TipoPrestadorEntity extends AbstractEntity {

    private static final long serialVersionUID = -1375880673357721873L;
}
