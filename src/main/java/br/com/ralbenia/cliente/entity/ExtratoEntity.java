package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class ExtratoEntity extends AbstractEntity {

    private static final long serialVersionUID = 3037516198158946146L;

    public List<Data> Data;

    // One service of the statement; the co-payment statement has the same rows.
    public static class Data implements Serializable {

        private static final long serialVersionUID = 6181440211374052387L;

        public String beneficiario;
        public String dataAtendimento;
        public String nomePrestador;
        public String procedimento;
        public String valor;
    }
}
