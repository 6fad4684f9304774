/*
 * Holds service locations and groups them by city into expandable sections for
 * DialogExpanableSearch. Each location becomes a GuiaMedicoEntity.Data item with the location
 * record attached.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.ralbenia.cliente.dialog.DialogExpanableSearch;

public class LocaisAtendimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = 1486025418007001245L;

    public List<Data> Data;

    // One group per city, in the order received; each unit is an item carrying its Data.
    public List<DialogExpanableSearch.DialogExpandableEntity> createExpandableGuiaMedico() {
        // LinkedHashMap keeps cities in first-seen order, where a HashMap would reorder the
        // groups.
        Map<String, List<GuiaMedicoEntity.Data>> grupos = new LinkedHashMap<>();
        if (Data != null)
            for (Data d : Data) {
                // A null city is stored under the empty-string key, so its locations are kept.
                String cidade = d.cidade != null ? d.cidade : "";
                if (!grupos.containsKey(cidade))
                    grupos.put(cidade, new ArrayList<GuiaMedicoEntity.Data>());
                // Example: locations in cities A, B, A give two groups. Group A holds the first
                // and third locations and group B the second.
                grupos.get(cidade).add(new GuiaMedicoEntity.Data(d.id, d.nome, d));
            }

        // With a null Data the map stays empty and an empty list is returned.
        List<DialogExpanableSearch.DialogExpandableEntity> result = new ArrayList<>();
        for (Map.Entry<String, List<GuiaMedicoEntity.Data>> grupo : grupos.entrySet())
            result.add(new DialogExpanableSearch.DialogExpandableEntity(grupo.getKey(), grupo.getValue()));
        return result;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1779442123993437788L;

        public String id;
        public String nome;
        public String endereco;
        public String cidade;
        public List<String> telefones;
    }
}
