package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * List of options. The chosen position goes to the caller with the option and object given here.
 * The message, when set, is shown as a header above the list.
 */
public class ShowDialogList {

    public ShowDialogList(Context context, String title, String message, final int option, final Object obj, CharSequence[] items, final IShowListCaller caller) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (caller != null)
                            caller.onShowList(which, option, obj);
                    }
                });

        // AlertDialog shows either a message or a list, so the message joins the title
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message))
            builder.setTitle(TextUtils.isEmpty(message) ? title : (TextUtils.isEmpty(title) ? message : title + "\n" + message));

        builder.show();
    }

    public interface IShowListCaller {
        void onShowList(int position, int option, Object obj);
    }
}
