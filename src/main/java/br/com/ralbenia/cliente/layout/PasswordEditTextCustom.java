package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Password field: the typed characters are hidden.
 */
public class PasswordEditTextCustom extends EditTextCustom {

    public PasswordEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The password input type switches to a monospace font; the field keeps the normal one.
        mEditText.setTypeface(Typeface.DEFAULT);
    }
}
