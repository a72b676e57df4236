/*
 * Helpers for handing results to bodies and continuations. throwOnFailure rethrows a failed result
 * unchanged, even a checked exception, because the bodies that call it declare nothing.
 */
package unnamed;

public final class ResultUtils {
    public static void throwOnFailure(Object result) {
        if (result instanceof FailureWrapper) {
            throw ResultUtils.<RuntimeException>rethrow(((FailureWrapper) result).exception);
        }
    }

    // Jobs here cannot be cancelled, so a cancellable resume is an ordinary one.
    public static void resumeCancellable(SuspendCallback continuation, Object value) {
        continuation.resumeWith(value);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
