package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.main_menu.PaymentOptionsView;
import ru.zenrenix.taxophone.view.view.main_menu.RequirementsView;

/** Payment, then one page holding requirements and pre-order time as its tabs. */
public class FastMenuPagerAdapter extends MenuPagerAdapter {

    public FastMenuPagerAdapter(Context context,
                                PaymentOptionsView.OptionsListener paymentOptionsListener,
                                RequirementsView.Listener requirementsListener) {
        final PaymentOptionsView paymentOptionsView = new PaymentOptionsView(context);
        paymentOptionsView.setListener(paymentOptionsListener);
        final RequirementsView requirementsView = new RequirementsView(context);
        requirementsView.setListener(requirementsListener);
        pages.add(paymentOptionsView);
        pages.add(requirementsView);
        paymentPageIndex = 0;
        requirementsPageIndex = 1;
        // pre-order time is a tab of the requirements page
        preOrderPageIndex = 1;
    }
}
