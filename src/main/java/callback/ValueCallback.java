/*
 * Declares a generic callback type over T and R with no methods.
 */
package callback;

public interface ValueCallback<T, R> {
}
