/*
 * Opens the PDF at path through the FileProvider URI with a view intent, granting the viewer read
 * access, and shows an error toast instead when no installed app can show a PDF.
 */
package br.com.ralbenia.cliente.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import br.com.ralbenia.cliente.R;

import java.io.File;

/**
 * Opens a saved PDF in a viewer app.
 */
public class PdfHelper {

    public static void openPdfIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtilsHelper.getFileProviderUri(context, new File(path)), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Globals.toastError(context, context.getString(R.string.pdf_helper_nenhum_aplicativo));
        }
    }
}
