package br.com.ralbenia.cliente.layout;

import androidx.fragment.app.Fragment;

/**
 * Page that fills its views when the host activity shows it.
 */
public abstract class LoadFragment extends Fragment {

    public abstract void loadView();
}
