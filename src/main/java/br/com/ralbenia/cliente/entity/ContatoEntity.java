/*
 * Groups contact points by city. Each Data has a city name, a list of CONTATOS with sector,
 * address, phones and coordinates, and a distance field that is not part of the contact list.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ContatoEntity extends AbstractEntity {

    private static final long serialVersionUID = -7167296893359112425L;

    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 8946541800346419226L;

        public String CIDADE;
        public List<CONTATOS> CONTATOS;
        // Distance of the nearest contact, filled on the device.
        public int distancia;

        public static class CONTATOS implements Serializable {
            public String SETOR;
            public String ENDERECO;
            public String TELEFONES;
            /**
             * Latitude and longitude are strings, so they must be parsed before any numeric use.
             */
            public String latitude;
            public String longitude;
        }
    }
}
