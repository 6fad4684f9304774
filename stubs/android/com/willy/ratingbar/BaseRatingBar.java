// Stand-in for com.willy.ratingbar's BaseRatingBar (not served by any registry): only what this app uses.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars; touching one sets the rating to it and reports the change. */
public class BaseRatingBar extends View {
    private static final int ESTRELAS = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mEstrela = new Path();
    private OnRatingChangeListener mListener;
    private float mRating;

    /**
     * The attributes are passed only to View, so XML settings for star count, initial rating and
     * step size are ignored. This stub always has five stars and starts at 0, while the library
     * reads those settings.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int estrela = (int) (event.getX() / (getWidth() / (float) ESTRELAS)) + 1;
        float rating = Math.max(1, Math.min(ESTRELAS, estrela));
        if (rating != mRating) {
            mRating = rating;
            invalidate();
            if (mListener != null) mListener.onRatingChange(this, rating, true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lado = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(lado * ESTRELAS, widthMeasureSpec), resolveSize(lado, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lado = Math.min(getWidth() / (float) ESTRELAS, getHeight());
        float raio = lado * 0.45f;
        for (int i = 0; i < ESTRELAS; i++) {
            float cx = getWidth() / (float) ESTRELAS * (i + 0.5f), cy = getHeight() / 2f;
            mEstrela.reset();
            for (int p = 0; p < 10; p++) {
                double angulo = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? raio : raio * 0.4f;
                float x = cx + (float) (r * Math.cos(angulo)), y = cy + (float) (r * Math.sin(angulo));
                if (p == 0) mEstrela.moveTo(x, y); else mEstrela.lineTo(x, y);
            }
            mEstrela.close();
            mPaint.setColor(i < mRating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            mPaint.setStyle(i < mRating ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawPath(mEstrela, mPaint);
        }
    }
}
