package addresses;

/** Which end of the trip an address is for. */
public enum AddressType {
    DEPARTURE,
    ARRIVAL
}
