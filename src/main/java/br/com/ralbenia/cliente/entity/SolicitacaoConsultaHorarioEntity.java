/*
 * One proposal: its idProposta, the cooperado, specialty and prestador names, an address, and
 * latitude and longitude kept as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class SolicitacaoConsultaHorarioEntity implements Serializable {

    private static final long serialVersionUID = 2527274708381202195L;

    public long idProposta;
    public String nomeCooperado;
    public String descricaoEndereco;
    public String nomeEspecialidade;
    public String nomePrestador;
    public String latitude;
    public String longitude;
}
