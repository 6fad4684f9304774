/*
 * Holds a list of Data entries and turns them into GuiaMedicoEntity.Data items through
 * createGuiaMedico.
 */
package br.com.ralbenia.cliente.entity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AgendamentoEspecialidadeEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoEspecialidadeEntity() {
    }

    // Builds a new list with one GuiaMedicoEntity.Data per entry, in list order, passing
    // especialidadeId, nome and the entry itself. A null Data list yields an empty list rather
    // than null.
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        if (Data != null)
            for (Data data : Data)
                result.add(new GuiaMedicoEntity.Data(data.especialidadeId, data.nome, data));
        return result;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public class Data {
        public String especialidadeId;
        public String nome;
        public String alerta;
        public NavigationData.ModalData modalData;
        public int exigeAutorizacao;

        public Data() {
        }
    }
}
