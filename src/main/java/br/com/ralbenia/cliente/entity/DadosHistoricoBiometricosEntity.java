/*
 * Serializable but not an AbstractEntity, and declares no fields besides its serial id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class DadosHistoricoBiometricosEntity implements Serializable {

    private static final long serialVersionUID = 5405432802618232296L;
}
