/*
 * Subclasses TextViewCustom only to set a typeface code right after the parent constructor.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextViewCustom shown in bold, for titles.
 */
public class TextViewTitleCustom extends TextViewCustom {

    public TextViewTitleCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(1);
    }
}
