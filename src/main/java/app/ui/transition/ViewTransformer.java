/*
 * Runs paired view animations that morph a base view into another view and back. hideTransition
 * scales and shifts the base view toward the end view, then grows the end view with a circular
 * reveal from that spot while hiding the base view. showTransition shrinks the end view with the
 * reverse reveal, then scales the base view back into place. Both call setDurations first; it
 * splits the total duration into two phases and stores them in fields the later animations read.
 * Offsets and reveal centers come from view positions summed up the parent chain to the root.
 */
package app.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ViewTransformer {

    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();

    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    public static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Set by setDurations and read only by animateScaleOut.
     */
    public long translationDuration;

    /**
     * Set by setDurations and read by animateScaleIn, both fades and both circular reveals.
     */
    public long scaleDuration;

    public interface TransformListener {

        void onStart();

        void onAnimationEnd();

        void onRepeat();

        void onAnimationCancel();

    }

    public interface RevealListener {

        void onStart();

        void onEnd();

    }

    /**
     * Grows the view to 1.2 times its size while shifting it by the clamped offsets toward
     * endView, and forwards every animator event to listener. The offsets are taken from the
     * current layout positions at call time.
     */
    public void animateScaleIn(final View targetView, final View endView, final TransformListener listener) {
        final int translateX = computeOffsetX(targetView, endView);
        final int translateY = computeOffsetY(targetView, endView);

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                listener.onRepeat();
            }
        };

        targetView.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .translationX(translateX)
                .translationY(translateY)
                .setInterpolator(accelerateInterpolator)
                .setDuration(scaleDuration)
                .setListener(animatorListener)
                .start();
    }

    /**
     * Returns the view to scale 1 and zero translation, undoing animateScaleIn. endView is not
     * read.
     */
    public void animateScaleOut(final View targetView, final View endView, final TransformListener listener) {

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                listener.onRepeat();
            }
        };

        targetView.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationX(0)
                .translationY(0)
                .setInterpolator(decelerateInterpolator)
                .setDuration(translationDuration)
                .setListener(animatorListener)
                .start();
    }

    /**
     * Fades the view to fully transparent and only then sets it GONE, so it keeps its space during
     * the fade.
     */
    public void fadeOut(final View targetView) {

        targetView.animate()
                .alpha(0.0f)
                .setDuration(scaleDuration)
                .setInterpolator(accelerateDecelerateInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // empty
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        targetView.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Sets the view VISIBLE as the fade starts so the alpha change can be seen. The fade starts
     * from whatever alpha the view currently has.
     */
    public void fadeIn(final View targetView) {

        targetView.animate()
                .alpha(1.0f)
                .setDuration(scaleDuration)
                .setInterpolator(accelerateDecelerateInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        targetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // empty
                    }
                })
                .start();
    }

    /**
     * Returns how far to shift targetView horizontally toward endView's center, using positions
     * relative to the root. The move is first capped at one full target width, then corrected
     * against endView's edges. Example: target left 0, width 100 (center 50); end left 300, width
     * 200 (center 400). The gap of 350 caps to 100. Since 100 is not past 300, the result is 100.
     * Equal centers return 0.
     */
    public int computeOffsetX(View targetView, View endView) {
        final int startWidth = targetView.getWidth();
        final int startLeft = getLeftInRoot(targetView);
        final int startRight = startLeft + startWidth;
        final int startCenter = startLeft + startWidth / 2;

        final int endWidth = endView.getWidth();
        final int endLeft = getLeftInRoot(endView);
        final int endRight = endLeft + endWidth;
        final int endCenter = endLeft + endWidth / 2;

        final int result;

        if (startCenter > endCenter) {
            if (endCenter - startCenter <= -startWidth) {
                result = -startWidth;
            } else {
                result = endCenter - startCenter;
            }

            // Mirror of the rightward case: a leftward move whose shifted right edge would pass
            // endView's right edge is replaced by half the width plus that edge gap, negated.
            if (startRight + result > endRight) {
                return -(startWidth / 2 + (startRight - endRight));
            } else {
                return result;
            }
        } else if (startCenter < endCenter) {
            if (endCenter - startCenter >= startWidth) {
                result = startWidth;
            } else {
                result = endCenter - startCenter;
            }

            // If the shifted target would start past endView's left edge, the result becomes
            // endLeft - startLeft plus half the target width. Example: target left 0, width 100;
            // end left 10, width 300. The gap of 110 caps to 100, and 100 is past 10, so the
            // result is 10 + 50 = 60.
            if (startLeft + result > endLeft) {
                return endLeft - startLeft + startWidth / 2;
            } else {
                return result;
            }
        } else {
            return 0;
        }
    }

    /**
     * Vertical counterpart of computeOffsetX. The first step caps the shift at one eighth of the
     * target height, and the edge corrections use only the edge gap, without adding half the
     * height. Example: target top 0, height 80 (center 40); end top 200, height 100 (center 250).
     * The gap of 210 caps to 10. Since 0 + 10 is still above 200, the result is 200 - 0 = 200.
     */
    public int computeOffsetY(View targetView, View endView) {
        final int startHeight = targetView.getHeight();
        final int startTop = getTopInRoot(targetView);
        final int startBottom = startTop + startHeight;
        final int startCenter = startTop + startHeight / 2;

        final int endHeight = endView.getHeight();
        final int endTop = getTopInRoot(endView);
        final int endBottom = endTop + endHeight;
        final int endCenter = endTop + endHeight / 2;

        final int result;

        if (startCenter > endCenter) {
            if (endCenter - startCenter <= -(startHeight / 8)) {
                result = -(startHeight / 8);
            } else {
                result = endCenter - startCenter;
            }

            if (startBottom + result > endBottom) {
                return -(startBottom - endBottom);
            } else {
                return result;
            }
        } else if (startCenter < endCenter) {
            if (endCenter - startCenter >= startHeight / 8) {
                result = startHeight / 8;
            } else {
                result = endCenter - startCenter;
            }

            if (startTop + result < endTop) {
                return endTop - startTop;
            } else {
                return result;
            }
        } else {
            return 0;
        }
    }

    /**
     * Grows endView from a circle of half the target's height to a circle of half endView's
     * diagonal, which covers all of it; a 300x400 endView gives a final radius of 250. The center
     * is where the shifted target sits in endView's coordinates. When targetView is detached, the
     * method returns without animating, and listener receives no calls.
     */
    public void showCircularReveal(final View targetView, final View endView, final RevealListener listener) {

        if (!targetView.isAttachedToWindow()) {
            // a detached view cannot run the circular reveal effect
            return;
        }

        final int x = computeCenterX(targetView, endView);
        final int y = computeCenterY(targetView, endView);
        final int startRadius = targetView.getHeight() / 2;
        final float finalRadius = (float) Math.hypot(endView.getWidth(), endView.getHeight()) / 2;

        Animator creator = ViewAnimationUtils
                .createCircularReveal(endView,
                        x,
                        y,
                        startRadius,
                        finalRadius);

        // Made visible before the animator starts so the reveal is drawn from its first frame.
        endView.setVisibility(View.VISIBLE);
        creator.setInterpolator(accelerateInterpolator);
        creator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (endView.getVisibility() == View.VISIBLE) {
            creator.setDuration(scaleDuration);
            creator.start();
            endView.setEnabled(true);
        }
    }

    /**
     * Reverse of showCircularReveal: shrinks endView's visible circle from half its diagonal down
     * to half the target's height around the same center. If endView is not visible at call time,
     * nothing starts and listener is never called.
     */
    public void hideCircularReveal(final View targetView, final View endView, final RevealListener listener) {

        int x = computeCenterX(targetView, endView);
        int y = computeCenterY(targetView, endView);
        float startRadius = (float) Math.hypot(endView.getWidth(), endView.getHeight()) / 2;
        int finalRadius = targetView.getHeight() / 2;

        Animator creator = ViewAnimationUtils
                .createCircularReveal(endView,
                        x,
                        y,
                        startRadius,
                        finalRadius);

        creator.setInterpolator(decelerateInterpolator);
        creator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden before onEnd, so the scale-out that showTransition starts from onEnd runs
                // with endView already gone.
                endView.setVisibility(View.INVISIBLE);
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (endView.getVisibility() == View.VISIBLE) {
            creator.setDuration(scaleDuration);
            creator.start();
            endView.setEnabled(true);
        }
    }

    /**
     * callback.onStart fires when the shrinking reveal starts, and callback.onEnd fires only after
     * the base view's scale-out ends. The base view is made visible as its scale-out begins.
     */
    public void showTransition(final View targetView, final View endView, final long duration,
                               final View transformerView, final TransitionBuilder.TransitionCallback callback) {

        setDurations(targetView, endView, duration);

        if (transformerView != null) {
            fadeOut(transformerView);
        }

        hideCircularReveal(targetView, endView, new RevealListener() {
            @Override
            public void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onEnd() {
                animateScaleOut(targetView, endView, new TransformListener() {

                    @Override
                    public void onStart() {
                        targetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (callback != null) callback.onEnd();
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
            }
        });
    }

    /**
     * When the scale-in starts, the optional transformer view fades in and callback.onStart fires.
     * The base view turns INVISIBLE once the reveal starts, and callback.onEnd fires when the
     * reveal ends.
     */
    public void hideTransition(final View targetView, final View endView, final long duration,
                               final View targetTransformerView, final TransitionBuilder.TransitionCallback callback) {

        setDurations(targetView, endView, duration);

        animateScaleIn(targetView, endView, new TransformListener() {

            @Override
            public void onStart() {
                if (targetTransformerView != null) {
                    fadeIn(targetTransformerView);
                }

                if (callback != null) callback.onStart();
            }

            @Override
            public void onAnimationEnd() {
                showCircularReveal(targetView, endView, new RevealListener() {

                    public void onStart() {
                        targetView.setVisibility(View.INVISIBLE);
                    }

                    public void onEnd() {
                        if (callback != null) callback.onEnd();
                    }
                });
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    /**
     * Gives the reveal center in endView's own coordinates: the target's offset from endView, plus
     * half its height, plus the shift animateScaleIn applies. Example: target top 100, height 80,
     * end top 0, offset 10 gives 100 + 40 + 10 = 150.
     */
    public int computeCenterY(View targetView, View endView) {
        int offsetY = computeOffsetY(targetView, endView);
        return getTopInRoot(targetView) - getTopInRoot(endView) + targetView.getHeight() / 2 + offsetY;
    }

    public int computeCenterX(View targetView, View endView) {
        int offsetX = computeOffsetX(targetView, endView);
        return getLeftInRoot(targetView) - getLeftInRoot(endView) + targetView.getWidth() / 2 + offsetX;
    }

    /**
     * Adds getTop up the parent chain until the parent is the root view. The root's own top is not
     * added, and every parent along the way is cast to View.
     */
    public int getTopInRoot(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        } else {
            return view.getTop() + getTopInRoot((View) view.getParent());
        }
    }

    public int getLeftInRoot(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getLeft();
        } else {
            return view.getLeft() + getLeftInRoot((View) view.getParent());
        }
    }

    /**
     * Splits duration in proportion to 1.5 times the larger offset and the larger side of endView.
     * Example: offsets 100 and 10, endView 300x200, duration 300. Then offset is 150 and size is
     * 300, so translationDuration is 150/450*300 = 100 and scaleDuration is 300/450*300 = 200.
     * Zero offsets with a non-empty endView give the whole duration to scaleDuration.
     */
    public void setDurations(View targetView, View endView, long duration) {
        final int offsetX = computeOffsetX(targetView, endView);
        final int offsetY = computeOffsetY(targetView, endView);
        final float offset = 1.5f * Math.max(Math.abs(offsetX), Math.abs(offsetY));
        final float elementSize = Math.max(Math.abs(endView.getWidth()), Math.abs(endView.getHeight()));

        translationDuration = (long) (offset / (offset + elementSize) * duration);
        scaleDuration = (long) (elementSize / (offset + elementSize) * duration);
    }

}
