package ru.zenrenix.taxophone.utils.animation_utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View properties that PropertyAnimator can animate, and the menu's helpers over a view's height,
 * alpha and vertical offset.
 */
public class AnimatedProperty {

    private static final int DURATION = 250;

    /** The height animation running on each view, so stopping the view's animations stops it too. */
    private static final Map<View, PropertyAnimator> heightAnimators = new WeakHashMap<>();

    public enum Property {
        HEIGHT,
        MARGIN_BOTTOM,
        ALPHA
    }

    /** Ends every animation running on the view where it stands. */
    public static void stopAnimation(View view) {
        view.animate().cancel();
        view.clearAnimation();
        PropertyAnimator animator = heightAnimators.remove(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Stops the view's animations and undoes what they left: full alpha, no offset, its own height. */
    public static void reset(View view) {
        stopAnimation(view);
        view.setAlpha(1f);
        view.setTranslationY(0f);
        resetHeight(view);
    }

    public static void cancel(View view) {
        reset(view);
    }

    public static void resetView(View view) {
        reset(view);
    }

    /** Puts back the values a shown view has, so one hidden by an animation does not appear faded. */
    public static void restoreShownState(View view) {
        reset(view);
    }

    /** Collapses the view to no height; reset, cancel or resetHeight bring it back. */
    public static void hide(View view) {
        stopAnimation(view);
        setHeight(view, 0);
    }

    /** Fades the view in from transparent. */
    public static void show(View view) {
        view.setAlpha(0f);
        new PropertyAnimator(view, Property.ALPHA, 0f, 1f, DURATION).start();
    }

    /** Makes the view transparent and starts its fade-in, which shows once the view is visible. */
    public static void prepareFadeIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Gives the view back the height its content asks for. */
    public static void resetHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }

    /** Animates the view's height from the current one to the given one. */
    public static void animateHeight(View view, int height) {
        stopAnimation(view);
        PropertyAnimator animator = new PropertyAnimator(view, Property.HEIGHT, view.getHeight(), height, DURATION);
        heightAnimators.put(view, animator);
        animator.start();
    }

    public static void offsetY(View view, int offset) {
        view.setTranslationY(offset);
    }

    /** Measures the height the view's content asks for at the width it has (or its parent has). */
    public static int measure(View view) {
        int width = view.getWidth();
        if (width == 0 && view.getParent() instanceof View) {
            width = ((View) view.getParent()).getWidth();
        }
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static int measureHeight(View view) {
        return measure(view);
    }

    /** The height the view has on screen; one not laid out yet is measured. */
    public static int getViewHeight(View view) {
        return view.getHeight() > 0 ? view.getHeight() : measure(view);
    }

    /** The view's height with its vertical margins. */
    public static int getFullHeight(View view) {
        int height = getViewHeight(view);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            height += params.topMargin + params.bottomMargin;
        }
        return height;
    }

    /** Rounds the view's corners by clipping it to a rounded outline. */
    public static void setCornerRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
