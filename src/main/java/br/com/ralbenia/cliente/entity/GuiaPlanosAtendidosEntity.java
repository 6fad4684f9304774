/*
 * Holds a list of code and name pairs in the InfoEntity shape of GuiaConsultaResponseEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class GuiaPlanosAtendidosEntity extends AbstractEntity {

    private static final long serialVersionUID = -6752047263914477232L;

    public List<GuiaConsultaResponseEntity.InfoEntity> Data;
}
