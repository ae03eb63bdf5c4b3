/*
 * Declares no methods, and its type parameter V is used nowhere inside.
 */
package mvp;

public interface BaseView<V> {
}
