package br.com.ralbenia.cliente.helper;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;

/**
 * Toolbars of the screens. A screen's toolbar becomes its action bar; the back arrow it shows is
 * handled by ProgressAppCompatActivity (android.R.id.home). A layout without the toolbar only gets
 * the window title.
 */
public class ActionbarHelper {

    /** Índice de Globals.getCorCustomizada da cor do topo */
    private static final int COR_TOPO = 12;

    public static void setCustomToolbar(AppCompatActivity activity, int toolbarId, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar == null) {
            activity.setTitle(title);
            return;
        }

        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For a fragment's own toolbar: it gets the title and the customised top colour, but stays
     * apart from the host's action bar, which belongs to the host's screen.
     */
    public static void setCustomToolbar(Fragment fragment, View view, int toolbarId, String title) {
        Toolbar toolbar = view.findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setTitle(title);
            updateToobar(view, toolbarId);
        }
    }

    /**
     * Paints the toolbar again with the customised top colour, after the colours changed.
     */
    public static void updateToobar(View view, int toolbarId) {
        Toolbar toolbar = view != null ? (Toolbar) view.findViewById(toolbarId) : null;
        if (toolbar != null) {
            Globals globals = (Globals) view.getContext().getApplicationContext();
            toolbar.setBackgroundColor(globals.getCorCustomizada(COR_TOPO));
        }
    }

    /**
     * Paints the status bar, and the toolbar when the layout has one, with cor (a colour value)
     * and sets the title. No back arrow: used by screens at the top of the navigation.
     */
    public static void setColorStatusBar(AppCompatActivity activity, int cor, String title) {
        activity.getWindow().setStatusBarColor(cor);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            activity.setTitle(title);
            return;
        }

        toolbar.setBackgroundColor(cor);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
    }
}
