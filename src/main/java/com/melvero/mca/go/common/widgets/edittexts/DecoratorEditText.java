/*
 * An EditText that applies TextStyler's font and then its hint or text in each constructor, using
 * the inflation attributes, or null when created from code.
 */
package com.melvero.mca.go.common.widgets.edittexts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.common.TextStyler;

public class DecoratorEditText extends EditText {
	public DecoratorEditText(Context context) {
		super(context);
		applyDecorators(context, null);
	}

	public DecoratorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDecorators(context, attrs);
	}

	public DecoratorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDecorators(context, attrs);
	}
	
	/**
	 * Final because every constructor calls it; an override would run before the subclass's own
	 * fields are initialised.
	 */
	public final void applyDecorators(Context context, AttributeSet attrs) {
        TextStyler.INSTANCE.applyFont(this, context, attrs);
        TextStyler.INSTANCE.applyHintOrText(this, attrs);

	}
}
