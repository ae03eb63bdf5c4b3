package dimension;

import java.text.DecimalFormat;

/** Writes amounts for display with a given format. */
public class AmountFormatter {

    private final DecimalFormat format;

    /** localeId is the app locale of the amount; the given format already carries its separators. */
    public AmountFormatter(DecimalFormat format, int localeId) {
        this.format = format;
    }

    /**
     * Returns value written with the format's grouping and fraction digits. rawValue is the amount
     * as written before; it comes back unchanged when value is no finite number.
     */
    public String format(String rawValue, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return rawValue;
        }
        return format.format(value);
    }
}
