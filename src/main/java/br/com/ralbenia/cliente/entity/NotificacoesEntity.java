/*
 * Holds a list of notifications, each with a title, message, date string, a lido flag and a
 * Navegacao target. The outer type is built on AbstractEntity, and every nested type is
 * Serializable, so the whole tree can go through Java serialization.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class NotificacoesEntity extends AbstractEntity {

    private static final long serialVersionUID = 3960815713745364514L;

    /**
     * The field is named Data, like the nested class; inside this class List<Data> still resolves
     * to the nested type.
     */
    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -5326987385386208467L;

        public long notificacaoId;
        public String titulo;
        public String mensagem;
        public String data;
        public boolean lido;
        public Navegacao Navegacao;

        /**
         * The navigation target of a notification carries id, name and navId with the same names
         * and types that PushDataEntity reads from a push tag.
         */
        public static class Navegacao implements Serializable {
            public int id;
            public String name;
            public long navId;

            public Navegacao(int id, String name, long navId) {
                this.id = id;
                this.name = name;
                this.navId = navId;
            }
        }
    }
}
