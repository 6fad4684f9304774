// Stand-in for material-calendarview 2.x's DayViewFacade (2.x is not served by any registry here): only what this app uses.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** What a decorator sets for the days it decorates; MaterialCalendarView applies it to each of them. */
public class DayViewFacade {
    Drawable mSelecao;
    final List<Object> mSpans = new ArrayList<>();
    boolean mDesabilitado;

    public void setSelectionDrawable(Drawable drawable) {
        mSelecao = drawable;
    }

    public void addSpan(Object span) {
        mSpans.add(span);
    }

    public void setDaysDisabled(boolean daysDisabled) {
        mDesabilitado = daysDisabled;
    }
}
