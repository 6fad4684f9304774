package br.com.ralbenia.cliente.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter;
import br.com.ralbenia.cliente.helper.FileUtilsHelper;

import java.util.List;

/**
 * Builds, off the UI thread, a base64 zip of the given attachments and passes it to IGeraBase64.
 */
public class GeraBase64Thread {

	/** Iterface que deve ser implementada por quem chamar esse Thread */
	private IGeraBase64 mCaller = null;

	/** Tarefa que gera o base64 em background */
	private GeraBase64Task mTask = null;

	private List<AnexoProgressRecyclerViewAdapter.Holder> mList;

	private Context mContext;

	///////////////////////////////////////////////////////////////////////////
	// Execução do thread

	/**
	 * Gera em background o zip em base64 dos anexos da lista
	 *
	 * @param context
	 * @param list    Anexos a serem compactados
	 * @param iCaller Objeto que recebe o resultado
	 */
	public void geraBase64(Context context, List<AnexoProgressRecyclerViewAdapter.Holder> list, IGeraBase64 iCaller) {

		// A call made while a task runs is ignored, and its caller is never called back.
		if (mTask != null) {
			return;
		}

		mCaller = iCaller;
		mContext = context;
		mList = list;

		mTask = new GeraBase64Task();
		mTask.execute();
	}

	///////////////////////////////////////////////////////////////////////////
	// Detalhes internos

	/** Responsável por gerar o base64 dos anexos em background */
	private class GeraBase64Task extends AsyncTask<String, Void, Object[]> {

		@Override
		protected Object[] doInBackground(String... params) {

			String base64 = FileUtilsHelper.formataAnexosZip64(mContext, mList);

			return new Object[]{base64};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;

			String base64 = (String) result[0];
			// sucesso is the only callback. Null stands for an empty result, a failure or a
			// cancellation, so callers must check for null.
			if (!TextUtils.isEmpty(base64)) {
				mCaller.sucesso(base64);
			}else {
				mCaller.sucesso(null);
			}
		}

		@Override
		protected void onCancelled() {
			// Cleared so the instance can be reused after cancellation.
			mTask = null;
			mCaller.sucesso(null);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Implementações

	/** Interface para tratar o retorno dos métodos desse thread */
	public interface IGeraBase64 {
		void sucesso(String base64);
	}
}
