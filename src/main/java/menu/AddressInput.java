package menu;

/** Which input the menu shows to the host screen. */
public enum AddressInput {
    // The crews main screen: crew types over the bottom panel, no address editing.
    MAIN_SCREEN_CREWS
}
