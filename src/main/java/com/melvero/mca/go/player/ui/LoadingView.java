/*
 * Inflates a loading indicator layout, clears its background and padding, and toggles it between
 * visible and invisible. Both toggles also post an invalidate and request a layout, so the change
 * is redrawn and remeasured.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tid.enjoy.R;

public class LoadingView extends LinearLayout {

	public static final String TAG = LoadingView.class.getSimpleName();
	
	// region ************** Constructors **************

	@SuppressLint("NewApi")// To avoid the lint error of use newApi
	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}
	
	
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    // endregion// *************** PUBLIC ***************
    /**
     * Hides the loading indicator.
     */
    public void hide() {
        // INVISIBLE keeps the view's space in layout, so hiding it does not shift sibling views.
        setVisibility(INVISIBLE);
        postInvalidate();
        requestLayout();
    }
    
    
    /**
     * Displays the loading indicator.
     */
    public void show() {
        setVisibility(VISIBLE);
        postInvalidate();
        requestLayout();
    }

    
    // region ************** INIT HELPERS **************

    public void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Children are attached directly to this view, so the lookup below finds them.
        inflater.inflate(R.layout.widget_player_loading, this);
        View layoutLoading = findViewById(R.id.loading_linearlayout);
        // Replaces whatever background and padding the inflated layout defines with a transparent
        // colour and zero padding.
        layoutLoading.setBackgroundResource(R.color.transparent);
        layoutLoading.setPadding(0, 0, 0, 0);
        requestDisallowInterceptTouchEvent(true);
    }

    
}
