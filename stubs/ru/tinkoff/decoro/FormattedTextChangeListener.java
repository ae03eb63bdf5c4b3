// Stand-in for Decoro's FormattedTextChangeListener.
package ru.tinkoff.decoro;

import ru.tinkoff.decoro.watchers.FormatWatcher;

public interface FormattedTextChangeListener {

    /** Returning true leaves the new text unformatted. */
    boolean beforeFormatting(String oldValue, String newValue);

    /** Gets the text as formatted. */
    void onTextFormatted(FormatWatcher formatter, String newFormattedText);
}
