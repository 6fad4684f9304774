/*
 * Wraps one Data record with nome, status, an imageBase64 string, the cadastrar and validar flags,
 * a url, an idTermoLGPD and a tokenId. The two constructors differ only in whether validar and
 * tokenId are supplied.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

@SuppressWarnings({"unused", "RedundantSuppression", "FieldCanBeLocal"})
public class DadosBiometriaEntity extends AbstractEntity {

    public DadosBiometriaEntity.Data Data;

    public static class Data implements Serializable {
        public String nome;
        public String status;
        public String imageBase64;
        public boolean cadastrar;
        public String url;
        public long idTermoLGPD;
        public boolean validar;
        public String tokenId;

        /**
         * Forces validar to false and leaves tokenId null.
         */
        public Data(String nome, String status, String imageBase64, boolean cadastrar, String url, long idTermoLGPD) {
            this.nome = nome;
            this.status = status;
            this.imageBase64 = imageBase64;
            this.cadastrar = cadastrar;
            this.url = url;
            this.idTermoLGPD = idTermoLGPD;
            this.validar = false;
        }

        /**
         * Sets every field, so callers that need validar set to true or a tokenId must use this
         * constructor.
         */
        public Data(String nome, String status, String imageBase64, boolean cadastrar, String url, long idTermoLGPD, boolean validar, String tokenId) {
            this.nome = nome;
            this.status = status;
            this.imageBase64 = imageBase64;
            this.cadastrar = cadastrar;
            this.url = url;
            this.idTermoLGPD = idTermoLGPD;
            this.validar = validar;
            this.tokenId = tokenId;
        }
    }
}
