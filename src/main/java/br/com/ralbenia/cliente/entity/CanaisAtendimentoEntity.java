/*
 * Response envelope whose Data lists contact channels, each with a title and description plus
 * phone, WhatsApp and link targets, all held as strings.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class CanaisAtendimentoEntity extends AbstractEntity {

    private static final long serialVersionUID = 3474912188275672047L;

    public List<Data> Data;

    // A tap calls telefone, then opens whatsapp or else link.
    public static class Data implements Serializable {

        private static final long serialVersionUID = 2357003118453286716L;

        public String titulo;
        public String descricao;
        public String telefone;
        public String whatsapp;
        public String link;
    }
}
