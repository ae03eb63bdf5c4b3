package ru.zenrenix.taxophone.utils.animation_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Animations of the menu's order buttons. */
public class ButtonAnimations {

    private static final long DURATION = 200;

    /** Fades both order buttons in while the guideline below them slides back into place; then endListener. */
    public static void animateOrderButtons(View orderButton, View auctionButton, View guideline,
                                           PropertyAnimator.AnimationEndListener endListener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(orderButton, View.ALPHA, 1f),
                ObjectAnimator.ofFloat(auctionButton, View.ALPHA, 1f),
                ObjectAnimator.ofFloat(guideline, View.TRANSLATION_Y, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endListener.onAnimationEnd();
            }
        });
        set.start();
    }
}
