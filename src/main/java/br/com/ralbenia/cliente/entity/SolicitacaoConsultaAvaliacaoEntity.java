/*
 * Holds only a free-text observacao string.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaAvaliacaoEntity implements Serializable {

    private static final long serialVersionUID = 8290718888193771756L;

    public String observacao;
}
