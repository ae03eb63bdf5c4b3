package ru.zenrenix.taxophone.view.view.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import dimension.AmountFormatter;
import dimension.NumberFormats;
import dimension.NumberParser;

import java.text.ParseException;

/**
 * Keeps an amount field inside its bounds and formatted while it is typed: thousands grouped, a
 * fraction kept as typed (up to the format's digits). Text that reads as no number is left alone.
 */
public class AmountTextWatcher implements TextWatcher {

    private final EditText edit;
    private final String groupingSeparator;
    private final String decimalSeparator;
    private final AmountFormatter formatter;
    private final double max;
    private final double min;
    // Set while the watcher writes its own text, so that write is not formatted again.
    private boolean formatting;

    public AmountTextWatcher(EditText edit, String groupingSeparator, String decimalSeparator,
                             int localeId, double max, double min) {
        this.edit = edit;
        this.groupingSeparator = groupingSeparator;
        this.decimalSeparator = decimalSeparator;
        this.formatter = new AmountFormatter(NumberFormats.getDecimalFormat(), localeId);
        this.max = max;
        this.min = min;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        final String text = s.toString();
        final double value;
        try {
            value = NumberParser.parse(text, groupingSeparator.charAt(0), decimalSeparator.charAt(0)).doubleValue();
        } catch (ParseException e) {
            return;
        }
        final int point = text.indexOf(decimalSeparator);
        String formatted;
        if (value > max) {
            formatted = formatter.format(String.valueOf(max), max);
        } else if (value < min) {
            formatted = formatter.format(String.valueOf(min), min);
        } else if (point < 0) {
            formatted = formatter.format(text, value);
        } else {
            formatted = formatter.format(text.substring(0, point), Math.floor(value))
                    + decimalSeparator + fraction(text.substring(point + 1));
        }
        if (!formatted.equals(text)) {
            // The cursor keeps its distance from the end, so it stays behind the digit just typed.
            final int end = edit.getSelectionEnd();
            final int fromEnd = end < 0 ? 0 : Math.max(0, text.length() - end);
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            edit.setSelection(Math.max(0, formatted.length() - fromEnd));
        }
    }

    private String fraction(String typed) {
        final int limit = NumberFormats.getDecimalFormat().getMaximumFractionDigits();
        int i = 0;
        while (i < typed.length() && i < limit && Character.isDigit(typed.charAt(i))) {
            i++;
        }
        return typed.substring(0, i);
    }
}
