package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;

/**
 * Text field with an optional label above it and, at its right, an icon ("down": the arrow of a
 * field that opens a list, or any image set with setImageDown) that gives way to a progress bar
 * while the field's options load. android:hint from the layout goes to the inner EditText.
 */
public class EditTextCustom extends LinearLayout {
    private static final int[] ATTRS = { android.R.attr.hint };
    private static final String ESTADO = "estado";
    private static final String TEXTO = "texto";

    protected EditText mEditText;
    private TextView mTvLabel;
    private TextView mTvLabelInfo;
    private ProgressBar mProgressBar;
    private ImageView mImgDown;
    private boolean mDown;

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_text_custom, this, true);
        mEditText = view.findViewById(R.id.edt_edit_text_custom);
        mTvLabel = view.findViewById(R.id.tv_edit_text_custom_label);
        mTvLabelInfo = view.findViewById(R.id.tv_edit_text_custom_label_info);
        mProgressBar = view.findViewById(R.id.pb_edit_text_custom);
        mImgDown = view.findViewById(R.id.img_edit_text_custom_down);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        mEditText.setHint(typedArray.getString(0));
        typedArray.recycle();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    /**
     * Null clears the error.
     */
    public void setError(String error) {
        mEditText.setError(error);
    }

    /**
     * An empty label hides it, together with its info.
     */
    public void setLabel(String label) {
        mTvLabel.setText(label);
        mTvLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(label)) {
            setLabelInfo(null);
        }
    }

    /**
     * Text beside the label, such as "(opcional)".
     */
    public void setLabelInfo(String info) {
        mTvLabelInfo.setText(info);
        mTvLabelInfo.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }

    /**
     * Shows the arrow of a field that opens a list.
     */
    public void setDown() {
        setImageDown(R.mipmap.ic_action_arrow_down);
    }

    public void setImageDown(int resId) {
        mImgDown.setImageResource(resId);
        mImgDown.setVisibility(mProgressBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
        mDown = true;
    }

    public ImageView getDown() {
        return mImgDown;
    }

    /**
     * False stops typing (no focus, no keyboard) while taps still reach the field's click
     * listener, as in the fields that open a list.
     */
    public void setEnable(boolean enable) {
        mEditText.setFocusable(enable);
        mEditText.setFocusableInTouchMode(enable);
        mEditText.setCursorVisible(enable);
        mEditText.setLongClickable(enable);
    }

    /**
     * Same as setEnable: the icon keeps answering taps either way.
     */
    public void setEnableDown(boolean enable) {
        setEnable(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        mImgDown.setEnabled(enabled);
    }

    public void startProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
        mImgDown.setVisibility(GONE);
    }

    public void stopProgressBar() {
        mProgressBar.setVisibility(GONE);
        mImgDown.setVisibility(mDown ? VISIBLE : GONE);
    }

    /**
     * The inner views have the same ids in every field of a screen, so their state is not saved
     * by id: the text is kept under this field's own id instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ESTADO, super.onSaveInstanceState());
        bundle.putString(TEXTO, getText());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(ESTADO));
        setText(bundle.getString(TEXTO));
    }
}
