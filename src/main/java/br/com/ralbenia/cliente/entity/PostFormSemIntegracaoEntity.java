/*
 * Has the same first four fields as PostFaleConoscoUnimedEntity, in the same order, without the
 * numeric ids.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class PostFormSemIntegracaoEntity implements Serializable {

    private static final long serialVersionUID = -8330789220319350793L;

    public String cdCidade;
    public String telefone;
    public String mensagem;
    public String servicoId;

    /**
     * All four parameters are Strings, so the compiler cannot catch a swapped order.
     */
    public PostFormSemIntegracaoEntity(String cdCidade, String telefone, String mensagem, String servicoId) {
        this.cdCidade = cdCidade;
        this.telefone = telefone;
        this.mensagem = mensagem;
        this.servicoId = servicoId;
    }
}
