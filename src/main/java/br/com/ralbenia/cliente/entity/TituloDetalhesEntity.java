/*
 * Response whose Data is a list of the Titulo type nested inside TituloEntity.Data.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class TituloDetalhesEntity extends AbstractEntity {

    private static final long serialVersionUID = 8304454482608024788L;

    public List<TituloEntity.Data.Titulo> Data;
}
