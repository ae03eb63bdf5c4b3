/*
 * Declares a Result enum nested in ActionResult, with no constants.
 */
package app.card;

public class ActionResult {

    public enum Result {
    }
}
