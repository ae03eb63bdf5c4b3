package options;

/** How the menu is offered to the user; the value is what the settings keep. */
public enum MenuOption {
    HIDDEN(0),
    DEFAULT(1);

    private final int value;

    MenuOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
