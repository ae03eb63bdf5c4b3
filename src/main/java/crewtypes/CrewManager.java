package crewtypes;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import state.AppState;

/** Holds the crew type chosen for the order; none until one is chosen. */
public class CrewManager {

    private static CrewManager instance;

    private CrewType selectedCrewType;

    public static synchronized CrewManager getInstance() {
        if (instance == null) {
            instance = new CrewManager();
        }
        return instance;
    }

    public CrewType getSelectedCrewType() {
        return selectedCrewType;
    }

    public void setSelectedCrewType(CrewType crewType) {
        this.selectedCrewType = crewType;
    }

    // Main menu: the offered crew types (AppState) seen from the chosen one.

    public CrewType getSelection() {
        return selectedCrewType;
    }

    public boolean hasCrewTypes() {
        return !AppState.getInstance().getCrewTypes(false).isEmpty();
    }

    public boolean hasSpecialCrewTypes() {
        for (CrewType crewType : AppState.getInstance().getCrewTypes(false)) {
            if (crewType.isSpecial()) {
                return true;
            }
        }
        return false;
    }

    /** More than one type to choose from; with the bottom menu a group's members are chosen there, so only top-level types count. */
    public boolean shouldShowCrewTypes(boolean bottomMenuEnabled) {
        int count = 0;
        for (CrewType crewType : AppState.getInstance().getCrewTypes(false)) {
            if (!bottomMenuEnabled || crewType.getGroup() == null) {
                count++;
            }
        }
        return count > 1;
    }

    public boolean isCompactMode() {
        return AppState.getInstance().isCompactMode();
    }

    /** Nothing chosen, or the first offered type: the service's default. */
    public boolean isDefault() {
        List<CrewType> crewTypes = AppState.getInstance().getCrewTypes(false);
        return selectedCrewType == null || !crewTypes.isEmpty() && crewTypes.get(0) == selectedCrewType;
    }

    public boolean isFareEnabled() {
        return selectedCrewType != null && selectedCrewType.hasFare();
    }

    public boolean isGroupEnabled() {
        return selectedCrewType != null && selectedCrewType.isGroup();
    }

    /** The group a type belongs to; a group is its own. */
    public CrewType getSuperGroup(CrewType crewType) {
        return crewType.isGroup() ? crewType : crewType.getGroup();
    }

    public List<CrewType> getChildTypes(CrewType group) {
        List<CrewType> children = new ArrayList<>();
        for (CrewType crewType : AppState.getInstance().getCrewTypes(true)) {
            if (crewType.getGroup() == group) {
                children.add(crewType);
            }
        }
        return children;
    }
}
