/*
 * A ValueAnimator runs a float between two values, and each frame writes it to the target view, as
 * alpha or, through its layout params, as height or bottom margin. The end listener is kept in a
 * field and read only when the run ends. Callers build the animator, may set an interpolator and
 * an end listener, then call start.
 */
package ru.zenrenix.taxophone.utils.animation_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Animates one property of a view from one value to another. */
public class PropertyAnimator {

    private final View target;
    private final AnimatedProperty.Property property;
    private final ValueAnimator animator;
    private AnimationEndListener endListener;

    public PropertyAnimator(View target, AnimatedProperty.Property property, float from, float to, int duration) {
        this.target = target;
        this.property = property;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // Each frame's value goes straight to apply; ofFloat produces Float values, so the cast
        // holds.
        animator.addUpdateListener(animation -> apply((float) animation.getAnimatedValue()));
        // The listener is read when the animation ends (or is cancelled), so it may be set after start.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
    }

    private void apply(float value) {
        // Alpha is set on the view itself and needs no layout params, so it returns before they
        // are read.
        if (property == AnimatedProperty.Property.ALPHA) {
            target.setAlpha(value);
            return;
        }
        // Any property other than ALPHA and HEIGHT is written as the bottom margin.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (property == AnimatedProperty.Property.HEIGHT) {
            // The value is truncated to whole pixels: 99.7 becomes 99.
            params.height = (int) value;
        } else {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) value;
        }
        // Writing the params back makes the view lay out again with the new size.
        target.setLayoutParams(params);
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    /** Stops where the property is; the end listener still fires. */
    public void cancel() {
        animator.cancel();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
