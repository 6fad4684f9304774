/*
 * Response envelope whose Data lists measurements, each a biometriaId with its value and unit as
 * strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AutocuidadoBiometricosEntity extends AbstractEntity {

    private static final long serialVersionUID = 7366185540618712964L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -6311925021318569305L;

        public int biometriaId;
        public String valor;
        public String unidade;
    }
}
