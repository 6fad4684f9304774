package br.com.ralbenia.cliente.entity;

import java.util.List;

public class CoparticipacaoEntity extends AbstractEntity {

    private static final long serialVersionUID = -8191175715808860632L;

    public List<ExtratoEntity.Data> Data;
}
