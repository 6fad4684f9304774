/*
 * Holds a list of Data entries with alert, modal and plataformas details, and turns them into
 * GuiaMedicoEntity.Data items through createGuiaMedico.
 */
package br.com.ralbenia.cliente.entity;

import java.util.ArrayList;
import java.util.List;

public class AgendamentoV2EspecialidadeEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2EspecialidadeEntity() {
    }

    public class Data {
        public String especialidadeId;
        public String nome;
        public String alerta;
        public NavigationData.ModalData modalData;
        public AlertDataEntity alertData;
        public AlertDataBottomSheetEntity alertBottomSheetData;
        public List<String> plataformas;
        public int exigeAutorizacao;

        public Data() {
        }
    }

    /**
     * Produces one item per entry, in list order, from especialidadeId, nome and the entry itself.
     * A null Data list gives an empty list.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        if (Data != null)
            for (Data data : Data)
                result.add(new GuiaMedicoEntity.Data(data.especialidadeId, data.nome, data));
        return result;
    }
}
