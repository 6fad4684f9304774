package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

// Filters of a dental search handed to GuiaDentalActivity; each choice is an id and its name.
public class GuiaDentalRequestEntity implements Serializable {

    private static final long serialVersionUID = 3151186904632813436L;

    public GuiaMedicoEntity.Data estado;
    public GuiaMedicoEntity.Data cidade;
    public GuiaMedicoEntity.Data bairro;
    public GuiaMedicoEntity.Data especialidade;
    public String nome;
}
