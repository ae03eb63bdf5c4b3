// Stand-in for the input-mask library's UnderscoreDigitSlotsParser (R8 name ql.b): '_' is a digit slot
// (null in the result), any other character a fixed one.
package ql;

public class b_2 {

    public Character[] a(String mask) {
        Character[] slots = new Character[mask.length()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = mask.charAt(i) == '_' ? null : mask.charAt(i);
        }
        return slots;
    }
}
