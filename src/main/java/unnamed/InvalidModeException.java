/*
 * Thrown by a query handler built without a query: the configuration-only constructor leaves it
 * nothing it could run.
 */
package unnamed;

public final class InvalidModeException extends UnsupportedOperationException {
    public final int code;

    public InvalidModeException(int code) {
        super("Operacja nie jest zaimplementowana.");
        this.code = code;
    }
}
