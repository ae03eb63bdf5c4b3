// Stand-in for Decoro's UnderscoreDigitSlotsParser: '_' is a digit slot (null in the result), any other
// character a fixed one.
package ru.tinkoff.decoro.parser;

public class UnderscoreDigitSlotsParser {

    public Character[] parseSlots(CharSequence mask) {
        Character[] slots = new Character[mask.length()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = mask.charAt(i) == '_' ? null : mask.charAt(i);
        }
        return slots;
    }
}
