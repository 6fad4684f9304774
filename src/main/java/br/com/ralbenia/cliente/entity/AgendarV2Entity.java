/*
 * Groups a Request, built from carteira and horarioId with optional plataforma and unidadeId, and
 * a Response whose Data is an untyped Object.
 */
package br.com.ralbenia.cliente.entity;

public class AgendarV2Entity {

    public static class Request {
        public String carteira;
        public String horarioId;
        public String plataforma;
        public String unidadeId;

        /**
         * Leaves plataforma and unidadeId null.
         */
        public Request(String carteira, String horarioId) {
            this.carteira = carteira;
            this.horarioId = horarioId;
        }

        public Request(String carteira, String horarioId, String plataforma, String unidadeId) {
            this.carteira = carteira;
            this.horarioId = horarioId;
            this.plataforma = plataforma;
            this.unidadeId = unidadeId;
        }
    }

    /**
     * Non-static, so a Response instance needs an enclosing AgendarV2Entity.
     */
    public class Response extends AbstractEntity {
        public Object Data;

        public Response() {
        }
    }

}
