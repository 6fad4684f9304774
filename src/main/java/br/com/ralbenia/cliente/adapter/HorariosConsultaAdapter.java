package br.com.ralbenia.cliente.adapter;

import android.text.TextUtils;

/**
 * Only its time formatting is in use.
 */
public class HorariosConsultaAdapter {

    /**
     * The time of "dd/MM/yyyy HH:mm[:ss]" as "HH:mm", e.g. "05/03/2024 14:30:00" gives "14:30". Text
     * without a date is taken as the time itself; null gives "".
     */
    public static String returnHora(String horario) {
        if (TextUtils.isEmpty(horario)) {
            return "";
        }
        String hora = horario.trim();
        int espaco = hora.lastIndexOf(' ');
        if (espaco >= 0) {
            hora = hora.substring(espaco + 1);
        }
        return hora.length() > 5 ? hora.substring(0, 5) : hora;
    }
}
