/*
 * A specialty option: an int id, the type that SolicitacaoConsultaEntity.Request.especialidadeId
 * takes, and a nome.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaEspecialidadeEntity implements Serializable {

    private static final long serialVersionUID = 8313168114027574768L;

    public int id;
    public String nome;
}
