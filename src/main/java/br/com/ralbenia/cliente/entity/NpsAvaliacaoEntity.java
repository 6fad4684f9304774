/*
 * Holds the NPS question form as a list of FormularioDinamicoEntity.Data items and names the six
 * option types with their numeric codes.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class NpsAvaliacaoEntity extends AbstractEntity {

    private static final long serialVersionUID = 7716870815417424402L;

    public List<Data> Data;

    // Option types of the like/dislike and rating attributes.
    public enum OptionType {
        Like(1),
        Dislike(2),
        RatingTerrible(3),
        RatingBad(4),
        RatingGood(5),
        RatingGreat(6);

        /**
         * value runs from 1 to 6 while ordinal() runs from 0 to 5, so match codes against value.
         */
        public final int value;

        OptionType(int value) {
            this.value = value;
        }
    }

    /**
     * Adds nothing but its own serialVersionUID, which gives the NPS form a type of its own.
     */
    public static class Data extends FormularioDinamicoEntity.Data {

        private static final long serialVersionUID = -6083771049302893315L;
    }
}
