/*
 * Response listing dates, each with its own horarios list, plus a lookup that returns the list for
 * one date.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class TelemedicinaPrestadorHorariosEntity extends AbstractEntity {

    private static final long serialVersionUID = 5770448118297246819L;

    public List<Data> Data;

    // Times of the given dd/MM/yyyy day, or null when the day is not listed.
    public List<Horario> create(String date) {
        // Matching is exact string equality, so a date written in another format finds nothing;
        // with duplicate dates the first entry wins, and a null Data list also yields null.
        if (Data != null)
            for (Data d : Data)
                if (d.date != null && d.date.equals(date))
                    return d.horarios;
        return null;
    }

    public static class Data implements Serializable {
        public String date;
        public List<Horario> horarios;
    }

    public static class Horario implements Serializable {
        public String horario;
    }
}
