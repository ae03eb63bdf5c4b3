package ru.zenrenix.taxophone.utils.animation_utils;

/** View properties that PropertyAnimator can animate. */
public class AnimatedProperty {

    public enum Property {
        HEIGHT,
        MARGIN_BOTTOM,
        ALPHA
    }
}
