/*
 * Holds a list of IBGE cities and turns them into GuiaMedicoEntity.Data filter items.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CidadeIBGEEntity extends AbstractEntity {

    private static final long serialVersionUID = -551329612617286358L;

    public List<Data> Data;

    // Filter items, labelled "nome - uf".
    public List<GuiaMedicoEntity.Data> create() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        // A null list yields an empty result, never null.
        if (Data != null)
            for (Data d : Data)
                result.add(new GuiaMedicoEntity.Data(d.codigoIBGE, d.nome + " - " + d.uf, d));
        return result;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1570683419398045229L;

        public String codigoIBGE;
        public String nome;
        public String uf;
    }
}
