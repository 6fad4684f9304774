/*
 * Holds a list of Data entries. Each entry has Campos key/value pairs, plataforma fields,
 * selecionado and progress flags, and an attached AgendamentoV2HorariosRecyclerViewAdapter.
 * getValor looks up a Campos by chave, and the one-argument constructor builds an entry whose id
 * is the literal "progress". Campos adds an optional idExtra and its own selecionado flag.
 */
package br.com.ralbenia.cliente.entity;

import br.com.ralbenia.cliente.adapter.AgendamentoV2HorariosRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgendamentoV2PrestadorEntity extends AbstractEntity {

    public List<Data> Data;

    public AgendamentoV2PrestadorEntity() {
    }

    public static class Data implements Serializable {
        public String id;
        public String unidadeId;
        public boolean telemedicina = false;
        public List<Campos> campos;
        public String plataforma;
        public List<String> plataformas;
        public boolean selecionado;
        public boolean progress;
        /**
         * Java serialization of a Data succeeds only if this adapter is null or is itself
         * Serializable, because the field is not transient.
         */
        public AgendamentoV2HorariosRecyclerViewAdapter adapter;

        /**
         * Returns the valor of the first Campos whose chave matches the argument ignoring case;
         * for example, getValor("médico") matches a "Médico" entry. A null campos list, an empty
         * list or no match all return null.
         */
        public String getValor(String chave) {
            if (campos != null && campos.size() > 0)
                for (Campos campos1 : campos)
                    if (campos1.chave.equalsIgnoreCase(chave))
                        return campos1.valor;
            return null;
        }

        /**
         * usado para exibir 1 cardView para exibir a progressBar
         */
        public Data(boolean progress) {
            // The fixed id and the single Campos keyed "Médico" let this entry be told apart while
            // still answering getValor. unidadeId and plataforma stay null.
            this.id = "progress";
            this.telemedicina = false;
            this.campos = new ArrayList<>();
            this.campos.add(new Campos("Médico", "Zzzzzzzzzz", false));
            this.selecionado = false;
            this.adapter = null;
            this.progress = progress;
        }

        public Data(String id, String unidadeId, boolean telemedicina, List<Campos> campos, boolean selecionado, boolean progress, AgendamentoV2HorariosRecyclerViewAdapter adapter) {
            this.id = id;
            this.unidadeId = unidadeId;
            this.telemedicina = telemedicina;
            this.campos = campos;
            this.selecionado = selecionado;
            this.progress = progress;
            this.adapter = adapter;
        }

        public static class Campos implements Serializable {
            public String chave;
            public String valor;
            public String idExtra;
            public boolean selecionado;

            public Campos(String chave, String valor, boolean selecionado) {
                this.chave = chave;
                this.valor = valor;
                this.selecionado = selecionado;
            }

            public Campos(String chave, String valor, String idExtra, boolean selecionado) {
                this.chave = chave;
                this.valor = valor;
                this.idExtra = idExtra;
                this.selecionado = selecionado;
            }
        }
    }
}
