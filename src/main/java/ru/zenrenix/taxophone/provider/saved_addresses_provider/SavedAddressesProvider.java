package ru.zenrenix.taxophone.provider.saved_addresses_provider;

import addresses.AddressType;

/** The user's saved addresses, offered for the address being chosen. */
public class SavedAddressesProvider {

    private static SavedAddressesProvider instance;

    private AddressType selectingType;

    public static synchronized SavedAddressesProvider getInstance() {
        if (instance == null) {
            instance = new SavedAddressesProvider();
        }
        return instance;
    }

    /** Which end of the trip the saved addresses are offered for. */
    public void setSelectingType(AddressType selectingType) {
        this.selectingType = selectingType;
    }

    public AddressType getSelectingType() {
        return selectingType;
    }
}
