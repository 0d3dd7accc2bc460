package com.melvero.mca.go.common.widgets.edittexts;

import android.content.Context;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field in a layout of its own, as dialogs show it: its type sets what it asks for and
 * getText returns what was typed.
 */
public class PayTVTextInputLayout extends LinearLayout {
    private static final int PADDING_DP = 20;

    private final EditText editText;

    public PayTVTextInputLayout(Context context) {
        this(context, null);
    }

    public PayTVTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(InputFieldType type) {
        editText.setInputType(type.inputType);
    }

    /** Dialog padding on both sides and the top. */
    public void setPadding() {
        int padding = (int) (PADDING_DP * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /** Shows the typed characters, or masks them as a password does. */
    public void setPasswordVisible(boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }
}
