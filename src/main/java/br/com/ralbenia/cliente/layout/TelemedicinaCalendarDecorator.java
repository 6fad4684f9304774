/*
 * A calendar day decorator that disables and greys out every day that is absent from the given
 * list of available dates. The calendar asks `shouldDecorate` about each day and applies
 * `decorate` to those that return true.
 */
package br.com.ralbenia.cliente.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

public class TelemedicinaCalendarDecorator implements DayViewDecorator {
    private Activity mContext;
    private static final int color = Color.parseColor("#228BC34A");
    private final List<TelemedicinaPrestadorHorariosEntity.Data> mDias;

    public TelemedicinaCalendarDecorator(Activity mContext, List<TelemedicinaPrestadorHorariosEntity.Data> dias) {
        this.mDias = dias;
        this.mContext = mContext;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The day is formatted as zero-padded day, month and four-digit year separated by slashes.
        // Only list entries written in exactly that form can match.
        String dataStr = String.format("%02d/%02d/%04d",  day.getDay(), day.getMonth(), day.getYear());
        for (TelemedicinaPrestadorHorariosEntity.Data day_api :mDias) {
            if (day_api.date.equals(dataStr)){
                // A matching entry means the day has appointment slots, so it stays enabled and
                // undecorated.
                return false;
            }
        }

        // An empty list disables every day.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);

        // Disabled days get their text colored with the disabled color resource.
        view.addSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_disable)));
    }
}
