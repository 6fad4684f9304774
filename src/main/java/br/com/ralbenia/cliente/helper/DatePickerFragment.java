/*
 * The caller, start date, view and tag come in through the constructor and go back unchanged,
 * together with the chosen date, in onDatePickerSelect. Limits from setMinDate and setMaxDate
 * apply only if set before the dialog is created.
 */
package br.com.ralbenia.cliente.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that returns the chosen date, with the view and tag given here, to the caller.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private IDatePickerFragmentCaller mCaller;
    /**
     * Defaults to today, which the no-argument constructor leaves as the dialog's start date.
     */
    private Calendar mDate = Calendar.getInstance();
    private Object mView;
    private int mTag;
    private long mMinDate;
    private long mMaxDate;

    /** Only for the system to recreate the fragment; without a caller the choice goes nowhere */
    public DatePickerFragment() {
    }

    public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar date, Object view, int tag) {
        mCaller = caller;
        mDate = date;
        mView = view;
        mTag = tag;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));

        // Zero means no limit, so a limit of exactly the epoch cannot be set.
        if (mMinDate > 0)
            dialog.getDatePicker().setMinDate(mMinDate);
        if (mMaxDate > 0)
            dialog.getDatePicker().setMaxDate(mMaxDate);

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mCaller == null)
            return;

        // A fresh Calendar keeps the current time of day and only takes year, zero-based month and
        // day from the picker.
        Calendar date = Calendar.getInstance();
        date.set(year, month, dayOfMonth);
        mCaller.onDatePickerSelect(date, mView, mTag);
    }
}
