package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import crewtypes.CrewManager;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import state.AppState;

/**
 * Strip of crew types in the crew types container. A tap on a type selects it for the order; a tap
 * on the type already selected opens its details; the clear button drops the choice.
 */
public class CrewTypeSelectView extends BaseFormView {

    private final ViewGroup itemsView;
    private final View topDivider;
    private final List<CrewType> crewTypes = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean selectable = true;
    private boolean partialSelectable;
    private boolean needToFilterBuses;
    /** Height of the fully shown strip; 0 until it has been laid out once. */
    private int originalHeight;
    private Listener listener;

    public CrewTypeSelectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_crew_type_select, this, true);
        itemsView = findViewById(R.id.mv_crew_select_items);
        topDivider = findViewById(R.id.mv_crew_select_divider);
        // The strip starts with the crew types the service offers.
        crewTypes.addAll(AppState.getInstance().getCrewTypes(false));
        findViewById(R.id.mv_crew_select_clear).setOnClickListener(v -> clear());
    }

    /** Drops the choice: the order has no crew type. */
    public void clear() {
        clearSelection();
        CrewManager.getInstance().setSelectedCrewType(null);
        if (listener != null) {
            listener.onNothingSelected();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The types to choose from. A single type leaves nothing to choose and no type at all leaves
     * nothing to select.
     */
    public void setCrewTypes(List<CrewType> types) {
        crewTypes.clear();
        crewTypes.addAll(types);
        updateLayout();
        if (listener != null) {
            listener.setCrewTypeSelectable(crewTypes.size() > 1);
            listener.setCrewTypeEnabled(!crewTypes.isEmpty());
            listener.refreshCrewTypeState();
        }
    }

    private void onItemClick(int index) {
        CrewType type = crewTypes.get(index);
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onCrewTypeSelected(type);
            }
            return;
        }
        selectedIndex = index;
        applyState();
        CrewManager.getInstance().setSelectedCrewType(type);
        if (listener != null) {
            listener.onCrewTypeChanged();
        }
    }

    @Override
    public void updateLayout() {
        itemsView.removeAllViews();
        for (int i = 0; i < crewTypes.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.mv_item, itemsView, false);
            item.setText(getContext().getString(R.string.mv_crew_type_item, i + 1));
            final int index = i;
            item.setOnClickListener(v -> onItemClick(index));
            itemsView.addView(item);
        }
        updateSelection();
        applyState();
        super.updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (originalHeight == 0) {
            originalHeight = h;
        }
    }

    public int getViewOriginalHeight() {
        return originalHeight;
    }

    public View getTopDivider() {
        return topDivider;
    }

    /** Hidden until the menu fades it in. */
    public void prepareAnimation() {
        setAlpha(0f);
    }

    public void reset() {
        clearSelection();
        setAlpha(1f);
        ((View) itemsView.getParent()).scrollTo(0, 0);
    }

    public void clearSelection() {
        selectedIndex = -1;
        applyState();
    }

    /** Marks the type the order holds. */
    public void updateSelection() {
        selectedIndex = crewTypes.indexOf(CrewManager.getInstance().getSelectedCrewType());
        applyState();
    }

    public void updateState() {
        applyState();
        if (listener != null) {
            listener.onCrewStateUpdated();
        }
    }

    public void refreshState() {
        updateSelection();
        updateState();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        applyState();
    }

    /** With partial selection only the selected type still takes taps. */
    public void setPartialSelectable(boolean partialSelectable) {
        this.partialSelectable = partialSelectable;
        applyState();
    }

    /** Kept for the strip's list; telling buses apart needs CrewType.isBusType (not there yet). */
    public void setNeedToFilterBuses(boolean needToFilterBuses) {
        this.needToFilterBuses = needToFilterBuses;
    }

    public void release() {
        listener = null;
        crewTypes.clear();
        itemsView.removeAllViews();
    }

    private void applyState() {
        for (int i = 0; i < itemsView.getChildCount(); i++) {
            View item = itemsView.getChildAt(i);
            item.setSelected(i == selectedIndex);
            item.setEnabled(selectable && (!partialSelectable || i == selectedIndex));
        }
    }

    public interface Listener {
        void onCrewTypeSelected(CrewType crewType);

        void onCrewTypeChanged();

        void onNothingSelected();

        void refreshCrewTypeState();

        void setCrewTypeSelectable(boolean selectable);

        void setCrewTypeEnabled(boolean enabled);

        void onCrewStateUpdated();
    }
}
