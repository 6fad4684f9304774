/*
 * Describes one map point: a name, address parts, an int icon, and latitude and longitude as
 * strings, all set by the constructor.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class MapaEntity implements Serializable {

    private static final long serialVersionUID = 2790443657437915066L;

    public String nome;
    public String endereco;
    public String bairro;
    public String cidade;
    public String uf;
    public int icone;
    /**
     * Coordinates stay as strings, so a map has to parse them into numbers first.
     */
    public String latitude;
    public String longitude;

    public MapaEntity(String nome, String endereco, String bairro, String cidade, String uf, int icone, String latitude, String longitude) {
        this.nome = nome;
        this.endereco = endereco;
        this.bairro = bairro;
        this.cidade = cidade;
        this.uf = uf;
        this.icone = icone;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
