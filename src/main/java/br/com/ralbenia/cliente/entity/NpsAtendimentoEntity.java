/*
 * Holds the NPS answers already given: a subtitle plus a list of Atendimento entries, each
 * described by TokenOdontoPendenteEntity.NomeValor pairs. getFace turns the score stored in
 * avaliacao into a drawable resource id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

import br.com.ralbenia.cliente.R;

public class NpsAtendimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = 2563457130904542877L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -3399640709452640317L;

        public String subTitle;
        public List<Atendimento> avaliacoes;
    }

    public static class Atendimento implements Serializable {
        /**
         * idAtendimento is a String here, while NpsAvaliacoesPendentesEntity.Avaliacao keeps it as
         * a long.
         */
        public String idAtendimento;
        public TokenOdontoPendenteEntity.NomeValor local;
        public TokenOdontoPendenteEntity.NomeValor profissional;
        public TokenOdontoPendenteEntity.NomeValor dtAtendimento;
        public TokenOdontoPendenteEntity.NomeValor status;
        public TokenOdontoPendenteEntity.NomeValor avaliacao;

        // Face of the NPS score in avaliacao.valor: 0-6 bad, 7-8 good, 9-10 great.
        public int getFace() {
            // Integer.parseInt throws NumberFormatException when valor is null, empty or not an
            // integer, and avaliacao itself must be non-null.
            int nota = Integer.parseInt(avaliacao.valor);
            if (nota <= 6) {
                return R.drawable.vd_face_bad;
            } else if (nota <= 8) {
                return R.drawable.vd_face_good;
            }
            return R.drawable.vd_face_great;
        }
    }
}
