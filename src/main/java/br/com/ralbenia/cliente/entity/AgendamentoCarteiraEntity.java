/*
 * Response envelope with no fields beyond the common ones.
 */
package br.com.ralbenia.cliente.entity;

public class AgendamentoCarteiraEntity extends AbstractEntity {

    private static final long serialVersionUID = 4096704835931098734L;
}
