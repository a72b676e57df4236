/*
 * Holds the one background dispatcher, so every caller shares its threads; it is also the default
 * dispatcher added to a context that has none.
 */
package unnamed;

public final class DispatcherProvider {
    public static final BackgroundDispatcher background = new BackgroundDispatcher();
}
