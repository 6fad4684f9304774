/*
 * Runs one download at a time on an AsyncTask and reports the outcome through the caller's
 * callbacks. downloadFileUrl stores the caller, tag and direct flag in fields that the task and
 * jsonParser read later, then starts the task. In the background, a URL containing ".pdf", or a
 * direct request, is saved straight to fileName. Any other URL is fetched as JSON whose Data
 * carries a base64 file, which is decoded into the public download folder. Every callback carries
 * the tag given at the start.
 */
package br.com.ralbenia.cliente.thread;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.HttpHelper;
import br.com.ralbenia.cliente.helper.JsonHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsável por executar a busca em background por um determinado URL
 */
public class DownloadFileUrlThread {

	/** Iterface que deve ser implementada por quem chamar esse Thread */
	private IDownloadFileUrlCaller mCaller = null;

	/** Variável responsável pela execução do download em background */
	private DownloadFileUrlTask mTask = null;
	
	/**Tag do arquivo baixado */
	private int mFileTag = 0;

	/**
	 * When true, the URL is downloaded straight to the file even if it does not contain ".pdf".
	 */
	private boolean mDireto;

	///////////////////////////////////////////////////////////////////////////
	// Execução do thread

	/**
	 * Realiza o download do arquivo pela URL
	 * 
	 * @param caller Objeto que implementa a interface IDownloadFileUrlCaller
	 */
	public void downloadFileUrl(IDownloadFileUrlCaller caller, String url, String fileName, int fileTag, boolean direto) {

		// While a task is running the call is ignored, so the earlier caller, tag and flag stay in
		// place until onPostExecute or onCancelled sets mTask back to null.
		if (mTask != null) {
			return;
		}

		// These fields must be set before execute, because doInBackground, the callbacks and
		// jsonParser read them while the task runs.
		mDireto = direto;
		mCaller = caller;
		mFileTag = fileTag;

		mTask = new DownloadFileUrlThread.DownloadFileUrlTask();
		mTask.execute(url, fileName);
	}

	///////////////////////////////////////////////////////////////////////////
	// Detalhes internos

	/**
	 * Responsável por iniciar uma execução de web services em background
	 */
	private class DownloadFileUrlTask extends AsyncTask<String, Void, Object[]> {

		@Override
		protected Object[] doInBackground(String... params) {

			String erro = null;
			JSONObject json = null;
			String url = params[0];
			String fileName = params[1];

			try {
				HttpHelper http = new HttpHelper();

				// Example: a URL ending in "/boleto.pdf", or direto set to true, writes the body
				// to fileName; a URL without ".pdf" is read as JSON instead.
				if (url.contains(".pdf") || mDireto) {
					boolean pdf = HttpHelper.downloadFile(url, fileName);
					if (!pdf)
						erro = mCaller.getContext().getString(R.string.http_error);
				} else
					json = http.getJsonUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				erro = mCaller.getContext().getString(R.string.http_error);
			}

			// Slot 0 is the error text (null on success), slot 1 the JSON or null for a direct
			// download, and slot 2 the target file name passed in.
			return new Object[]{erro, json, fileName};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// Cleared first so the caller can start a new download from inside any callback below.
			mTask = null;

			try {
				String erro = (String) result[0];
				JSONObject json = (JSONObject) result[1];
				String path = (String) result[2];
				if (TextUtils.isEmpty(erro)) {
					try {
						// A null JSON means the direct path already wrote the file to fileName, so
						// that name is reported as the result.
						if (json != null) {
							jsonParser(json);
						} else {
							mCaller.downloadFileUrlOK(path, mFileTag);
						}
					} catch (Exception e) {
						mCaller.downloadFileUrlOK(path, mFileTag);
					}
				} else {
					mCaller.downloadFileUrlNOK(erro, mFileTag);
				}

			} catch (Exception e) {
				// A bad cast or a throwing callback ends as a cancellation rather than an error.
				e.printStackTrace();
				mCaller.downloadFileUrlCanceled(mFileTag);
			}
		}

		@Override
		protected void onCancelled() {
			mTask = null;
			mCaller.downloadFileUrlCanceled(mFileTag);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Implementações

	private void jsonParser(JSONObject json) {
		try {
			// Result 0 reports Mensagem, 1 saves the Data file, and any other value reports
			// Message; a missing Result key throws and lands in the catch below.
			if (json.getInt("Result") == 0) {
				JsonHelper jsonHelper = new JsonHelper(json);
				mCaller.downloadFileUrlNOK(jsonHelper.getString("Mensagem"), mFileTag);
			} else if (json.getInt("Result") == 1) {
				JSONObject data = json.getJSONObject("Data");
				if (data != null) {

					String nomeArquivo = getNameFile(data);
					// The "nome" value picks the file under the download folder; if saveFile
					// returns null, getAbsolutePath throws and the catch reports a cancellation.
					File file = saveFile(file64(data), nomeArquivo);

					mCaller.downloadFileUrlOK(file.getAbsolutePath(), mFileTag);
				} else {
					mCaller.downloadFileUrlNOK(mCaller.getContext().getString(R.string.http_error), mFileTag);
				}
			}
			else if (json.getInt("Result") == 99) {
				mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
			}
			else {
				mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCaller.downloadFileUrlCanceled(mFileTag);
		}
	}

	private File saveFile(String base64, String name) {
		String path;
		// Falls back to the storage root when the public download folder is null.
		File root = Environment.getExternalStoragePublicDirectory("download");

		if (root == null) {
			root = Environment.getExternalStorageDirectory();

		}

		path = root.getAbsolutePath() + "/" + name;

		File file = new File(path);

		// Example: root /sd/download and name "../x.pdf" give /sd/x.pdf, which lacks the
		// /sd/download/ prefix, so nothing is written.
		if (!isInsideDirectory(root, file)) {
			return null;
		}

		// Any earlier file with the same name is replaced.
		if (file.exists()) {
			file.delete();
		}

		try {
			FileHelper.saveFileBase64(base64, file);
		} catch (Exception e) {
			file = null;
		}

		return file;
	}

	private static boolean isInsideDirectory(File base, File file) {
		try {
			// The trailing separator stops a sibling such as /sd/downloads from matching the base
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

}
