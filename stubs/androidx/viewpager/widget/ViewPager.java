// Stand-in for androidx.viewpager.widget.ViewPager: shows its adapter's current page, moves with
// setCurrentItem or a horizontal swipe past the touch slop (one page per swipe), and tells its
// OnPageChangeListeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            hidePage();
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.pager = this;
            showPage();
        }
    }

    /**
     * Unlike androidx ViewPager, which asks the adapter's getItemPosition for each live page and
     * keeps unchanged ones, this stub always destroys the current page and instantiates it again.
     */
    void dataSetChanged() {
        hidePage();
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        showPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Here the page changes at once; the androidx method scrolls smoothly once the first layout is
     * done.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && currentPage != null) {
            return;
        }
        hidePage();
        currentItem = item;
        showPage();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    private void hidePage() {
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
        }
    }

    /**
     * Only the current page is instantiated here, unlike androidx, which also keeps neighbours
     * within the offscreen limit (one on each side by default).
     */
    private void showPage() {
        if (adapter.getCount() > 0) {
            currentPage = adapter.instantiateItem(this, currentItem);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            setDragging(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(dx) > touchSlop) {
                    setDragging(true);
                    for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageScrolled(currentItem, Math.abs(dx) / Math.max(1, getWidth()), (int) -dx);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setDragging(false);
                    if (Math.abs(dx) > touchSlop) {
                        setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
        }
        return true;
    }

    private void setDragging(boolean dragging) {
        if (this.dragging != dragging) {
            this.dragging = dragging;
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrollStateChanged(dragging ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
