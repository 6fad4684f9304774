package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;

/**
 * Spinning progress wheel drawn on the canvas: a full rim, an arc that turns round it while
 * spinning, and an optional text in the middle (one line per "\n").
 */
public class ProgressWheel extends View {
    // Length of the turning arc, and its speed.
    private static final float TAMANHO_BARRA = 90f;
    private static final float GRAUS_POR_SEGUNDO = 270f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCirculo = new RectF();

    private String[] mLinhas = new String[0];
    private boolean mSpinning;
    private float mAngulo;
    private long mUltimoFrame;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float largura = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(largura);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.HP_DARKER));

        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(largura);
        setRimColor(ContextCompat.getColor(context, R.color.HN_30));

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.HP_DARKER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square centred in the padded area, inset by half the stroke so the whole line shows.
        int larguraUtil = w - getPaddingLeft() - getPaddingRight();
        int alturaUtil = h - getPaddingTop() - getPaddingBottom();
        float lado = Math.min(larguraUtil, alturaUtil);
        float margem = mBarPaint.getStrokeWidth() / 2;
        float esquerda = getPaddingLeft() + (larguraUtil - lado) / 2;
        float topo = getPaddingTop() + (alturaUtil - lado) / 2;
        mCirculo.set(esquerda + margem, topo + margem, esquerda + lado - margem, topo + lado - margem);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCirculo, 360, 360, false, mRimPaint);

        if (mSpinning) {
            long agora = SystemClock.uptimeMillis();
            mAngulo = (mAngulo + (agora - mUltimoFrame) * GRAUS_POR_SEGUNDO / 1000f) % 360;
            mUltimoFrame = agora;
            canvas.drawArc(mCirculo, mAngulo - 90, TAMANHO_BARRA, false, mBarPaint);
            postInvalidateOnAnimation();
        }

        float alturaLinha = mTextPaint.descent() - mTextPaint.ascent();
        // Baseline of the first line, so the block of lines is centred vertically.
        float y = mCirculo.centerY() - alturaLinha * mLinhas.length / 2 - mTextPaint.ascent();
        for (String linha : mLinhas) {
            canvas.drawText(linha, mCirculo.centerX(), y, mTextPaint);
            y += alturaLinha;
        }
    }

    public void spin() {
        mSpinning = true;
        mUltimoFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        mAngulo = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    public void setText(String text) {
        mLinhas = TextUtils.isEmpty(text) ? new String[0] : text.split("\n");
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * The rim is drawn at a quarter of the colour's opacity, so the bar still shows when both get
     * the same colour.
     */
    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        mRimPaint.setAlpha(Color.alpha(color) / 4);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }
}
