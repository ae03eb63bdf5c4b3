package animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crewtypes.CrewTypesSettings;
import menu.DisplayingType;
import ru.zenrenix.taxophone.R;

@RunWith(RobolectricTestRunner.class)
public class AnimationRunnerTest {

    private final List<String> played = new ArrayList<>();

    private Queue<AnimationStep> queue(String name, View faded) {
        Queue<AnimationStep> queue = new ArrayDeque<>();
        queue.add(AnimationStep.action(() -> played.add(name + " start")));
        queue.add(AnimationStep.fade(() -> Collections.singletonList(faded), 0f));
        queue.add(AnimationStep.action(() -> played.add(name + " end")));
        return queue;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(AnimationStep.DURATION * 4, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsShowQueueThenHideQueueThenEndListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        new AnimationRunner().run(queue("show", view), queue("hide", new View(RuntimeEnvironment.getApplication())),
                () -> played.add("end"));
        // The show queue waits for its fade before going on.
        assertEquals(Collections.singletonList("show start"), played);
        idle();
        assertEquals(List.of("show start", "show end", "hide start", "hide end", "end"), played);
        assertEquals(0f, view.getAlpha(), 0f);
    }

    @Test
    public void aNewRunStopsTheOneStillPlaying() {
        AnimationRunner runner = new AnimationRunner();
        runner.run(queue("first", new View(RuntimeEnvironment.getApplication())), new ArrayDeque<>(), () -> played.add("first done"));
        runner.run(new ArrayDeque<>(), new ArrayDeque<>(), () -> played.add("second done"));
        idle();
        assertEquals(List.of("first start", "second done"), played);
    }

    @Test
    public void hideQueueGivesTheFadedPanelItsAlphaBackBeforeTheEndListener() {
        FrameLayout menu = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout main = new FrameLayout(RuntimeEnvironment.getApplication());
        main.setId(R.id.main_view_container);
        View panel = new View(RuntimeEnvironment.getApplication());
        main.addView(panel);
        menu.addView(main);
        View bottom = new View(RuntimeEnvironment.getApplication());
        CrewTypesSettings settings = new CrewTypesSettings(menu, bottom, new View(menu.getContext()), new View(menu.getContext()));
        bottom.setAlpha(0f);

        new AnimationRunner().run(settings.createShowQueue(DisplayingType.NOTHING_SELECTED, () -> played.add("prepare")),
                settings.createHideQueue(), () -> played.add("panel alpha " + panel.getAlpha()));
        idle();
        // The show queue brought the bottom view back; the hidden panel is whole again when it is swapped.
        assertEquals(1f, bottom.getAlpha(), 0f);
        assertEquals(List.of("prepare", "panel alpha 1.0"), played);
    }
}
