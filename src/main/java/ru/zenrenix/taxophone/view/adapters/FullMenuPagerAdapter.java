/*
 * Builds the three menu pages, gives each the listener passed in, and hands them to
 * MenuPagerAdapter.addPages, which orders them by the page mode and records each page's index.
 */
package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectPreOrderView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectRequirementsListView;
import ru.zenrenix.taxophone.view.view.main_menu.PaymentOptionsView;

/**
 * Payment, pre-order time and requirements, each a page of its own, in the order of the page mode.
 */
public class FullMenuPagerAdapter extends MenuPagerAdapter {

    public FullMenuPagerAdapter(Context context,
                                PaymentOptionsView.OptionsListener paymentOptionsListener,
                                MenuSelectRequirementsListView.Listener requirementsListener,
                                MenuSelectPreOrderView.Listener preOrderListener) {
        final PaymentOptionsView paymentOptionsView = new PaymentOptionsView(context);
        // Each page gets its listener before it reaches the pager.
        paymentOptionsView.setListener(paymentOptionsListener);
        final MenuSelectRequirementsListView requirementsView = new MenuSelectRequirementsListView(context);
        requirementsView.setListener(requirementsListener);
        final MenuSelectPreOrderView preOrderView = new MenuSelectPreOrderView(context);
        preOrderView.setListener(preOrderListener);
        // Arguments go in the payment, pre-order, requirements order that addPages expects;
        // addPages, not this order, sets their positions.
        addPages(paymentOptionsView, preOrderView, requirementsView);
    }
}
