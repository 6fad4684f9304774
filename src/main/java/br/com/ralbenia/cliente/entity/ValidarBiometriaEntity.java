/*
 * Holds the result of a biometrics request: a tokenId, a URL, a title, a description and two
 * button labels.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class ValidarBiometriaEntity extends AbstractEntity {
    public Data Data;

    public class Data implements Serializable{
        public String tokenId;
        public String url;
        public String titulo;
        public String descricao;
        public String botaoCancelar;
        public String botaoOk;
    }

}
