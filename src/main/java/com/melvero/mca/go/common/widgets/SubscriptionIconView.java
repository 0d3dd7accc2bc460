/*
 * Draws a triangle filling the top-right half of the view as a subscription marker, using a single
 * upsell color. init copies the view's background color into the paint and then clears the
 * background. setUpsellingIcon switches the paint to the subscription color and makes the view
 * visible.
 */
package com.melvero.mca.go.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tid.enjoy.R;

public class SubscriptionIconView extends View
{

	public final int upsellingColor;
	
	public Paint paint;
	public Path path;

	public SubscriptionIconView(Context context) {
		super(context);
		this.upsellingColor = getResources().getColor(R.color.subscription);
		init();
	}

	public SubscriptionIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.upsellingColor = getResources().getColor(R.color.subscription);
		init();		
	}

	public SubscriptionIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.upsellingColor = getResources().getColor(R.color.subscription);
		init();
	}

	@SuppressLint("NewApi")
	public SubscriptionIconView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.upsellingColor = getResources().getColor(R.color.subscription);
		init();
	}

	public final void init() {
		paint = new Paint();
		
		// 1 - Getting the background color to use if needed.
		int bcolor = ((ColorDrawable)getBackground()).getColor();
		paint.setColor(bcolor);
		
		// 2 - Starting a new path.
		path = new Path();
		
		// 3 - Remove the background
		setBackgroundColor(Color.TRANSPARENT);
		
		// 4 - Refreshing
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Reseting path after redraw
		path.reset();
		
		// Drawing a triangle 
		path.moveTo(0, 0);
		// The vertices (0,0), (w,0) and (w,h) fill the area above the diagonal from the top-left
		// to the bottom-right corner, for example half of a 30 by 30 view.
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.lineTo(0, 0);
		
		path.close();
		
		// Putting the color enclosed by the path.
		canvas.drawPath(path, paint);	
	}
	
	public void setColor(int color) {
		paint.setColor(color);
		
		// Refreshing
		postInvalidate();
	}

	public void setUpsellingIcon() {
		setColor(upsellingColor);
		this.setVisibility(View.VISIBLE);
		
	}

}
