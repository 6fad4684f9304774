package br.com.ralbenia.cliente.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ralbenia.cliente.R;

/**
 * Title bar of a screen: the title text (app:titleText, app:titleColor) on app:titleBackground,
 * with a back arrow when app:titleShowBack is true.
 */
public class TitleCustom extends LinearLayout {
    private final TextView mTvTitle;

    public TitleCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title_custom, this, true);
        mTvTitle = view.findViewById(R.id.tv_title_custom);
        ImageView imgBack = view.findViewById(R.id.img_title_custom_back);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleCustom);
        Drawable background = typedArray.getDrawable(R.styleable.TitleCustom_titleBackground);
        if (background != null) {
            setBackground(background);
        }
        if (typedArray.hasValue(R.styleable.TitleCustom_titleColor)) {
            mTvTitle.setTextColor(typedArray.getColor(R.styleable.TitleCustom_titleColor, 0));
        }
        if (typedArray.getBoolean(R.styleable.TitleCustom_titleShowBack, false)) {
            imgBack.setVisibility(VISIBLE);
            imgBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
        mTvTitle.setText(typedArray.getString(R.styleable.TitleCustom_titleText));
        typedArray.recycle();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Title of a screen whose title is shown by its toolbar; the toolbar keeps a title given
     * through its action bar over the window's, so it gets this one the same way.
     */
    public static void setTitle(Activity activity, String title) {
        activity.setTitle(title);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        }
    }
}
