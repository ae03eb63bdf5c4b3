package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.main_menu.MenuSelectPreOrderView;
import ru.zenrenix.taxophone.view.view.main_menu.PaymentOptionsView;
import ru.zenrenix.taxophone.view.view.main_menu.RequirementsView;

/**
 * Payment, pre-order time and the requirements page (with requirements and pre-order time as its
 * tabs), in the order of the page mode. The fast mode's pre-order page is given no listener.
 */
public class FastMenuPagerAdapter extends MenuPagerAdapter {

    public FastMenuPagerAdapter(Context context,
                                PaymentOptionsView.OptionsListener paymentOptionsListener,
                                RequirementsView.Listener requirementsListener) {
        final PaymentOptionsView paymentOptionsView = new PaymentOptionsView(context);
        paymentOptionsView.setListener(paymentOptionsListener);
        final RequirementsView requirementsView = new RequirementsView(context);
        requirementsView.setListener(requirementsListener);
        addPages(paymentOptionsView, new MenuSelectPreOrderView(context), requirementsView);
    }
}
