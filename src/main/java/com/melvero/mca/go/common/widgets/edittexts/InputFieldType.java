package com.melvero.mca.go.common.widgets.edittexts;

import android.text.InputType;

/**
 * What a PayTVTextInputLayout asks for; each type sets the field's input type.
 */
public enum InputFieldType {
    USERNAME(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    CHALLENGE(InputType.TYPE_CLASS_TEXT),
    FRIENDLY_NAME(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

    public final int inputType;

    InputFieldType(int inputType) {
        this.inputType = inputType;
    }
}
