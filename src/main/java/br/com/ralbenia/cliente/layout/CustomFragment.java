package br.com.ralbenia.cliente.layout;

import androidx.fragment.app.Fragment;

/**
 * Page of a step-by-step flow. The host activity loads it when it is shown, asks it to save before
 * leaving, and asks whether it should be skipped.
 */
public abstract class CustomFragment extends Fragment {

    public abstract void loadView();

    /**
     * False keeps the user on the page.
     */
    public abstract boolean salvarDados(boolean next);

    public abstract boolean pularTela();
}
