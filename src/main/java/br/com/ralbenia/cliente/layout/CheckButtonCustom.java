package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Option that toggles on each tap; the state has already changed when the click listener runs.
 */
public class CheckButtonCustom extends AppCompatCheckBox {

    public CheckButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
