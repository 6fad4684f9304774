package br.com.ralbenia.cliente.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;

/**
 * Text field with an icon at its right: the clear icon while there is text, otherwise the image
 * set with setImageCompoundDrawables (the clear icon too when none is set). Taps on the
 * compound drawables go to the DrawableClickListener; with none set, the clear icon clears the
 * text.
 */
public class EditTextClear extends AppCompatEditText {
    private DrawableClickListener mDrawableClickListener;
    private int mImagem = R.mipmap.ic_action_close;

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    /**
     * Image shown at the right while the field is empty.
     */
    public void setImageCompoundDrawables(int resId) {
        mImagem = resId;
        setClear(length() > 0);
    }

    /**
     * True shows the clear icon, false the field's image.
     */
    public void setClear(boolean clear) {
        Drawable direita = ContextCompat.getDrawable(getContext(), clear ? R.mipmap.ic_action_close : mImagem);
        setCompoundDrawablesWithIntrinsicBounds(null, null, direita, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition posicao = getPosicaoDrawable((int) event.getX(), (int) event.getY());
            if (posicao != null) {
                if (mDrawableClickListener != null) {
                    mDrawableClickListener.onClick(posicao);
                } else if (posicao == DrawableClickListener.DrawablePosition.RIGHT && length() > 0) {
                    // With no listener the clear icon clears the field itself.
                    setText("");
                }
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The compound drawable under the point, or null.
     */
    private DrawableClickListener.DrawablePosition getPosicaoDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        } else if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        } else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        } else if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
