package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Phone field with area code: (00) 0000-0000, or (00) 00000-0000 once an eleventh digit is typed.
 */
public class FoneEditTextCustom extends EditTextCustom {

    public FoneEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        Format.insereMascara(mEditText, "(##) ####-####", "(##) #####-####");
    }
}
