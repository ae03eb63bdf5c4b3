package crewgroup;

import crewtypes.CrewManager;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;

/** A crew group is shown while the chosen crew type is a group. */
public class CrewGroupState {

    private static CrewGroupState instance;

    public static synchronized CrewGroupState getInstance() {
        if (instance == null) {
            instance = new CrewGroupState();
        }
        return instance;
    }

    public boolean isShown() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        return crewType != null && crewType.isGroup();
    }
}
