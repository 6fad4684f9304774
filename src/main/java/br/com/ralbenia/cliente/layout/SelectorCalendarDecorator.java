/*
 * Builds one oval in HP_DARKER when constructed and gives it to each calendar day as its selection
 * background.
 */
package br.com.ralbenia.cliente.layout;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks the selected day of the calendar with a filled circle in the app's colour.
 */
public class SelectorCalendarDecorator implements DayViewDecorator {
    /**
     * A single instance, created in the constructor and set on every day in decorate.
     */
    private final GradientDrawable mSelecao;

    public SelectorCalendarDecorator(Activity context) {
        mSelecao = new GradientDrawable();
        mSelecao.setShape(GradientDrawable.OVAL);
        mSelecao.setColor(ContextCompat.getColor(context, R.color.HP_DARKER));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Every day is decorated, so whichever day gets selected shows the circle.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(mSelecao);
    }
}
