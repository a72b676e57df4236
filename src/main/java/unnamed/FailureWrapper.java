/*
 * A failed result. It travels through resumeWith like a value, so a body can tell a failure from a
 * result that happens to be a Throwable.
 */
package unnamed;

public final class FailureWrapper {
    public final Throwable exception;

    public FailureWrapper(Throwable exception) {
        this.exception = exception;
    }
}
