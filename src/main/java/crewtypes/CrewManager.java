package crewtypes;

import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;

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
}
