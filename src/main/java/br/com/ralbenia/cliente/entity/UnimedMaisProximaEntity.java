/*
 * Response listing entries with code, name, address parts, coordinates, telefone and site, plus a
 * method that maps them to GuiaMedicoEntity.Data items.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedMaisProximaEntity extends AbstractEntity {

    private static final long serialVersionUID = 2147352059746406534L;

    public List<Data> Data;

    /**
     * Unlike the static helper in the related list entity, this reads the instance's own Data;
     * cdUnimed and nmUnimed become the first two arguments, and a null list gives an empty result.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        if (Data != null)
            for (Data d : Data)
                result.add(new GuiaMedicoEntity.Data(d.cdUnimed, d.nmUnimed, d));
        return result;
    }

    public static class Data implements Serializable {
        public String cdUnimed;
        public String nmUnimed;
        public String endereco;
        public String bairro;
        public String cidade;
        public String uf;
        /**
         * Coordinates are kept as strings, so they must be parsed before use as numbers.
         */
        public String latitude;
        public String longitude;
        public String telefone;
        public String site;
    }
}
