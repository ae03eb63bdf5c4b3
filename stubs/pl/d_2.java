// Stand-in for the input-mask library's MaskImpl (R8 name pl.d): a terminated mask over the parsed slots.
package pl;

public class d_2 {

    private final Character[] slots;

    private d_2(Character[] slots) {
        this.slots = slots;
    }

    /** createTerminated: input beyond the last slot is dropped. */
    public static d_2 a(Character[] slots) {
        return new d_2(slots);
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
