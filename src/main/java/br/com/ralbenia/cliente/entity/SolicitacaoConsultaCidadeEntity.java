/*
 * A city option: an int id, the type that SolicitacaoConsultaEntity.Request.cidadeId takes, and a
 * nome.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaCidadeEntity implements Serializable {

    private static final long serialVersionUID = -7249405603262493239L;

    public int id;
    public String nome;
}
