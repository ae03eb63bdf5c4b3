package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectPreOrderView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectRequirementsListView;
import ru.zenrenix.taxophone.view.view.main_menu.PaymentOptionsView;

/**
 * Payment, pre-order time and requirements, each a page of its own, so that the tabs mode's range,
 * payment to requirements, holds every page.
 */
public class FullMenuPagerAdapter extends MenuPagerAdapter {

    public FullMenuPagerAdapter(Context context,
                                PaymentOptionsView.OptionsListener paymentOptionsListener,
                                MenuSelectRequirementsListView.Listener requirementsListener,
                                MenuSelectPreOrderView.Listener preOrderListener) {
        final PaymentOptionsView paymentOptionsView = new PaymentOptionsView(context);
        paymentOptionsView.setListener(paymentOptionsListener);
        final MenuSelectRequirementsListView requirementsView = new MenuSelectRequirementsListView(context);
        requirementsView.setListener(requirementsListener);
        final MenuSelectPreOrderView preOrderView = new MenuSelectPreOrderView(context);
        preOrderView.setListener(preOrderListener);
        pages.add(paymentOptionsView);
        pages.add(preOrderView);
        pages.add(requirementsView);
        paymentPageIndex = 0;
        preOrderPageIndex = 1;
        requirementsPageIndex = 2;
    }
}
