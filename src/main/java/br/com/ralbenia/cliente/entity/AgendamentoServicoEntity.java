/*
 * Response envelope with no fields beyond the common ones.
 */
package br.com.ralbenia.cliente.entity;

public class AgendamentoServicoEntity extends AbstractEntity {

    private static final long serialVersionUID = -1246842727286502845L;
}
