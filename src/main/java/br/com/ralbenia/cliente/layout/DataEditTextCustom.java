/*
 * At construction the inner field gets a date input type and a mask of two, two and four digit
 * slots.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Date field, formatted as dd/MM/yyyy while typed.
 */
public class DataEditTextCustom extends EditTextCustom {

    public DataEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        Format.insereMascara(mEditText, "##/##/####");
    }
}
