/*
 * Maps one page of provider search results. Data holds the page number and a list of
 * GuiaMedicoPrestador entries, each wrapping one Prestador with its identity, formatted summaries,
 * code/name InfoEntity lists and addresses. Each Enderecos entry carries a formatted address and
 * distance, raw street parts, a Cidade, coordinates as strings and phones with a WhatsApp marker.
 * Flags, Cidade and InfoEntity are nested at the top level and shared across the tree.
 * FavoritoRequest is a separate one-field body that carries a provider id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaConsultaResponseEntity extends AbstractEntity {

    private static final long serialVersionUID = 1136460021908725431L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -8946104346916587353L;

        public int page;
        public List<GuiaMedicoPrestador> guiaMedicoPrestador;

        public static class GuiaMedicoPrestador implements Serializable {
            public Prestador prestador;

            public static class Prestador implements Serializable {
                public String id;
                /**
                 * The origin code travels next to id, and GuiaReportarErroEntity also takes both
                 * to name a provider.
                 */
                public String codUnimedOrigem;
                public String nomePrestador;
                public String razaoSocial;
                public String cpfCnpj;
                /**
                 * The formatted strings are ready-made text, while the matching InfoEntity lists
                 * keep the separate codes and names.
                 */
                public String areaAtuacaoFormatada;
                public String diretorTecnico;
                public String unimedCredenciada;
                public String dataAtualizacao;
                public String observacao;
                public String especialidadesFormatadas;
                public Flags flags;
                /**
                 * InfoEntity pairs a codigo with a nome. It is used here both for single values
                 * and for lists.
                 */
                public InfoEntity tipoPrestador;
                public InfoEntity perfilAssistencial;
                public List<InfoEntity> qualificacoes;
                public List<InfoEntity> titulacoesCertificacoes;
                public List<InfoEntity> especialidades;
                public List<InfoEntity> areaAtuacao;
                public List<InfoEntity> gruposServico;
                public List<Enderecos> enderecos;

                public static class Enderecos implements Serializable {
                    public InfoEntity tipoRedeCredenciada;
                    public String gruposServicoFormatados;
                    public List<InfoEntity> especialidades;
                    public String enderecoFormatado;
                    public String distanciaFormatada;
                    public List<String> emails;
                    public String descricaoEndereco;
                    public String numEndereco;
                    public String complementoEndereco;
                    public String bairro;
                    public Cidade cidade;
                    public String latitude;
                    public String longitude;
                    public List<Telefone> fonesWhatsApp;

                    public static class Telefone implements Serializable {
                        public String numero;
                        /**
                         * whatsApp is a string, not a boolean, so it must be compared as text.
                         */
                        public String whatsApp;
                    }
                }
            }
        }
    }

    // Icon flags, "S" or "N".
    public static class Flags implements Serializable {
        public String iconeRecursoUnimed;
        public String iconeUrgenciaEmergencia;
        public String iconeExclusaoSubstituicao;
    }

    public static class Cidade implements Serializable {
        public String nmCidade;
        public String sgUF;
    }

    public static class InfoEntity implements Serializable {
        public String codigo;
        public String nome;
    }

    public static class FavoritoRequest implements Serializable {
        /**
         * Holds only the provider id, as a string like Prestador.id.
         */
        public String prestadorId;
    }
}
