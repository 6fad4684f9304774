/*
 * Takes a file path from the fragment arguments and shows or hides a "no record" label depending
 * on whether a path was given. openFile strips the directory part only to check the name is not
 * empty, builds a content URI through FileProvider, and launches an external viewer with a MIME
 * type from FileHelper; any failure is reported with ShowWarningMessage.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.io.File;

/**
 * PDF fragment
 */
public class PDFFragment extends Fragment {

	/**
	 * Bound in onCreateView, so displayPdf must not be called before the view exists.
	 */
	private TextView mNenhumRegistro;

	// Static Methods

	public static PDFFragment newInstance() {

		return new PDFFragment();
	}

	/**
	 * The path travels in the arguments bundle under "filePath".
	 */
	public static PDFFragment newInstance(String filePath) {

		PDFFragment pdfFragment = new PDFFragment();
		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);
		pdfFragment.setArguments(bundle);
		return pdfFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pdf, container, false);

		mNenhumRegistro = (TextView) view.findViewById(R.id.txt_nenhum_registro);

		// Without arguments or with an empty path, displayPdf is not called and the label keeps
		// its layout visibility.
		if(getArguments() != null) {
			String filePath = getArguments().getString("filePath");
			if(!TextUtils.isEmpty(filePath))
				displayPdf(filePath);
		}

		return view;
	}

	/**
	 * An empty or null path shows the label and returns; otherwise the label is hidden.
	 */
	public void displayPdf(String path) {

		if(TextUtils.isEmpty(path)) {
			mNenhumRegistro.setVisibility(View.VISIBLE);
			return;
		} else {
			mNenhumRegistro.setVisibility(View.GONE);
		}
		
		File file = new File(path);
		file.exists();
	}

	/**
	 * open file
	 *
	 * @param path of file
	 */
	public void openFile(String path) {

		String fileName = path.toString();

		if(!TextUtils.isEmpty(fileName)) {
			// Example: "/storage/docs/boleto.pdf" becomes "boleto.pdf"; a path ending in "/"
			// yields an empty name and the method returns.
			int index = fileName.lastIndexOf("/");
			if(index > -1) {
				fileName = fileName.substring(index + 1);
			}
		}

		if(TextUtils.isEmpty(fileName))
			return;

		final File file = new File(path);
		if(file.exists()) {
			try {
				// The authority comes from a string resource and must match the provider declared
				// for the app; the read and write grant flags let the receiving app open the URI.
				final Uri uri = FileProvider.getUriForFile(getContext(), getString(R.string.authorities_file_provider), file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, FileHelper.getMimeType(file.getName()));
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			} catch(Exception e) {
				// Any exception, including no app able to handle the intent, is shown as an alert
				// with its message; this cast requires the host to be a ProgressAppCompatActivity.
				new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, e.getMessage());
			}
		}
	}
}
