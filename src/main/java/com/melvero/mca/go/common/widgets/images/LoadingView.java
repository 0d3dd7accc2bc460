/*
 * An ImageView that uses the loading animation-list drawable as its background and starts the
 * animation as soon as it is constructed.
 */
package com.melvero.mca.go.common.widgets.images;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tid.enjoy.R;

public class LoadingView extends ImageView{
	
	public AnimationDrawable animation;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public final void init() {
		this.setBackgroundResource(R.drawable.loading);
		startAnimation();
	}
	
	public void startAnimation(){
		// The null check turns later calls into no-ops. The cast throws if the background is not
		// an AnimationDrawable.
		if (animation == null){
			animation = (AnimationDrawable)getBackground();
			animation.start();
		}
	}
}
