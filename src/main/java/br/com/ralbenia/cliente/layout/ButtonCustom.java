package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import br.com.ralbenia.cliente.R;

import com.google.android.material.button.MaterialButton;

/**
 * The app's button, styled by the theme.
 */
public class ButtonCustom extends MaterialButton {

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(temaMaterial(context), attrs);
    }

    /**
     * The full-screen dialogs use a platform theme, where a MaterialButton refuses to inflate; there
     * the button takes the app theme.
     */
    private static Context temaMaterial(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { R.attr.colorPrimaryVariant });
        boolean material = typedArray.hasValue(0);
        typedArray.recycle();
        return material ? context : new ContextThemeWrapper(context, R.style.AppTheme);
    }

    /**
     * A background set here keeps its own colours: the theme's tint would paint over them.
     */
    @Override
    public void setBackgroundResource(int backgroundResourceId) {
        super.setBackgroundResource(backgroundResourceId);
        setBackgroundTintList(null);
    }
}
