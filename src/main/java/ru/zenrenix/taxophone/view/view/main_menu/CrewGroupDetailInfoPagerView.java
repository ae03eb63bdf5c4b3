/*
 * Keeps a list of crew types as the pager's data. refresh rebuilds it through CrewManager from the
 * chosen type, and the adapter makes one CrewGroupDetailInfoView per position, handing it the
 * listener, type, number and details flag when it is made. Later changes to the listener or the
 * details flag are pushed to live pages through getPages, which reads the pager's children. The
 * indicator is rebuilt from scratch when it is set, on page change, on layout and on attach.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import crewtypes.CrewManager;

import dimension.DimensionUtils;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Pager over the crew types of the chosen type's group, one detail page each, shown in the menu's
 * main container. Its indicator gets a dot per page while the pager is shown.
 */
public class CrewGroupDetailInfoPagerView extends BaseFormView {

    private final ViewPager pager;
    private final List<CrewType> crewTypes = new ArrayList<>();
    /**
     * The adapter reads crewTypes, listener and detailsShown at the moment a page is made, so
     * pages made later start with the current values.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return crewTypes.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CrewGroupDetailInfoView page = new CrewGroupDetailInfoView(getContext());
            page.setListener(listener);
            // Pages are numbered from 1: position 0 is titled as type 1.
            page.setCrewType(crewTypes.get(position), position + 1);
            page.setDetailsShown(detailsShown);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private CrewType selectedCrewType;
    private TabLayout indicator;
    private CrewGroupDetailInfoView.Listener listener;
    private boolean detailsShown;

    public CrewGroupDetailInfoPagerView(Context context) {
        super(context);
        pager = new ViewPager(context, null);
        addView(pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setListener(CrewGroupDetailInfoView.Listener listener) {
        this.listener = listener;
        // Pages already made get the new listener here; pages made later take it from the field in
        // instantiateItem.
        for (CrewGroupDetailInfoView page : getPages()) {
            page.setListener(listener);
        }
    }

    public void setIndicator(TabLayout indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setSelectedCrewType(CrewType crewType) {
        selectedCrewType = crewType;
        refresh();
    }

    /** Pages for the chosen type's group; a type with no group members is a page of its own. */
    public void refresh() {
        crewTypes.clear();
        if (selectedCrewType != null) {
            CrewManager manager = CrewManager.getInstance();
            CrewType group = manager.getSuperGroup(selectedCrewType);
            List<CrewType> members = group != null ? manager.getChildTypes(group) : Collections.emptyList();
            // A type whose group has members A, B and C gives three pages. A type with no group,
            // or a group with no child types, gives one page holding the type itself.
            crewTypes.addAll(members.isEmpty() ? Collections.singletonList(selectedCrewType) : members);
        }
        // The adapter is told of the new list first, so the pager knows the new count before it is
        // asked to turn to a page.
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    /** Turns to the page of the order's crew type, when it is one of the pages. */
    public void refreshSelection() {
        int index = crewTypes.indexOf(CrewManager.getInstance().getSelectedCrewType());
        // indexOf gives -1 when the order's type is not among the pages, for example after the
        // choice was cleared; the pager then stays on its current page.
        if (index >= 0) {
            pager.setCurrentItem(index);
        }
        updateLayout();
    }

    public void resetPages() {
        crewTypes.clear();
        // Details are folded too, so pages made after a later refresh start folded.
        detailsShown = false;
        adapter.notifyDataSetChanged();
    }

    public void scrollToFirst() {
        pager.setCurrentItem(0);
    }

    public void showDetails() {
        detailsShown = true;
        updateLayout();
    }

    /** Back folds open details while the pager is shown. */
    public boolean handleBackPress() {
        // Returns false when the details are already folded or the view is not attached, leaving
        // the press to others.
        if (!detailsShown || !isAttachedToWindow()) {
            return false;
        }
        detailsShown = false;
        updateLayout();
        return true;
    }

    @Override
    public void updateLayout() {
        for (CrewGroupDetailInfoView page : getPages()) {
            page.setDetailsShown(detailsShown);
            page.refreshView();
        }
        updateIndicator();
        super.updateLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateIndicator();
    }

    private List<CrewGroupDetailInfoView> getPages() {
        List<CrewGroupDetailInfoView> pages = new ArrayList<>();
        // Lists only the pages the pager keeps as children at this moment, not one per position,
        // so pages made later get their values from the adapter instead.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add((CrewGroupDetailInfoView) pager.getChildAt(i));
        }
        return pages;
    }

    /** The indicator is shared with other pagers, so it is filled only while this one is shown. */
    private void updateIndicator() {
        if (indicator == null || !isAttachedToWindow()) {
            return;
        }
        indicator.removeAllViews();
        LinearLayout dots = new LinearLayout(getContext());
        // Each dot is 8 dp with a margin of half that on every side, so it takes 16 dp of width:
        // three pages make a row 48 dp wide.
        int size = DimensionUtils.dpToPx(8);
        for (int i = 0; i < crewTypes.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.mv_state_bg);
            // Only the dot at the pager's current page is selected, so the background draws its
            // selected state there alone.
            dot.setSelected(i == pager.getCurrentItem());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            dots.addView(dot, params);
        }
        indicator.addView(dots);
    }
}
