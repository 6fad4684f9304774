package br.com.ralbenia.cliente.entity;

/**
 * The co-payment statement: the rows of the usage statement, of the co-payments alone.
 */
public class CoparticipacaoEntity extends ExtratoEntity {

    private static final long serialVersionUID = -8191175715808860632L;
}
