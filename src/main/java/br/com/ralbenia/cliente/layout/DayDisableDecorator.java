/*
 * Collects the available days once into a HashSet. The calendar then calls shouldDecorate for each
 * day and applies decorate, which disables and greys the day, to every day missing from the set.
 */
package br.com.ralbenia.cliente.layout;

import android.app.Activity;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Disables and greys out every calendar day that has no available times.
 */
public class DayDisableDecorator implements DayViewDecorator {
    private final int mCor;
    /**
     * Holds the day strings exactly as they arrive in Data.data; duplicates collapse into one
     * entry.
     */
    private final Set<String> mDias = new HashSet<>();

    public DayDisableDecorator(Activity context, List<HorariosConsultaEntity.Data> dias) {
        mCor = ContextCompat.getColor(context, R.color.text_color_disable);
        // A null list leaves the set empty, so every day is disabled.
        if (dias != null) {
            for (HorariosConsultaEntity.Data dia : dias) {
                mDias.add(dia.data);
            }
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Data.data is dd/MM/yyyy, e.g. "05/03/2024". getMonth() is taken as 1-12, as in
        // TelemedicinaCalendarDecorator (material-calendarview 2.x).
        return !mDias.contains(String.format(Locale.ROOT, "%02d/%02d/%04d", day.getDay(), day.getMonth(), day.getYear()));
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
        // The colour was read once in the constructor rather than on each decorated day.
        view.addSpan(new ForegroundColorSpan(mCor));
    }
}
