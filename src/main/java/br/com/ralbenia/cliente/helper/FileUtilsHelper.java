package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * File utilities for attachments: content URIs for other apps, MIME types, sizes and the zip of
 * the attachments sent as base64.
 */
public class FileUtilsHelper {

    private static final String FILE_ZIP = "anexos.zip";

    /**
     * URI through the app's FileProvider, so another app (camera, viewer) can reach the file.
     */
    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.authorities_file_provider), file);
    }

    public static String getMimeType(Context context, String path) {
        if (TextUtils.isEmpty(path))
            return null;

        int ponto = path.lastIndexOf('.');
        return ponto < 0 ? null : getMimeTypeFromExtension(path.substring(ponto + 1));
    }

    public static String getMimeTypeFromExtension(String extensao) {
        if (TextUtils.isEmpty(extensao))
            return null;

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao.toLowerCase(Locale.ROOT));
    }

    /**
     * Size of the file in KB; 0 when it does not exist.
     */
    public static int getSizeFile(String path) {
        if (TextUtils.isEmpty(path))
            return 0;

        return (int) (new File(path).length() / 1024);
    }

    /**
     * Zips the attachments' files into the cache folder and returns the zip as base64, or null
     * when there is nothing to send or the zip could not be read.
     */
    public static String formataAnexosZip64(Context context, List<AnexoProgressRecyclerViewAdapter.Holder> list) {
        if (list == null || list.isEmpty())
            return null;

        String[] files = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            files[i] = list.get(i).pathAnexo;

        File zippedFile = new File(context.getCacheDir(), FILE_ZIP);
        if (zippedFile.exists())
            zippedFile.delete();

        new Compress(files, zippedFile.getAbsolutePath()).zip();

        try {
            return FileHelper.encodeFileToBase64Binary(zippedFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
