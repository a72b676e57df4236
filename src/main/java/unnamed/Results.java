/*
 * Reads results that may be a FailureWrapper.
 */
package unnamed;

public final class Results {
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof FailureWrapper ? ((FailureWrapper) result).exception : null;
    }
}
