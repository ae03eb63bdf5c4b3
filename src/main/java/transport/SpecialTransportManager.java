package transport;

import crewtypes.CrewManager;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;

/** Special transport ordering: on while the chosen crew type is a special transport. */
public class SpecialTransportManager {

    private static SpecialTransportManager instance;

    public static synchronized SpecialTransportManager getInstance() {
        if (instance == null) {
            instance = new SpecialTransportManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        return crewType != null && crewType.isSpecial();
    }
}
