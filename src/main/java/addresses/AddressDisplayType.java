package addresses;

/** What an address row shows; the departure row also offers the entrance. */
public enum AddressDisplayType {
    DEPARTURE
}
