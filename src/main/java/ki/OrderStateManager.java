package ki;

import settings.AppSettings;

/** Whether the user is editing an order already placed (kept in the app's settings). */
public class OrderStateManager {

    private static OrderStateManager instance;

    public static synchronized OrderStateManager getInstance() {
        if (instance == null) {
            instance = new OrderStateManager();
        }
        return instance;
    }

    public boolean isEditingOrder() {
        return AppSettings.getInstance().isOrderEditing();
    }
}
