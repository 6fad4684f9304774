/*
 * Response envelope with no fields beyond the common ones.
 */
package br.com.ralbenia.cliente.entity;

public class BoletoEntity extends AbstractEntity {

    private static final long serialVersionUID = 7897784473254903632L;
}
