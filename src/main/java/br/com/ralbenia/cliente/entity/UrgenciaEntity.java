/*
 * Response whose Data holds the SOS, AloDr and SAMU flags, each paired with its own Fones list, an
 * SOSForaAreaCobertura flag, and a list of Prestadores.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class UrgenciaEntity extends AbstractEntity {

    private static final long serialVersionUID = -6066008724713253076L;

    public Data Data;

    public static class Data implements Serializable {
        public boolean SOS;
        public boolean SOSForaAreaCobertura;
        public List<String> FonesSOS;
        public boolean AloDr;
        public List<String> FonesAloDr;
        public boolean SAMU;
        public List<String> FonesSAMU;
        public List<Prestadores> prestadores;

        public static class Prestadores implements Serializable {
            /**
             * option is an int and foraArea a boolean, while latitude, longitude and
             * distanciaString are all strings, so position and distance arrive as text and not as
             * numbers.
             */
            public int option;
            public boolean foraArea;
            public List<String> fones;
            public String nomeFantasia;
            public String logradouro;
            public String numero;
            public String bairro;
            public String municipio;
            public String uf;
            public String ddd;
            public String telefone;
            public String latitude;
            public String longitude;
            public String distanciaString;
        }
    }
}
