/*
 * An empty class, apart from presentation.Presenter though sharing its name.
 */
package presenter;

public class Presenter {
}
