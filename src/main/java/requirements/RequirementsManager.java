package requirements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import crewtypes.CrewManager;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;

/** The requirements chosen for the order, kept per crew type. */
public class RequirementsManager {

    private static RequirementsManager instance;

    private final Map<CrewType, List<Requirement>> selected = new HashMap<>();
    // The taxi service's defaults per crew type, as the server gives them.
    private final Map<CrewType, List<Requirement>> defaults = new HashMap<>();
    // The requirements the service offers per crew type, as the server gives them.
    private final Map<CrewType, List<Requirement>> offered = new HashMap<>();

    public static synchronized RequirementsManager getInstance() {
        if (instance == null) {
            instance = new RequirementsManager();
        }
        return instance;
    }

    public List<Requirement> getRequirements(CrewType crewType) {
        List<Requirement> requirements = selected.get(crewType);
        return requirements == null ? null : new ArrayList<>(requirements);
    }

    public void setRequirements(CrewType crewType, List<Requirement> requirements) {
        selected.put(crewType, new ArrayList<>(requirements));
    }

    /** The selection for the crew type; only its paid ones with paidOnly, the defaults when nothing is chosen with includeDefaults. */
    public List<Requirement> getSelectedRequirements(CrewType crewType, boolean paidOnly, boolean includeDefaults) {
        List<Requirement> requirements = selected.get(crewType);
        if ((requirements == null || requirements.isEmpty()) && includeDefaults) {
            requirements = getDefaultRequirements(crewType);
        }
        List<Requirement> result = new ArrayList<>();
        if (requirements != null) {
            for (Requirement requirement : requirements) {
                if (!paidOnly || requirement.isPaid()) {
                    result.add(requirement);
                }
            }
        }
        return result;
    }

    /** The service's default requirements for the crew type. */
    public List<Requirement> getDefaultRequirements(CrewType crewType) {
        return defaults.get(crewType);
    }

    public void setDefaultRequirements(CrewType crewType, List<Requirement> requirements) {
        defaults.put(crewType, new ArrayList<>(requirements));
    }

    /** The requirements offered for the crew type; none when the server gives none. */
    public List<Requirement> getOfferedRequirements(CrewType crewType) {
        List<Requirement> requirements = offered.get(crewType);
        return requirements == null ? new ArrayList<>() : requirements;
    }

    public void setOfferedRequirements(CrewType crewType, List<Requirement> requirements) {
        offered.put(crewType, new ArrayList<>(requirements));
    }

    /** Whether the order (the chosen crew type's selection) has requirements that cost extra. */
    public boolean hasPaidRequirements() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        return !getSelectedRequirements(crewType, true, false).isEmpty();
    }
}
