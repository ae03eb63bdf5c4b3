package dimension;

import java.util.Locale;

/** Writes section headers the way the app shows them: in capitals of the current locale. */
public class HeaderFormatter {

    public static String format(String header) {
        return header.toUpperCase(Locale.getDefault());
    }
}
