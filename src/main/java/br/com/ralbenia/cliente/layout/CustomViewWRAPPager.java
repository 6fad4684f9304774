/*
 * Measures every page before the pager itself and, unless the height is fixed, sets the pager's
 * height to the tallest page plus padding.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that honours wrap_content: its height is that of the tallest page.
 */
public class CustomViewWRAPPager extends ViewPager {

    public CustomViewWRAPPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a height that is not EXACTLY, such as wrap_content, is recomputed; a fixed height
        // passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int altura = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height. For example, pages of 120
                // px and 200 px with 8 px padding top and bottom give 216 px.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                altura = Math.max(altura, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(altura + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
