// Stand-in for the input-mask library's FormattedTextChangeListener (R8 name pl.a).
package pl;

public interface a_2 {

    /** beforeFormatting: returning true leaves the new text unformatted. */
    boolean a(String oldValue, String newValue);

    /** onTextFormatted: gets the text as formatted. */
    void b(sl.b_2 formatter, String newFormattedText);
}
