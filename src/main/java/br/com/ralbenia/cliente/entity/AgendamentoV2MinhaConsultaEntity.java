/*
 * Holds a list of Data entries describing consultas. Each entry has doutor fields, the atendimento
 * date and time, local, plataforma and a Status, plus a pair of exibir and habilitar flags for
 * each of three actions.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AgendamentoV2MinhaConsultaEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2MinhaConsultaEntity() {
    }

    public static class Data implements Serializable {
        public String id;
        public String avisoDescricao;
        public String doutorId;
        public String doutorNome;
        public String doutorEspecialidade;
        public String atendimentoData;
        public String atendimentoHorario;
        public String localAtendimento;
        public String plataforma;
        public Status status;
        public boolean exibirAvailiarAtendimento;
        public boolean habilitarAvailiarAtendimento;
        public boolean exibirCancelarConsulta;
        public boolean habilitarCancelarConsulta;
        public boolean exibirConfirmarPresenca;
        public boolean habilitarConfirmarPresenca;

        /**
         * A non-static inner class of Data, so Java serialization of a Status also writes its
         * enclosing Data. It holds a descricao and three Cor strings.
         */
        public class Status implements Serializable {
            public String descricao;
            public String CorTexto;
            public String CorFundo;
            public String CorBorda;
        }
    }
}
