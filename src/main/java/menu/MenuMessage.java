package menu;

/** A message a menu child view sends with its text (an address or field picked by the user). */
public class MenuMessage {
}
