package gesture;

import android.view.MotionEvent;
import android.view.View;

import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;

/** One touch event on the main menu with the content views the drag moves and fades. */
public class TouchData {
    public MotionEvent event;
    public boolean showBottomContent;
    public boolean showAdditionalGroup;
    public boolean buttonsShown;
    public View topContentView;
    public View mainContentView;
    public View crewTypesContentView;
    public View bottomContentView;
    /** The crew type selected when the touch happened. */
    public CrewType selection;
}
