/*
 * Carries the Throwable behind a failure; a null message prints as FAILURE (null).
 */
package unnamed;

public final class FailureState extends CursorUtil {
    public final Throwable error;

    public FailureState(Throwable error) {
        this.error = error;
    }

    @Override
    public final String toString() {
        return "FAILURE (" + error.getMessage() + ")";
    }
}
