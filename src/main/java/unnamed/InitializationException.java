/*
 * Unchecked wrapper for any failure while AppInitializer discovers or creates startup components.
 */
package unnamed;

public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
