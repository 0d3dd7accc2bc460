/*
 * Horizontal pager of one channel's program schedule, used inside each EPG row. The constructor
 * uses reflection to replace ViewPager's private scroller with a SpeedScroller that has a
 * decelerating interpolator and a speed factor read from resources. Touch handling claims
 * horizontal gestures from the parent list, and setCurrentItem(int) jumps without animation. Once
 * setFilterListener installs an EpgController and a PageChangeListener, a user drag that settles
 * sends the program's start time to the controller and logs a browse event.
 */
package com.melvero.mca.go.epg.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import app.analytics.model2.TrackingEvent;
import app.analytics.model2.ContentType2;
import analytics2.AnalyticsTracker;
import app.ui.scroll.SpeedScroller;
import app.epg.list.EpgAdapter;
import app.epg.controller.EpgController;

import java.lang.reflect.Field;

/**
 * This view pager overrides the default setCurrentItem method in order to disable animation.
 */
public class EPGViewPager extends ViewPager {
    public static final String TAG = EPGViewPager.class.getSimpleName();

    /**
     * When false, touches are neither intercepted nor handled, so the parent receives them.
     */
    public boolean pagingEnabled;
    public GestureDetector gestureDetector;
    /**
     * Latched true once the detector sees a horizontal scroll, and cleared on ACTION_UP.
     */
    public boolean gestureActive = false;

    /**
     * Static and read only at construction, so a change affects pagers built afterwards.
     */
    public static float scrollFactor = 1.0f;

    public EpgController filterListener;

    public class PageChangeListener implements OnPageChangeListener {
        public int currentPage = 0;

        /**
         * Separates user drags from programmatic moves; settling after setCurrentItem alone
         * reports nothing.
         */
        public volatile boolean wasDragging = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                wasDragging = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (wasDragging) {
                    EpgAdapter adapter = (EpgAdapter) getAdapter();

                    // currentPage comes from onPageSelected; a null item suppresses both the
                    // report and the tracking.
                    LiveSchedule selectedEpgItem = adapter.getItem(currentPage);
                    if (getFilterListener(EPGViewPager.this) != null && selectedEpgItem != null) {
                        // send new time tick
                        getFilterListener(EPGViewPager.this).scheduleSelectedTime(selectedEpgItem.startTime, false);
                        // A minimal channel carrying only id and name is built for the tracking
                        // call.
                        LiveChannel channel = new LiveChannel();
                        channel.setId(((EpgAdapter) getAdapter()).getChannelId());
                        channel.name = ((EpgAdapter) getAdapter()).getChannelName();
                        AnalyticsTracker.trackLiveChannelShort(getContext(), channel, selectedEpgItem, TrackingEvent.BROWSE_EPG_PROGRAM, -1, ContentType2.UNKNOWN);
                    }
                }

                // Reset on every idle, so each drag is reported at most once.
                wasDragging = false;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Runs on every scroll frame, including programmatic ones.
            getFilterListener(EPGViewPager.this).resume();
        }

        @Override
        public void onPageSelected(int i) {
            currentPage = i;
        }
    }

    public class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only scroll horizontally
            boolean result = Math.abs(distanceX) > Math.abs(distanceY);
            // Records this pager as the last one scrolled; the returned result lets onTouchEvent
            // latch gestureActive.
            if (result) {
                getFilterListener(EPGViewPager.this).setLastScrolledPager((EpgAdapter) getAdapter());
            }
            return result;
        }
    }

    public EPGViewPager(Context context, AttributeSet attr) {
        super(context, attr);

        gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
        pagingEnabled = true;

        // animation speed
        TypedValue typedValue = new TypedValue();
        Resources resources = context.getResources();
        // Passing true resolves resource references; getFloat expects the dimen to be stored as a
        // float.
        resources.getValue(R.dimen.scroll_duration_factor, typedValue, true);
        float currDurationFactor = typedValue.getFloat();

        try {
            Field mScroller;
            // Accesses a private field by reflection; any failure leaves the default scroller in
            // place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new DecelerateInterpolator(scrollFactor);
            SpeedScroller scroller = new SpeedScroller(
                getContext(),
                sInterpolator);

            scroller.setSpeedFactor(currDurationFactor);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            // Catch all exceptions if something goes wrong, just use the default ViewPager scroller.
            e.getMessage();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            if (!gestureActive) {
                // Once latched, the detector is not fed further events until ACTION_UP resets the
                // flag.
                gestureActive = gestureDetector.onTouchEvent(ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                gestureActive = false;
            }

            // While a horizontal gesture is active, the parent list is told not to intercept, so a
            // vertical scroll cannot take it over.
            getParent().requestDisallowInterceptTouchEvent(gestureActive);
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every one-argument call jumps directly; animation is possible only through the
        // two-argument form.
        super.setCurrentItem(item, false);
    }

    public void setCurrentTimestamp(long timestamp, boolean animate) {
        // -1 means no time is given, and a -1 position means no matching program, so in both cases
        // the pager stays where it is.
        if (timestamp == -1L)
            return;
        EpgAdapter adapter = (EpgAdapter) getAdapter();
        int position = adapter.findPositionForTime(timestamp);

        if (position != -1)
            setCurrentItem(position, animate);
    }

    public void setFilterListener(EpgController listener) {
        this.filterListener = listener;
        // Installs a fresh listener on each call, replacing the single listener set through this
        // method.
        setOnPageChangeListener(new PageChangeListener());
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public static EpgController getFilterListener(EPGViewPager epgViewPager) {
        return epgViewPager.filterListener;
    }
}
