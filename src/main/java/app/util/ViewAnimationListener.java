/*
 * Animation listener that forwards start and end events to optional Kotlin callbacks. The
 * callbacks sit in mutable public fields, so either one can be replaced or set to null after
 * construction.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewAnimationListener implements Animation.AnimationListener{

    public final View view;
    public Function0<Unit> onStart;
    public Function0<Unit> onEnd;

    public ViewAnimationListener(final View view,
                                 final Function0<Unit> onStart,
                                 final Function0<Unit> onEnd){
        this.view = view;
        this.onStart = onStart;
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (onStart != null){
            onStart.invoke();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view's animation is cleared before onEnd runs. Repeat events are ignored.
        view.clearAnimation();
        if (onEnd != null){
            onEnd.invoke();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
