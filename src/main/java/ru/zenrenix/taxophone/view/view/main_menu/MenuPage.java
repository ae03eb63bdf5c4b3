package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Iterator;
import java.util.List;

import crewtypes.CrewManager;
import requirements.RequirementsManager;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * A page of the menu pager. The page the pager settled on is active; the screen's lifecycle
 * reaches each page through the adapter (pages with lifecycle work override those calls).
 */
public abstract class MenuPage extends BaseFormView {

    public MenuPage(Context context) {
        super(context);
    }

    public void setActive(boolean active) {
        setActivated(active);
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    /**
     * Lists in list the requirements offered for the chosen crew type, checked as the order has
     * them. A check adds the requirement to the order's selection or drops it, and the listener,
     * if any, is told whether any is left.
     */
    protected void showRequirements(ViewGroup list, RequirementsView.Listener listener) {
        list.removeAllViews();
        final CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        final RequirementsManager manager = RequirementsManager.getInstance();
        for (final Requirement requirement : manager.getOfferedRequirements(crewType)) {
            CheckBox check = new CheckBox(getContext());
            check.setText(requirement.getName());
            check.setChecked(remove(manager.getSelectedRequirements(crewType, false, false), requirement));
            check.setOnCheckedChangeListener((v, checked) -> {
                List<Requirement> selection = manager.getSelectedRequirements(crewType, false, false);
                remove(selection, requirement);
                if (checked) {
                    selection.add(requirement);
                }
                manager.setRequirements(crewType, selection);
                if (listener != null) {
                    listener.onRequirementsChanged(selection.isEmpty());
                }
            });
            list.addView(check);
        }
    }

    // Takes the requirement of the same name out of requirements; true when one was there.
    private static boolean remove(List<Requirement> requirements, Requirement requirement) {
        for (Iterator<Requirement> items = requirements.iterator(); items.hasNext(); ) {
            if (items.next().getName().equals(requirement.getName())) {
                items.remove();
                return true;
            }
        }
        return false;
    }
}
