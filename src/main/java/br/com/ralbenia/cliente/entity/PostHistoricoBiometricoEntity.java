/*
 * One biometric reading: hashLogin, a numeric biometriaId and its valor kept as a string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostHistoricoBiometricoEntity implements Serializable {

    private static final long serialVersionUID = 8751863581427796271L;

    public String hashLogin;
    public int biometriaId;
    public String valor;
}
