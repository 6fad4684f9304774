/*
 * Models the back of a card. Data copies the card number from a CarteiraEntity.Data front and
 * nests the small types ANS, CompartilhamentoRisco and Carencias. CarteiraOdontoEntity reuses
 * Carencias for its waiting periods.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class CarteiraVersoEntity extends AbstractEntity {

    private static final long serialVersionUID = -6741305923366112859L;

    public Data Data;

    /**
     * Data has only the one-argument constructor, so code must always pass a front to build one,
     * though null is accepted.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 4525738302108935521L;

        public String carteira;

        // The back of the card built from the front's data.
        public Data(CarteiraEntity.Data frente) {
            // A null front leaves carteira null instead of throwing.
            if (frente != null) {
                carteira = frente.carteira;
            }
        }

        public static class ANS implements Serializable {
            public String operadora;
        }

        public static class CompartilhamentoRisco implements Serializable {
        }

        public static class Carencias implements Serializable {
            public String cobertura;
            public String carencia;
        }
    }
}
