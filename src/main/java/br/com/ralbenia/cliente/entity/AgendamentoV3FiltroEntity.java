/*
 * Groups a Request and a Response. The Request carries carteira, especialidadeId, dataReferencia,
 * nomeMedico and a list of AgendamentoV2DataEntity.Plataforma. The Response nests a Data holding
 * tiposAtendimento and cidades, where each Cidade lists Plataforma entries and each Plataforma has
 * a cidade_id and its own Unidade list. Unidades are therefore grouped per plataforma within a
 * cidade.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Usado na requisicao e resposta para consultar os filtros do agendamento
 */
public class AgendamentoV3FiltroEntity extends AbstractEntity {

    public static class Request {
        public String carteira;
        public String especialidadeId;
        public List<AgendamentoV2DataEntity.Plataforma> plataformas;
        public String dataReferencia;
        public String nomeMedico;

        public Request() {
        }
    }

    public static class Response extends AbstractEntity {
        public Data Data;

        public Response() {
        }

        public static class Data {
            public List<TipoAtendimento> tiposAtendimento;
            public List<Cidade> cidades;

            public Data() {
            }

            /**
             * A non-static inner class with only the implicit constructor, so creating one needs
             * an enclosing Data instance.
             */
            public class TipoAtendimento implements Serializable {
                public String nome;
                public List<String> plataformas;

            }

            public static class Cidade implements Serializable {
                public String cidade;
                public List<Plataforma> plataformas;

                /**
                 * Sets only cidade; plataformas stays null until it is assigned.
                 */
                public Cidade(String cidade) {
                    this.cidade = cidade;
                }

                public static class Plataforma implements Serializable {
                    public String plataforma;
                    public String cidade_id;
                    public List<Unidade> unidades;

                    public Plataforma(String plataforma, String cidade_id, List<Unidade> unidades) {
                        this.plataforma = plataforma;
                        this.cidade_id = cidade_id;
                        this.unidades = unidades;
                    }

                    public static class Unidade implements Serializable {
                        public String id;
                        public String nome;
                        public String plataforma;
                        public boolean selecionado;

                        /**
                         * selecionado is not a parameter and starts false. Each Unidade stores its
                         * own plataforma value apart from the enclosing Plataforma.
                         */
                        public Unidade(String id, String nome, String plataforma) {
                            this.id = id;
                            this.nome = nome;
                            this.plataforma = plataforma;
                        }
                    }
                }
            }
        }
    }
}
