/*
 * A Button that runs TextStyler's font and hint-or-text styling on itself in every constructor,
 * passing the inflation attributes, or null when it is built in code.
 */
package com.melvero.mca.go.common.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.common.TextStyler;

public class DecoratorButton extends Button {

	public DecoratorButton(Context context) {
		super(context);
		applyDecorators(context, null);
	}

	public DecoratorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDecorators(context, attrs);
	}

	public DecoratorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDecorators(context, attrs);
	}

	/**
	 * The font is applied before the hint or text. The method is final because constructors call
	 * it, so the call can never reach a subclass override.
	 */
	public final void applyDecorators(Context context, AttributeSet attrs) {

        TextStyler.INSTANCE.applyFont(this, context, attrs);
        TextStyler.INSTANCE.applyHintOrText(this, attrs);

	}
}
