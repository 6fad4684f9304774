/*
 * At construction the inner field gets numeric input and the CPF mask.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * CPF field, formatted as 000.000.000-00 while typed.
 */
public class CPFEditTextCustom extends EditTextCustom {
    /**
     * Each # is a digit slot. CarteiraEditTextCustom uses the same mask for its CPF length.
     */
    public static final String MASCARA_CPF = "###.###.###-##";

    public CPFEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Format.insereMascara(mEditText, MASCARA_CPF);
    }
}
