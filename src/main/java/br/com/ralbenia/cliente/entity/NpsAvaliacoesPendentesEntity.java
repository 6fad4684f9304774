/*
 * Holds the appointments still awaiting an NPS rating: a subtitle and a list of Avaliacao entries
 * whose local, profissional, date and status are NomeValor pairs.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class NpsAvaliacoesPendentesEntity extends AbstractEntity {

    private static final long serialVersionUID = -1226155180232342467L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 5546187893372474409L;

        public String subTitle;
        public List<Avaliacao> avaliacoes;
    }

    public static class Avaliacao implements Serializable {
        /**
         * A numeric id, unlike the String idAtendimento in NpsAtendimentoEntity.Atendimento;
         * NpsPostAvaliacaoEntity.Request also takes a long.
         */
        public long idAtendimento;
        public TokenOdontoPendenteEntity.NomeValor local;
        public TokenOdontoPendenteEntity.NomeValor profissional;
        public TokenOdontoPendenteEntity.NomeValor dtAtendimento;
        public TokenOdontoPendenteEntity.NomeValor status;
    }
}
