/*
 * Holds a list of Data entries with valor, nome and plataformas_, and maps them to
 * GuiaMedicoEntity.Data items.
 */
package br.com.ralbenia.cliente.entity;

import java.util.ArrayList;
import java.util.List;

public class AgendamentoV2EstadoEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2EstadoEntity() {
    }

    public class Data {
        public String valor;
        public String nome;
        public List<String> plataformas_;

        public Data() {
        }
    }

    /**
     * Passes valor in the position where the especialidade entities pass especialidadeId. A null
     * Data list gives an empty list.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        if (Data != null)
            for (Data data : Data)
                result.add(new GuiaMedicoEntity.Data(data.valor, data.nome, data));
        return result;
    }
}
