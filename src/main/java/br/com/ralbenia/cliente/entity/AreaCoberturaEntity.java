/*
 * Response envelope with no fields beyond the common ones.
 */
package br.com.ralbenia.cliente.entity;

public class AreaCoberturaEntity extends AbstractEntity {

    private static final long serialVersionUID = 3448124984562618922L;
}
