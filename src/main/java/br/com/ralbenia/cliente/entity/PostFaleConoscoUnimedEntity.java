/*
 * Holds a message body with city code, phone, text and service id as strings, plus the numeric
 * tipoManifestacaoId, assuntoId and cdUnimed, and the nmUnimed name.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostFaleConoscoUnimedEntity implements Serializable {

    private static final long serialVersionUID = -631544719286348830L;

    public String cdCidade;
    public String telefone;
    public String mensagem;
    public String servicoId;
    public int tipoManifestacaoId;
    public int assuntoId;
    public int cdUnimed;
    public String nmUnimed;

    /**
     * Eight parameters with three ints between the strings, so a call must pass them in exactly
     * this order.
     */
    public PostFaleConoscoUnimedEntity(String cdCidade, String telefone, String mensagem, String servicoId, int tipoManifestacaoId,
                                       int assuntoId, int cdUnimed, String nmUnimed) {
        this.cdCidade = cdCidade;
        this.telefone = telefone;
        this.mensagem = mensagem;
        this.servicoId = servicoId;
        this.tipoManifestacaoId = tipoManifestacaoId;
        this.assuntoId = assuntoId;
        this.cdUnimed = cdUnimed;
        this.nmUnimed = nmUnimed;
    }
}
