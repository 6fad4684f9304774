/*
 * Pairs a Request with a Response for reviewing a dental plan. Request sends the chosen plan's id,
 * name, price, description, ans value, card numbers, seller ids and waiting periods. Response
 * returns the plan data plus subtotal, total, instalment count, the holder and dependents as
 * Contratante entries, and terms. Request, Response.Data and Carencia all use the static Carencia
 * type, and Response.Data uses Contratante, so a change to either type affects both sides. Each
 * constructor assigns its arguments directly and stores the caller's list objects rather than
 * copies.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PlanoOdontoRevisaoEntity {

    public static class Request implements Serializable {
        public long planoId;
        public String planoNome;
        public String valor;
        public String planoDescricao;
        public String ans;
        public List<String> carteiras;
        public String vendedorIdPlanoAnual;
        public String vendedorIdPlanoMensal;
        public List<Carencia> carencias;

        /**
         * The empty constructor leaves every field at its default: planoId is 0 and all references
         * are null.
         */
        public Request() {
        }

        /**
         * planoId arrives as an Integer but is stored in a long, so it is unboxed and widened. For
         * example, 42 becomes 42L, and a null argument throws NullPointerException before any
         * field is set.
         */
        public Request(Integer planoId, String planoNome, String valor, String planoDescricao,
                       String ans, List<String> carteiras,
                       String vendedorIdPlanoAnual, String vendedorIdPlanoMensal,
                       List<Carencia> carencias) {
            this.planoId = planoId;
            this.planoNome = planoNome;
            this.valor = valor;
            this.planoDescricao = planoDescricao;
            this.ans = ans;
            // carteiras and carencias keep the caller's lists, so later changes to those lists
            // show through this request.
            this.carteiras = carteiras;
            this.vendedorIdPlanoAnual = vendedorIdPlanoAnual;
            this.vendedorIdPlanoMensal = vendedorIdPlanoMensal;
            this.carencias = carencias;
        }
    }

    public static class Carencia implements Serializable {
        public String id;
        public String descricao;

        public Carencia() {
        }

        public Carencia(String id, String descricao) {
            this.id = id;
            this.descricao = descricao;
        }
    }

    public static class Response extends DefaultResponseEntity implements Serializable {
        public Data Data;
        public PlanoOdontoEntity.AlertData AlertData;
        public Object NavigationData;

        /**
         * Response has only this full constructor, so every part must be passed at creation;
         * passing null leaves that part empty.
         */
        public Response(Data data, PlanoOdontoEntity.AlertData alertData, Object navigationData) {
            Data = data;
            AlertData = alertData;
            NavigationData = navigationData;
        }

        public static class Data {
            /**
             * Unlike Request.planoId, this planoId stays an Integer and can be null.
             */
            public Integer planoId;
            public String planoNome;
            public String valor;
            public String valorSubtotal;
            public String valorTotal;
            public String numeroParcelas;
            public String planoDescricao;
            public String ans;
            public String vendedorIdPlanoAnual;
            public String vendedorIdPlanoMensal;
            /**
             * contratanteTitular holds the single holder and contratantesDependentes holds the
             * others as a list; each entry has a name, a card and its own price text.
             */
            public Contratante contratanteTitular;
            public List<Contratante> contratantesDependentes;
            public List<String> termos;
            public List<Carencia> carencias;

            public Data() {
            }

            public Data(Integer planoId, String planoNome, String valor, String valorSubtotal,
                        String valorTotal, String numeroParcelas, String planoDescricao, String ans,
                        String vendedorIdPlanoAnual, String vendedorIdPlanoMensal,
                        Contratante contratanteTitular, List<Contratante> contratantesDependentes,
                        List<String> termos, List<Carencia> carencias) {
                this.planoId = planoId;
                this.planoNome = planoNome;
                this.valor = valor;
                this.valorSubtotal = valorSubtotal;
                this.valorTotal = valorTotal;
                this.numeroParcelas = numeroParcelas;
                this.planoDescricao = planoDescricao;
                this.ans = ans;
                this.vendedorIdPlanoAnual = vendedorIdPlanoAnual;
                this.vendedorIdPlanoMensal = vendedorIdPlanoMensal;
                this.contratanteTitular = contratanteTitular;
                this.contratantesDependentes = contratantesDependentes;
                this.termos = termos;
                this.carencias = carencias;
            }

        }
    }

    public static class Contratante implements Serializable {
        public String nome;
        public String carteira;
        public String valor;

        public Contratante() {
        }

        public Contratante(String nome, String carteira, String valor) {
            this.nome = nome;
            this.carteira = carteira;
            this.valor = valor;
        }
    }

}
