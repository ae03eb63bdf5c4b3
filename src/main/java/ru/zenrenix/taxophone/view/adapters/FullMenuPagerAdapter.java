package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectPreOrderView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectRequirementsListView;
import ru.zenrenix.taxophone.view.view.main_menu.PaymentOptionsView;

/** Payment, requirements and pre-order time, each a page of its own. */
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
        pages.add(requirementsView);
        pages.add(preOrderView);
        paymentPageIndex = 0;
        requirementsPageIndex = 1;
        preOrderPageIndex = 2;
    }
}
