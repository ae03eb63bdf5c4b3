/*
 * An empty class with no fields, constructors or methods declared.
 */
package mvp;

public class TopBarState {
}
