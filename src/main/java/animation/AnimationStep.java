package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One step of a menu animation queue: an action done at once, or views faded to an alpha together. */
public class AnimationStep {

    static final long DURATION = 200;

    /** The views a fade step acts on. */
    public interface Views {
        List<View> get();
    }

    private final Runnable action;
    // Taken when the step plays, so the step acts on the views in place by then.
    private final Views views;
    private final float alpha;

    private AnimationStep(Runnable action, Views views, float alpha) {
        this.action = action;
        this.views = views;
        this.alpha = alpha;
    }

    public static AnimationStep action(Runnable action) {
        return new AnimationStep(action, null, 0f);
    }

    public static AnimationStep fade(Views views, float alpha) {
        return new AnimationStep(null, views, alpha);
    }

    /** Plays the step; next runs once it is over (at once when nothing has to move). */
    void play(Runnable next) {
        if (action != null) {
            action.run();
            next.run();
            return;
        }
        List<Animator> animators = new ArrayList<>();
        for (View view : views.get()) {
            if (view.getAlpha() != alpha) {
                animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));
            }
        }
        if (animators.isEmpty()) {
            next.run();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                next.run();
            }
        });
        set.start();
    }
}
