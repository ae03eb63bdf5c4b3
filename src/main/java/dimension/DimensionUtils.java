/*
 * Converts dp to pixels and reads the screen and status bar sizes from the application's
 * resources, which are fetched again on each call so the current display metrics apply.
 */
package dimension;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import ru.zenrenix.taxophone.TaxophoneApplication;

public class DimensionUtils {

    private static DisplayMetrics metrics() {
        return TaxophoneApplication.instance().getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.625 gives 26.25, so 26.
        return Math.round(dp * metrics().density);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Height of the system status bar, 0 where the platform has none. */
    public static int getStatusBarHeight() {
        Resources resources = TaxophoneApplication.instance().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
