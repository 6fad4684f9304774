/*
 * Response listing id and nome pairs, plus a static helper that turns such a list into
 * GuiaMedicoEntity.Data items.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedEntity extends AbstractEntity {

    private static final long serialVersionUID = 7893094011884433542L;

    public List<Data> Data;

    /**
     * A null argument gives an empty list, not null; each item gets id and nome, and the source
     * entry as its third argument.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedico(List<Data> data) {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        if (data != null)
            for (Data d : data)
                result.add(new GuiaMedicoEntity.Data(d.id, d.nome, d));
        return result;
    }

    public static class Data implements Serializable {
        public String id;
        public String nome;
    }
}
