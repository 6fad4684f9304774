/*
 * A text view that normalizes its typeface at construction by re-creating it with the style it
 * already has. It also offers helpers to force normal or bold weight and to tint its compound
 * drawables with a color resource. Every constructor ends in `init`, which ignores its attributes
 * and calls the no-argument `setTypeface`.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustom extends AppCompatTextView {
    private Context mContext;

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public TextViewCustom(Context context){
        super(context);
        this.mContext = context;
        init(null);
    }

    public TextViewCustom(Context context, String text, int type) {
        super(context);
        this.mContext = context;
        // The text is set before `init`, so typeface normalization runs with the text already in
        // place.
        setText(text);
        init(null);
    }

    private void init(AttributeSet attrs){
        setTypeface();
    }

    public void setTypeface(int style) {
        Typeface typeface = null;
        // Only 0 (normal) and 1 (bold) are mapped; any other value passes null to `setTypeface`.
        switch (style) {
            case 0:
                typeface = Typeface.create(getTypeface(), Typeface.NORMAL);
                break;
            case 1:
                typeface = Typeface.create(getTypeface(), Typeface.BOLD);
                break;
        }
        setTypeface(typeface);
    }

    public void setTypeface() {
        Typeface typeface = getTypeface();
        if (typeface == null) {
            // With no current typeface, `Typeface.create` with null builds a normal style from the
            // default family.
            typeface = Typeface.create(getTypeface(), Typeface.NORMAL);
        } else if (typeface.isBold()) {
            typeface = Typeface.create(getTypeface(), Typeface.BOLD);
        } else if (typeface.isItalic()){
            typeface = Typeface.create(getTypeface(), Typeface.ITALIC);
        } else {
            typeface = Typeface.create(getTypeface(), Typeface.NORMAL);
        }
        setTypeface(typeface);
    }

    public void setTextViewDrawableColor(int color) {
        for (Drawable drawable : this.getCompoundDrawables()) {
            if (drawable != null) {
                // `color` is a color resource id resolved on each pass. Every non-null compound
                // drawable is tinted with SRC_IN, which keeps its shape but replaces its colors.
                int mColor = mContext.getColor(color);
                drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
