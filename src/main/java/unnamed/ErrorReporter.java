/*
 * Fails on a state the caller does not know how to handle; the state is put in the message so the
 * report shows what was found.
 */
package unnamed;

public final class ErrorReporter {
    public static void reportUnexpected(Object state, String prefix) {
        throw new IllegalStateException(prefix + state);
    }
}
