package ru.zenrenix.taxophone.provider.crew_types_provider.models;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import menu.MenuScreen;

/** A kind of crew the user can order, with the flags that shape the order form. */
public class CrewType {

    private final boolean showArrivalByDefault;
    private final boolean preOrderSupported;
    private final boolean simpleService;
    private final Kind kind;
    private final CrewType group;
    private final Set<Option> options = EnumSet.noneOf(Option.class);

    public CrewType(boolean showArrivalByDefault, boolean preOrderSupported, boolean simpleService) {
        this(showArrivalByDefault, preOrderSupported, simpleService, Kind.TAXI, null);
    }

    /** A crew type of the given kind inside group (null at the top level), with its options. */
    public CrewType(boolean showArrivalByDefault, boolean preOrderSupported, boolean simpleService,
                    Kind kind, CrewType group, Option... options) {
        this.showArrivalByDefault = showArrivalByDefault;
        this.preOrderSupported = preOrderSupported;
        this.simpleService = simpleService;
        this.kind = kind;
        this.group = group;
        this.options.addAll(Arrays.asList(options));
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

    // Main menu: the kind, group and options that shape the menu for this type.

    /** PARTNER, FRAME_PARTNER and DRIVER (becoming a driver) are shown on the crew type info screen. */
    public enum Kind { TAXI, BUS, SPECIAL, GROUP, PARTNER, FRAME_PARTNER, DRIVER }

    public enum Option {
        FARE, INFO_PANEL, HIDDEN,
        // What choosing this type resets or keeps.
        MENU_RESET, BUS_RESET, KEEP_BUS_SELECTION, ADDRESS_RESET
    }

    public CrewType getGroup() {
        return group;
    }

    public boolean isBus() {
        return kind == Kind.BUS;
    }

    public boolean isBusType() {
        return isBus();
    }

    public boolean isSpecial() {
        return kind == Kind.SPECIAL;
    }

    public boolean isGroup() {
        return kind == Kind.GROUP;
    }

    /**
     * The screen the menu opens for this type: partner, frame partner or become driver by its kind,
     * else the crew choice beside its info panel; null for the others.
     */
    public MenuScreen getInfoScreen() {
        switch (kind) {
            case PARTNER:
                return MenuScreen.PARTNER;
            case FRAME_PARTNER:
                return MenuScreen.FRAME_PARTNER;
            case DRIVER:
                return MenuScreen.BECOME_DRIVER;
            default:
                return hasInfoPanel() ? MenuScreen.SELECTING_CREW : null;
        }
    }

    public boolean hasFare() {
        return options.contains(Option.FARE);
    }

    public boolean hasInfoPanel() {
        return options.contains(Option.INFO_PANEL);
    }

    /** Offered by the service but not listed among the crew types. */
    public boolean isHidden() {
        return options.contains(Option.HIDDEN);
    }

    public boolean requiresMenuReset() {
        return options.contains(Option.MENU_RESET);
    }

    public boolean allowsBusReset() {
        return options.contains(Option.BUS_RESET);
    }

    public boolean keepsBusSelection() {
        return options.contains(Option.KEEP_BUS_SELECTION);
    }

    public boolean requiresAddressReset() {
        return options.contains(Option.ADDRESS_RESET);
    }
}
