/*
 * A compound view that inflates a status layout into itself and styles the inner container and
 * label from XML or from code. Both constructors inflate first, and only the attribute constructor
 * then reads a background drawable from XML. The `setBackgroundColor` overloads hand the inner
 * container's coloring to `Utils`. Two of the overloads also set the label's text color.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Utils;

public class StatusCustom extends ConstraintLayout {
    private final Context mContext;
    private ConstraintLayout mClStatus;
    private TextView mTvStatus;

    public StatusCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
        // `applyXmlAttributes` writes to `mClStatus`, which only `init` assigns, so inflation must
        // come first.
        applyXmlAttributes(attrs);
    }

    public StatusCustom(Context context) {
        super(context);
        this.mContext = context;
        // The code-only constructor parses no attributes, so the container keeps the background
        // from the inflated layout.
        init();
    }

    private void init() {
        // Inflating with attachToRoot true returns this view itself, so the lookups search its
        // newly attached children.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_status, this, true);
        mClStatus = view.findViewById(R.id.cl_status);
        mTvStatus = view.findViewById(R.id.tv_status);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusCustom);
        // The drawable at index 0 is read before `recycle`, because the `TypedArray` must not be
        // used afterwards.
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();

        // With no background attribute, the inflated container keeps its layout background.
        if (background != null) {
            mClStatus.setBackground(background);
        }
    }

    public void setTextStatus(String status) {
        // Null and empty input both become an empty string.
        mTvStatus.setText(TextUtils.isEmpty(status) ? "" : status);
    }

    @Override
    public void setBackgroundColor(int colorStart) {
        // This override does not call super, so a single-color call styles the inner container
        // through `Utils`, not this view's own background.
        Utils.setColorView(mContext, mClStatus, colorStart, R.drawable.background_status_hp_darker);
    }

    public void setBackgroundColor(int colorStart, int textColor) {
        Utils.setColorView(mContext, mClStatus, colorStart, R.drawable.background_status_hp_darker);
        Utils.setTextColor(mTvStatus, textColor);
    }

    public void setBackgroundColor(int colorStart, int colorEnd, int textColor) {
        Utils.setColorView(mContext, mClStatus, colorStart, colorEnd, 1, R.drawable.background_status_hp_darker);
        Utils.setTextColor(mTvStatus, textColor);
    }
}
