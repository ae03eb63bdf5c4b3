package ru.zenrenix.taxophone.utils.animation_utils;

public class PropertyAnimator {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
