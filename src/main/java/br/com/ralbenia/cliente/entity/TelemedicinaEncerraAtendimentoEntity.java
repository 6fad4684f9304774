/*
 * Response type that adds nothing to AbstractEntity beyond its own serialVersionUID.
 */
package br.com.ralbenia.cliente.entity;

public class TelemedicinaEncerraAtendimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = 5104320590321256292L;
}
