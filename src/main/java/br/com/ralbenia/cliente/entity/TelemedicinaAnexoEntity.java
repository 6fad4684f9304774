/*
 * Groups a Request holding the four strings arquivo, tipo, nome and extensao, all set by its one
 * constructor, with a Response that declares no fields.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaAnexoEntity implements Serializable {

    private static final long serialVersionUID = 4312988471102391944L;

    public static class Request implements Serializable {
        public String arquivo;
        public String tipo;
        public String nome;
        public String extensao;

        public Request(String arquivo, String tipo, String nome, String extensao) {
            this.arquivo = arquivo;
            this.tipo = tipo;
            this.nome = nome;
            this.extensao = extensao;
        }
    }

    /**
     * A reply of this type carries only what AbstractEntity itself declares.
     */
    public static class Response extends AbstractEntity {
    }
}
