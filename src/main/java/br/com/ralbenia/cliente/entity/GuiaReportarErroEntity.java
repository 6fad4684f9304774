/*
 * Carries a provider id, its origin code and the error text, set once through the constructor and
 * held in public fields.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

// Body of the provider error report.
public class GuiaReportarErroEntity implements Serializable {

    private static final long serialVersionUID = 4935305938165473094L;

    public String prestadorId;
    public String codUnimedOrigem;
    public String descricao;

    public GuiaReportarErroEntity(String prestadorId, String codUnimedOrigem, String descricao) {
        this.prestadorId = prestadorId;
        this.codUnimedOrigem = codUnimedOrigem;
        this.descricao = descricao;
    }
}
