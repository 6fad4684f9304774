package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Files kept in the app's storage: base64 in and out, PDFs received from the server, sizes, MIME
 * types and the resizing of photos.
 */
public class FileHelper {

    /**
     * Writes the decoded PDF under the app's documents folder and returns its path. The name comes
     * from the server, so only its last part is used, and ".pdf" is added when missing.
     */
    public static String salvaArquivoPDF(Context context, String nome, String base64) throws IOException {
        String nomeArquivo = TextUtils.isEmpty(nome) ? "arquivo" : new File(nome).getName();
        if (!nomeArquivo.toLowerCase(Locale.ROOT).endsWith(".pdf"))
            nomeArquivo += ".pdf";

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null)
            dir = context.getFilesDir();

        File file = new File(dir, nomeArquivo);
        saveFileBase64(base64, file);
        return file.getAbsolutePath();
    }

    /**
     * Decodes base64 into file, replacing what it held.
     */
    public static void saveFileBase64(String base64, File file) throws IOException {
        byte[] bytes = decodeToBase64Bytes(base64);

        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();

        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(bytes);
        }
    }

    public static String encodeFileToBase64Binary(String path) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeToBase64Bytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Size in bytes as text, e.g. 1536 gives "1,5 KB".
     */
    public static String FormatStringSize(long size) {
        if (size < 1024)
            return size + " B";
        if (size < 1024 * 1024)
            return String.format(Locale.forLanguageTag("pt-BR"), "%.1f KB", size / 1024f);
        return String.format(Locale.forLanguageTag("pt-BR"), "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * Accepts a MIME type (returned as it is), a file name, a path or a URL; the type comes from
     * the extension. Unknown extensions give the wildcard type.
     */
    public static String getMimeType(String value) {
        if (TextUtils.isEmpty(value))
            return "*/*";

        if (value.matches("^[a-zA-Z]+/[\\w.+-]+$")
                && !MimeTypeMap.getSingleton().hasExtension(value.substring(value.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)))
            return value;

        String mimeType = null;
        int ponto = value.lastIndexOf('.');
        if (ponto >= 0) {
            String extensao = value.substring(ponto + 1).toLowerCase(Locale.ROOT);
            int fim = extensao.indexOf('?');
            if (fim >= 0)
                extensao = extensao.substring(0, fim);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao);
        }
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }

    /**
     * Scales the photo at path down so its larger side is at most maxSize, turns it upright by its
     * EXIF orientation and writes it back as JPEG. Smaller photos are left as they are.
     */
    public static void resizeImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int maior = Math.max(options.outWidth, options.outHeight);
        if (maior <= maxSize)
            return;

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maior / (options.inSampleSize * 2) >= maxSize)
            options.inSampleSize *= 2;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return;

        Matrix matrix = new Matrix();
        float escala = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (escala < 1)
            matrix.postScale(escala, escala);

        try {
            int orientacao = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientacao == ExifInterface.ORIENTATION_ROTATE_90)
                matrix.postRotate(90);
            else if (orientacao == ExifInterface.ORIENTATION_ROTATE_180)
                matrix.postRotate(180);
            else if (orientacao == ExifInterface.ORIENTATION_ROTATE_270)
                matrix.postRotate(270);
        } catch (IOException ignored) {
        }

        Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        try (FileOutputStream out = new FileOutputStream(path, false)) {
            resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
