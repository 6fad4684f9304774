/*
 * Builds a warning AlertDialog and exposes it in mAlertDialog. The five constructors only choose
 * which values to pass to createWarningMessage. That method fills in default title, icon and
 * button text, adds the optional share and copy buttons, creates the dialog, attaches the dismiss
 * listener when a caller exists, shows it, and then attaches the extra buttons' handlers.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import br.com.ralbenia.cliente.R;

/**
 * Warning dialog with a single close button. When a caller is given, closing the dialog (button or
 * back) calls onShowWarningMessage with the tag and object; the optional share and copy buttons
 * call onShowWarningShare and onShowWarningCopy and leave the dialog open.
 */
public class ShowWarningMessage {

    /**
     * Assigned inside the constructor and already shown by the time the constructor returns.
     */
    public AlertDialog mAlertDialog;

    public ShowWarningMessage(Context context, String message) {
        createWarningMessage(context, null, null, 0, message, 0, null, null, false, false);
    }

    public ShowWarningMessage(Context context, String title, String message) {
        createWarningMessage(context, title, null, 0, message, 0, null, null, false, false);
    }

    public ShowWarningMessage(Context context, String message, int tag, IShowWarningMessageCaller caller) {
        createWarningMessage(context, null, null, 0, message, tag, caller, null, false, false);
    }

    public ShowWarningMessage(Context context, String title, String button, int icon, String message) {
        createWarningMessage(context, title, button, icon, message, 0, null, null, false, false);
    }

    public ShowWarningMessage(Context context, String title, String message, int tag, IShowWarningMessageCaller caller, Object obj, boolean share, boolean copy) {
        createWarningMessage(context, title, null, 0, message, tag, caller, obj, share, copy);
    }

    private void createWarningMessage(Context context, String title, String button, int icon, String message,
                                      final int tag, final IShowWarningMessageCaller caller, final Object obj, boolean share, boolean copy) {
        // A null or empty title or button falls back to the app's strings, and icon 0 falls back
        // to the alert mipmap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.alerta) : title)
                .setIcon(icon != 0 ? icon : R.mipmap.ic_action_alert)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(button) ? context.getString(R.string.ok) : button, null);

        // The buttons are added with null listeners because getButton returns null until the
        // dialog is shown, so their handlers can only be attached after show.
        if (share)
            builder.setNeutralButton(R.string.menu_compartilhar_title, null);
        if (copy)
            builder.setNegativeButton(R.string.show_warning_message_copiar, null);

        mAlertDialog = builder.create();

        // The dismiss listener runs on every close, whether from OK, back or a later
        // mAlertDialog.dismiss(), and reports onShowWarningMessage once for each close.
        if (caller != null) {
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    caller.onShowWarningMessage(tag, obj);
                }
            });
        }

        mAlertDialog.show();

        // Os botões extras são trocados depois do show para não fecharem o diálogo
        if (share) {
            mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                // With share set but no caller, the button does nothing and the dialog stays open.
                if (caller != null)
                    caller.onShowWarningShare(tag, obj);
            });
        }
        if (copy) {
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (caller != null)
                    caller.onShowWarningCopy(tag, obj);
            });
        }
    }
}
