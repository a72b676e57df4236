/*
 * Log tag of the network tracker for Android versions before 9.
 */
package unnamed;

public final class LegacyTrackerConstants {
    public static final String NAME = Logger.tag("NetworkStateTracker");
}
