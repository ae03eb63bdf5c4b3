/*
 * Declares a generic callback type over T with no methods.
 */
package callback;

public interface Callback<T> {
}
