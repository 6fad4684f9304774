package br.com.ralbenia.cliente.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardHelper {

    /**
     * Hides the keyboard of the focused view. Does nothing when no view has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view != null)
            hideKeyboard(view);
    }

    /**
     * Hides the keyboard even when no view has the focus, using the window of the screen.
     */
    public static void hideKeyboardNew(Activity activity) {
        if (activity == null)
            return;

        View view = activity.getCurrentFocus();
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboardNew(Activity activity, View view) {
        if (view != null) {
            view.clearFocus();
            hideKeyboard(view);
        } else {
            hideKeyboardNew(activity);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null)
            return;

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
