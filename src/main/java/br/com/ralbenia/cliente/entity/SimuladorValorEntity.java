/*
 * Price simulation: the request sends a planoId and a list of birth dates as strings, and the
 * response returns valor as a string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class SimuladorValorEntity implements Serializable {

    private static final long serialVersionUID = -1212308774303536645L;

    public static class Request implements Serializable {
        public String planoId;
        public List<String> datasNascimento;
    }

    public static class Response extends AbstractEntity {
        public String valor;
    }
}
