package ru.zenrenix.taxophone.view.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenrenix.taxophone.view.view.main_menu.MenuPage;

import settings.AppSettings;

/**
 * Pages of the menu pager, kept for the adapter's lifetime, with the index of each kind of page.
 * The screen's lifecycle is handed on to every page.
 */
public abstract class MenuPagerAdapter extends PagerAdapter {

    public int paymentPageIndex;
    public int requirementsPageIndex;
    public int preOrderPageIndex;
    /** The payment page also holds the invoice; the pager opens on its first page. */
    public int invoicePage;
    public int defaultPage;
    protected final List<MenuPage> pages = new ArrayList<>();

    /**
     * Puts the pages in the order the page mode moves the pager through: requirements tabs mode from
     * payment to requirements (pre-order between), separate pages mode from requirements to
     * pre-order (payment between).
     */
    protected void addPages(MenuPage paymentPage, MenuPage preOrderPage, MenuPage requirementsPage) {
        pages.addAll(AppSettings.getInstance().isRequirementsTabsMode()
                ? Arrays.asList(paymentPage, preOrderPage, requirementsPage)
                : Arrays.asList(requirementsPage, paymentPage, preOrderPage));
        paymentPageIndex = pages.indexOf(paymentPage);
        preOrderPageIndex = pages.indexOf(preOrderPage);
        requirementsPageIndex = pages.indexOf(requirementsPage);
        invoicePage = paymentPageIndex;
    }

    public List<MenuPage> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MenuPage page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void onPause() {
        for (MenuPage page : pages) {
            page.onPause();
        }
    }

    public void onStart() {
        for (MenuPage page : pages) {
            page.onStart();
        }
    }

    public void onStop() {
        for (MenuPage page : pages) {
            page.onStop();
        }
    }

    public void onAttach() {
        for (MenuPage page : pages) {
            page.onAttach();
        }
    }

    public void onDetach() {
        for (MenuPage page : pages) {
            page.onDetach();
        }
    }

    public void onDestroy() {
        for (MenuPage page : pages) {
            page.onDestroy();
        }
    }
}
