/*
 * Holds the beneficiary's plans and turns them into GuiaMedicoEntity.Data items for a selection
 * list, with one item for each plan, in the same order.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanoBeneficiarioEntity extends AbstractEntity {

    private static final long serialVersionUID = -4478339893412700617L;

    public List<Data> Data;

    // Carteira list items: the id is the carteira, looked up again when chosen.
    public static List<GuiaMedicoEntity.Data> createGuiaMedicoCarteira(List<Data> planos) {
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();
        // A null list yields an empty list, never null.
        if (planos != null)
            for (Data d : planos)
                result.add(new GuiaMedicoEntity.Data(d.carteira, d.carteira + " - " + d.nomePlano, d));
        return result;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 2352186049957916231L;

        public String carteira;
        public String cdUnimed;
        public String redeId;
        public String rede;
        public String planoId;
        public String nomePlano;
    }
}
