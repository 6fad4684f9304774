/*
 * Shows a yes/no AlertDialog, and all three constructors build it through createQuestion. Yes
 * reports onShowQuestionYes. No and a cancel both report onShowQuestionNo. Each report carries the
 * tag and object captured when the dialog was built.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import br.com.ralbenia.cliente.R;

/**
 * Yes/no question. The answer goes to the caller with the tag and object given here; closing with
 * back counts as no.
 */
public class ShowQuestionYesNo {

    public ShowQuestionYesNo(Context context, String title, String message, String yes, String no, int tag, Object obj, IShowQuestionYesNoCaller caller) {
        createQuestion(context, title, message, yes, no, tag, obj, caller);
    }

    /**
     * Short form: the title and both answer texts come from the app's strings.
     */
    public ShowQuestionYesNo(Context context, String message, int tag, Object obj, IShowQuestionYesNoCaller caller) {
        createQuestion(context, context.getString(R.string.atencao), message, context.getString(R.string.sim), context.getString(R.string.nao), tag, obj, caller);
    }

    /**
     * Takes the same values as the first constructor but in a different order: message after the
     * buttons, caller before the tag. All four texts are Strings, so swapped arguments still
     * compile, and the order has to be checked at each call.
     */
    public ShowQuestionYesNo(Context context, String title, String yes, String no, String message, IShowQuestionYesNoCaller caller, int tag, Object obj) {
        createQuestion(context, title, message, yes, no, tag, obj, caller);
    }

    private void createQuestion(Context context, String title, String message, String yes, String no,
                                final int tag, final Object obj, final IShowQuestionYesNoCaller caller) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (caller != null)
                            caller.onShowQuestionYes(tag, obj);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (caller != null)
                            caller.onShowQuestionNo(tag, obj);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // A cancel comes from back or a tap outside. It does not follow a button
                    // press, so the caller gets a single answer for each dialog.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (caller != null)
                            caller.onShowQuestionNo(tag, obj);
                    }
                });

        // With an empty title the dialog shows none.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        builder.show();
    }
}
