/*
 * Takes a photo through the TakePicture helper and, once the camera returns success, hands the
 * photo's file Uri back as the hosting activity's result and closes that activity. While the
 * fragment lives, the photo path is read from TakePicture. It is also written into the saved
 * state, so onActivityResult can still find the file after the fragment was recreated and
 * mTakePicture is null again. The helper is only created on the first tap of the photo button.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.TakePicture;

import java.io.File;

/**
 * Tira uma foto com a câmera e a devolve (Intent.getData) a quem abriu a tela.
 */
public class FotoFragment extends Fragment {

    /**
     * Bundle key under which the pending photo path survives recreation.
     */
    private static final String STATE_PHOTO_PATH = "photo_path";

    private TakePicture mTakePicture;
    /**
     * Path restored from saved state; it is read only when mTakePicture is null, which is the case
     * after recreation until the button is tapped again.
     */
    private String mPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the live helper's path and otherwise passes the restored one on, so the path
        // survives more than one recreation in a row.
        outState.putString(STATE_PHOTO_PATH, mTakePicture != null ? mTakePicture.getPhotoPath() : mPhotoPath);
    }

    public static FotoFragment newInstance() {
        return new FotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foto, container, false);
        view.findViewById(R.id.btn_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mantido para ler o caminho da foto no retorno da câmera
                if (mTakePicture == null) {
                    // The host activity must be a ProgressAppCompatActivity, or this cast throws
                    // on the first tap.
                    mTakePicture = new TakePicture((ProgressAppCompatActivity) getActivity());
                }
                mTakePicture.dispatchTakePictureIntent(FotoFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same fallback as onSaveInstanceState, so a capture that outlived the fragment
        // still resolves to its file.
        String photoPath = mTakePicture != null ? mTakePicture.getPhotoPath() : mPhotoPath;
        // Cancelled captures, other request codes and an unknown path all leave the screen open
        // and return nothing.
        if (requestCode == TakePicture.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK
                && !TextUtils.isEmpty(photoPath)) {
            if (mTakePicture != null) {
                // resizeImage is only called while the helper exists; after recreation the file is
                // returned without that call.
                mTakePicture.resizeImage();
            }
            getActivity().setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photoPath))));
            getActivity().finish();
        }
    }
}
