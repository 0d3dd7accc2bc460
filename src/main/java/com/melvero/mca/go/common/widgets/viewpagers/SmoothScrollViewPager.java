/*
 * Wraps a ViewPager whose private scroller is swapped, by reflection, for a SpeedScroller so
 * programmatic page jumps can run slower. All swiping is blocked unless pagingEnabled is true.
 * When a TouchListener is set, each finished touch is classed by how far it moved, as a horizontal
 * move or a vertical up or down gesture, before normal paging handles it. currentPosition follows
 * the page from scroll callbacks and setCurrentItem, and setFromCurrentItem jumps back to it.
 */
package com.melvero.mca.go.common.widgets.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import app.ui.scroll.SpeedScroller;
import app.ui.touch.TouchListener;

import java.lang.reflect.Field;

public class SmoothScrollViewPager extends ViewPager {
    public final static String TAG = SmoothScrollViewPager.class.getSimpleName();

    public boolean pagingEnabled = false;
    public SpeedScroller scroller = null;
    public TouchListener gestureListener;

    public float startX;
    public float startY;
    public int currentPosition = 0;

	public SmoothScrollViewPager(Context context) {
		super(context);
		postInitViewPager();
	}
	
	public SmoothScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}
	
	// Replaces the ViewPager's private scroller so the scroll speed can be changed
	public final void postInitViewPager() {

		try {
			// Both private ViewPager fields are looked up by name; sInterpolator is static, so
			// get(null) reads it and the new scroller keeps ViewPager's own easing curve.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			scroller = new SpeedScroller(getContext(), (Interpolator)interpolatorField.get(null));

			// Any reflection failure is caught here, which leaves the scroller ViewPager built for
			// itself in place.
			scrollerField.set(this, scroller);
		} catch (Exception ignored) {}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swiping between pages is only allowed while paging is enabled
	    
		if (pagingEnabled) {

            // On item 0 with no child views there is nothing to page, so the touch stream is not
            // taken from child views.
            if ((getCurrentItem() == 0) && (getChildCount() == 0)) {
                return false;
            }

			return super.onInterceptTouchEvent(ev);
		}

        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the page at the left edge while a scroll is under way, so it changes only
        // once the next page fully reaches that edge.
        currentPosition = position;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!pagingEnabled) {
            return false;
        }

        if ((getCurrentItem() == 0) && (getChildCount() == 0)) {
            return false;
        }

        if (gestureListener == null) {
            return super.onTouchEvent(event);
        }


        // DOWN records the start point and UP compares against it, in pixels. For example, a start
        // of (100,400) and an end of (300,380) give valueX -200 and valueY 20, so onTouchMove
        // fires. A start of (100,400) and an end of (110,600) give valueY -200, so onTouchUp
        // fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();

                float valueY = startY - endY;
                float valueX = startX - endX;
                String message = "[onTouch] deltaX[" + valueX + "]  deltaY[" + valueY + "]";

                if (Math.abs(valueX) > Math.abs(valueY) && Math.abs(valueX) > 75) {
                    return gestureListener.onTouchMove(event);
                } else {
                    if (Math.abs(valueY) > 75) {
                        if (valueY < 0) {
                            // startY is cleared after a vertical gesture, so the next one needs a
                            // fresh DOWN to set it.
                            startY = 0;
                            return gestureListener.onTouchUp(event);
                        } else if (valueY > 0) {
                            startY = 0;
                            return gestureListener.onTouchDown(event);
                        }
                    }
                }
                // Gestures of 75 pixels or less on both axes fall through to normal ViewPager
                // handling.
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int page) {

        // The 3.5 factor applies only to this jump, and the factor is reset to 1 right after it.
        setScrollDurationFactor(3.5);
        super.setCurrentItem(page);
        currentPosition = page;
        setScrollDurationFactor(1D);
    }

    /**
     * This calls the parent directly, so the 3.5 slow-down factor is not applied.
     */
    public void setFromCurrentItem(){
        super.setCurrentItem(this.currentPosition);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
    
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setSpeedFactor(scrollFactor);
    }

    public void setViewPagerOnGestureListener(TouchListener listener) {
        gestureListener = listener;
    }

}
