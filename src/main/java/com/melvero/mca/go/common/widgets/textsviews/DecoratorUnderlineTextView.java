/*
 * Keeps the whole text of a decorator text view underlined: each constructor registers a
 * TextWatcher that, after every text change, rewraps the current text in a SpannableString with
 * one UnderlineSpan over its full length and sets it back. The shared applying flag stops that
 * inner setText from re-entering the watcher endlessly.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public class DecoratorUnderlineTextView extends DecoratorTextView {

    /**
     * True only while applyUnderline is replacing the text, so nested calls return early.
     */
    public boolean applying = false;

    public DecoratorUnderlineTextView(Context context) {
        super(context);

        addUnderlineWatcher();
    }

    public DecoratorUnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        addUnderlineWatcher();
    }

    public DecoratorUnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addUnderlineWatcher();
    }

    /**
     * Adds a <code>TextWatcher</code> that re-applies the underline whenever the content changes.
     */
    public final void addUnderlineWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                if (applying) {
                    return;
                }

                applyUnderline();
            }
        });

        // If the text is already there, we apply the underline.
        applyUnderline();
    }

    /**
     * Applies the underline text decoration to the current content (if needed).
     */
    public final void applyUnderline() {
        // Prevents recursive call.
        if (applying) {
            return;
        }
        // Must be set before setText, which fires afterTextChanged again on this same call path.
        applying = true;

        SpannableString spanString = new SpannableString(this.getText());
        // Covers 0 to length, so empty text gets a zero-length span.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        this.setText(spanString);

        applying = false;
    }

}
