/*
 * Makes a floating action button come back when content scrolls down inside a CoordinatorLayout.
 * The behavior takes part in vertical nested scrolls and finds the footer bar in the layout on the
 * first scroll event. Once a downward scroll consumes more than 2 pixels while the button is not
 * visible, it starts a TransitionBuilder transition on the button. The hidden flag stays true from
 * that transition's start callback until its end callback, so scroll events that arrive meanwhile
 * don't start a second one.
 */
package com.melvero.mca.go.common.animations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tid.enjoy.R;

import app.ui.transition.TransitionBuilder;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /** Barra inferior de la app, usada en la animación */
    public View footBar;

    /** Capa superpuesta del filtro */
    public View filterOverlay;
    // Contexto
    public Context context;
    /**
     * True only between the transition's onStart and onEnd callbacks; onNestedScroll reads it to
     * avoid overlapping transitions.
     */
    public boolean hidden;

    /**
     * These ids are static and not final, so a new value reaches every instance, but only while
     * that instance's view field is still null.
     */
    public static int footbarId = R.id.footbar;
    public static int filterOverlayId = R.id.filter_overlay;
    public static int filterIconRes = R.drawable.icon_filter_01;

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create a behavior
     * declared in layout XML; the context is kept so the icon drawable can be loaded later.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
        this.context = context;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                       View target, int nestedScrollAxes) {

        // The equality test accepts only a purely vertical scroll, so a combined vertical and
        // horizontal axes value goes to super.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) || super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The lookups wait for the first scroll because the layout's children exist by then; a
        // view that is not found stays null and is looked up again on the next event.
        if (footBar == null) {
            footBar = coordinatorLayout.findViewById(footbarId);
        }
        if (filterOverlay == null) {
            filterOverlay = coordinatorLayout.findViewById(filterOverlayId);
        }

        // De momento solo se anima por dirección hacia abajo.
        if (dyConsumed > 2) {

            // Si no está visible el FAB
            if (!hidden && fab.getVisibility() != View.VISIBLE) {
                // For example, dyConsumed of 3 with the button GONE starts the transition, while
                // 2, 0 or any upward value does nothing.
                animateFabIn(fab);
            }
        }
    }

    public final void animateFabIn(final FloatingActionButton fab) {
        TransitionBuilder.Builder builder = TransitionBuilder.with(fab);
        builder.setCallback(new TransitionBuilder.TransitionCallback() {

            @Override
            public void onStart() {
                hidden = true;
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), filterIconRes, context.getTheme());
                fab.setImageDrawable(drawable);
            }

            @Override
            public void onEnd() {
                hidden = false;
            }
        });
        // footBar comes from the lazy lookup in onNestedScroll, so the transition is only started
        // after at least one scroll event.
        builder.show(footBar);
    }

}
