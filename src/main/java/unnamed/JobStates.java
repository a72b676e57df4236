/*
 * Job state helpers. COMPLETING_ALREADY is what makeCompletingOnce returns to a second completion.
 * An instance is the box for a result that is itself an IncompleteState, and unboxState takes the
 * result back out of a final state.
 */
package unnamed;

public final class JobStates {
    public static final Object COMPLETING_ALREADY = new Object();
    public final IncompleteState boxed;

    public JobStates(IncompleteState boxed) {
        this.boxed = boxed;
    }

    public static Object unboxState(Object state) {
        return state instanceof JobStates ? ((JobStates) state).boxed : state;
    }
}
