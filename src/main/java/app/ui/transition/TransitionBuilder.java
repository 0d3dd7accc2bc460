package app.ui.transition;

import android.view.View;

/**
 * Entry point: with(view) returns a Builder that owns its own ViewTransformer and its durations.
 */
public class TransitionBuilder {

    public interface TransitionCallback {

        void onStart();

        void onEnd();

    }

    public static class Builder {

        public ViewTransformer transformer;

        public View targetView;

        public View transformView;

        public long duration;

        public TransitionCallback callback;

        public Builder(View view) {
            this.targetView = view;
            this.transformer = new ViewTransformer();
            // Total duration in ms, split between the scale and reveal phases by setDurations.
            this.duration = 300; // default
        }

        /**
         * Sets the view that fades out when showing and fades in when hiding.
         */
        public Builder setTransformView(View transformView) {
            this.transformView = transformView;
            return this;
        }

        public Builder setCallback(TransitionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         *  Shrinks the given view with a circular hide animation towards the
         *  base view, then scales the base view back into place.
         *  Runs only while the base view is not visible.
         *
         * @param endView view to hide
         */
        public void show(View endView) {
            // A null end view throws before any animation starts.
            if ( endView == null ) {
                throw new IllegalStateException("transformView is not set.");
            }

            // Show runs only while the target is not visible, and hide only while it is visible.
            // This keeps repeated calls from restarting a transition that has already happened.
            if (targetView.getVisibility() != View.VISIBLE) {
                transformer.showTransition(targetView, endView, duration, transformView, callback);
            }
        }

        /**
         * Scales the base view towards the given view, then reveals the given
         * view with a circular reveal animation and hides the base view.
         * Runs only while the base view is visible.
         *
         * @param endView the view to make visible
         */
        public void hide(View endView) {
            if ( endView == null ) {
                throw new IllegalStateException("transformView is not set.");
            }

            if (targetView.getVisibility() == View.VISIBLE) {
                transformer.hideTransition(targetView, endView, duration, transformView, callback);
            }
        }

    }

    /**
     * Sets the target view that will be used as base view
     * for animation
     *
     * @param view base view
     * @return new builder for the base view
     */
    public static Builder with(View view) {
        return new Builder(view);
    }

}
