/*
 * Opens a picker for any image type with ACTION_GET_CONTENT and, when the pick succeeds, passes
 * the chosen Uri back as the hosting activity's result and finishes it. A cancelled pick, or a
 * result without an Intent or Uri, leaves the screen open.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;

/**
 * Escolhe uma imagem da galeria e a devolve (Intent.getData) a quem abriu a tela.
 */
public class GaleriaFragment extends Fragment {

    /**
     * Request code that lets onActivityResult recognise the answer from this picker.
     */
    private static final int REQUEST_GALERIA = 2;

    public static GaleriaFragment newInstance() {
        return new GaleriaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_galeria, container, false);
        view.findViewById(R.id.btn_galeria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALERIA);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Uri is forwarded as given, without copying the content it points to.
        if (requestCode == REQUEST_GALERIA && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().setData(data.getData()));
            getActivity().finish();
        }
    }
}
