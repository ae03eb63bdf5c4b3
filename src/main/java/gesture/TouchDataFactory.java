package gesture;

import menu.DisplayingType;
import settings.AppSettings;

/** Touch rules of the menu drag for the screen shown: what fades in with the drag and what stays. */
public class TouchDataFactory {

    /** With an active order the bottom view holds the order's details: they follow the drag, no order buttons stay. */
    public static TouchData forExpandedMenu(DisplayingType displayingType) {
        TouchData data = new TouchData();
        data.showBottomContent = true;
        return data;
    }

    /**
     * Without one, the order buttons stay on the main screens, the bottom view hidden while addresses
     * are edited fades back in with the drag, and the additional group (when the settings use it) on
     * the empty main screen.
     */
    public static TouchData forCollapsedMenu(DisplayingType displayingType) {
        TouchData data = new TouchData();
        data.buttonsShown = displayingType == DisplayingType.NOTHING_SELECTED
                || displayingType == DisplayingType.BUS_SELECTED;
        data.showBottomContent = displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS
                || displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS
                || displayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                || displayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                || displayingType == DisplayingType.EDITING_ALL_ADDRESS;
        data.showAdditionalGroup = displayingType == DisplayingType.NOTHING_SELECTED
                && AppSettings.getInstance().isAdditionalGroupEnabled();
        return data;
    }
}
