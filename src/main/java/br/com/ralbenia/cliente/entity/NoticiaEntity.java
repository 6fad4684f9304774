/*
 * Models news items. ListNoticias wraps a list of items and Noticia a single one, both using the
 * nested Data with id, title, date, text, attached files typed as LoginEntity.Noticias.Arquivos,
 * likes and comments.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class NoticiaEntity extends AbstractEntity {

    private static final long serialVersionUID = -873316244447049781L;

    /**
     * NoticiaEntity itself holds no news data, which comes only through ListNoticias or Noticia.
     */
    public static class ListNoticias extends AbstractEntity {
        public List<Data> Data;
    }

    public static class Noticia extends AbstractEntity {
        public Data Data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 7374061880263457325L;

        public long noticiaId;
        public String titulo;
        public String dtNoticia;
        public String descricao;
        public List<LoginEntity.Noticias.Arquivos> arquivos;
        public List<Curtidas> curtidas;
        public List<Comentarios> comentarios;

        public static class Curtidas implements Serializable {
            public long pessoaId;
            public String nome;
            public String dtCurtida;
        }

        /**
         * Each comment keeps its own id next to the author's pessoaId, so several comments by one
         * person stay distinct.
         */
        public static class Comentarios implements Serializable {
            public long pessoaId;
            public String nome;
            public String dtComentario;
            public long comentarioId;
            public String comentario;
        }
    }
}
