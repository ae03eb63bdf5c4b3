/*
 * Robolectric tests of the balance detail screen. show starts BalanceDetailActivity with an
 * account type, description, balance and visibility flag as extras, and returns the account item
 * it displays. The tests check the title and icon chosen for each type, the formatted balance
 * before and after re-creation, and an empty value when the balance is hidden.
 */
package balance.detail.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.AppConfig;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.ui.balance_detail.views.AccountItemView;
import ru.zenrenix.taxophone.view.activities.BalanceDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class BalanceDetailFragmentTest {

    /**
     * Kept from the last show call so a test can re-create that same activity.
     */
    private ActivityController<BalanceDetailActivity> controller;

    private AccountItemView show(String type, boolean balanceVisible) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailActivity.class)
                .putExtra(BalanceDetailActivity.EXTRA_TYPE, type)
                .putExtra(BalanceDetailActivity.EXTRA_DESCRIPTION, "Main card")
                .putExtra(BalanceDetailActivity.EXTRA_BALANCE, 1234.5)
                .putExtra(BalanceDetailActivity.EXTRA_BALANCE_VISIBLE, balanceVisible);
        controller = Robolectric.buildActivity(BalanceDetailActivity.class, intent).setup();
        return controller.get().findViewById(R.id.item);
    }

    @Test
    public void eachTypeGetsItsTitleAndIcon() {
        // Index-matched with titles and icons: each account type string is expected to pick the
        // title and icon at the same position.
        String[] types = {"PERSONAL", "BUSINESS", "BONUS", "FAMILY"};
        int[] titles = {R.string.activity_balance_item_client_type_individual, R.string.activity_balance_item_client_type_entity,
                R.string.balance_detail_bonus_item, R.string.nav_item_favorites_family_msg};
        int[] icons = {R.drawable.ic_acc_personal, R.drawable.ic_acc_business, R.drawable.ic_bonus, R.drawable.ic_acc_family};
        for (int i = 0; i < types.length; i++) {
            AccountItemView item = show(types[i], true);
            assertEquals(RuntimeEnvironment.getApplication().getString(titles[i]), item.getTitleTextView().getText().toString());
            // The icon is compared by the resource id Robolectric records for the drawable, not by
            // its pixels.
            assertEquals(icons[i], shadowOf(item.getIconImageView().getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void visibleBalanceIsFormattedWithTheConfigFormat() {
        AccountItemView item = show("BONUS", true);
        assertEquals("Main card", item.getSubtitleTextView().getText().toString());
        // The expected text is built with the same config format and the default locale, so the
        // test holds whatever that format is.
        assertEquals(String.format(AppConfig.getInstance().getFloatFormat(), 1234.5), item.getValueTextView().getText().toString());
        // A rotation re-creates the screen and its page, which shows the same account once.
        ViewGroup content = controller.recreate().get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        item = content.findViewById(R.id.item);
        assertEquals("Main card", item.getSubtitleTextView().getText().toString());
        assertEquals(String.format(AppConfig.getInstance().getFloatFormat(), 1234.5), item.getValueTextView().getText().toString());
    }

    @Test
    public void hiddenBalanceLeavesTheValueEmpty() {
        AccountItemView item = show("PERSONAL", false);
        // A hidden balance leaves no text at all, not a placeholder.
        assertTrue(item.getValueTextView().getText().length() == 0);
    }
}
