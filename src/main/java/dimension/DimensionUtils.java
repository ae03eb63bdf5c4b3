package dimension;

import android.util.DisplayMetrics;

import ru.zenrenix.taxophone.TaxophoneApplication;

public class DimensionUtils {

    private static DisplayMetrics metrics() {
        return TaxophoneApplication.instance().getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
