package addresses;

/** Which address, if any, the user is choosing. */
public enum SelectionState {
    NOTHING_SELECTED,
    SELECTING_DEPARTURE_ADDRESS,
    SELECTING_ARRIVAL_ADDRESS
}
