/*
 * Shows a received push in an AlertDialog with one positive button, which is the only path that
 * reports back to the caller.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import br.com.ralbenia.cliente.R;

/**
 * Shows a received push. Tapping the button calls onShowPush with the id and object given here;
 * closing with back only dismisses.
 */
public class ShowPushMessage {

    public ShowPushMessage(Context context, String title, String button, int icon, String message,
                           final IShowPushMessageCaller caller, final int id, final Object obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(button) ? context.getString(R.string.ok) : button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null caller the button only closes the dialog.
                        if (caller != null)
                            caller.onShowPush(id, obj);
                    }
                });

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        // Icon 0 means no icon is set.
        if (icon != 0)
            builder.setIcon(icon);

        builder.show();
    }

    public interface IShowPushMessageCaller {
        void onShowPush(int id, Object obj);
    }
}
