/*
 * Adds no fields beyond its serial version id.
 */
package br.com.ralbenia.cliente.entity;

public class GetValidaCpfCarteiraEntity extends AbstractEntity {

    private static final long serialVersionUID = 6780869372842152909L;
}
