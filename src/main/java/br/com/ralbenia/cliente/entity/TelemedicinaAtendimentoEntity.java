/*
 * Pairs a Request built from tipo and a sintomas list with a Response whose Data object carries an
 * exibirTermo flag and the termo text.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaAtendimentoEntity implements Serializable {

    private static final long serialVersionUID = -1681192968559194887L;

    public static class Request implements Serializable {
        public String tipo;
        public List<String> sintomas;
        public String carteira;
        public String deepLinkFinalizar;
        public String deepLinkCancelar;
        public String deepLinkVoltar;

        /**
         * Only tipo and sintomas are set here; carteira and the three deepLink fields stay null
         * until a caller assigns them directly.
         */
        public Request(String tipo, List<String> sintomas) {
            this.tipo = tipo;
            this.sintomas = sintomas;
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public static class Data implements Serializable {
            public boolean exibirTermo;
            public String termo;
        }
    }
}
