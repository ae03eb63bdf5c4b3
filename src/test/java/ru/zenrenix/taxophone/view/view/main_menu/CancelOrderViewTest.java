package ru.zenrenix.taxophone.view.view.main_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderViewTest {

    @Test
    public void contentMovesInFromItsContainerAndReplacesThePreviousOne() {
        CancelOrderView details = new CancelOrderView(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(RuntimeEnvironment.getApplication());
        View filter = new View(RuntimeEnvironment.getApplication());
        container.addView(filter);

        details.setContent(first);
        details.setContent(filter);
        // Until the view is placed the content stays where it is.
        assertEquals(1, container.getChildCount());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(details);
        details.setContent(filter);

        assertEquals(0, container.getChildCount());
        assertEquals(1, details.getChildCount());
        assertSame(filter, details.getChildAt(0));
    }
}
