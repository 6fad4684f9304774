/*
 * Response envelope with no fields beyond the common ones.
 */
package br.com.ralbenia.cliente.entity;

public class BairroEntity extends AbstractEntity {

    private static final long serialVersionUID = 3002886978111962780L;
}
