/*
 * The menu's content is shown only while a super group is set. setSuperGroup stores the group and
 * lays the view out again, and updateLayout derives the content's visibility from it. The close
 * button and a back press both clear the group, but they report different listener calls,
 * onMenuCleared and onBackPressedAction, so the listener can tell them apart.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Menu of a crew super group, shown while a group is set. Its close button clears the menu; a back
 * press closes it too.
 */
public class BottomMenuView extends BaseFormView {

    private final View contentView;
    private CrewType superGroup;
    private Listener listener;

    public BottomMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_bottom_menu, this, true);
        contentView = findViewById(R.id.mv_bottom_menu_content);
        findViewById(R.id.mv_bottom_menu_close).setOnClickListener(v -> {
            setSuperGroup(null);
            if (listener != null) {
                listener.onMenuCleared();
            }
        });
        // Runs after contentView is found, since updateLayout reads it; no group is set yet, so
        // the content starts hidden.
        updateLayout();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSuperGroup(CrewType superGroup) {
        this.superGroup = superGroup;
        updateLayout();
    }

    public boolean handleBackPress() {
        // With no group there is nothing open, so false passes the press on to others.
        if (superGroup == null) {
            return false;
        }
        setSuperGroup(null);
        if (listener != null) {
            listener.onBackPressedAction();
        }
        return true;
    }

    @Override
    public void updateLayout() {
        contentView.setVisibility(superGroup != null ? VISIBLE : GONE);
        super.updateLayout();
    }

    @Override
    public void refreshView() {
        updateLayout();
    }

    public interface Listener {
        void onMenuCleared();

        void onBackPressedAction();
    }
}
