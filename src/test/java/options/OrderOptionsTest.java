package options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hh.MenuPreferences;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class OrderOptionsTest {

    @Test
    public void auctionPriceChosenInTheMenuIsObservedReadBackAndResetWithTheOrder() {
        List<Boolean> changes = new ArrayList<>();
        OrderOptions.getInstance().observeAuctionChanges().X(changes::add, e -> { });

        MenuPreferences.getInstance().setAuctionPriceEnabled(true);
        MenuPreferences.getInstance().setAuctionPrice(150);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true), changes);
        assertEquals(150.0, AppSettings.getInstance().getSelectedAuction(), 0.0);
        AppSettings.getInstance().resetOrder();
        assertNull(AppSettings.getInstance().getSelectedAuction());
    }
}
