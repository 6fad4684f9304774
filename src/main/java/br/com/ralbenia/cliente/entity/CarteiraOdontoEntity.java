package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class CarteiraOdontoEntity extends AbstractEntity {

    private static final long serialVersionUID = -5433321747964334383L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1920586344151260943L;

        public String beneficiario;
        public String carteira;
        public String dtNascimento;
        public String nomeProduto;
        public String numeroContrato;
        public String dtContratacao;
        public String nomeOperadora;
        public String sac;
        public String site;
        public String registroAns;
        /**
         * Reuses the Carencias type nested in CarteiraVersoEntity.Data, so a change to that type
         * changes this card too.
         */
        public List<CarteiraVersoEntity.Data.Carencias> carencias;
    }
}
