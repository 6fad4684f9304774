/*
 * Fetches a PDF-related response in the background and turns it into a local file path for the
 * caller. pdfDownload stores the caller and its context. The task creates a temporary file in the
 * app's external pictures folder, and its path, kept in mPhotoPath, goes to HttpHelper.getFilePDF
 * with the request argument. On the UI thread a base64 "file64" in the reply is decoded into the
 * public download folder; otherwise the "file" value is passed through. Result codes map to the
 * error, success or session-expired callbacks, and cancel() leads to pdfDownloadCanceled.
 */
package br.com.ralbenia.cliente.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.FileUtilsHelper;
import br.com.ralbenia.cliente.helper.HttpHelper;
import br.com.ralbenia.cliente.helper.JsonHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFDownloadThread {

    /**
     * Iterface que deve ser implementada por quem chamar esse Thread
     */
    private IPDFDownloadCaller mCaller = null;

    /**
     * Variável responsável pela execução do download em background
     */
    private PDFDownloadTask mTask = null;

    /**
     * Taken from the caller in pdfDownload and used by creteFile to find the temp folder.
     */
    private Context mContext;

    /**
     * Nome e caminho do arquivo temporário do PDF
     */
    private String mPhotoName;
    /**
     * Set by creteFile during doInBackground and read right after by getFilePDF.
     */
    private String mPhotoPath;

    /**
     * Asks the running task to stop and interrupts its thread; AsyncTask then calls onCancelled
     * instead of onPostExecute.
     */
    public void cancel() {
        if (mTask != null)
            mTask.cancel(true);
    }

    /**
     * Realiza o download do PDF
     *
     * @param caller Objeto que implementa a interface IPDFDownloadCaller
     */
    public void pdfDownload(IPDFDownloadCaller caller, String fileName) {

        // Ignored while a download is running; onPostExecute and onCancelled set mTask back to
        // null.
        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mContext = caller.getContext();
        mTask = new PDFDownloadTask();
        mTask.execute(fileName);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Detalhes internos

    /**
     * Responsável por iniciar uma execução de web services em background
     */
    private class PDFDownloadTask extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... params) {

            String erro = null;
            JSONObject json = null;

            try {
                HttpHelper http = new HttpHelper();

                // Must run before getFilePDF because it sets mPhotoPath, the path passed to the
                // request.
                File photoFile = creteFile("termo_biometria");

                FileUtilsHelper.getFileProviderUri(mContext, photoFile);

                json = http.getFilePDF(params[0], "application/pdf", "application/pdf", mPhotoPath);

                // A missing reply, or one without a Result, becomes the generic HTTP error.
                if (json == null || !json.has("Result")) {
                    erro = mCaller.getContext().getString(R.string.http_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                erro = mCaller.getContext().getString(R.string.http_error);
            }

            return new Object[]{erro, json};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            mTask = null;

            try {
                String erro = (String) result[0];
                JSONObject json = (JSONObject) result[1];

                if (TextUtils.isEmpty(erro)) {
                    // Result 0 reports Mensagem, 1 builds the file, 99 ends the session, and
                    // anything else reports Message.
                    if (json.getInt("Result") == 0) {
                        JsonHelper jsonHelper = new JsonHelper(json);
                        mCaller.pdfDownloadError(jsonHelper.getString("Mensagem"));
                    } else if (json.getInt("Result") == 1) {
                        // getJSONObject throws when Data is missing, and the outer catch turns
                        // that into pdfDownloadCanceled.
                        JSONObject data = json.getJSONObject("Data");
                        if (data != null) {

                            String file64 = file64(data);
                            String file = file(data);

                            String path;
                            File root = Environment.getExternalStoragePublicDirectory("download");

                            if (root == null) {
                                root = Environment.getExternalStorageDirectory();

                            }
                            // With base64 content the file is written locally; without it the
                            // "file" value from Data is handed on unchanged.
                            if (!TextUtils.isEmpty(file64)) {
                                // The name comes from Data's "nome", e.g. root /sd/download and
                                // nome "termo.pdf" give /sd/download/termo.pdf.
                                path = root.getAbsolutePath() + "/" + getNameFile(data);

                                File saveFile = new File(path);

                                // A name that resolves outside the download folder, such as
                                // "../termo.pdf", is refused with the generic HTTP error, and
                                // nothing is written.
                                if (!isInsideDirectory(root, saveFile)) {
                                    mCaller.pdfDownloadError(mCaller.getContext().getString(R.string.http_error));
                                    return;
                                }

                                // An existing file with the same name is replaced.
                                if (saveFile.exists()) {
                                    saveFile.delete();
                                }

                                // If decoding or writing throws, the outer catch reports a
                                // cancellation and pdfDownloadOK is not called.
                                FileHelper.saveFileBase64(file64, saveFile);

                                mCaller.pdfDownloadOK(saveFile.getAbsolutePath());
                            } else {
                                mCaller.pdfDownloadOK(file);
                            }
                        } else {
                            mCaller.pdfDownloadError(mCaller.getContext().getString(R.string.http_error));
                        }

                    } else if (json.getInt("Result") == 99) {
                        // Result 99 signals an expired session; no error text is passed.
                        mCaller.onSessionExpired();
                    } else {
                        mCaller.pdfDownloadError(json.getString("Message"));
                    }

                } else {
                    mCaller.pdfDownloadError(erro);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mCaller.pdfDownloadCanceled();
            }
        }

        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.pdfDownloadCanceled();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Implementações

    private static boolean isInsideDirectory(File base, File file) {
        try {
            // The trailing separator stops a sibling such as /sd/downloads from passing for
            // /sd/download; a path that cannot be resolved counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private String getNameFile(JSONObject json) {

        if (json != null) {
            JsonHelper jsonHelper = new JsonHelper(json);
            return jsonHelper.getString("nome");
        } else {
            return null;
        }
    }

    private String file64(JSONObject json) throws JSONException {

        if (json != null) {
            JsonHelper jsonHelper = new JsonHelper(json);
            return jsonHelper.getString("file64");
        } else {
            return null;
        }
    }

    /**
     * Reads the "file" entry that is used when no base64 content is sent; returns null for a null
     * object.
     */
    private String file(JSONObject json) throws JSONException {

        if (json != null) {
            JsonHelper jsonHelper = new JsonHelper(json);
            return jsonHelper.getString("file");
        } else {
            return null;
        }
    }

    /**
     * Reads "codigoBarra" from the given object; null input gives null.
     */
    protected String getCodigoBarras(JSONObject json) {

        if (json != null) {
            JsonHelper jsonHelper = new JsonHelper(json);
            return jsonHelper.getString("codigoBarra");
        } else {
            return null;
        }
    }


    /**
     * createTempFile adds a unique part to the name, e.g. termo_biometria123.pdf, and needs a
     * prefix of at least three characters; a null pictures folder makes it use the system temp
     * directory.
     */
    public File creteFile(String name) throws IOException {
        // Cria o arquivo temporário do PDF
        String imageFileName = name;
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".pdf",         /* suffix */
                storageDir      /* directory */
        );

        // The empty temp file is removed right away, so only its unique path is kept, in
        // mPhotoPath.
        if (image.exists()) {
            image.delete();
        }

        // mPhotoName is the bare prefix plus ".pdf", without the unique part that mPhotoPath
        // holds.
        mPhotoName = imageFileName + ".pdf";
        mPhotoPath = image.getAbsolutePath();
        return image;
    }
}
