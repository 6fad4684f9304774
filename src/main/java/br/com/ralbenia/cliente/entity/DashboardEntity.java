/*
 * Wraps a single LoginEntity.Dashboard value in the Data field.
 */
package br.com.ralbenia.cliente.entity;

public class DashboardEntity extends AbstractEntity {

    private static final long serialVersionUID = 1265939317622519934L;

    public LoginEntity.Dashboard Data;
}
