/*
 * Puts the Spinner and the arrow image from layout_spinner_custom in a horizontal row. It exposes
 * both inner views, so callers can attach listeners and style the arrow.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import br.com.ralbenia.cliente.R;

/**
 * Spinner with an arrow at its right.
 */
public class SpinnerCustom extends LinearLayout {
    private final Spinner mSpinner;
    private final ImageView mImgDown;

    public SpinnerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, the inflated views join this layout, so view is this layout and
        // the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_custom, this, true);
        mSpinner = view.findViewById(R.id.sp_spinner_custom);
        mImgDown = view.findViewById(R.id.img_spinner_custom_down);
    }

    /**
     * Only the adapter is forwarded; listeners and selection go through getSpinner.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public ImageView getDown() {
        return mImgDown;
    }
}
