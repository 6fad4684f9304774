/*
 * Holds the contact types, each with a numeric id, a label and a list of Assunto subjects, and
 * converts them into GuiaMedicoEntity.Data filter items.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaleConoscoTipoEntity extends AbstractEntity {

    private static final long serialVersionUID = -5229811826385011393L;

    public List<Data> Data;

    // Filter items of the types; each one carries its subjects list as object.
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        // A null Data gives an empty list rather than null.
        if (Data != null)
            for (Data d : Data)
                result.add(new GuiaMedicoEntity.Data(String.valueOf(d.id), d.label, d.assuntos));
        return result;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 6797525315155637497L;

        public int id;
        public String label;
        public List<Assunto> assuntos;
    }

    public static class Assunto implements Serializable {
        public int id;
        public String label;
    }
}
