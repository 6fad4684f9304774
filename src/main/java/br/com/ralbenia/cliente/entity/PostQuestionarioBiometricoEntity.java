/*
 * An empty Serializable body with no fields of its own.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostQuestionarioBiometricoEntity implements Serializable {

    private static final long serialVersionUID = 4973501869011308831L;
}
