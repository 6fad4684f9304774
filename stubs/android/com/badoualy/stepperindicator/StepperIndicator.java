// Stand-in for com.badoualy.stepperindicator's StepperIndicator (not served by any registry): only what this app uses.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of step dots joined by lines: the steps before the current one and the current one filled. */
public class StepperIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRaio;
    private final int mCor;
    private ViewPager mViewPager;
    private int mStepCount;
    private int mCurrentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        // The layout's attributes go to View and are not read here. The library's StepperIndicator
        // takes its step count and colours from its stpi_ attributes, while this stub starts with
        // zero steps and draws in the theme's accent colour.
        super(context, attrs);
        mRaio = 8 * getResources().getDisplayMetrics().density;
        TypedValue cor = new TypedValue();
        mCor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, cor, true) ? cor.data : Color.DKGRAY;
        mPaint.setStrokeWidth(mRaio / 4);
    }

    public void setViewPager(ViewPager pager) {
        setViewPager(pager, pager.getCurrentItem());
    }

    /** Follows the pager's pages from now on, starting at step. */
    public void setViewPager(ViewPager pager, int step) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = pager;
        pager.addOnPageChangeListener(this);
        setCurrentStep(step);
    }

    public void setStepCount(int stepCount) {
        mStepCount = stepCount;
        invalidate();
    }

    public int getStepCount() {
        return mStepCount;
    }

    public void setCurrentStep(int currentStep) {
        mCurrentStep = currentStep;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentStep(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int altura = (int) (3 * mRaio) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStepCount <= 0) return;
        float inicio = getPaddingLeft() + mRaio * 2;
        float passo = mStepCount > 1 ? (getWidth() - getPaddingRight() - mRaio * 2 - inicio) / (mStepCount - 1) : 0;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(mCor);
        for (int i = 0; i < mStepCount; i++) {
            float x = mStepCount > 1 ? inicio + passo * i : getWidth() / 2f;
            mPaint.setStyle(i <= mCurrentStep ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(x, y, mRaio, mPaint);
            if (i < mStepCount - 1) canvas.drawLine(x + mRaio * 1.5f, y, x + passo - mRaio * 1.5f, y, mPaint);
        }
    }
}
