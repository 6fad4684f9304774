/*
 * Builds and shows a list dialog whose rows are the given texts, each drawn by an ArrayAdapter
 * over the platform's dialog row layout with its icon at the start. The builder's click listener
 * maps the tapped row back to items by its position and hands the position and text to the caller.
 * The dialog is shown inside the constructor, and the object keeps no fields afterwards.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * List of options, each with its icon at the start. The chosen position and text go to the caller
 * with the tag and option given here.
 */
public class ShowDialogListIcon {

    public ShowDialogListIcon(Context context, String title, final IShowDialogListCaller caller, final CharSequence[] items,
                              final int[] icons, final Object tag, final int option) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                // Rows past the end of a missing or short icons array get 0, which sets no
                // drawable; for example, three items with two icons leave the third row without
                // one.
                text.setCompoundDrawablesWithIntrinsicBounds(icons != null && position < icons.length ? icons[position] : 0, 0, 0, 0);
                // The 16dp gap is converted to pixels with the screen density, for example 32 px
                // at density 2.0.
                text.setCompoundDrawablePadding((int) (16 * text.getResources().getDisplayMetrics().density));
                return view;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // String.valueOf turns a null item into the text "null" instead of
                        // failing.
                        if (caller != null)
                            caller.onShowSelectedIndex(which, String.valueOf(items[which]), tag, option);
                    }
                });

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        builder.show();
    }
}
