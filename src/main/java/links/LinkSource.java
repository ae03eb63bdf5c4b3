/*
 * Holds only the nested Link class, which declares no members.
 */
package links;

public class LinkSource {

    public static class Link {
    }
}
