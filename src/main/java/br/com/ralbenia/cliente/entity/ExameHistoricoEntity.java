/*
 * Holds one exam's history for a beneficiary: the exam name, the beneficiary name and a list of
 * results. The results reuse the Exames row type of ExamesGuiaEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ExameHistoricoEntity extends AbstractEntity {

    private static final long serialVersionUID = -3534869446286931005L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 8211519693574925760L;

        public String exame;
        public String beneficiario;
        public List<ExamesGuiaEntity.Data.Exames> exames;
    }
}
