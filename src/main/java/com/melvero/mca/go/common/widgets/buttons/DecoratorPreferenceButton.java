/*
 * A Button styled in code as a preference button. Each constructor takes the hint or text from the
 * attributes, then sets size, colour, gravity, padding, background and clickability from fixed app
 * resources. Because this runs after super, any of those values given in XML are replaced.
 */
package com.melvero.mca.go.common.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.tid.enjoy.R;

import app.common.TextStyler;

public class DecoratorPreferenceButton extends Button {
	public DecoratorPreferenceButton(Context context) {
		super(context);
		applyPreferenceStyle(context, null);
	}

	public DecoratorPreferenceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyPreferenceStyle(context, attrs);
	}

	public DecoratorPreferenceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyPreferenceStyle(context, attrs);
	}

	public final void applyPreferenceStyle(Context context, AttributeSet attrs) {
        TextStyler.INSTANCE.applyHintOrText(this, attrs);
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; a scaled unit here would
        // scale the size a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
        this.setTextColor(context.getResources().getColor(R.color.textcolor_pref_button));
        this.setClickable(true);
        this.setGravity(Gravity.CENTER);
        // Padding is 80 raw pixels left and right and is not scaled by screen density.
        this.setPadding(80, 0, 80, 0);
        this.setBackgroundResource(R.drawable.background_pref_button);
	}
}
