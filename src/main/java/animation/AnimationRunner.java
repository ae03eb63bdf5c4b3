package animation;

import java.util.Queue;

import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;

/** Plays the menu's animation queues: the show queue, then the hide queue, step by step, then the end listener. */
public class AnimationRunner {

    // A new run replaces one still playing: the old one stops at its next step.
    private int currentRun;

    public void run(Queue<AnimationStep> showQueue, Queue<AnimationStep> hideQueue,
                    PropertyAnimator.AnimationEndListener endListener) {
        int run = ++currentRun;
        playNext(run, showQueue, () -> playNext(run, hideQueue, endListener::onAnimationEnd));
    }

    private void playNext(int run, Queue<AnimationStep> queue, Runnable done) {
        if (run != currentRun) {
            return;
        }
        AnimationStep step = queue.poll();
        if (step == null) {
            done.run();
        } else {
            step.play(() -> playNext(run, queue, done));
        }
    }
}
