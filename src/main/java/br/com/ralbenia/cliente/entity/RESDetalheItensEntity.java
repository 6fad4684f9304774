/*
 * A reply whose Data is a list of RESItemEntity trees.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class RESDetalheItensEntity extends AbstractEntity {

    private static final long serialVersionUID = 2882281090951440742L;

    public List<RESItemEntity> Data;
}
