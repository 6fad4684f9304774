/*
 * A seek bar that listens to its own changes and forwards each one to a single caller set after
 * construction. setTickMark swaps in a small round dot as the tick drawable.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;

import java.util.List;

/**
 * Rating bar with one step per option. Each move reports the step and its label ("Nota 3") to the
 * caller.
 */
public class NpsSeekBarCustom extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Null until setNpsSeekBarCustonCaller runs; changes before that are dropped.
     */
    private ISeekBarCustomCaller mCaller;

    public interface ISeekBarCustomCaller {
        void onProgressChanged(SeekBar seekBar, int position, String option);
    }

    public NpsSeekBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is its own listener; any outside call to setOnSeekBarChangeListener would
        // replace it and stop the caller's reports.
        setOnSeekBarChangeListener(this);
    }

    public void setNpsSeekBarCustonCaller(ISeekBarCustomCaller caller) {
        mCaller = caller;
    }

    /**
     * Shows a tick for each option; with one option or none no tick is drawn.
     */
    public void setTickMark(List<FormularioDinamicoEntity.Data.attrs.options> options) {
        // A null list is treated the same as an empty one.
        if (options == null || options.size() < 2) {
            // The cast picks the superclass's Drawable overload; a bare null would be ambiguous
            // with this list overload.
            setTickMark((Drawable) null);
            return;
        }
        // 4 dp becomes pixels for the screen density and is truncated, e.g. 8 px at density 2.
        int tamanho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        GradientDrawable tick = new GradientDrawable();
        tick.setShape(GradientDrawable.OVAL);
        tick.setSize(tamanho, tamanho);
        tick.setColor(ContextCompat.getColor(getContext(), R.color.color_tickmark_nota));
        setTickMark(tick);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mCaller != null) {
            // Progress is passed through unchanged, so moving to 3 gives position 3 and the nota
            // string plus " 3". Changes made from code, with fromUser false, are reported too.
            mCaller.onProgressChanged(this, progress, getContext().getString(R.string.nota) + " " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
