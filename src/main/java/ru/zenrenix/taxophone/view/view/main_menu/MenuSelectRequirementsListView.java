package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import ru.zenrenix.taxophone.R;

/**
 * Requirements page of its own, listing the requirements to check; its done button dismisses it
 * through the listener. While the list is touched the pager may not turn pages, so the list's
 * vertical drags stay with the list.
 */
public class MenuSelectRequirementsListView extends MenuPage {

    private Listener listener;

    public MenuSelectRequirementsListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_requirements_list, this, true);
        findViewById(R.id.menu_pager_requirements_list_done).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRequirementsDismissed();
            }
        });
        findViewById(R.id.menu_pager_requirements_list_items).setOnTouchListener((v, event) -> {
            if (listener != null) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    listener.disableScrolling();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    listener.unlockPagerScroll();
                }
            }
            return false;
        });
    }

    /** Shown, the page lists the requirements offered for the chosen crew type. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showRequirements((ViewGroup) findViewById(R.id.menu_pager_requirements_checks), null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onRequirementsDismissed();

        void disableScrolling();

        void unlockPagerScroll();
    }
}
