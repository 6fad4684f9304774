/*
 * Lists dependents, each with name, card, phone, email, plan type, a message, an access button, a
 * yes/no modal and a responsible id. Button is a single type, holding only a label, that is reused
 * for the access, yes and no buttons. Button and Modal are nested inside the inner class Data, so
 * creating them needs a Data instance.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class SelecaoDependenteResponseEntity extends DefaultResponseEntity {
    public List<Data> Data;

    public class Data implements Serializable {
        public String nome;
        public String carteira;
        public String celular;
        public String tipoPlano;
        public String email;
        public String messagem;
        public Button botaoAcessar;
        public Modal modal;
        public String id_responsavel;

        public class Button implements Serializable {
            public String descricao;
        }

        public class Modal implements Serializable {
            public Button botaoNao;
            public Button botaoSim;
            public String descricao;
            public String titulo;
        }
    }
}
