/*
 * build must run before show or any getter, because it creates the NumberPicker and dialog and
 * sets the first index. mSelected is the confirmed index: it is clamped in build, changed only by
 * the OK button, and written back into the wheel on each show. A scroll that is then cancelled is
 * therefore discarded.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import br.com.ralbenia.cliente.R;

/**
 * Wheel picker in a dialog over two parallel arrays: the names shown and the values they stand
 * for. The choice counts only when confirmed; the getters return the last confirmed one.
 */
public class CustomPickerView {

    private final Context mContext;
    private final String[] mDisplayNames;
    private final String[] mValues;
    private final String mTitle;
    private NumberPicker mPicker;
    private AlertDialog mDialog;
    private int mSelected;

    public CustomPickerView(Context context, String[] displayNames, String[] values, String title) {
        mContext = context;
        mDisplayNames = displayNames;
        mValues = values;
        mTitle = title;
    }

    public void build(int selected, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        // The clamp keeps the index valid for both arrays: with three names, 5 becomes 2 and -1
        // becomes 0.
        mSelected = Math.max(0, Math.min(selected, mDisplayNames.length - 1));

        mPicker = new NumberPicker(mContext);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(mDisplayNames.length - 1);
        mPicker.setDisplayedValues(mDisplayNames);
        mPicker.setWrapSelectorWheel(false);
        // Blocking descendants keeps the picker's inner text field from taking focus and opening
        // the keyboard, so values are chosen only by scrolling.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setValue(mSelected);

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(mPicker)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mSelected is updated before okListener runs, so the listener's calls to
                        // the getters already see the new choice.
                        mSelected = mPicker.getValue();
                        if (okListener != null)
                            okListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.cancelar, cancelListener)
                .create();
    }

    public void show() {
        // The wheel is reset to the last confirmed index, undoing any scroll left from a cancelled
        // opening.
        mPicker.setValue(mSelected);
        mDialog.show();
    }

    public int getSelectedParcela() {
        return mSelected;
    }

    public String getSelectedDisplayName() {
        return mDisplayNames[mSelected];
    }

    /**
     * mValues is indexed with the same index as mDisplayNames, so it must be at least as long.
     */
    public String getSelectedValue() {
        return mValues[mSelected];
    }
}
