/*
 * Unchecked, because it is thrown from methods that declare nothing: an unknown start mode, or a
 * completion hook that failed (then the hook's throwable is the cause).
 */
package unnamed;

public final class StateException extends RuntimeException {
}
