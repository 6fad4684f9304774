/*
 * Puts texto on the system clipboard as plain text, using the same string as both the clip's label
 * and its content.
 */
package br.com.ralbenia.cliente.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the clipboard.
 */
public class CopyHelper {

    public static void copy(Context context, String texto) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(texto, texto));
    }
}
