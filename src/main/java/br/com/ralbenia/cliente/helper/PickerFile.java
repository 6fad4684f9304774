package br.com.ralbenia.cliente.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a file of another app for an attachment. The result arrives in the caller's
 * onActivityResult with REQUEST_PICK_FILE; getFilePath copies the chosen file into the app's cache,
 * so the attachment can be read, zipped and sent as a plain file.
 */
public class PickerFile {

    /** Request code compared in the callers' onActivityResult */
    public static final int REQUEST_PICK_FILE = 2;

    private final Context mContext;

    public PickerFile(Context context) {
        mContext = context;
    }

    public void pickerFileIntent(Activity activity, String mimeType) {
        activity.startActivityForResult(getIntent(mimeType), REQUEST_PICK_FILE);
    }

    public void pickerFileIntent(Fragment fragment, String mimeType) {
        fragment.startActivityForResult(getIntent(mimeType), REQUEST_PICK_FILE);
    }

    /**
     * Copies the content of uri into the cache folder under its own name and returns the copy's
     * path.
     */
    public String getFilePath(Uri uri) throws IOException {
        if (uri == null)
            return null;

        if ("file".equals(uri.getScheme()))
            return uri.getPath();

        File dir = new File(mContext.getCacheDir(), "anexos");
        if (!dir.exists())
            dir.mkdirs();

        String nome = getFileName(uri);
        File file = new File(dir, TextUtils.isEmpty(nome) ? "anexo_" + System.currentTimeMillis() : nome);

        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file, false)) {
            if (in == null)
                throw new IOException("Sem conteúdo: " + uri);

            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        }
        return file.getAbsolutePath();
    }

    /**
     * Name the providing app gives to the file, reduced to its last part.
     */
    public String getFileName(Uri uri) {
        if (uri == null)
            return null;

        String nome = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst())
                    nome = cursor.getString(0);
            }
        }
        if (TextUtils.isEmpty(nome))
            nome = uri.getLastPathSegment();

        return TextUtils.isEmpty(nome) ? null : new File(nome).getName();
    }

    public String getFileMimeType(String path) {
        return FileUtilsHelper.getMimeType(mContext, path);
    }

    /**
     * A picked file is not tied to a list item, unlike TakePicture; -1 as there.
     */
    public int getPosicaoAdapter() {
        return -1;
    }

    private Intent getIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
