/*
 * Launches the device camera so that it writes a photo into a new JPEG file in the app's external
 * pictures folder, and keeps that file's name and path for the caller to read once the camera
 * returns. Either dispatchTakePictureIntent overload creates the file, passes its FileProvider URI
 * as the capture output and starts the camera under REQUEST_IMAGE_CAPTURE. The getters,
 * getMimeType and resizeImage then read the stored name and path, so they are meaningful only
 * after a successful dispatch. The adapter position is carried alongside for the caller.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePicture {

    /**
     * Request code the caller's onActivityResult compares against to recognize the camera result.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Set together with mPhotoPath by createImageFile; both stay null until a file is made, and
     * each new dispatch overwrites them.
     */
    private String mPhotoName;
    private String mPhotoPath;
    /**
     * Held for the caller only; -1 until setPosicaoAdapter is called.
     */
    private int mPosicaoAdapter = -1;
    private android.content.Context mContext = null;

    public TakePicture(ProgressAppCompatActivity context) {
        this.mContext = context;
    }

    public void dispatchTakePictureIntent(Fragment fragment) {
        if (mContext == null || fragment == null) return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skips everything when no installed app handles the capture intent, so no file is created
        // and nothing is started.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e("TakePicture", "Could not create image file", ex);
            }

            // A failed file creation is only logged above; in that case the camera is not started.
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsHelper.getFileProviderUri(mContext, photoFile));
                // Started from the fragment so that the fragment, not its activity, receives the
                // result.
                fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    public void dispatchTakePictureIntent(ProgressAppCompatActivity activity) {
        if (mContext == null || activity == null) return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e("TakePicture", "Could not create image file", ex);
            }

            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsHelper.getFileProviderUri(mContext, photoFile));
                activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        if (mContext != null) {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile inserts generated characters between prefix and suffix, so the real
            // file name differs from mPhotoName, which is just the prefix plus .jpg.
            File image = File.createTempFile(/* prefix */ imageFileName, /* suffix */ ".jpg", /* directory */ storageDir);

            mPhotoName = imageFileName + ".jpg";
            mPhotoPath = image.getAbsolutePath();

            return image;
        }
        return null;
    }

    /**
     * Returns an empty string instead of null before any file has been created.
     */
    public String getPhotoName() {
        return !TextUtils.isEmpty(mPhotoName) ? mPhotoName : "";
    }

    public String getPhotoPath() {
        return !TextUtils.isEmpty(mPhotoPath) ? mPhotoPath : "";
    }

    public String getMimeType() {
        if (mContext != null && !TextUtils.isEmpty(mPhotoPath)) {
            return FileUtilsHelper.getMimeType(mContext, mPhotoPath);
        }
        // Falls back to JPEG when no photo path is stored.
        return "image/jpeg";
    }

    public int getPosicaoAdapter() {
        return mPosicaoAdapter;
    }

    public void setPosicaoAdapter(int posicaoAdapter) {
        this.mPosicaoAdapter = posicaoAdapter;
    }

    /**
     * Guesses the type from the stored name by case-insensitive substring; created names start
     * with JPEG_, so any created photo yields image/jpeg, and with no name the result is null.
     */
    public String getFileMimeType() {
        String mimeType = null;

        if (!TextUtils.isEmpty(mPhotoName)) {
            String path = mPhotoName.toUpperCase();

            if (path.toUpperCase().contains("JPEG") || path.toUpperCase().contains("JPG")) {
                mimeType = "image/jpeg";
            } else if (path.toUpperCase().contains("PNG")) {
                mimeType = "image/png";
            } else if (path.toUpperCase().contains("GIF")) {
                mimeType = "image/gif";
            } else if (path.toUpperCase().contains("BMP")) {
                mimeType = "image/bmp";
            }
        }
        return mimeType;
    }

    public void resizeImage() {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            // Does nothing until a photo path exists.
            FileHelper.resizeImage(mPhotoPath, 2048);
        }
    }
}
