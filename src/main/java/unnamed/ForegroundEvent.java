/*
 * An event in the life of the foreground service, handed to its ForegroundTracker through
 * AppInitializer.postAtFront.
 */
package unnamed;

public final class ForegroundEvent {
}
