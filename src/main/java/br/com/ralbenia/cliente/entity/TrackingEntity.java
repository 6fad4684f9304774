/*
 * Carries one tracking event as service, event and description strings. The empty constructor
 * allows filling the fields one by one, leaving any unset field null.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TrackingEntity{

    public static class Request implements Serializable {
        public String servico;
        public String evento;
        public String descricao;

        public Request() {
        }

        public Request(String servico, String evento, String descricao) {
            this.servico = servico;
            this.evento = evento;
            this.descricao = descricao;
        }

    }
}
