package ru.zenrenix.taxophone.provider.crew_types_provider.models;

/** A kind of crew the user can order, with the flags that shape the order form. */
public class CrewType {

    private final boolean showArrivalByDefault;
    private final boolean preOrderSupported;
    private final boolean simpleService;

    public CrewType(boolean showArrivalByDefault, boolean preOrderSupported, boolean simpleService) {
        this.showArrivalByDefault = showArrivalByDefault;
        this.preOrderSupported = preOrderSupported;
        this.simpleService = simpleService;
    }

    /** The arrival fields show as soon as this type is chosen. */
    public boolean isShowArrivalByDefault() {
        return showArrivalByDefault;
    }

    public boolean isPreOrderSupported() {
        return preOrderSupported;
    }

    /** A service without a route (no arrival address). */
    public boolean isSimpleService() {
        return simpleService;
    }
}
