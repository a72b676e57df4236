/*
 * Log tags of the background-work classes, cut to the 23 characters Android allows for a tag.
 */
package unnamed;

public final class Logger {
    public static String tag(String name) {
        String tag = "WM-" + name;
        return tag.length() <= 23 ? tag : tag.substring(0, 23);
    }
}
