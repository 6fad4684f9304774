/*
 * A compound title view that inflates a title layout into itself and takes its text from XML.
 * `init` reads the title from attributes right after inflation. An absent or empty title hides the
 * text view, which a later non-empty `setTitle` call fills and shows.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import br.com.ralbenia.cliente.R;

public class TitleNewCustom extends LinearLayout {
    Context context;
    /**
     * These attributes must be stored before `init`, which reads them. The code-only constructor
     * leaves this field null.
     */
    AttributeSet attrs;
    TextViewCustom textView;

    public TitleNewCustom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TitleNewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    public TitleNewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_title_new_custom, this, true);

        textView = v.findViewById(R.id.title_custom_title);
        // With null attributes, `obtainStyledAttributes` yields no string, so the title starts
        // hidden.
        applyXmlAttributes(attrs);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleCustom);
        // Only the entry at index 3 of the `TitleCustom` styleable is read; the other entries are
        // ignored here.
        String text = typedArray.getString(3);
        typedArray.recycle();

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(GONE);
        }
    }

    public void setTitle(String text) {
        // Empty text is ignored; non-empty text also shows a title that was hidden at
        // inflation.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }
}
