// Stand-in for Decoro's MaskImpl: a terminated mask over the parsed slots (a fixed character, or null for a digit).
package ru.tinkoff.decoro;

public class MaskImpl {

    private final Character[] slots;

    private MaskImpl(Character[] slots) {
        this.slots = slots;
    }

    /** Input beyond the last slot is dropped. */
    public static MaskImpl createTerminated(Character[] slots) {
        return new MaskImpl(slots);
    }

    /**
     * Puts the digits of text into the digit slots in order; a fixed character is written when a digit
     * follows it (and taken from text when typed there), other characters are dropped.
     */
    public String format(CharSequence text) {
        StringBuilder out = new StringBuilder();
        int filled = 0;
        int slot = 0;
        for (int i = 0; i < text.length() && slot < slots.length; i++) {
            char c = text.charAt(i);
            while (slot < slots.length && slots[slot] != null && slots[slot] != c) {
                out.append(slots[slot++]);
            }
            if (slot == slots.length) {
                break;
            }
            if (slots[slot] != null) {
                out.append(slots[slot++]);
            } else if (Character.isDigit(c)) {
                out.append(c);
                slot++;
                filled = out.length();
            }
        }
        return out.substring(0, filled);
    }
}
