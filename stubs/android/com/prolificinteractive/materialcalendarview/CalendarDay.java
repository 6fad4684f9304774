// Stand-in for material-calendarview 2.x's CalendarDay (2.x is not served by any registry here): only what this app uses.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/** A day of the calendar; the month runs 1-12. */
public final class CalendarDay {
    private final LocalDate mData;

    private CalendarDay(LocalDate data) {
        mData = data;
    }

    public static CalendarDay from(LocalDate data) {
        return new CalendarDay(data);
    }

    public int getDay() {
        return mData.getDayOfMonth();
    }

    public int getMonth() {
        return mData.getMonthValue();
    }

    public int getYear() {
        return mData.getYear();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mData.equals(((CalendarDay) o).mData);
    }

    @Override
    public int hashCode() {
        return mData.hashCode();
    }
}
