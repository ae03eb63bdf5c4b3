/*
 * Hosts a swipeable pager of menu pages and builds its adapter for the work mode: the full adapter
 * for FULL and the fast one otherwise, reusing the current one unless it is marked stale.
 * Selections flow through two debounced streams. A swipe feeds tabSubject; after 100 ms that tells
 * the PageListener, marks the active page and feeds pageSubject, which after 250 ms tells the
 * Presenter which page was shown. Work mode and listeners must be set before refreshView builds
 * the adapter, and the lifecycle calls forwarded to the adapter need that build to have run.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import state.AppState;

import java.util.List;
import java.util.concurrent.TimeUnit;

import presentation.Presenter;

import reactive.Subject;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.adapters.FastMenuPagerAdapter;
import ru.zenrenix.taxophone.view.adapters.FullMenuPagerAdapter;
import ru.zenrenix.taxophone.view.adapters.MenuPagerAdapter;
import ru.zenrenix.taxophone.view.view.SmoothScrollableViewPager;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

public class MenuPagerView
        extends BaseFormView {

    /**
     * Swipe indexes, debounced to 100 ms before onTabSelected.
     */
    private final Subject<Integer> tabSubject = Subject.create();
    /**
     * Indexes of settled pages, debounced to 250 ms before onPageChanged.
     */
    private final Subject<Integer> pageSubject = Subject.create();
    private SmoothScrollableViewPager pager;
    private MenuPagerAdapter adapter;
    private WorkMode workMode;
    private PageListener pageListener;
    /**
     * Makes rebuildAdapter create a new adapter even when the current one fits the mode; cleared
     * once it has.
     */
    private boolean adapterStale;
    private PaymentOptionsView.OptionsListener paymentOptionsListener;
    private RequirementsView.Listener requirementsListListener;
    private MenuSelectRequirementsListView.Listener requirementsListener;
    private MenuSelectPreOrderView.Listener preOrderListener;
    /**
     * Both subscriptions are kept so that onDestroy and release can stop the streams.
     */
    private Disposable tabSubscription;
    private Disposable pageSubscription;

    public MenuPagerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        final View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_main_activity_menu_pager, this, true);
        pager = contentView.findViewById(R.id.menu_pager);
        setupTabSubscription();
        setupPageSubscription();
    }

    /**
     * A new adapter is made only when the current one is the wrong kind or stale, so repeated
     * refreshView calls keep the pages and their state. Listeners are read when the adapter is
     * built, so listeners set later reach only the next new adapter. notifyDataSetChanged runs in
     * every case.
     */
    private void rebuildAdapter() {
        switch (workMode) {
            case FULL:
                if (adapter instanceof FullMenuPagerAdapter && !adapterStale) {
                    break;
                }
                adapter = new FullMenuPagerAdapter(
                        getContext(),
                        paymentOptionsListener,
                        requirementsListener,
                        preOrderListener
                );
                pager.setAdapter(adapter);
                adapterStale = false;
                break;
            default:
                if (adapter instanceof FastMenuPagerAdapter && !adapterStale) {
                    break;
                }
                adapter = new FastMenuPagerAdapter(
                        getContext(),
                        paymentOptionsListener,
                        requirementsListListener
                );
                pager.setAdapter(adapter);
                adapterStale = false;
                break;
        }
        adapter.notifyDataSetChanged();
        // The pager has only this listener; the one from the last rebuild is dropped first.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(getFastPageChangeListener());
    }

    /**
     * Without a PageListener the whole step is skipped, so no page is marked active and no
     * shown-page event follows.
     */
    private void onTabSelected(Integer index)
            throws Exception {
        if (pageListener != null) {
            pageListener.onPageSelected(index);
            pageSubject.onNext(index);
            updateActiveTab(index);
        }
    }

    private void dispatchPreOrderPageShown() {
        Presenter.getInstance().onPreOrderPageShown();
    }

    /**
     * Tells the Presenter whether the payment page holds the primary payment method.
     */
    private void dispatchPaymentPageShown() {
        boolean isSetAsPrimaryPayMethod = isPaymentOptionsSelected();
        Presenter.getInstance().onPaymentPageShown(isSetAsPrimaryPayMethod);
    }

    private void dispatchRequirementsPageShown() {
        Presenter.getInstance().onRequirementsPageShown();
    }

    /**
     * Turns a settled index into at most one Presenter event. In tabs mode, the payment page with
     * a blank request reports payment. On the requirements page the RequirementsView tab decides:
     * tab 0 reports requirements when a pre-order is set, or else pre-order time if that feature
     * is on, and tab 1 reports pre-order time when the feature is on. Separate pages mode checks
     * the payment, requirements and pre-order pages in the same way, and any other mode reports
     * nothing.
     */
    private void onPageChanged(int index) {
        boolean blankRequest = AppState.getInstance().isBlankRequest();
        boolean isPreOrderSet = features.FeatureFlags.getInstance().isPreOrderSet();
        final boolean isFeaturePreOrderTime = AppSettings.getInstance().isPreOrderTimeEnabled();
        if (AppSettings.getInstance().isRequirementsTabsMode()) {
            if (index == adapter.paymentPageIndex && blankRequest) {
                dispatchPaymentPageShown();
                return;
            }
            if (index != adapter.requirementsPageIndex) {
                return;
            }
            final int idx = getMenuRequirementsAndPreOrderTimeViewTabIdx();
            if (idx == 0) {
                if (isPreOrderSet) {
                    dispatchRequirementsPageShown();
                    return;
                } else {
                    if (!isFeaturePreOrderTime) {
                        return;
                    }
                }
            } else if (idx != 1 || !isFeaturePreOrderTime) {
                return;
            }
        } else if (AppSettings.getInstance().isSeparatePagesMode()) {
            if (index == adapter.paymentPageIndex && blankRequest) {
                dispatchPaymentPageShown();
                return;
            }
            if (index == adapter.requirementsPageIndex && isPreOrderSet) {
                dispatchRequirementsPageShown();
                return;
            }
            if (index != adapter.preOrderPageIndex || !isFeaturePreOrderTime) {
                return;
            }
        } else {
            return;
        }
        dispatchPreOrderPageShown();
    }

    private void setupTabSubscription() {
        // debounce keeps only the last index of a burst, so a fast swipe across three pages calls
        // onTabSelected once, with the final index.
        tabSubscription = tabSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onTabSelected)
                .subscribe();
    }

    private void setupPageSubscription() {
        pageSubscription = pageSubject
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onPageChanged)
                .subscribe();
    }

    /**
     * Marks the page at the index active and every other page inactive; an index past the list
     * leaves all pages inactive, and null entries are skipped.
     */
    private void updateActiveTab(int index) {
        List<MenuPage> pages = adapter.getPages();
        if (pages != null && !pages.isEmpty()) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                MenuPage page = pages.get(i);
                if (page != null) {
                    page.setActive(i == index);
                }
            }
        }
    }

    /**
     * Only page selections are forwarded; scroll offsets and scroll states are ignored.
     */
    private ViewPager.OnPageChangeListener getFastPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                tabSubject.onNext(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    public void onPause() {
        this.adapter.onPause();
    }

    /**
     * Reads the first PaymentOptionsView among the pages; gives false when there is none or the
     * list is empty.
     */
    public boolean isPaymentOptionsSelected() {
        boolean selected = false;
        List<MenuPage> pages = adapter.getPages();
        if (pages != null && !pages.isEmpty()) {
            selected = false;
            for (MenuPage menuPage : pages) {
                if (menuPage instanceof PaymentOptionsView) {
                    selected = ((PaymentOptionsView) menuPage).isPrimaryPaymentMethod();
                    break;
                }
            }

        }
        return selected;
    }

    /**
     * Closes only when a PageListener exists and onCloseRequested agrees; returns false otherwise.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (pageListener != null && onCloseRequested()) {
            pageListener.onClose();
            handled = true;
        }
        return handled;
    }

    public void markAdapterStale() {
        adapterStale = true;
    }

    public void onStart() {
        adapter.onStart();
    }

    public void onStop() {
        adapter.onStop();
    }

    public void onAttach() {
        adapter.onAttach();
    }

    public void onDetach() {
        adapter.onDetach();
    }

    /**
     * The adapter is destroyed first, then both streams are disposed; the isDisposed checks let a
     * second call pass without effect.
     */
    public void onDestroy() {
        adapter.onDestroy();
        if (tabSubscription != null
                &&
                !tabSubscription.isDisposed()) {
            tabSubscription.dispose();
        }
        if (pageSubscription != null
                &&
                !pageSubscription.isDisposed()) {
            pageSubscription.dispose();
        }
    }

    /**
     * Tab position of the first RequirementsView page, or 0 when there is none; onPageChanged
     * treats tabs 0 and 1 differently.
     */
    public int getMenuRequirementsAndPreOrderTimeViewTabIdx() {
        int idx = 0;

        List<MenuPage> pages = adapter.getPages();

        if (pages == null || pages.isEmpty()) {
            return 0;
        }
        for (MenuPage currentMenuPage : pages) {
            if (currentMenuPage instanceof RequirementsView) {
                idx = ((RequirementsView) currentMenuPage).getTabSelectedPosition();
                break;
            }

        }
        return idx;
    }

    public MenuPagerAdapter getPagerAdapter() {
        return adapter;
    }

    public void setListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setPaymentOptionsListener(PaymentOptionsView.OptionsListener paymentOptionsListener) {
        this.paymentOptionsListener = paymentOptionsListener;
    }

    public void setPreOrderListener(MenuSelectPreOrderView.Listener preOrderListener) {
        this.preOrderListener = preOrderListener;
    }

    public void setRequirementsListListener(RequirementsView.Listener requirementsListener) {
        this.requirementsListListener = requirementsListener;
    }

    public void setRequirementsListener(MenuSelectRequirementsListView.Listener requirementsListener) {
        this.requirementsListener = requirementsListener;
    }

    /**
     * Writes the same field as setRequirementsListListener, so whichever of the two runs later
     * decides what the fast adapter gets.
     */
    public void setRequirementsPreOrderListener(RequirementsView.Listener requirementsListener) {
        this.requirementsListListener = requirementsListener;
    }

    public void setScrollable(boolean scrollable) {
        if (pager.isScrollable() != scrollable) {
            pager.setScrollable(scrollable);
        }
    }

    /**
     * Moves the pager only inside the range the mode allows: payment through requirements in tabs
     * mode, requirements through pre-order in separate pages mode, and nowhere in other modes. The
     * active mark and a page event are still sent for any index, even one the pager did not move
     * to.
     */
    public void setSelectedPage(int index) {
        if (AppSettings.getInstance().isRequirementsTabsMode()) {
            if (index >= adapter.paymentPageIndex && index <= adapter.requirementsPageIndex) {
                pager.setCurrentItem(index);
            }
        } else if (AppSettings.getInstance().isSeparatePagesMode()) {
            if (index >= adapter.requirementsPageIndex && index <= adapter.preOrderPageIndex) {
                pager.setCurrentItem(index);
            }
        }
        updateActiveTab(index);
        pageSubject.onNext(index);
    }

    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode;
    }

    @Override
    public void refreshView() {
        if (workMode != null) {
            rebuildAdapter();
        }
    }

    public enum WorkMode {
        FAST, FULL
    }

    public interface PageListener {
        void onPageSelected(int index);

        void onClose();
    }

    /**
     * Each page shows its current state again. Pages put in order for the other page mode (payment
     * comes before requirements only in requirements tabs mode) are built anew.
     */
    public void refreshPages() {
        if (adapter != null) {
            // For example, payment at 0 and requirements at 1 while tabs mode is now off gives
            // true against false, so the pager is rebuilt and the loop refreshes the new adapter's
            // pages.
            boolean tabsOrder = adapter.paymentPageIndex < adapter.requirementsPageIndex;
            if (tabsOrder != AppSettings.getInstance().isRequirementsTabsMode()) {
                resetPager();
            }
            for (MenuPage page : adapter.getPages()) {
                page.refreshView();
            }
        }
    }

    /** Each page drops what was chosen on it. */
    public void resetState() {
        if (adapter != null) {
            for (MenuPage page : adapter.getPages()) {
                page.onReset();
            }
        }
    }

    /** Fresh pages, opened on the first one, without a page event. */
    public void resetPager() {
        // markAdapterStale must come first, or rebuildAdapter would keep an adapter of the same
        // kind; nothing happens while workMode is unset.
        markAdapterStale();
        refreshView();
    }

    /** A swipe in progress is dropped, so the pager settles where it is. */
    public void releaseVelocity() {
        // A zero-time cancel event ends the pager's drag tracking; it is recycled after dispatch
        // because obtain draws it from a pool.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        pager.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** The pages take the place of a loading indicator again. */
    public void hideProgress() {
        pager.setVisibility(VISIBLE);
    }

    /** The pages end and no debounced page event is delivered any more. */
    public void release() {
        // The adapter is missing if refreshView never ran; the subscriptions are made in the
        // constructor, so both are stopped either way.
        if (adapter != null) {
            adapter.onDestroy();
        }
        tabSubscription.dispose();
        pageSubscription.dispose();
    }

    /** The adapter follows the work mode set last. */
    @Override
    public void updateLayout() {
        refreshView();
    }
}
