package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import crewtypes.CrewManager;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Detail info of one crew type of a group, a page of the group pager. Choosing it makes it the
 * order's crew type and tells the listener.
 */
public class CrewGroupDetailInfoView extends BaseFormView {

    private final TextView titleView;
    private final View detailsView;
    private CrewType crewType;
    private Listener listener;

    public CrewGroupDetailInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_crew_group_page, this, true);
        titleView = findViewById(R.id.mv_crew_group_title);
        detailsView = findViewById(R.id.mv_crew_group_details);
        findViewById(R.id.mv_crew_group_choose).setOnClickListener(v -> {
            CrewManager.getInstance().setSelectedCrewType(crewType);
            if (listener != null) {
                listener.onCrewTypeChanged();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The type shown and its place in the group, counted from 1. */
    public void setCrewType(CrewType crewType, int number) {
        this.crewType = crewType;
        titleView.setText(getContext().getString(R.string.mv_crew_type_item, number));
        refreshView();
    }

    public void setDetailsShown(boolean shown) {
        detailsView.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void refreshView() {
        titleView.setSelected(crewType != null && crewType == CrewManager.getInstance().getSelectedCrewType());
    }

    public interface Listener {
        void onCrewTypeChanged();
    }
}
