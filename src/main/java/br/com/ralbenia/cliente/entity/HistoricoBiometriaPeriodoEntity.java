/*
 * Adds no fields of its own beyond a serial version id.
 */
package br.com.ralbenia.cliente.entity;

public class HistoricoBiometriaPeriodoEntity extends AbstractEntity {

    private static final long serialVersionUID = 2631559016366106198L;
}
