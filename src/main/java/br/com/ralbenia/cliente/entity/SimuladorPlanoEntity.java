/*
 * Holds the plan simulator shapes. The request takes nome, email and telefone, and the response
 * lists the plans and keeps the one selected.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class SimuladorPlanoEntity implements Serializable {

    private static final long serialVersionUID = -4676473223054923328L;

    public static class Request implements Serializable {
        public String nome;
        public String email;
        public String telefone;
    }

    public static class Response extends AbstractEntity {
        public List<Plano> Data;
        // Chosen on the plans page and carried to the people page.
        public Plano planoSelecionado;
    }

    public static class Plano implements Serializable {
        /**
         * The plan id is a String, the same type that SimuladorValorEntity.Request.planoId takes.
         */
        public String id;
        public String nome;
        public String descricao;
    }
}
