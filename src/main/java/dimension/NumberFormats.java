package dimension;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Number formats shared by the app's amount fields. */
public class NumberFormats {

    // Grouped thousands and up to two fraction digits, with the separators of the locale at class load.
    private static final DecimalFormat DECIMAL_FORMAT =
            new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance());

    public static DecimalFormat getDecimalFormat() {
        return DECIMAL_FORMAT;
    }
}
