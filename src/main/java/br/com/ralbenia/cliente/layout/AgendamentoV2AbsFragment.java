package br.com.ralbenia.cliente.layout;

import androidx.fragment.app.Fragment;

/**
 * Page of the booking wizard. The activity loads it when selected, telling whether the user moved
 * forward, and opens its tips from the menu.
 */
public abstract class AgendamentoV2AbsFragment extends Fragment {

    public abstract void loadView(boolean avancou);

    public abstract void openTutorialOverlay();
}
