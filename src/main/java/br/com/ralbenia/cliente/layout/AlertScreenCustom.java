/*
 * A vertical, centred LinearLayout that inflates its own layout into itself and keeps the icon,
 * title and text views for the setters. Callers fill these in after the view is created from XML.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;

/**
 * Message shown in place of an empty list or a failed load: an icon, an optional title and the
 * text.
 */
public class AlertScreenCustom extends LinearLayout {
    private final ImageView mImgAlert;
    private final TextView mTvTitle;
    private final TextView mTvText;

    public AlertScreenCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, this view is the parent of the inflated layout, so findViewById
        // searches inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_screen_custom, this, true);
        mImgAlert = view.findViewById(R.id.img_alert_screen_custom);
        mTvTitle = view.findViewById(R.id.tv_alert_screen_custom_title);
        mTvText = view.findViewById(R.id.tv_alert_screen_custom_text);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    /**
     * An empty title hides it.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Switches to the error drawable. Nothing here switches it back, so a reused view keeps the
     * error image.
     */
    public void setImageErro() {
        mImgAlert.setImageResource(R.drawable.vd_restric);
    }
}
