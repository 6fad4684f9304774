package br.com.ralbenia.cliente.helper;

import java.util.Calendar;

/**
 * Callback of DatePickerFragment with the chosen date and the view and tag given to the picker.
 */
public interface IDatePickerFragmentCaller {
    void onDatePickerSelect(Calendar date, Object view, int tag);
}
