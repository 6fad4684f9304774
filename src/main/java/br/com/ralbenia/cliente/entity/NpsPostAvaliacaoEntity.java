/*
 * Holds the shapes for posting an NPS rating: a request that names the appointment and its chosen
 * attribute options, and an empty response on AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NpsPostAvaliacaoEntity implements Serializable {

    private static final long serialVersionUID = -7389025014771808087L;

    public static class Request implements Serializable {
        public long idAtendimento;
        public List<Atributo> atributos;

        public Request(long idAtendimento, List<Atributo> atributos) {
            this.idAtendimento = idAtendimento;
            // Copies the list into a new ArrayList, so later changes to the caller's list do not
            // reach the request. A null list throws NullPointerException here.
            this.atributos = new ArrayList<>(atributos);
        }

        /**
         * One answer holds an attribute id, the id of the chosen option and a free attrValue
         * string.
         */
        public static class Atributo implements Serializable {
            public long attrId;
            public long optionId;
            public String attrValue;
        }
    }

    public static class Response extends AbstractEntity {
    }
}
