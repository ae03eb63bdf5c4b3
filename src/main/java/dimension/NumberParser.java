package dimension;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/** Reads amounts written with the separators of the current locale or with given ones. */
public class NumberParser {

    public static String getGroupingSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
    }

    public static String getDecimalSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    /** Reads the number at the start of text; text that does not start with one is a ParseException. */
    public static Number parse(String text, char groupingSeparator, char decimalSeparator) throws ParseException {
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        return new DecimalFormat("#,##0.#", symbols).parse(text);
    }
}
